/*
 * Builds a centered vertical item in code, with an icon above a single-line, end-ellipsized title.
 * Every constructor calls initView, which adds both children and a default bottom gap. When XML
 * attributes are present, it reads them and applies each one through the public setters. XML and
 * code therefore share one path: each setter stores its value in a field and updates the child
 * view at once.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.R;

public class ImageItemView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTitle;

    private int iconId;
    private int textcolor;
    private float textSize;
    private float iconHight;
    private float iconWidth;
    private float drawablePadding;
    private String title;

    private boolean isHideIcon;

    public ImageItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Divides by scaledDensity and adds 0.5 before truncating to round to the nearest whole sp,
     * e.g. 42px at scaledDensity 3 gives 14.5, which becomes 14.
     */
    public int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    private void initView(final Context context, @Nullable AttributeSet attributeSet) {
        ivIcon = new ImageView(context);
        // The icon is added before the title, so it sits above the title once the orientation is
        // set to VERTICAL.
        addView(ivIcon);
        tvTitle = new TextView(context);
        tvTitle.setLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvTitle);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // The cast holds because addView inside a LinearLayout gives the child
        // LinearLayout.LayoutParams; the 10px bottom margin is the default gap between icon and
        // title.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 10);
        ivIcon.setLayoutParams(layoutParams);

        // Views built from code stop here, so the icon keeps wrap-content size and the title stays
        // empty with default styling.
        if (attributeSet == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ImageItemView);
        iconId = typedArray.getResourceId(R.styleable.ImageItemView_ii_icon, 0);
        textcolor = typedArray.getColor(R.styleable.ImageItemView_ii_textColor, Color.BLACK);
        // The 14sp default is turned into px so it matches a size read from an attribute; both are
        // then turned back into sp below.
        textSize = typedArray.getDimension(R.styleable.ImageItemView_ii_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // Unlike the text size, the icon size defaults are raw pixels, so they look smaller on
        // denser screens.
        iconWidth = typedArray.getDimension(R.styleable.ImageItemView_ii_iconWidth, 60);
        iconHight = typedArray.getDimension(R.styleable.ImageItemView_ii_iconHight, 60);
        drawablePadding = typedArray.getDimension(R.styleable.ImageItemView_ii_drawablePadding, 10);
        title = typedArray.getString(R.styleable.ImageItemView_ii_title);
        isHideIcon = typedArray.getBoolean(R.styleable.ImageItemView_ii_hideIcon, false);
        // All values are read before recycle(), because the TypedArray must not be used after it.
        typedArray.recycle();
        // TextView.setTextSize expects sp, the attribute is read in px
        textSize = px2sp(context, textSize);

        // The setters are called in this order: drawablePadding replaces the 10px margin set
        // earlier, and the width and height setters change only their own fields of the same
        // LayoutParams.
        setIconId(iconId);
        setTextcolor(textcolor);
        setTextSize(textSize);
        setIconHight(iconHight);
        setIconWidth(iconWidth);
        setTitle(title);
        setDrawablePadding(drawablePadding);
        setHideIcon(isHideIcon);

    }

    public void setHideIcon(boolean hideIcon) {
        isHideIcon = hideIcon;
        if (isHideIcon) {
            ivIcon.setVisibility(GONE);
        } else {
            ivIcon.setVisibility(VISIBLE);
        }
    }

    public void setIconId(@DrawableRes int iconId) {
        this.iconId = iconId;
        ivIcon.setImageResource(iconId);
    }

    public void setTextcolor(@ColorInt int textcolor) {
        this.textcolor = textcolor;
        tvTitle.setTextColor(textcolor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // TextView.setTextSize(float) treats the value as sp, so callers must pass sp and not px.
        tvTitle.setTextSize(textSize);
    }

    public void setIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        // The float is truncated to whole pixels, e.g. 60.7 becomes 60.
        layoutParams.width = (int) iconWidth;
        ivIcon.setLayoutParams(layoutParams);
    }

    public void setDrawablePadding(float drawablePadding) {
        this.drawablePadding = drawablePadding;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        // Only the bottom margin is kept; left, top and right are reset to 0 each time.
        layoutParams.setMargins(0, 0, 0, (int) drawablePadding);
        ivIcon.setLayoutParams(layoutParams);
    }

    public void setIconHight(float iconHight) {
        this.iconHight = iconHight;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        layoutParams.height = (int) iconHight;
        ivIcon.setLayoutParams(layoutParams);
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    /**
     * Returns the live child view, so callers can load images into it or restyle it directly.
     */
    public ImageView getIvIcon() {
        return ivIcon;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
