package com.zenvanix.mom.receives;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the installer for the app update once DownLoadCenter's download has finished.
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {
    /**
     * Must match the authority the FileProvider is declared with in the manifest, or getUriForFile
     * throws.
     */
    private static final String FILE_PROVIDER = "com.zenvanix.mom.fileprovider";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The broadcast also comes for a failed download, so the file is taken only when the
        // download succeeded.
        String localUri = null;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
            // Closed on every path, so the cursor never leaks.
            cursor.close();
        }
        if (localUri == null) {
            return;
        }
        // The installer gets the apk through the app's FileProvider, with read permission.
        File apk = new File(Uri.parse(localUri).getPath());
        // The file must lie under a root listed in the provider's paths, or this throws.
        Uri apkUri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK because a receiver's context has no task; READ_URI lets the installer open the
        // content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
