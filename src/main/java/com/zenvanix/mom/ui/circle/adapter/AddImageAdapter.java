/*
 * Shows a list of image URLs in which an empty string stands for the add slot that shows the
 * add-image icon. Binding picks the look for each item. The delete button on a filled item removes
 * it from the shared data list, puts an empty slot back at the front if none is left, and redraws
 * the whole list.
 */
package com.zenvanix.mom.ui.circle.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;

import java.util.Iterator;

public class AddImageAdapter extends BaseAdapter<String>{
    /**
     * Read in bindData, so a change shows only when rows are next bound; setCanEdit itself does
     * not refresh anything.
     */
    private boolean canEdit;  //是否为编辑模式



    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
    }

    @Override
    protected int layoutId() {
        return R.layout.iten_iamge;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return new Holder(view);
    }


    class Holder extends BaseViewHolder<String>{

        ImageView ivImg = bindView(R.id.iv_image);
        ImageView iv_delete = bindView(R.id.iv_delete);

        public Holder(View view) {
            super(view);

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImage();
                }
            });
        }

        @Override
        protected void bindData(String url) {
            // An empty URL is the add slot, which never gets a delete button.
            if(TextUtils.isEmpty(url)){
                ivImg.setImageResource(R.mipmap.ic_ask_image);
                iv_delete.setVisibility(View.GONE);
            }else{
                iv_delete.setVisibility(canEdit? View.VISIBLE:View.GONE);
                ImageUtil.load(url)
                        .on(ivImg);
            }
        }

        private void deleteImage(){
            // Removal matches by value: the loop removes the first item equal to the tapped row's
            // URL and then stops.
            String url = getDataList().get(getLayoutPosition());
            Iterator<String> iterator =getDataList().iterator();
            while(iterator.hasNext()) {
                String item = iterator.next();
                if(TextUtils.equals(item,url)){
                    iterator.remove();
                    // For example, deleting b from [a, b] leaves [a], and since no empty slot
                    // remains, it becomes ["", a].
                    if(!getDataList().contains("")){
                        getDataList().add(0,"");
                    }
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }
}
