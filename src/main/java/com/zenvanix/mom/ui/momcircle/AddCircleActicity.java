/*
 * Lets the user write a post, pick images into a three-column grid and publish it. imageList is
 * shared by initView, onActivityResult and onClick: each pick replaces its contents, and submit
 * copies it without the add cell. onClick starts a chain in which upload() calls itself from each
 * Qiniu completion until every file has a URL. Only then does commit() send the text together with
 * the images' Gson JSON.
 */
package com.zenvanix.mom.ui.momcircle;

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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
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
import com.zhihu.matisse.Matisse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @tips 发布育儿圈: a post's text and up to 9 images. The images go to Qiniu one after another, then
 * the post is sent with their URLs and the caller gets result code 10.
 */
public class AddCircleActicity extends BaseActivity implements View.OnClickListener {

    /** The grid's list: an empty string first is the "add image" cell, then the picked files. */
    private List<String> imageList = new ArrayList<>();
    private EditText etContent;
    private AddImageAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, AddCircleActicity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_add_circle;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("发布");
        etContent = bindView(R.id.et_content);
        bindView(R.id.tv_submit, this);
        RecyclerView recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new AddImageAdapter();
        recyclerView.setAdapter(adapter);
        // The add cell is in place before any pick, so the grid always has at least one cell.
        imageList.add("");
        adapter.setDataList(imageList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the add cell, the one with an empty path, opens the picker; taps on picked
                // images do nothing.
                if (TextUtils.isEmpty(imageList.get(position))) {
                    ImagePickHelper.with(context).pickMulPicture(9);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a pick that returns no data leave the grid as it was.
        if (requestCode != ImagePickHelper.REQUEST_PICK_IMAGE || data == null) return;
        List<Uri> result = Matisse.obtainResult(data);
        // An empty result also keeps the earlier pick.
        if (result.size() == 0) return;
        // A new pick replaces the earlier one; the add cell stays while fewer than 9 are picked.
        imageList.clear();
        if (result.size() < 9) {
            imageList.add("");
        }
        // The add cell comes first, so three picks give "", a, b, c, and the images sit at
        // positions 1 to 3.
        for (Uri uri : result) {
            imageList.add(UriUtil.getPathFromUri(uri));
        }
        adapter.setDataList(imageList);
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed, so whitespace alone counts as empty and blocks the post; images
        // alone cannot be posted.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入内容");
            return;
        }
        showLoading();
        // A copy, so the grid keeps its add cell. remove(Object) drops that empty string; with 9
        // picks there is none and the call does nothing.
        List<String> files = new ArrayList<>(imageList);
        files.remove("");
        // Starts with no uploaded images; with no files, upload() posts the text at once.
        upload(content, files, new ArrayList<ImageEntity>());
    }

    /** Uploads the next file not yet uploaded; once all are, sends the post. */
    private void upload(final String content, final List<String> files, final List<ImageEntity> images) {
        // images grows by one per finished upload, so its size is both the count done and the
        // index of the next file. With 3 files, indexes 0, 1 and 2 are uploaded, then commit()
        // runs at size 3.
        if (images.size() == files.size()) {
            commit(content, images);
            return;
        }
        // The second argument is the file's index as text, "0" for the first file.
        QiniuHelper.getInstance().uploadImg(files.get(images.size()), "" + images.size(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A failed file stops the chain: no later file is sent and nothing is committed. A
                // new tap on submit starts again from the first file.
                if (!info.isOK()) {
                    hideLoading();
                    ToastUtil.showToast("图片上传失败");
                    return;
                }
                ImageEntity image = new ImageEntity();
                // The stored URL is QiniuHelper.QINIU_HOST followed by the key from the completed
                // upload.
                image.setUrl(QiniuHelper.QINIU_HOST + key);
                images.add(image);
                // Recursing from the callback keeps the uploads one at a time and in grid order.
                upload(content, files, images);
            }
        });
    }

    private void commit(String content, List<ImageEntity> images) {
        // images goes to the server as a Gson JSON array, one ImageEntity per uploaded file, or an
        // empty array when no images were picked.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().addMomCircle(content, new Gson().toJson(images)), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String code, String msg) throws Exception {
                // The loading view is hidden on both success and error, so it never stays up after
                // the request.
                hideLoading();
                ToastUtil.showToast(msg);
                // The result code is set before finish() so the caller receives it.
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
}
