/*
 * Lets the user view and change their avatar, nickname and city. initData fills the rows from the
 * account's cached user info. The avatar row starts an image picker, the nickname row opens
 * SetInfoActivity for a result, and picking a city calls onPick. Each path stores its new value in
 * a field and calls setUserInfo, which sends all three fields to the server. On success,
 * getUserInfo fetches the profile again, caches it and redraws the rows, and whichever request
 * ends the chain hides the loading indicator that setUserInfo showed.
 */
package com.zenvanix.mom.ui.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.helper.PickCityHelper;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.ImagePickHelper;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.utils.UriUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, PickCityHelper.OnPickAddress {
    private TextView tvNickName;
    private TextView tvCity;
    private ImageView ivIcon;
    /**
     * These fields last as long as the screen, so a later change resends earlier ones. After a new
     * avatar and then a new nickname, the second request carries both the image URL and the name.
     */
    private String imageUrl;
    private String cityId;
    private String address;
    private String nickName;

    public static Intent newInstance(Context context) {
        return new Intent(context, PersonalInfoActivity.class);
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.my_info);
        bindView(R.id.ll_avatar, this);
        bindView(R.id.ll_nickname, this);
        bindView(R.id.ll_city, this);
        bindView(R.id.ll_address, this);
        tvNickName = bindView(R.id.tv_nickname);
        tvCity = bindView(R.id.tv_city);
        ivIcon = bindView(R.id.iv_avatar);
        initData();
    }

    private void initData() {
        tvCity.setText(AccountHelper.getUserInfo().getCityName());
        tvNickName.setText(AccountHelper.getUserInfo().getName());
        ImageUtil.load(AccountHelper.getUserInfo().getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(ivIcon);
        // The empty checks run after the text is set, so a null or empty value is replaced by the
        // placeholder.
        if (TextUtils.isEmpty(AccountHelper.getUserInfo().getCityName()))
            tvCity.setText("未设置");
        if (TextUtils.isEmpty(AccountHelper.getUserInfo().getName()))
            tvNickName.setText("未设置");
    }

    @Override
    public int layoutId() {
        return R.layout.acticity_my;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                ImagePickHelper.with(this).pickSinglePicture();
                break;
            case R.id.ll_city:
                PickCityHelper.with(this).setLifecycleOwner(this).setOnPickAddress(this).show(bindView(R.id.ll_parent));
                break;
            case R.id.ll_nickname:
                // Request code 0 is not 1, so its result lands in the nickname branch of
                // onActivityResult.
                startActivityForResult(SetInfoActivity.newInstance(context), 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When SetInfoActivity is left with back, no result intent is set and data arrives null,
        // so nothing changes.
        if (data == null)
            return;
        // Request code 1 is handled as the image picker's result, and only the first picked uri is
        // used.
        if (requestCode == 1) {
            List<Uri> urlList = Matisse.obtainResult(data);
            if (urlList == null || urlList.size() == 0)
                return;
            String path = UriUtil.getPathFromUri(urlList.get(0));
            // The local picture is shown right away, before the upload completes. If the upload
            // fails, the picture stays on screen while the server keeps the old avatar.
            ImageUtil.load(path).isCircle().placeholder(R.mipmap.default_avatar).on(ivIcon);
            QiniuHelper.getInstance().uploadImg(path, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {//上传成功
                        // The returned key is appended to QINIU_HOST to form the image address.
                        // The cached user info gets it before setUserInfo sends it.
                        imageUrl = QiniuHelper.QINIU_HOST + key;
                        UserInfoEntity entity = AccountHelper.getUserInfo();
                        entity.setHeadUrl(imageUrl);
                        AccountHelper.saveUserInfo(entity);
                        setUserInfo();
                    } else {
                        ToastUtil.showToast("图片上传失败");
                        return;
                    }
                }
            });
        } else {
            // SetInfoActivity returns result code 0 with the trimmed name under "content".
            if (resultCode == 0) {
                nickName =  data.getStringExtra("content");
                setUserInfo();
            }
        }
    }

    public void setUserInfo() {
        showLoading();
        // Every change sends imageUrl, nickName and cityId together; fields not set in this screen
        // are still null and go out as such. The nickname fills two parameters.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().setUserData(imageUrl, nickName, nickName, "", cityId, "", "", "", ""), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String code, String msg) throws Exception{
                getUserInfo();

            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
                hideLoading();
            }
        });
    }

    public void getUserInfo(){
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
            @Override
            protected void onSuccess(UserInfoEntity data, String code, String msg) throws Exception {
                // The fresh profile replaces the cache first, so initData then reads the server's
                // values.
                AccountHelper.saveUserInfo(data);
                initData();
                hideLoading();
                ToastUtil.showToast("修改成功");
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                hideLoading();
            }
        });
    }

    @Override
    public void onPick(String cityName, String provinceId, String cityId) {
        // Only the city id is kept; the name and the province id are dropped.
        this.cityId = cityId;
        setUserInfo();
    }
}
