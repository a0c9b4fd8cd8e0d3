/*
 * Uploads image files to Qiniu storage through one shared UploadManager. The configuration is
 * fixed when getInstance first builds the instance, so the qiniu.upload.host system property must
 * be set before then to take effect. getUpToken fetches an upload token from the app's API and
 * caches it through AccountHelper. uploadImg reads that cached token at upload time, so a token
 * has to be fetched first. Images over 1 MB are shrunk before upload, and each key is the prefix,
 * an underscore and the current time in milliseconds.
 */
package com.zenvanix.mom.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.library.utils.AppContext;
import com.nanchen.compresshelper.CompressHelper;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

public class QiniuHelper {
    public static String QINIU_HOST = "http://image.example/";
    private UploadManager uploadManager;

    private QiniuHelper() {
        // Files over 20 MB upload in 10 MB chunks; e.g. a 25 MB file goes as three chunks.
        // The "qiniu.upload.host" setting (host:port) sends uploads there over plain http.
        String upHost = System.getProperty("qiniu.upload.host");
        Configuration config = new Configuration.Builder()
                .chunkSize(10 * 1024 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(20 * 1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)                 // 链接超时(秒)
                .useHttps(upHost == null)          // 是否使用https上传域名
                .responseTimeout(60)               // 服务器响应超时(秒)
                .zone(upHost == null ? FixedZone.zone2 : new FixedZone(new String[]{upHost}))  // 设置区域，指定不同区域的上传域名、备用域名、备用IP
                .build();

        // Built once and reused for every upload made through this singleton.
        uploadManager = new UploadManager(config);
    }


    // 获取上传token
    public void getUpToken(LifecycleOwner lifecycleOwner){
        // Only a successful response overwrites the cached upload token that uploadImg later
        // reads.
        HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().getUpToken(), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String code, String msg) throws Exception {
                AccountHelper.saveUpToken(data);
            }
        });
    }

    public static QiniuHelper getInstance(){
        return QiniuHolder.INSTANCE;
    }

    private static class QiniuHolder{
        private static final QiniuHelper INSTANCE = new QiniuHelper();
    }

    public void uploadImg(String filePath, UpCompletionHandler handler){
        // An empty prefix gives keys made of "_" followed by the milliseconds.
        uploadImg(filePath,"",handler);
    }

    public void uploadImg(String filePath, String keyPrefix, UpCompletionHandler handler) {
        File inputFile = new File(filePath);
        File uploadImageFile = inputFile;

        // 大于 1M 的图片先压缩到一半宽高再上传
        if (inputFile.length() > 1 * 1024 * 1024) {
            // The full decode is only used to read the dimensions, and the bitmap is recycled
            // right after.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // If the file cannot be decoded as a bitmap, the original file is uploaded unchanged
            // with the same key scheme.
            if (bitmap == null) {
                String upToken = AccountHelper.getUpToken();
                String key = keyPrefix + "_" + System.currentTimeMillis();
                uploadManager.put(uploadImageFile, key,
                        upToken, handler, null);
                return;
            }
            int bHeight = bitmap.getHeight();
            int bWidth = bitmap.getWidth();
            bitmap.recycle();

            // Max width and height are half the original at quality 80, so a 4000x3000 photo is
            // limited to 2000x1500. The compressed file is what gets uploaded.
            uploadImageFile = new CompressHelper.Builder(AppContext.getContext())
                    .setMaxWidth(bWidth / 2)
                    .setMaxHeight(bHeight / 2)
                    .setQuality(80)
                    .build().compressToFile(inputFile);
        }
        String upToken = AccountHelper.getUpToken();
        // Two uploads with the same prefix in the same millisecond get the same key.
        String key = keyPrefix + "_" + System.currentTimeMillis();
        // The handler receives the upload result; the final null means default upload options.
        uploadManager.put(uploadImageFile, key,
                upToken, handler, null);
    }
}
