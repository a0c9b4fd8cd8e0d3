/*
 * Opens the Matisse media picker, optionally starting with the camera, for one Activity or
 * Fragment host. with() creates a fresh helper bound to that host. The public pick methods pass a
 * count and a camera flag to pickPicture, which asks PermissionHelper for storage permission on
 * the host's activity and only builds the picker in doPick if permission is granted. The chosen
 * media goes back to the host under request code REQUEST_PICK_IMAGE, which the host must handle. A
 * denied permission ends the call silently.
 */
package com.zenvanix.mom.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.library.utils.DimensionUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

public class ImagePickHelper {

    private Activity context;
    private Fragment fragment;
    private PermissionHelper permissionHelper;
    public static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Passed to every CaptureStrategy below as the authority for camera output URIs.
     */
    public final String FILEPROVIDER = "com.zenvanix.mom.fileprovider";
    private MediaStoreCompat mMediaStoreCompat;
    private static final int REQUEST_CODE_CAPTURE = 24; //相机

    /**
     * Each helper sets exactly one of context and fragment; the other stays null, and pickPicture
     * and doPick branch on which one is set.
     */
    private ImagePickHelper(Activity context){
        this.context = context;
        permissionHelper = new PermissionHelper();
    }

    private ImagePickHelper(Fragment fragment){
        this.fragment = fragment;
        permissionHelper = new PermissionHelper();
    }

    public static ImagePickHelper with(Activity context){
        return new ImagePickHelper(context);
    }

    public static ImagePickHelper with(Fragment fragment){
        return new ImagePickHelper(fragment);
    }

    /**
     * An Activity host is checked first; otherwise permission is requested through the fragment's
     * activity. If both fields are null, nothing happens.
     */
    private void pickPicture(final int num, final boolean takePhotoDirect){
        if(context != null) {
            permissionHelper.requestSDPermisi(context, new PermissionHelper.OnRequestPermissionResult() {
                @Override
                public void onResult(boolean result) {
                    if(result){
                        doPick(num, takePhotoDirect);
                    }
                }
            });
        }else if(fragment != null){
            permissionHelper.requestSDPermisi(fragment.getActivity(), new PermissionHelper.OnRequestPermissionResult() {
                @Override
                public void onResult(boolean result) {
                    if(result){
                        doPick(num, takePhotoDirect);
                    }
                }
            });
        }
    }

    // 处理照片选择
    private void doPick(int maxSelectable, boolean takePhotoDirect){
        Matisse matisse = null;
        // The picker is started from the same host the helper was created for.
        if(context == null){
            matisse = Matisse.from(fragment);
        }else{
            matisse = Matisse.from(context);
        }
        // MimeType.ofAll lets videos as well as images be picked; countable numbers the
        // selections, up to maxSelectable.
        matisse.choose(MimeType.ofAll())
                .countable(true)
                .maxSelectable(maxSelectable)
                .capture(true)                      //启动相机照片
                .takePhotoDirect(takePhotoDirect)   //拍照直接返回结果，不依赖外部app
                .captureStrategy(
                        new CaptureStrategy(true, FILEPROVIDER))        //cameraUri authority  注意需要是和AndroidManifest.xml 里面定义的一致
                .gridExpectedSize(DimensionUtil.dip2px(120))            //查看页展示图片的期望尺寸
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//-1为横竖屏皆可
                .thumbnailScale(0.75f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_PICK_IMAGE);
    }

    // 通过单独的Fragment取选择图片
    private void pickPictureInFragment(final int num){
        // Only valid for helpers made with with(Fragment): for an Activity-built helper, fragment
        // is null and this line throws NullPointerException. Unlike doPick, it always builds from
        // the fragment and always passes takePhotoDirect true.
        permissionHelper.requestSDPermisi(fragment.getActivity(), new PermissionHelper.OnRequestPermissionResult() {
            @Override
            public void onResult(boolean result) {
                if(result){
                    Matisse.from(fragment)
                            .choose(MimeType.ofAll())
                            .countable(true)
                            .maxSelectable(num)
                            .capture(true)                      //启动相机照片
                            .takePhotoDirect(true)               //拍照直接返回结果，不依赖外部app
                            .captureStrategy(
                                    new CaptureStrategy(true, FILEPROVIDER))        //cameraUri authority  注意需要是和AndroidManifest.xml 里面定义的一致
                            .gridExpectedSize(DimensionUtil.dip2px(120))            //查看页展示图片的期望尺寸
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//-1为横竖屏皆可
                            .thumbnailScale(0.75f)
                            .imageEngine(new GlideEngine())
                            .forResult(REQUEST_PICK_IMAGE);
                }
            }
        });
    }

    // 拍摄
    public void takePhoto(){
        // One item with the camera flag on, so takePhoto() reaches doPick(1, true).
        pickPicture(1,true);
    }

    // 图库取单张
    public void pickSinglePicture(){
        // One item from the gallery, with the camera flag off.
        pickPicture(1,false);
    }

    public void pickSinglePictureInFragment(){
        // The same single pick, but through pickPictureInFragment, which always sets
        // takePhotoDirect.
        pickPictureInFragment(1);
    }

    // 图库取多张
    public void pickMulPicture(int count){
        // count becomes maxSelectable, so 9 lets up to nine items be chosen; the value is passed
        // to Matisse unchecked.
        pickPicture( count,false);
    }
}
