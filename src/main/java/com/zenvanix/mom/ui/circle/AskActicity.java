/*
 * Lets the user write a question, attach up to nine pictures and post it. The picture grid is
 * backed by imageList, where an empty string at index 0 stands for the add-picture cell. A tap on
 * that cell opens the multi-picture picker, and onActivityResult rebuilds the list from the picked
 * URIs. Submitting strips that cell, uploads each picture to Qiniu, collects the returned URLs and
 * only then sends the text and the JSON image list to addCircle. With no pictures the upload step
 * is skipped and commit receives null.
 */
package com.zenvanix.mom.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.ImageEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.circle.adapter.AddImageAdapter;
import com.zenvanix.mom.utils.ImagePickHelper;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.utils.UriUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @tips 提问
 */
public class AskActicity extends BaseActivity implements View.OnClickListener {

    /**
     * Paths shown in the grid; an empty string at index 0 is the add-picture cell, which is left
     * out when nine pictures are picked.
     */
    private List<String> imageList;
    private EditText etContent;
    private RecyclerView recyclerView;
    private AddImageAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, AskActicity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_ask;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("提问");
        etContent = bindView(R.id.et_question);
        bindView(R.id.tv_submit, this);
        imageList = new ArrayList<>();

        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new AddImageAdapter();
        recyclerView.setAdapter(adapter);
        // Seeds the grid with just the add cell, so the first tap on position 0 opens the picker.
        imageList.add("");
        adapter.setDataList(imageList);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Only the empty add cell opens the picker; taps on picked pictures do nothing
                // here.
                if (TextUtils.isEmpty(imageList.get(pos))) {
                    // Asks the picker for at most nine pictures.
                    ImagePickHelper.with(context).pickMulPicture(9);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_image:
                ImagePickHelper.with(AskActicity.this).pickSinglePicture();
                break;
            case R.id.tv_submit:
                doCommit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Only the picker's result is handled.
        if (requestCode == ImagePickHelper.REQUEST_PICK_IMAGE) {
            List<Uri> result = Matisse.obtainResult(data);
            if (result == null || result.size() == 0) return;
            List<String> imageList = getImageList(result);
            // A full pick of nine replaces the list without the add cell, so no more can be added.
            // Fewer rebuilds it as the add cell first, then the new paths; for example, picking 3
            // gives ["", p1, p2, p3]. Each pick replaces the earlier selection instead of
            // appending to it.
            if (result.size() == 9) {
                this.imageList = imageList;
            } else {
                this.imageList.clear();
                this.imageList.add(0, "");
                this.imageList.addAll(imageList);
            }
            adapter.setDataList(this.imageList);
        }
    }

    /**
     * Converts each picked URI to a file path through UriUtil, keeping the picker's order.
     */
    public List<String> getImageList(List<Uri> result) {
        List<String> imageList = new ArrayList<>();
        for (Uri uri : result) {
            imageList.add(UriUtil.getPathFromUri(uri));
        }
        return imageList;
    }

    private void doCommit() {
        // Loading starts before the empty-text check, so that early return must hide it again.
        showLoading();
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            hideLoading();
            ToastUtil.showToast("请输入内容");
            return;
        }
        // Works on a copy so removing the add cell leaves the grid's list untouched.
        final List<String> list = new ArrayList<>(imageList);
        if (TextUtils.isEmpty(list.get(0))) {
            list.remove(0);
        }
        if (list.size() == 0) {
            commit(null);
            return;
        }

        // Filled from the upload callbacks in the order they finish. When its size reaches
        // list.size(), every upload has succeeded and commit runs once.
        final List<ImageEntity> entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The index as key prefix keeps uploads started in the same millisecond apart.
            QiniuHelper.getInstance().uploadImg(list.get(i), "" + i, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        ImageEntity entity = new ImageEntity();
                        // The public URL is the Qiniu host joined with the key the upload reports.
                        entity.setUrl(QiniuHelper.QINIU_HOST + key);
                        entities.add(entity);
                        if (entities.size() == list.size()) {
                            commit(entities);
                        }
                    } else {
                        // Entities only grow on success, so after a failure the count cannot reach
                        // the total and commit is not called for this attempt.
                        ToastUtil.showToast("提交失败");
                        hideLoading();
                    }
                }
            });
        }
    }

    private void commit(List<ImageEntity> entities) {
        String content = etContent.getText().toString().trim();
        // An empty string is sent when there are no pictures; otherwise Gson serializes the
        // entities as a JSON array.
        String imageInfo = "";
        if (entities != null) {
            Gson gson = new Gson();
            imageInfo = gson.toJson(entities);
        }
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().addCircle(content, imageInfo), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String s, String code, String msg) throws Exception {
                isEdit = true;
                hideLoading();
                ToastUtil.showToast(msg);
                // Returns result code 10 to the launching screen before closing.
                setResult(10);
                finish();
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                hideLoading();
                ToastUtil.showToast(msg);
            }
        });
    }

    private boolean isEdit;
}
