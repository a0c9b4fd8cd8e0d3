/*
 * Feeds a list of ContentEntity rows of two kinds. View type 1 shows a label whose background
 * marks the checked state. Every other type shows an input box whose text is written back into the
 * entity's value. Two adapter-wide flags drive the input rows: setEdit rebinds all rows so focus,
 * keyboard and wiping follow the new mode, while isNum only reaches input holders built after it
 * changes, because the input type is fixed in the holder constructor.
 */
package com.zenvanix.mom.ui.my.nurse.adapter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.library.utils.DimensionUtil;
import com.library.utils.GradientDrawableHelper;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseMulAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.ui.my.nurse.ReleaseNurseNeedV2Activity;
import com.zenvanix.mom.utils.ViewUtil;

public class NeedAdapter extends BaseMulAdapter {
    /**
     * Read by every input row on each bind; false by default, so input rows start locked and empty
     * until setEdit(true).
     */
    private boolean isEdit;
    //是否是数字
    private boolean isNum = true;

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind; the flag is read only when an EditHolder is constructed, so it must be set
     * before those rows are created.
     */
    public void setNum(boolean num) {
        isNum = num;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int viewType) {
        // Type 1 pairs with item_evaluate in layoutId, and every other type falls to the input
        // holder, so both methods must keep the same split.
        if (viewType == 1) {
            return new ContentHolder(itemView);
        }
        return new EditHolder(itemView);
    }

    @Override
    protected int layoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.item_evaluate;
        }
        return R.layout.item_edit;
    }

    class EditHolder extends BaseViewHolder<ReleaseNurseNeedV2Activity.ContentEntity> {
        EditText editText;
        /**
         * Holds the listener attached on the last bind, which the next bind removes; it is null
         * before the first bind.
         */
        TextWatcher watcher;

        public EditHolder(View itemView) {
            super(itemView);
            editText = bindView(R.id.etEdit);
            if (isNum) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        @Override
        protected void bindData(ReleaseNurseNeedV2Activity.ContentEntity contentEntity) {
            // The watcher of the entry bound before is dropped, so only this entry takes the text.
            editText.removeTextChangedListener(watcher);
            // When not editable, touch cannot focus the box, and the keyboard is hidden and the
            // text wiped below. Leaving edit mode therefore discards typed text from the view and
            // the entity.
            editText.setFocusableInTouchMode(isEdit);
            // The entity's content serves as the placeholder, while typed text goes to its value.
            editText.setHint(contentEntity.getContent());
            editText.requestFocus();
            if (isEdit) {
                editText.requestFocus();
                ViewUtil.showSoftInput(itemView.getContext(), editText);
            } else {
                ViewUtil.hideSoftInput(itemView.getContext(), editText);
                // The old watcher is already removed and the new one not yet added, so this
                // clearing triggers no afterTextChanged; the value is reset by hand on the next
                // line.
                editText.setText("");
                contentEntity.setValue("");
            }
            GradientDrawableHelper.whit(editText).setColor(R.color.white);
            // Attached last so the setText above goes unseen; after that, each keystroke
            // overwrites the entity value with the box's full text.
            editText.addTextChangedListener(watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    contentEntity.setValue(editable.toString());
                }
            });
        }
    }

    class ContentHolder extends BaseViewHolder<ReleaseNurseNeedV2Activity.ContentEntity> {
        TextView tv_label;

        public ContentHolder(View v) {
            super(v);
            tv_label = bindView(R.id.tv_label);
            Integer top20 = DimensionUtil.dip2px(20);
            // Gives 6dp of padding above and below, and none at the sides.
            Integer top = DimensionUtil.dip2px(6);
            tv_label.setPadding(0, top, 0, top);
        }

        @Override
        protected void bindData(ReleaseNurseNeedV2Activity.ContentEntity contentEntity) {
            tv_label.setText(contentEntity.getContent());
            // Checked entries get yellow and others white, set on every bind so a recycled label
            // drops its earlier colour.
            GradientDrawableHelper.whit(tv_label).setColor(contentEntity.isCheck() ? R.color.color_yellow : R.color.white);
        }
    }
}
