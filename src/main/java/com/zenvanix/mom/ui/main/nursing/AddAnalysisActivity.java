/*
 * Collects three photos (forehead, chest, neck) for the selected baby, uploads them to Qiniu, then
 * creates one observation record from the three returned URLs. The current day's records for that
 * baby are listed below. A baby is preselected from the first entry returned by getAllBaby, or
 * picked through NursingBabyListActivity, and either way the day's list is queried again. Tapping
 * an image view sets pictureType before the picker opens, and onActivityResult uses that field to
 * choose which slot of images gets the path. Upload callbacks fill headUrl, chestUrl and neckUrl,
 * and the record request is sent once all three are non-empty.
 */
package com.zenvanix.mom.ui.main.nursing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.AnalysisEntity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.helper.PickPictureHelper;
import com.zenvanix.mom.ui.main.nursing.adapter.AnalysisAdapter;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.utils.UriUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.json.JSONObject;

public class AddAnalysisActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBabby, tvMore;
    private ImageView ivHead, ivChest, ivNeck;
    private RecyclerView recyclerView;
    /**
     * Id of the baby the record is for. It comes from the launching intent, then is replaced by
     * the first baby from getAllBaby or by a pick from the list screen. When empty or null it
     * blocks both submit and the see-all screen.
     */
    public String babbyId;
    /**
     * Slot the next picker result fills. Any value other than TYPE_HEAD or TYPE_CHEST, including
     * the initial 0, lands in the neck slot in onActivityResult.
     */
    private int pictureType;
    private final int TYPE_HEAD = 1;
    private final int TYPE_CHEST = 2;
    private final int TYPE_NECK = 3;
    /**
     * Local paths of the chosen photos: index 0 head, 1 chest, 2 neck. The upload loop uses the
     * same index to pick which URL field to set. After a successful submit it is replaced by a
     * fresh empty array.
     */
    private String[] images = new String[3];
    /**
     * Each is built as QINIU_HOST plus the upload key; all three being non-empty is what triggers
     * analysis().
     */
    public String headUrl, chestUrl, neckUrl;
    /**
     * Blocks a second submit while uploads or the record request are running. It is set before
     * uploading and cleared on any upload failure, record success or record error.
     */
    private boolean isloading;

    public static Intent newInstance(Context context) {
        return new Intent(context, AddAnalysisActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("黄疸观测");
        setRightViewText("提交");
        setRightViewVisible(true);
        // The right-hand text of the title bar acts as the submit button.
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uLoadToQiniu();
            }
        });
        // Null when the launcher passes no such extra; getAllBaby below overwrites it once the
        // list arrives with at least one baby.
        babbyId = getIntent().getStringExtra("babbyId");
        tvMore = bindView(R.id.tv_see_all, this);
        tvBabby = bindView(R.id.tv_babby, this);
        ivChest = bindView(R.id.iv_chest, this);
        ivHead = bindView(R.id.iv_head, this);
        ivNeck = bindView(R.id.iv_neck, this);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDivider());
        adapter = new AnalysisAdapter();
        recyclerView.setAdapter(adapter);
        // Preselects the first baby and loads its records; with an empty list no baby is selected.
        getAllBaby();
    }

    @Override
    public int layoutId() {
        return R.layout.ac_analysis_add;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_babby:
                // The list screen finishes with result code 10, and that code, not this request
                // code, is what onActivityResult matches.
                startActivityForResult(NursingBabyListActivity.newInstance(context), 10);
                break;
            case R.id.iv_head:
                pictureType = TYPE_HEAD;
                // The chosen image is handled in onActivityResult under request code 1, where
                // pictureType picks its slot.
                PickPictureHelper.with(this).setImageUrl("").show(bindView(R.id.ns_parent));
                break;
            case R.id.iv_chest:
                pictureType = TYPE_CHEST;
                PickPictureHelper.with(this).setImageUrl("").show(bindView(R.id.ns_parent));
                break;
            case R.id.iv_neck:
                pictureType = TYPE_NECK;
                PickPictureHelper.with(this).setImageUrl("").show(bindView(R.id.ns_parent));
                break;
            case R.id.tv_see_all:
                // Checked here because the record screen queries by this id.
                if (TextUtils.isEmpty(babbyId)) {
                    ToastUtil.showToast("请选择宝宝");
                    return;
                }
                startActivity(AllRecordActivity.newInstance(context,babbyId));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data there is nothing to read, so the photos and the selected baby stay
        // as they were.
        if (data == null) return;
        // 图片选择返回
        if (requestCode == 1) {
            // Only the first selected Uri is used; an empty selection leaves the slot unchanged.
            List<Uri> mSelectedUris = Matisse.obtainResult(data);
            if (mSelectedUris == null || mSelectedUris.size() == 0) return;
            // This path string is what uploadImg later receives for the slot.
            String path = UriUtil.getPathFromUri(mSelectedUris.get(0));
            if (pictureType == TYPE_HEAD) {
                images[0] = path;
                ImageUtil.load(path).on(ivHead);
            } else if (pictureType == TYPE_CHEST) {
                images[1] = path;
                ImageUtil.load(path).on(ivChest);
            } else {
                images[2] = path;
                ImageUtil.load(path).on(ivNeck);
            }
        } else if (resultCode == 10) {
            babbyId = data.getStringExtra("babyId");
            tvBabby.setText(data.getStringExtra("babyName"));
            queryAnalasis();
        }

    }

    private AnalysisAdapter adapter;

    /**
     * Checks the baby and then each photo in turn, stopping with a toast at the first one missing.
     * It then starts three uploads whose callbacks may finish in any order, so every successful
     * callback checks all three URLs.
     */
    private void uLoadToQiniu() {
        if (isloading)
            return;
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
        // Set before the uploads start, so a tap during upload returns at the first check.
        isloading = true;
        // A failed upload resets isloading, but the other uploads keep running. URLs of an earlier
        // attempt are cleared, so only this attempt's three uploads start the record, once.
        headUrl = chestUrl = neckUrl = "";
        for (int i = 0; i < images.length; i++) {
            // Copied into a final local because the anonymous handler cannot capture the loop
            // variable i.
            final int imageIndex = i;
            // The index as key prefix keeps uploads started in the same millisecond apart.
            QiniuHelper.getInstance().uploadImg(images[i], "" + i, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        if (imageIndex == 0) {
                            headUrl = QiniuHelper.QINIU_HOST + key;
                        } else if (imageIndex == 1) {
                            chestUrl = QiniuHelper.QINIU_HOST + key;
                        } else {
                            neckUrl = QiniuHelper.QINIU_HOST + key;
                        }
                        // Example: if the chest upload finishes last, head and neck are already
                        // set, so the check passes in that callback and analysis() runs.
                        if (!TextUtils.isEmpty(headUrl) && !TextUtils.isEmpty(chestUrl) && !TextUtils.isEmpty(neckUrl)) {
                            analysis();
                        }
                    } else {
                        ToastUtil.showToast("上传失败");
                        // Loading is hidden and the flag cleared so submit can be tapped again;
                        // the paths in images are kept, so a retry uploads the same files.
                        hideLoading();
                        isloading = false;
                    }
                }
            });
        }
    }


    /**
     * Sends the record for babbyId; the URLs are passed in the order head, neck, chest.
     */
    private void analysis() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().createRecord(babbyId, headUrl, neckUrl, chestUrl), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String code, String msg) throws Exception {
                hideLoading();
                // Clearing URLs, paths and previews empties the form, so the next submit needs
                // three new photos.
                chestUrl = "";
                headUrl = "";
                neckUrl = "";
                images = new String[3];
                ivHead.setImageResource(R.mipmap.ic_take_photo);
                ivChest.setImageResource(R.mipmap.ic_take_photo);
                ivNeck.setImageResource(R.mipmap.ic_take_photo);
                ToastUtil.showToast("提交成功");
                // Cleared before the reload, so a new submission is possible while the list
                // refreshes.
                isloading = false;
                queryAnalasis();
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                super.onError(code, msg);
                hideLoading();
                isloading = false;
            }
        });
    }

    /**
     * 查询当天所有测试
     */
    private void queryAnalasis() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().queryCurrentDayAnalysis(babbyId), new CommonObserver<List<AnalysisEntity.ListBean>>() {
            @Override
            protected void onSuccess(List<AnalysisEntity.ListBean> data, String code, String msg) throws Exception {
                adapter.setDataList(data);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // Clears the list so records of an earlier baby are not left showing.
                adapter.setDataList(null);
                ToastUtil.showToast(msg);
            }
        });
    }

    private void getAllBaby() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getAllBaby(), new CommonObserver<List<BabyEntity>>() {
            @Override
            protected void onSuccess(List<BabyEntity> data, String code, String msg) throws Exception {
                // Only the first baby becomes the default; an empty list leaves babbyId as it came
                // from the intent.
                if (data.size() > 0) {
                    // Appending an empty string turns the id into a String.
                    babbyId = data.get(0).getId() + "";
                    tvBabby.setText(data.get(0).getName());
                    queryAnalasis();
                }
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

}
