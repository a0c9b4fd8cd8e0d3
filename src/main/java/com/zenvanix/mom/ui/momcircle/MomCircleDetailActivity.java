/*
 * Shows one circle post. The post passed in as JSON supplies its id and drives the like button,
 * while each refresh fetches the detail from the server, fills the header views and image grid,
 * and pages the comments into the list. The refresh helper is built with this activity as its
 * listener and calls onRefreshData, which runs getCircleDetail; the first load and a posted
 * comment both start it through autoRefresh. Liking, unliking, commenting and deleting are single
 * requests whose callbacks update views or toast the server message. Opened with canDelete, a
 * title-bar action deletes the post, sends a local broadcast and closes the screen.
 */
package com.zenvanix.mom.ui.momcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.circle.adapter.AddImageAdapter;
import com.zenvanix.mom.ui.circle.adapter.DetailAnswerAdapter;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.ViewUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MomCircleDetailActivity extends BaseActivity implements OnCustomRefreshListener {

    private RecyclerView recyclerView, imageRecycper;
    private ImageView ivImage;
    private TextView tvName, tvCollect, tvAtten, tvContent, tvTime, tvAttenNum, tvCollectNum;
    LinearLayout llCollect, llGuanzhu;
    /**
     * String form of the post id, set once in initView and sent with the detail, comment and
     * delete requests.
     */
    private String circleId;
    private EditText etComment;
    private DetailAnswerAdapter adapter;
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<CommentEntity> refreshHelper;
    private AddImageAdapter imageAdapter;
    /**
     * Latest detail from the server; it stays null until the first load succeeds, and initData
     * reads it.
     */
    private CircleDetailEntity entity;
    private CommentEntity marks;  // the copy that the like button reads and updates
    /**
     * Taken from the intent extra, defaulting to false when the extra is absent.
     */
    private boolean canDelete;

    @Override
    public int layoutId() {
        return R.layout.ac_mom_circle_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("详情");
        // Read once here; the right title action is shown and wired to the delete request only
        // when this is true.
        canDelete = getIntent().getBooleanExtra("canDelete", false);
        if (canDelete) {
            setRightViewText("删除");
            setRightViewVisible(true);
            setRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMonCircle();
                }
            });
        }
        imageRecycper = bindView(R.id.imageRecycper);
        // Post images are laid out three per row.
        imageRecycper.setLayoutManager(new GridLayoutManager(context, 3));
        imageAdapter = new AddImageAdapter();
        imageRecycper.setAdapter(imageAdapter);

        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passing this activity as the listener routes each refresh back through onRefreshData.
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
        ImageView headView = bindView(R.id.iv_head);
        // The circular avatar here is the signed-in account's, from the account helper, with the
        // default avatar as placeholder.
        ImageUtil.load(AccountHelper.getUserInfo().getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(headView);
        String json = getIntent().getStringExtra("data");
        // This CommentEntity comes from the "data" extra and is separate from the entity field;
        // the like button reads and updates only this copy, and each detail load copies the
        // server's like state and count into it.
        final CommentEntity entity = new Gson().fromJson(json, CommentEntity.class);
        marks = entity;
        // The id is fixed for the life of the screen, so every request targets the same post.
        circleId = "" + entity.getId();
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like or unlike is chosen from the copy's current state. Only the request
                // callbacks flip that state, so a second tap reverses the first only after the
                // first has succeeded.
                if (entity.isAttention()) {
                    cancleAttention(entity);
                } else {
                    attention(entity);
                }

            }
        });
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The viewer gets the intent copy's image list as JSON, plus the tapped grid
                // position.
                String json = new Gson().toJson(entity.getImageList());
                startActivity(ImageAativity.newInstance(context, json, position));
            }
        });
        // Starts the first load; the header, images and comments are filled only once that load
        // succeeds.
        refreshHelper.autoRefresh();
    }

    /**
     * Expects entity to be set; it is called only from the detail request's success callback,
     * after the field is assigned.
     */
    private void initData() {
        ImageUtil.load(entity.getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(ivImage);
        tvName.setText(entity.getNickName());
        tvTime.setText(entity.getCreateDate());
        // The icon here follows the server's like state, which each load also copies into the
        // like button's copy.
        ViewUtil.setDrawableLeft(tvCollect, entity.isAttention() ? R.mipmap.ic_zan2 : R.mipmap.ic_zan);
        tvCollectNum.setText(String.valueOf(entity.getAttentionQuantity()));
        // This counter shows the post's comment count.
        tvAttenNum.setText(String.valueOf(entity.getCommentQuantity()));
        tvContent.setText(entity.getContent());
    }

    @Override
    public void onRefreshData(String currentPage, String pageSize) {
        getCircleDetail(currentPage, pageSize);
    }

    /**
     * On success the icon switches to the liked one, the state becomes 1 and the count rises by
     * one (4 becomes 5), and the server's reply text is toasted. On error nothing changes but a
     * toast.
     */
    private void attention(final CommentEntity entity) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().circlZan("" + entity.getId()), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String stateCode, String msg) throws Exception {
                ViewUtil.setDrawableLeft(tvCollect, R.mipmap.ic_zan2);
                entity.setIsAttention(1);
                entity.setAttentionQuantity(entity.getAttentionQuantity() + 1);
                tvCollectNum.setText("" + entity.getAttentionQuantity());
                ToastUtil.showToast(data);
            }

            @Override
            protected void onError(String stateCode, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Mirrors attention: on success the icon switches back, the state becomes 0 and the count
     * drops by one (5 becomes 4). On error only the message is toasted.
     */
    private void cancleAttention(final CommentEntity entity) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().cancelCircleZan("" + entity.getId()), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String stateCode, String msg) throws Exception {
                ViewUtil.setDrawableLeft(tvCollect, R.mipmap.ic_zan);
                entity.setIsAttention(0);
                entity.setAttentionQuantity(entity.getAttentionQuantity() - 1);
                tvCollectNum.setText("" + entity.getAttentionQuantity());
                ToastUtil.showToast(data);
            }

            @Override
            protected void onError(String stateCode, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * The data must be JSON that Gson maps to a CommentEntity, since initView parses it. This
     * overload opens the screen without the delete action.
     */
    public static  Intent newInstance(Context context,String data){
        Intent intent=new Intent(context,MomCircleDetailActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("canDelete",false);
        return intent;
    }
    public static  Intent newInstance(Context context,String data,boolean canDelete){
        Intent intent=new Intent(context,MomCircleDetailActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("canDelete",canDelete);
        return intent;
    }

    public void clickToMomCircleComment(View view) {
        // The text is trimmed, so input of only spaces counts as empty and no request is sent.
        String comment = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast("请输入评论内容");
            return;
        }
        ViewUtil.hideSoftInput(this);
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().momCirclecomment(circleId, comment, "", ""), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String stateCode, String msg) throws Exception {
                ToastUtil.showToast("评论成功");
                // The input is cleared once the comment is in, so a failure keeps the text.
                etComment.setText("");
                // Reloads through the refresh helper so the list can show the new comment.
                refreshHelper.autoRefresh();
            }

            @Override
            protected void onError(String stateCode, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    private void getCircleDetail(String currentPage, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getMomCircleDetail(circleId, currentPage, pageSize), new CommonObserver<CircleDetailEntity>() {
                    @Override
                    protected void onSuccess(CircleDetailEntity data, String stateCode, String msg) throws Exception {
                        // The field must be set before initData, which reads it. Copying into
                        // marks lets later like taps start from the server's state.
                        entity = data;
                        marks.setMarks(data);
                        imageAdapter.setDataList(getImageList(data.getImageList()));
                        initData();
                        // The page of comments goes to the helper, which fills the list adapter.
                        refreshHelper.setData(adapter, data.getCommentList());
                    }

                    @Override
                    protected void onError(String stateCode, String msg) throws Exception {
                        // A failed load ends the helper's loading state; views keep whatever an
                        // earlier load put there.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(msg);
                    }
                });
    }

    private void deleteMonCircle() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().deleteMomCircle(circleId), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String stateCode, String msg) throws Exception {
                // After a successful delete, the local broadcast with this action is sent before
                // the screen closes; a failure leaves the screen open with a toast.
                Intent intent = new Intent("action_delete_circle");
                LocalBroadcastManager.getInstance(MomCircleDetailActivity.this).sendBroadcast(intent);
                finish();
            }

            @Override
            protected void onError(String stateCode, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Maps each image to its URL, keeping order; an empty list gives an empty list.
     */
    private List<String> getImageList(List<ImageEntity> data) {
        List<String> list = new ArrayList<>();
        for (ImageEntity bean : data) {
            list.add(bean.getUrl());
        }
        return list;
    }
}
