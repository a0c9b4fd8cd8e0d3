/*
 * Builds a settings-style row by inflating a layout into itself, then finding its left icon,
 * title, description, right icon and divider by id. Every constructor calls initView, which reads
 * XML attributes with defaults when present and passes them to the setters. Unlike ImageItemView,
 * the setters keep no fields and write straight to the child views. The icon size setters treat 0
 * as "leave the size from the layout".
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.R;

public class NormalItemView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDes;
    private ImageView ivRightIcon;
    private View dividerLine;

    public NormalItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public NormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public NormalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_normal_item, this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDes = (TextView) findViewById(R.id.tv_des);
        ivRightIcon = (ImageView) findViewById(R.id.iv_right_con);
        dividerLine = findViewById(R.id.view_divider);

        // Views built from code keep whatever text, colors and icons the layout resource defines.
        if (attributeSet == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.NormalItemView);
        String title = typedArray.getString(R.styleable.NormalItemView_ni_title);
        String des = typedArray.getString(R.styleable.NormalItemView_ni_describe);
        int titleColor = typedArray.getColor(R.styleable.NormalItemView_ni_titleColor, Color.parseColor("#333333"));
        int desColor = typedArray.getColor(R.styleable.NormalItemView_ni_describeColor, Color.parseColor("#999999"));
        // The attribute comes back in px while setTextSize takes sp, so sizes are read in px, with
        // the defaults 16 and 14 sp converted to px, and converted back to sp.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // No rounding is done here, unlike in ImageItemView: at scaledDensity 2 a missing
        // attribute gives 32px / 2 = 16sp, and a 30px attribute gives 15sp.
        float titleSize = typedArray.getDimension(R.styleable.NormalItemView_ni_titleTextSize, 16 * scaledDensity) / scaledDensity;
        float desSize = typedArray.getDimension(R.styleable.NormalItemView_ni_describeTextSize, 14 * scaledDensity) / scaledDensity;
        int iconId = typedArray.getResourceId(R.styleable.NormalItemView_ni_icon, 0);
        // A default of 0 means "not set", and the icon size setters skip that value.
        float iconWidth = typedArray.getDimension(R.styleable.NormalItemView_ni_iconWidth, 0);
        float iconHight = typedArray.getDimension(R.styleable.NormalItemView_ni_iconHight, 0);
        int rightIconId = typedArray.getResourceId(R.styleable.NormalItemView_ni_rightIcon, 0);
        boolean hideDivider = typedArray.getBoolean(R.styleable.NormalItemView_ni_hideDivider, false);
        typedArray.recycle();

        setTitle(title);
        setTitleColor(titleColor);
        setTitleSize(titleSize);
        setDes(des);
        setDesColor(desColor);
        setDesSize(desSize);
        // When an icon attribute is missing, its resource id 0 is still passed to
        // setImageResource.
        setIcon(iconId);
        setIconHight(iconHight);
        setIconWidth(iconWidth);
        setRightIcon(rightIconId);
        setHideDivider(hideDivider);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDes(String des) {
        tvDes.setText(des);
    }

    public void setIcon(int res) {
        ivIcon.setImageResource(res);
    }

    public void setDesColor(int desColor) {
        tvDes.setTextColor(desColor);
    }

    public void setDesSize(float desSize) {
        tvDes.setTextSize(desSize);
    }

    public void setIconWidth(float iconWidth) {
        // A width of 0 leaves the layout's width as it is; any other value is truncated to whole
        // pixels.
        if(iconWidth == 0) {
            return;
        }
        // The cast needs the icon's parent in the inflated layout to be a LinearLayout, or it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        layoutParams.width = (int) iconWidth;
        ivIcon.setLayoutParams(layoutParams);
    }

    public void setIconHight(float iconHight) {
        // As with width, 0 keeps the layout's height, so setting a height of exactly 0 through
        // this setter has no effect.
        if(iconHight == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        layoutParams.height = (int) iconHight;
        ivIcon.setLayoutParams(layoutParams);
    }

    public void setRightIcon(int res) {
        ivRightIcon.setImageResource(res);
    }

    public void setHideDivider(boolean hideDivider){
        // INVISIBLE keeps the divider's space, so the row's height does not change when the
        // divider is hidden.
        dividerLine.setVisibility(hideDivider ? INVISIBLE : VISIBLE);
    }

    public void setTitleColor(int titleColor){
        tvTitle.setTextColor(titleColor);
    }

    public void setTitleSize(float titleSize){
        // The value is read as sp, which is why initView converts attribute sizes from px before
        // calling this.
        tvTitle.setTextSize(titleSize);
    }

}
