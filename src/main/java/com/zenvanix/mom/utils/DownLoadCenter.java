/*
 * Downloads an APK through the system DownloadManager into the public Downloads folder and watches
 * its progress. One shared instance holds the DownloadManager plus the current download's id, byte
 * counts and completion flag. updateApkByVisibility removes any older copy of the file, enqueues
 * the request, records the id and starts a ProgressThread. That thread calls query every 100 ms,
 * copying the byte counts from the DownloadManager row until downloaded equals total. All poll
 * threads read the same downloadId, so a new download redirects any thread still running.
 */
package com.zenvanix.mom.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.library.utils.AppContext;
import com.library.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统的下载管理，管理所有的下载任务
 */
public class DownLoadCenter {
    private int downloadSize;      //下载文件已下载大小
    private int totalSizeBytes;    //下载文件总大小
    private Long downloadId;        //当前下载任务的id
    private List<Long> downLoadList = new ArrayList<>();   //一个项目中可能进行了多次下载任务，所以用集合
    private DownloadManager downloadManager;    //下载任务管理器
    public static final String ACTION_DOWNLOAD_SUCCESS = "action_download_success";
    public static final String ACTION_DOWNLOAD_FAIL = "action_download_fail";
    private int downApkType = 0;                //下载apk时，apk存储位置类型
    public String fileName;                     //待下载文件名称
    public static final int DOWNLOAD_APK_VISIBILITY = 0;   //设置下载通知栏的显示方式
    /**
     * Reset to false for each download started, so its ProgressThread polls until it completes.
     */
    boolean downloadComplete = false;      //此次下载状态

    public static DownLoadCenter getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        /**
         * Created on first use of Holder, normally the first getInstance call, so the application
         * context must be ready by then.
         */
        public static DownLoadCenter INSTANCE = new DownLoadCenter();
    }

    private DownLoadCenter() {
        // The manager is fetched once from the application context and reused for every enqueue
        // and query.
        downloadManager = (DownloadManager) AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    //下载之前，首先判断文件是否已存在，如果存在，则先删除再下载
    public synchronized void updateApkByVisibility(String url) {
        //获取待下载文件的地址
        Uri uri = Uri.parse(url);
        // The check uses the same fixed name given to setDestinationInExternalPublicDir below, so
        // a leftover file from an earlier update is removed before the new one is written there.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "月靓妈妈.apk");
        if (apk.exists()) {
            apk.delete();
        }
        downApkType = DOWNLOAD_APK_VISIBILITY;
        //创建请求
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //在通知栏上显示此次下载的通知及完成之后删除的通知
        request.setNotificationVisibility(DOWNLOAD_APK_VISIBILITY);
        //设置通知标题
        request.setTitle("月靓妈妈");
        // The app's package name is shown as the notification description.
        request.setDescription(AppContext.getContext().getPackageName());
        //禁止在漫游状态下下载
        request.setAllowedOverRoaming(false);
        //设置该下载可见
        request.setVisibleInDownloadsUi(true);
        //设置文件下载后的存储文件夹及  文件名称
        fileName = "月靓妈妈.apk";
        // The destination is the public Downloads directory on external storage, the same place
        // checked above.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        //进行下载
        downloadId = downloadManager.enqueue(request);
        // downloadId is overwritten here, so only the latest download is polled.
        downLoadList.add(downloadId);
        downloadComplete = false;
        //开启进度的查询线程
        new ProgressThread().start();
    }

    /**
     * 获取文件的扩展名
     */
    private String getFileType(String fileName) {
        // Takes the text after the last dot, so "app.apk" gives "apk". With no dot, lastIndexOf
        // returns -1, so the whole name is returned.
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    class ProgressThread extends Thread {
        @Override
        public void run() {
            // The loop only ends when query sees equal downloaded and total byte counts; an
            // interrupt is printed and polling carries on.
            while (!downloadComplete) {
                query();
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询下载相关信息的方法
     */
    private void query() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Reads the shared downloadId, which is whichever task was enqueued last.
        query.setFilterById(downloadId);       //设置查询的过滤条件
        Cursor cursor = downloadManager.query(query);
        // If the row is missing downloadComplete stays false, so polling continues.
        if (cursor != null && cursor.moveToFirst()) {
            //获取文件下载的 进度
            int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            totalSizeBytes = cursor.getInt(totalSizeIndex);
            downloadSize = cursor.getInt(downloadedIndex);
            // Completion is judged only by equal byte counts: 5242880 of 5242880 ends polling,
            // while 1048576 of 5242880 keeps it going. The row's status column is not consulted.
            downloadComplete = totalSizeBytes == downloadSize;
            LogUtil.d(totalSizeBytes + "--" + downloadSize);
        }
        if (cursor != null) {
            // Closed on every pass, since a new cursor is opened every 100 ms.
            cursor.close();
        }
    }
}
