/*
 * Shows one lesson: a video player and header details, an enroll toggle, and a paged list of
 * comments with an input box. The lesson id comes from the intent extra and goes into every
 * request. Each refresh page calls getLessonView; the response refills the header through initData
 * and hands the comment list to the RefreshHelper. The isApply flag is set from each detail load
 * and flipped by the enroll calls. onClick reads it to choose between applying and cancelling.
 * Posting a comment triggers a fresh reload, and the player is released in onDestroy.
 */
package com.zenvanix.mom.ui.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.library.utils.GradientDrawableHelper;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.beans.LessonDetailEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.circle.adapter.DetailAnswerAdapter;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.ViewUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;
import com.zenvanix.mom.view.MediaPlayerView;

public class ClassDetailActivity extends BaseActivity implements OnCustomRefreshListener, View.OnClickListener {
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<CommentEntity> refreshHelper;
    private RecyclerView recyclerView;
    private DetailAnswerAdapter adapter;
    private EditText etComment;
    private String lessonId;
    /**
     * Set from the server in initData and changed locally after a successful apply or cancel;
     * onClick reads it to decide which request to send.
     */
    private boolean isApply;
    private MediaPlayerView playerView;
    private TextView tvTitle, tvContent, tvPrice, tvEnrollNum, tvEnroll;

    public static Intent newInstance(Context context, String lessonId) {
        Intent intent = new Intent(context, ClassDetailActivity.class);
        // The key must match the one read in initView.
        intent.putExtra("lessonId", lessonId);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_class_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("详情");
        // getStringExtra returns null when the extra is absent, and that value is then sent as-is
        // in every request.
        lessonId = getIntent().getStringExtra("lessonId");
        playerView = bindView(R.id.playView);
        // FIT_XY stretches the thumbnail to fill the player bounds, ignoring its aspect ratio.
        playerView.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tvTitle = bindView(R.id.tvTitle);
        tvContent = bindView(R.id.tvContent);
        tvPrice = bindView(R.id.tvPrice);
        tvEnrollNum = bindView(R.id.tvEnrollNum);
        tvEnroll = bindView(R.id.tvEnroll, this);
        bindView(R.id.i_back, this);
        GradientDrawableHelper.whit(tvEnroll).setCornerRadius(100);
        etComment = bindView(R.id.et_comment);

        ImageView ivHead = bindView(R.id.iv_head);
        // Loads the current user's avatar cropped to a circle, showing the default avatar until
        // the image arrives.
        ImageUtil.load(AccountHelper.getUserInfo().getHeadUrl())
                .isCircle()
                .placeholder(R.mipmap.default_avatar)
                .on(ivHead);
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);

        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DetailAnswerAdapter();
        recyclerView.setAdapter(adapter);
        // The first onRefreshData loads both the header and the first comments.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String pageNum, String pageSize) {
        getLessonView(pageNum, pageSize);
    }

    public void clickToClassComment(View view) {
        String comment = etComment.getText().toString().trim();
        // Text is trimmed before the check, so input made only of spaces is rejected and what is
        // sent has no surrounding whitespace.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast("请输入评论内容");
            return;
        }
        // The keyboard is hidden before the request, whatever the result.
        ViewUtil.hideSoftInput(this);
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().commentLesson(lessonId, comment),
                        new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object result, String code, String message) throws Exception {
                                ToastUtil.showToast("评论成功");
                                // The input is cleared once the comment is in, so a failure
                                // keeps the text.
                                etComment.setText("");
                                // Reloads through the helper so the header and the comments,
                                // including the new one, come from the server.
                                refreshHelper.autoRefresh();
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                ToastUtil.showToast(message);
                            }
                        });
    }

    private void initData(LessonDetailEntity bean) {
        // Only a value of exactly 1 counts as enrolled; any other number shows the enroll label.
        isApply = bean.getIsApply() == 1;
        tvTitle.setText(bean.getTitle());
        tvContent.setText(bean.getContent());
        // An empty price or exactly "0" shows the free label; "0.00" is not matched and shows as
        // "￥0.00".
        if (TextUtils.isEmpty(bean.getMoney()) || TextUtils.equals(bean.getMoney(), "0")) {
            tvPrice.setText("免费");
        } else {
            tvPrice.setText("￥" + bean.getMoney());
        }
        // The count is joined straight after the label text, e.g. 12 gives "报名人数12".
        tvEnrollNum.setText("报名人数" + bean.getApplyQuantity());
        ImageUtil.load(bean.getUrl()).on(playerView.thumbImageView);
        tvEnroll.setText(isApply ? "取消报名" : "报名");
        // The voice field is handed to the player as its source.
        playerView.setUp(bean.getVoice(), 0, "");
    }

    private void getLessonView(String pageNum, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getLessonView(pageNum, pageSize, lessonId),
                        new CommonObserver<LessonDetailEntity>() {
                            @Override
                            protected void onSuccess(LessonDetailEntity result, String code, String message) throws Exception {
                                // Every page response carries the lesson detail, so the header is
                                // refilled on each page load, not only the first.
                                initData(result);
                                refreshHelper.setData(adapter, result.getCommentList());
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                refreshHelper.finishLoading();
                                ToastUtil.showToast(message);
                            }
                        });
    }

    @Override
    public void onBackPressed() {
        // When the player returns true it has handled the back press itself, and the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void applyLesson() {
        // On failure isApply and the label stay as they were, so the next tap sends the same
        // request again.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().applyLesson(lessonId),
                new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result, String code, String message) throws Exception {
                        ToastUtil.showToast("报名成功");
                        isApply = true;
                        // The label is set from the new flag, using the same expression as
                        // initData.
                        tvEnroll.setText(isApply ? "取消报名" : "报名");
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }

    private void cancelApplyLesson() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().cancelApplyLesson(lessonId),
                        new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object result, String code, String message) throws Exception {
                                ToastUtil.showToast("取消报名成功");
                                // Flipped only after the server confirms, so the button never
                                // shows a state the server rejected.
                                isApply = false;
                                tvEnroll.setText(isApply ? "取消报名" : "报名");
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                refreshHelper.finishLoading();
                                ToastUtil.showToast(message);
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_back:
                // Goes through onBackPressed so the player's back handling applies to this button
                // as well.
                onBackPressed();
                break;
            case R.id.tvEnroll:
                if (isApply) {
                    cancelApplyLesson();
                } else {
                    applyLesson();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player once the activity is destroyed.
        playerView.release();
    }
}
