/*
 * Lets the user choose a baby, attach head, chest and neck photos, upload them to Qiniu and create
 * an analysis record, then lists that baby's results for the current day. On start the first baby
 * from the server is chosen and its results load; choosing another baby from the list screen does
 * the same. A photo tap records which slot it fills before the picker opens, and onActivityResult
 * stores the picked file path in images under that slot. Submit uploads the three files in
 * parallel and calls createRecord once all three URLs are set, then resets the form and reloads
 * the results.
 */
package com.zenvanix.mom.ui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.AnalysisEntity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.helper.PickPictureHelper;
import com.zenvanix.mom.ui.main.nursing.AllRecordActivity;
import com.zenvanix.mom.ui.main.nursing.NursingBabyListActivity;
import com.zenvanix.mom.ui.main.nursing.adapter.AnalysisAdapter;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.utils.UriUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.json.JSONObject;

public class HDFragment extends BaseFragment implements View.OnClickListener {


    private TextView tvBabby;
    private ImageView ivHead, ivChest, ivNeck;
    /**
     * babbyId stays null until a baby is chosen; the three URLs are set by the upload callbacks
     * and read by analysis().
     */
    public String babbyId, headUrl, chestUrl, neckUrl;

    /**
     * Values for pictureType that tell onActivityResult which slot of images a picked photo fills.
     */
    private final int TYPE_HEAD = 1;
    private final int TYPE_CHEST = 2;
    private final int TYPE_NECK = 3;

    private int pictureType;


    private RecyclerView recyclerView;
    private AnalysisAdapter adapter;
    private TextView tvMore;

    public static HDFragment newInstance() {
        Bundle bundle = new Bundle();
        HDFragment fragment = new HDFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        bindView(R.id.rl_title).setVisibility(View.VISIBLE);

        bindView(R.id.submit, this);
        tvMore = bindView(R.id.tv_see_all, this);
        tvBabby = bindView(R.id.tv_babby, this);
        ivChest = bindView(R.id.iv_chest, this);
        ivHead = bindView(R.id.iv_head, this);
        ivNeck = bindView(R.id.iv_neck, this);


        //分析结果
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDivider());


        adapter = new AnalysisAdapter();
        recyclerView.setAdapter(adapter);


        getAllBaby();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each photo view stores its slot before the picker opens, because the result arrives
            // later in onActivityResult and does not carry a slot.
            case R.id.iv_chest:
                pictureType = TYPE_CHEST;
                PickPictureHelper.with(this).setImageUrl("").show(bindView(R.id.ns_parent));
                break;
            case R.id.iv_head:
                pictureType = TYPE_HEAD;
                PickPictureHelper.with(this).setImageUrl("").show(bindView(R.id.ns_parent));
                break;
            case R.id.iv_neck:
                pictureType = TYPE_NECK;
                PickPictureHelper.with(this).setImageUrl("").show(bindView(R.id.ns_parent));
                break;
            case R.id.tv_babby:
                // The baby list's answer is recognised in onActivityResult by result code 10, with
                // babyId and babyName extras.
                startActivityForResult(NursingBabyListActivity.newInstance(context), 10);
                break;
            case R.id.tv_see_all:  // 全部记录
                if (TextUtils.isEmpty(babbyId)) {
                    ToastUtil.showToast("请选择宝宝");
                    return;
                }

                startActivity(AllRecordActivity.newInstance(context, babbyId));
                break;

