/*
 * Shows one question with its pictures, author header, collect and follow counts and a paged list
 * of answers, and lets the user comment, collect and follow. The question arrives as JSON in the
 * "data" extra; it supplies the id for every request and becomes marks. Each refresh page calls
 * getCircleDetail, which stores the result in the entity field, redraws the header through
 * initData, fills the image grid and passes the comments to RefreshHelper. Collect and follow
 * requests update the icon, flag and count locally on success, without reloading.
 */
package com.zenvanix.mom.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.CircleDetailEntity;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.beans.ImageEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.circle.adapter.AddImageAdapter;
import com.zenvanix.mom.ui.circle.adapter.DetailAnswerAdapter;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @tips 问答详情
 */
public class TopicDetailActivity extends BaseActivity implements OnCustomRefreshListener {

    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefreshHelper<CommentEntity> refreshHelper;
    private DetailAnswerAdapter adapter;
    private ImageView ivImage;
    /**
     * Header views: initData fills them all, and the toggle callbacks later update the collect and
     * follow icons and counts.
     */
    private TextView tvName, tvContent, tvTime, tvCollect, tvCollectNum, tvAtten, tvAttenNum;
    private EditText etComment;
    /**
     * The last detail from getCircleDetail. It is null until the first load succeeds and is the
     * only source initData reads.
     */
    private CircleDetailEntity entity;
    private CommentEntity marks;  // the copy that the collect and follow taps read and update
    private String circleId;  // 问答id
    /**
     * Grid of the question's picture URLs, reusing AddImageAdapter; no click listener is set on it
     * here.
     */
    private RecyclerView imageRecycper;
    private AddImageAdapter imageAdapter;
    LinearLayout llCollect, llGuanzhu;


