/*
 * Shows a list of topic posts, each with its author, text, time, collect and follow states with
 * counts, and a nested preview of up to two replies. Tapping collect or follow sends a request
 * through HttpRequest, bound to the adapter's lifecycle owner. On success the entity's flag and
 * count change in place and the whole list is rebound; on failure only the message is toasted.
 * Tapping the row opens TopicDetailActivity with the entity serialized to JSON.
 */
package com.zenvanix.mom.ui.circle.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zenvanix.mom.ui.circle.TopicDetailActivity;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.List;

public class TopicAdapter extends BaseAdapter<CommentEntity>{

    /**
     * Every toggle request hands this to HttpRequest.with at click time, so it should be set
     * before rows can be tapped.
     */
    private LifecycleOwner lifecycleOwner;

    @Override
    protected int layoutId() {
        return R.layout.item_topic;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return  new TopicHolder(view);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    class TopicHolder extends BaseViewHolder<CommentEntity> {

         /**
          * Field initializers run as soon as super(view) returns, so this lookup happens before
          * the constructor body gives the list its layout manager.
          */
         RecyclerView recyclerView = bindView(R.id.recycler);
        AnswerAdapter answerAdapter;

        ImageView iv_avatar;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        TextView tvCollect;
        TextView tvCollectNum;
        TextView tvAtten;
        TextView tvAttenNum;
        TextView tvSeeAll;
        LinearLayout llCollect;
        LinearLayout llGuanzhu;
        LinearLayout ll_comment;

        public TopicHolder(View view) {
            super(view);

            // Each holder builds its nested list and AnswerAdapter once; bindData later only swaps
            // the data, so recycled rows reuse them.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            answerAdapter = new AnswerAdapter();
            recyclerView.setAdapter(answerAdapter);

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
            ll_comment = bindView(R.id.ll_comment);

        }

        @Override
        protected void bindData(final CommentEntity entity) {

            ImageUtil.load(entity.getHeadUrl())
                    .isCircle()
                    .placeholder(R.mipmap.default_avatar)
                    .on(iv_avatar);
            //显示内容
            tvContent.setText(entity.getContent());
            //显示昵称
            tvName.setText(entity.getNickName());
            //显示发布时间
            tvTime.setText(TimeFormatUtil.parseTime1(entity.getCreateDate()));

            // The icons follow the entity's flags, and the counts below are shown as plain
            // numbers; for example, a getCollectQuantity of 12 shows "12".
            ViewUtil.setDrawableLeft(tvCollect,entity.isCollect()? R.mipmap.ic_collecr:R.mipmap.ic_uncollect);
            ViewUtil.setDrawableLeft(tvAtten,entity.isAttention()? R.mipmap.ic_gz:R.mipmap.ic_ugz);

            tvCollectNum.setText(String.valueOf(entity.getCollectQuantity()));
            tvAttenNum.setText(String.valueOf(entity.getAttentionQuantity()));

            //显示评论
            final List<CommentEntity> commentEntities = entity.getCommentList();

            ll_comment.setVisibility(commentEntities.size() ==0?View.GONE:View.VISIBLE);



            //设置回复列表

            if(commentEntities.size()>2){
                // With more than two replies, only the first two are previewed and the see-all
                // link appears: 5 replies show 2, while exactly 2 replies show both with no link.
                // subList is a view onto the entity's own list.
                tvSeeAll.setVisibility(View.VISIBLE);
                answerAdapter.setDataList(commentEntities.subList(0,2));
            }else{
                tvSeeAll.setVisibility(View.GONE);
                answerAdapter.setDataList(commentEntities);
            }


            //点击收藏
            llCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //若为收藏状态，则点击是取消收藏
                    if(entity.isCollect()){
                        cancelCollect(entity);
                    }else{
                        //是收藏
                        collectCircle(entity);
                    }
                }
            });

            // Listeners are set again on every bind because the holder is recycled. Each one
            // captures this bind's entity and picks the request from its current flag, so after a
            // successful toggle the next tap does the opposite.
            llGuanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity.isAttention()){
                        cancleAttention(entity);
                    }else{
                        attention(entity);
                    }
                }
            });

            //点击进入话题详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //话题详情
                    String json = new Gson().toJson(entity);
                    // The detail screen receives the whole entity as Gson JSON, including its
                    // comment list.
                    itemView.getContext().startActivity(TopicDetailActivity.newInstance(itemView.getContext(),json));
                }
            });

        }

        private void attention(final CommentEntity entity ){
            // The id goes to the API as a string. On success the entity is marked as followed and
            // its count goes up by one, for example from 7 to 8. The response body is then
            // toasted, and notifyDataSetChanged rebinds every row so the icons and numbers match.
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().attentionCircle(""+entity.getId()), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String response, String code, String msg) throws Exception {
                    //成功
                    entity.setIsAttention(1);
                    entity.setAttentionQuantity(entity.getAttentionQuantity()+1);
                    ToastUtil.showToast(response);
                    notifyDataSetChanged();
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    // Failure only shows the message; neither the flag nor the count changes, so
                    // the row keeps its old state.
                    ToastUtil.showToast(message);
                }
            });
        }

        /**
         * Mirrors attention: success clears the follow flag and lowers the count by one, for
         * example from 8 to 7, then rebinds the list.
         */
        private void cancleAttention(final CommentEntity entity ){
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().cancelAttention(""+entity.getId()), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String response, String code, String msg) throws Exception {
                    //成功
                    entity.setIsAttention(0);
                    entity.setAttentionQuantity(entity.getAttentionQuantity()-1);
                    ToastUtil.showToast(response);
                    notifyDataSetChanged();
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });
        }

        /**
         * Same flow for collecting: success sets the collect flag, adds one to the collect count,
         * toasts the response and rebinds.
         */
        private void collectCircle(final CommentEntity entity){
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().collectCircle(""+entity.getId()), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String response, String code, String msg) throws Exception {
                    //成功
                    entity.setIsCollect(1);
                    entity.setCollectQuantity(entity.getCollectQuantity()+1);
                    ToastUtil.showToast(response);
                    notifyDataSetChanged();
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });
        }

        /**
         * Undoes a collect: here the toast comes first, then the count drops by one and the flag
         * is cleared before the list is rebound.
         */
        private void cancelCollect(final CommentEntity entity  ){
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().cancelCollect(""+entity.getId()), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String response, String code, String msg) throws Exception {
                    //成功
                    ToastUtil.showToast(response);
                    entity.setCollectQuantity(entity.getCollectQuantity()-1);
                    entity.setIsCollect(0);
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
