/*
 * Lists nannies. Each row loads a circular avatar with a default placeholder and shows a display
 * name plus a one-line summary of age, city and the number of babies cared for.
 */
package com.zenvanix.mom.ui.my.nurse.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.NannyEntity;

public class CollectListAdapter extends BaseAdapter<NannyEntity> {
    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return new Holder(view);
    }
    @Override
    protected int layoutId() {
        return R.layout.item_collect_list;
    }
    class Holder extends BaseViewHolder<NannyEntity>{
        ImageView image;
        TextView name, des;

        public Holder(View itemView) {
            super(itemView);

            image = bindView(R.id.image);
            name = bindView(R.id.name);
            des = bindView(R.id.des);
        }

        @Override
        protected void bindData(NannyEntity data) {
            ImageUtil.load(data.getHeadUrl())
                    .isCircle()
                    .placeholder(R.mipmap.default_avatar)
                    .on(image);

            name.setText(data.getName());
            // The shown name falls back from name to nickname to the fixed "未设置" text, with null
            // and empty both counting as missing.
            if (!TextUtils.isEmpty(data.getName())){
                name.setText(data.getName());
            }else if (!TextUtils.isEmpty(data.getNickName())){
                name.setText(data.getNickName());
            }else {
                name.setText("未设置");
            }
            // For age 30 and five babies this reads "30岁|<city>人|带过5个宝宝".
            des.setText(data.getAge() + "岁|" + data.getCityName() + "人|带过" + data.getTakecareBabies() + "个宝宝");
        }
    }
}