    /**
     * The data argument is a CommentEntity serialized as JSON. initView parses it with Gson, so it
     * must carry at least the id.
     */
    public static Intent newInstance(Context context, String data) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("data", data);
        return intent;
    }


    @Override
    public int layoutId() {
        return R.layout.ac_topic_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("详情");
        imageRecycper = bindView(R.id.imageRecycper);
        imageRecycper.setLayoutManager(new GridLayoutManager(context, 3));
        imageAdapter = new AddImageAdapter();
        imageRecycper.setAdapter(imageAdapter);
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshHelper = new RefreshHelper<>(refreshLayout, this);

        adapter = new DetailAnswerAdapter();
        recyclerView.setAdapter(adapter);

        ivImage = bindView(R.id.iv_avatar);
        tvName = bindView(R.id.tv_name);
        tvContent = bindView(R.id.tv_question);
        tvTime = bindView(R.id.tv_time);

        tvCollect = bindView(R.id.tv_collcet);
        tvCollectNum = bindView(R.id.tv_collcet_num);
        tvAtten = bindView(R.id.tv_guanzhu);
        tvAttenNum = bindView(R.id.tv_guanzhu_num);

        llCollect = bindView(R.id.ll_collect);
        llGuanzhu = bindView(R.id.ll_guanzhu);

        etComment = bindView(R.id.et_comment);

        ImageView ivHead = bindView(R.id.iv_head);

        // The comment bar shows the signed-in user's avatar from AccountHelper, with a default
        // placeholder.
        ImageUtil.load(AccountHelper.getUserInfo().getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(ivHead);


        final String data = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        // This local entity is used by the collect and attention toggles. It is a different object
        // from the entity field that getCircleDetail fills for the header; each detail load copies
        // the server's collect and follow state and counts into it.
        final CommentEntity entity = gson.fromJson(data, CommentEntity.class);
        marks = entity;
        // Appending to "" turns the numeric id into the string the API calls take.
        circleId = entity.getId() + "";

        // Inside this listener and the next, entity is the local parsed object, not the field. Its
        // flag picks which request runs, and the success callbacks flip that flag, so the next tap
        // sends the opposite request.
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.isCollect()) {
                    cancelCollect(entity);
                } else {
                    collectCircle(entity);
                }
            }
        });

        llGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.isAttention()) {
                    cancleAttention(entity);
                } else {
                    attention(entity);
                }
            }
        });
        // Starts the first detail load; it comes after circleId is set because getCircleDetail
        // sends it.
        refreshHelper.autoRefresh();
    }

    /**
     * Must only run after getCircleDetail has set entity, since every line reads it. Icons follow
     * the server's flags; for example, a collected question shows ic_collecr and an uncollected
     * one ic_uncollect.
     */
    private void initData() {
        ImageUtil.load(entity.getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(ivImage);
        tvName.setText(entity.getNickName());
        tvTime.setText(TimeFormatUtil.parseTime1(entity.getCreateDate()));
        ViewUtil.setDrawableLeft(tvCollect, entity.isCollect() ? R.mipmap.ic_collecr : R.mipmap.ic_uncollect);
        ViewUtil.setDrawableLeft(tvAtten, entity.isAttention() ? R.mipmap.ic_gz : R.mipmap.ic_ugz);
        tvCollectNum.setText(String.valueOf(entity.getCollectQuantity()));
        tvAttenNum.setText(String.valueOf(entity.getAttentionQuantity()));
        tvContent.setText(entity.getContent());
    }

    @Override
    public void onRefreshData(String pageIndex, String pageSize) {
        getCircleDetail(pageIndex, pageSize);
    }

    /**
     * 关注
     */
    private void attention(final CommentEntity entity) {
        // On success the icon switches to followed, the flag is set to 1 and the count rises by
        // one (4 becomes 5), then the server's s is toasted. On error only msg is shown and
        // nothing changes.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().attentionCircle(entity.getId() + ""), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String s, String code, String msg) throws Exception {
                ViewUtil.setDrawableLeft(tvAtten, R.mipmap.ic_gz);
                entity.setIsAttention(1);
                entity.setAttentionQuantity(entity.getAttentionQuantity() + 1);
                tvAttenNum.setText(entity.getAttentionQuantity() + "");
                ToastUtil.showToast(s);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * 取消关注
     */
    private void cancleAttention(final CommentEntity entity) {
        // Mirror of attention. On success the flag is set to 0, the count drops by one (5 becomes
        // 4) and the unfollowed icon is shown.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().cancelAttention(entity.getId() + ""), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String s, String code, String msg) throws Exception {
                ViewUtil.setDrawableLeft(tvAtten, R.mipmap.ic_ugz);
                entity.setIsAttention(0);
                entity.setAttentionQuantity(entity.getAttentionQuantity() - 1);
                tvAttenNum.setText(entity.getAttentionQuantity() + "");
                ToastUtil.showToast(s);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }


    /**
     * 收藏
     */
    private void collectCircle(final CommentEntity entity) {
        // The icon, flag 1 and count plus one are all set only after success, so a failed request
        // leaves the view as it was.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().collectCircle(entity.getId() + ""), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String s, String code, String msg) throws Exception {
                ViewUtil.setDrawableLeft(tvCollect, R.mipmap.ic_collecr);
                ToastUtil.showToast(s);
                entity.setIsCollect(1);
                entity.setCollectQuantity(entity.getCollectQuantity() + 1);
                tvCollectNum.setText(entity.getCollectQuantity() + "");
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(final CommentEntity entity) {
        // Flag 0 and count minus one are applied only once the server confirms the cancel.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().cancelCollect(entity.getId() + ""), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String s, String code, String msg) throws Exception {
                ToastUtil.showToast(s);
                ViewUtil.setDrawableLeft(tvCollect, R.mipmap.ic_uncollect);
                entity.setIsCollect(0);
                entity.setCollectQuantity(entity.getCollectQuantity() - 1);
                tvCollectNum.setText(entity.getCollectQuantity() + "");
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }


    /**
     * Blank or whitespace-only input is rejected with a toast before any request. Otherwise the
     * keyboard is hidden and the trimmed text is posted for circleId, with the two further
     * arguments empty.
     */
    public void clickToComment(View view) {
        String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入评论内容");
            return;
        }
        ViewUtil.hideSoftInput(this);
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().comment(circleId, content, "", ""), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object o, String code, String msg) throws Exception {
                ToastUtil.showToast("评论成功");
                // The input is cleared once the comment is in, so a failure keeps the text.
                etComment.setText("");
                // Reruns the refresh, so getCircleDetail loads the question and answers again and
                // the new comment can appear.
                refreshHelper.autoRefresh();
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Both paging values come from RefreshHelper. Each page response carries the question too, so
     * the header and image grid are redrawn along with the comments.
     */
    private void getCircleDetail(String page, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getCircleDetail(circleId, page, pageSize), new CommonObserver<CircleDetailEntity>() {
            @Override
            protected void onSuccess(CircleDetailEntity detailEntity, String code, String msg) throws Exception {
                // Stored before initData is called, because initData reads the field.
                entity = detailEntity;
                marks.setMarks(detailEntity);
                imageAdapter.setDataList(getImageList(detailEntity.getImageList()));
                initData();
                refreshHelper.setData(adapter, detailEntity.getCommentList());
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // On error the helper's loading state ends and the header keeps its last content.
                refreshHelper.finishLoading();
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Maps each ImageEntity to its URL, keeping order; an empty list gives an empty grid.
     */
    private List<String> getImageList(List<ImageEntity> data) {
        List<String> imageList = new ArrayList<>();
        for (ImageEntity im : data) {
            imageList.add(im.getUrl());
        }
        return imageList;
    }

}
