/*
 * Binds posts of the mom circle feed, each a CommentEntity with author, text, time, a like state
 * with count, a comment count and a grid of images. A row can toggle its like through the server;
 * on success the entity is changed in place and the whole list redrawn. Tapping a row opens
 * MomCircleDetailActivity with the post as JSON and the canDelete flag. Tapping an image opens
 * ImageAativity with the full image list and the tapped index.
 */
package com.zenvanix.mom.ui.main.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.momcircle.ImageAativity;
import com.zenvanix.mom.ui.momcircle.MomCircleDetailActivity;
import com.zenvanix.mom.ui.momcircle.adapter.ImageAdapter;
import com.zenvanix.mom.utils.ViewUtil;

/**
 * 描述: 妈妈圈 适配器
 */

public class MomCircleAdapter extends BaseAdapter<CommentEntity> {

    /**
     * Read when a row is tapped, not when it is bound, so a change applies to later taps without a
     * refresh.
     */
    private boolean canDelete = false;

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    @Override
    protected int layoutId() {
        return R.layout.item_mom_circle;
    }

    /**
     * Handed to HttpRequest.with for every like request; set it before rows can be tapped.
     */
    private LifecycleOwner lifecycleOwner;

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected BaseViewHolder getViewHolder(View v) {
        return new Holder(v);
    }

    class Holder extends BaseViewHolder<CommentEntity> {

        RecyclerView recyclerView = bindView(R.id.recycler);
        ImageAdapter imageAdapter;
        ImageView iv_avatar;
        TextView tvName, tvContent, tvTime, tvCollect, tvCollectNum, tvAtten, tvAttenNum, tvSeeAll;
        LinearLayout llCollect, llGuanzhu;

        public Holder(View v) {
            super(v);
            // Each holder builds its nested three-column image grid and adapter once; later binds
            // only swap the image list.
            recyclerView.setLayoutManager(new GridLayoutManager(v.getContext(), 3));
            imageAdapter = new ImageAdapter();
            recyclerView.setAdapter(imageAdapter);

            iv_avatar = bindView(R.id.iv_avatar);
            tvName = bindView(R.id.tv_name);
            tvContent = bindView(R.id.tv_question);
            tvTime = bindView(R.id.tv_time);
            tvCollect = bindView(R.id.tv_collcet);
            tvCollectNum = bindView(R.id.tv_collcet_num);
            tvAtten = bindView(R.id.tv_guanzhu);
            tvAttenNum = bindView(R.id.tv_guanzhu_num);
            tvSeeAll = bindView(R.id.tv_see_all);
            llCollect = bindView(R.id.ll_collect);
            llGuanzhu = bindView(R.id.ll_guanzhu);
        }

        @Override
        protected void bindData(final CommentEntity entity) {

            // Replaced on each bind so a recycled holder shows this post's images.
            imageAdapter.setDataList(entity.getImageList());
            ImageUtil.load(entity.getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(iv_avatar);
            tvContent.setText(entity.getContent());
            tvName.setText(entity.getNickName());
            tvTime.setText(entity.getCreateDate());
            // isAttention drives the like icon: ic_zan2 when liked, ic_zan when not.
            ViewUtil.setDrawableLeft(tvCollect, entity.isAttention() ? R.mipmap.ic_zan2 : R.mipmap.ic_zan);
            tvCollectNum.setText(String.valueOf(entity.getAttentionQuantity()));
            // The like count goes to tvCollectNum and the comment count to tvAttenNum.
            tvAttenNum.setText(String.valueOf(entity.getCommentQuantity()));
            // Listeners are set anew on every bind so their closures refer to the post now in this
            // row, not one from an earlier bind.
            llCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isAttention()) {
                        cancleAttention(entity);
                    } else {
                        attention(entity);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post goes to the detail screen as a Gson JSON string, so that screen
                    // must parse the same CommentEntity shape.
                    String content = new Gson().toJson(entity);
                    itemView.getContext().startActivity(MomCircleDetailActivity.newInstance(itemView.getContext(), content, canDelete));
                }
            });
            imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The whole list is sent, not just the tapped image, so the viewer gets every
                    // image plus the tapped index.
                    String data = new Gson().toJson(imageAdapter.getDataList());
                    itemView.getContext().startActivity(ImageAativity.newInstance(itemView.getContext(), data, position));
                }
            });
        }

        /**
         * Sends the post id as a string. On success it marks the post liked and adds one, so 5
         * likes become 6 with the ic_zan2 icon after the redraw, and the server's data string is
         * shown as a toast. On error nothing changes locally.
         */
        private void attention(final CommentEntity entity) {
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService()
                    .circlZan(entity.getId() + ""), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String data, String code, String message) throws Exception {
                    entity.setIsAttention(1);
                    entity.setAttentionQuantity(entity.getAttentionQuantity() + 1);
                    ToastUtil.showToast(data);
                    // Rebinds every visible row, not just this one, so the new icon and count
                    // appear.
                    notifyDataSetChanged();
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });
        }

        /**
         * Mirror of attention: on success it marks the post not liked and subtracts one, so 6
         * becomes 5 and the icon returns to ic_zan.
         */
        private void cancleAttention(final CommentEntity entity) {
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService()
                    .cancelCircleZan(entity.getId() + ""), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String data, String code, String message) throws Exception {
                    entity.setIsAttention(0);
                    entity.setAttentionQuantity(entity.getAttentionQuantity() - 1);
                    ToastUtil.showToast(data);
                    notifyDataSetChanged();
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });
        }
    }

}
