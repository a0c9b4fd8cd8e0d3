/*
 * Scans QR codes with a ZXingView camera preview and turns each decoded text into one server
 * action: bind a nanny, link a baby to the signed-in mom, or sign in to one of two kinds of
 * activity. initView wires the view to this activity as its delegate. onStart asks for permission
 * through PermissionHelper, and only a granted result in onResult starts the camera and
 * recognition. A decoded string goes to handleQrContent, which parses it as JSON and dispatches on
 * its type to one request method. Both sign-in paths close the screen on any response. The nanny
 * and baby paths close it only on success and leave it open on error.
 */
package com.zenvanix.mom.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.beans.QrContentEntity;
import com.zenvanix.mom.ui.main.nursing.AllRecordActivity;
import com.zenvanix.mom.ui.my.nurse.NurseWebActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.PermissionHelper;

/**
 * 描述: 扫描二维码
 */

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate, PermissionHelper.OnRequestPermissionResult {
    /**
     * Scanner view, assigned in initView; onStop, onDestroy and openCamara dereference it, so they
     * rely on initView having run.
     */
    private ZXingView mQRCodeView;


    /**
     * No extras are needed: the scan result is acted on inside this screen and never returned to
     * the caller.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, ScanActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_scanf;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("扫描二维码");
        mQRCodeView = bindView(R.id.zxingview);
        // Routes decode results and camera-open errors to the two callbacks below.
        mQRCodeView.setDelegate(this);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Every decoded text goes through handleQrContent; text that is not a known code is
        // dropped there.
        handleQrContent(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast("打开相机出错");
    }


    /**
     * Permission is requested on every start, not just once. onStop stops the camera, so returning
     * to the screen reopens it through this request and onResult.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestSDPermisi(this, this);
    }

    /**
     * Called only from onResult after a granted permission. Recognition is started last, after the
     * preview and frame, and it is what leads to onScanQRCodeSuccess.
     */
    private void openCamara() {
        mQRCodeView.startCamera();  // 打开后置摄像头开始预览，但是并未开始识别
        mQRCodeView.showScanRect();  //  显示扫描框
        mQRCodeView.startSpot();  // 开始识别
    }

    /**
     * Pairs with onStart: the camera is released whenever the screen is hidden and reopened
     * through the permission callback when it shows again.
     */
    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();  // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    /**
     * 解析二维码内容并按类型处理
     * {
     * "type":"add_Nurse",//绑定保姆add_Nurse  绑定宝宝baby_analysis  活动签到activity.sign.in  活动签到extensionActivity.sign.in
     * "content":"...",//保姆编码      宝宝id
     * "activityId":"...",//活动id
     * }
     */
    private void handleQrContent(String qrContent) {
        // The scanned text is parsed as JSON into QrContentEntity; the switch below reads its type
        // field. A text that is no JSON object (a web link, say) is not one of these codes.
        final QrContentEntity entity;
        try {
            entity = new Gson().fromJson(qrContent, QrContentEntity.class);
        } catch (JsonParseException e) {
            return;
        }
        // No object or no "type" counts as an unknown type: it matches no case and does nothing,
        // leaving the scanner open.
        String type = entity == null || entity.getType() == null ? "" : entity.getType();
        switch (type) {
            case "add_Nurse":
                findMoon(entity.getContent());
                break;
            case "activity.sign.in":
                signActivity(entity.getActivityId());
                break;
            case "extensionActivity.sign.in":
                signAwardTask(entity.getActivityId());
                break;
            case "baby_analysis":
                // The baby id from the code is paired with the id of the account held by
                // AccountHelper, the logged-in mom.
                linkBaby(entity.getContent(), AccountHelper.getUserInfo().getId());
                break;
        }
    }

    /**
     * On success opens AllRecordActivity for the scanned baby and closes the scanner. On failure
     * it only shows the server message, and the scanner stays up.
     */
    private void linkBaby(String babyId, String momId) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService()
                .linkBaby(babyId, momId), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String code, String message) throws Exception {
                startActivity(AllRecordActivity.newInstance(context, babyId));
                finish();
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
            }
        });
    }

    private void findMoon(final String nannyCode) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService()
                .findMoon(nannyCode), new CommonObserver<NannyEntity>() {
            @Override
            protected void onSuccess(NannyEntity data, String code, String message) throws Exception {
                // The returned NannyEntity reaches NurseWebActivity as a Gson JSON string, so both
                // sides must agree on its field names.
                startActivity(NurseWebActivity.newInstance(context, true, new Gson().toJson(data)));
                finish();
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
            }
        });
    }


    /**
     * 签到
     *
     * @param activityId 活动id
     */
    private void signActivity(String activityId) {
        // Unlike the nanny and baby paths, this closes the screen on error as well as on success,
        // so a failed sign-in needs a fresh scan.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().signIn(activityId), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String code, String message) throws Exception {
                ToastUtil.showToast("签到成功");
                finish();
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
                finish();
            }
        });
    }

    /**
     * Same handling as signActivity but against the signAwardTask endpoint; reached from codes of
     * type extensionActivity.sign.in.
     */
    private void signAwardTask(String activityId) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().signAwardTask(activityId), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String code, String message) throws Exception {
                ToastUtil.showToast("签到成功");
                finish();
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Releases the scanner view; by this point onStop has already stopped the camera.
        mQRCodeView.onDestroy();  // 销毁二维码扫描控件
        super.onDestroy();
    }


    @Override
    public void onResult(boolean result) {
        if (result) {
            openCamara();
        }
    }
}