            case R.id.submit:// 提交分析
                uLoadToQiniu();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read from the Intent, so a result without one is ignored.
        if (data == null) return;
        // Request code 1 is taken as the picker's result; only the first selected Uri is used,
        // turned into a file path for upload.
        if (requestCode == 1) {
            List<Uri> obtainResult = Matisse.obtainResult(data);
            if (obtainResult == null || obtainResult.size() == 0) return;
            final String filePath = UriUtil.getPathFromUri(obtainResult.get(0));
            // Head goes to images[0], chest to images[1], and any other type to images[2]; the
            // file is also previewed in the tapped view.
            if (pictureType == TYPE_HEAD) {
                images[0] = filePath;
                ImageUtil.load(filePath).on(ivHead);
            } else if (pictureType == TYPE_CHEST) {
                images[1] = filePath;
                ImageUtil.load(filePath).on(ivChest);
            } else {
                images[2] = filePath;
                ImageUtil.load(filePath).on(ivNeck);
            }
        } else {
            // Any other request code counts as a baby choice only when resultCode is 10, and the
            // new baby's results replace the list.
            if (resultCode == 10) {
                babbyId = data.getStringExtra("babyId");
                tvBabby.setText(data.getStringExtra("babyName"));

                queryAnalasis();
            }
        }
    }

    @Override
    public int layoutId() {
        return R.layout.ac_analysis_add;
    }

    /**
     * Blocks a second submit while uploads or createRecord run; upload failure, record success and
     * record error each clear it.
     */
    private boolean isloading;
    /**
     * File paths by slot: 0 head, 1 chest, 2 neck.
     */
    private String[] images = new String[3];

    private void uLoadToQiniu() {

        // A tap during a running submit is ignored without a message.
        if (isloading) return;

        // Checks run as baby, head, chest, neck, and only the first missing item is reported.
        if (TextUtils.isEmpty(babbyId)) {
            ToastUtil.showToast("请选择宝宝");
            return;
        }
        if (TextUtils.isEmpty(images[0])) {
            ToastUtil.showToast("请添加额头照片");
            return;
        }
        if (TextUtils.isEmpty(images[1])) {
            ToastUtil.showToast("请添加胸口照片");
            return;
        }
        if (TextUtils.isEmpty(images[2])) {
            ToastUtil.showToast("请添加颈部照片");
            return;
        }
        showLoading();
        isloading = true;
        // All three uploads start together and finish in any order; each callback stores its own
        // URL and checks whether the other two have arrived. URLs of an earlier attempt are
        // cleared, so only this attempt's three uploads start the record, once.
        headUrl = chestUrl = neckUrl = "";
        for (int i = 0; i < images.length; i++) {
            final int fileIndex = i;
            // fileIndex is copied into a final local so each callback keeps its own index rather
            // than the loop variable.
            // The index as key prefix keeps uploads started in the same millisecond apart.
            QiniuHelper.getInstance().uploadImg(images[i], "" + i, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // Each stored URL is QINIU_HOST followed by the key the upload returns.
                    if (info.isOK()) {
                        if (fileIndex == 0)
                            headUrl = QiniuHelper.QINIU_HOST + key;
                        else if (fileIndex == 1) {
                            chestUrl = QiniuHelper.QINIU_HOST + key;
                        } else {
                            neckUrl = QiniuHelper.QINIU_HOST + key;
                        }
                        // analysis() is called by whichever successful callback fills the last
                        // empty URL; e.g. if uploads end neck, head, chest, the chest callback
                        // finds all three set.
                        if (!TextUtils.isEmpty(headUrl) && !TextUtils.isEmpty(chestUrl) && !TextUtils.isEmpty(neckUrl)) {
                            analysis();
                        }
                    } else {
                        // If one upload fails, the flag is cleared while the other uploads may
                        // still be running; the next try uploads all three again.
                        ToastUtil.showToast("上传失败");
                        hideLoading();
                        isloading = false;
                    }
                }
            });
        }
    }

    private void analysis() {

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().createRecord(babbyId, headUrl, neckUrl, chestUrl), new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object t, String status, String message) throws Exception {
                        // Success clears the URLs and replaces images with an empty array, so the
                        // next submit needs three new photos; the views show the take-photo image
                        // again.
                        hideLoading();
                        chestUrl = "";
                        headUrl = "";
                        neckUrl = "";
                        images = new String[3];
                        ivHead.setImageResource(R.mipmap.ic_take_photo);
                        ivChest.setImageResource(R.mipmap.ic_take_photo);
                        ivNeck.setImageResource(R.mipmap.ic_take_photo);

                        ToastUtil.showToast("提交成功");
                        isloading = false;

                        // The baby stays selected, so the reload lists the new record with that
                        // day's results.
                        queryAnalasis();

                    }

                    @Override
                    protected void onError(String status, String message) throws Exception {
                        super.onError(status, message);
                        hideLoading();
                        // On error the loading flag is cleared, so the user can submit again.
                        isloading = false;
                    }
                });
    }

    private void queryAnalasis() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().queryCurrentDayAnalysis(babbyId), new CommonObserver<List<AnalysisEntity.ListBean>>() {
                    @Override
                    protected void onSuccess(List<AnalysisEntity.ListBean> t, String status, String message) throws Exception {
                        adapter.setDataList(t);
                    }

                    @Override
                    protected void onError(String status, String message) throws Exception {
                        // On error the list is set to null instead of keeping results that may
                        // belong to an earlier baby.
                        adapter.setDataList(null);
                        ToastUtil.showToast(message);
                    }
                });
    }

    private void getAllBaby() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getAllBaby(), new CommonObserver<List<BabyEntity>>() {
                    @Override
                    protected void onSuccess(List<BabyEntity> t, String status, String message) throws Exception {
                        // An empty list leaves babbyId null, so submit and see-all stop with a
                        // prompt until a baby is picked; otherwise the first baby becomes the
                        // default, its id turned into a string.
                        if (t.size() > 0) {
                            babbyId = t.get(0).getId() + "";
                            tvBabby.setText(t.get(0).getName());

                            queryAnalasis();
                        }
                    }

                    @Override
                    protected void onError(String status, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }


}
