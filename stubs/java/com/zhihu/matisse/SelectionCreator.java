// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * The settings of one pick, made by Matisse.choose(); forResult starts it. The settings for
 * Matisse's own gallery screen (countable, gridExpectedSize, restrictOrientation, thumbnailScale,
 * imageEngine) have nothing to act on here, as the system's picker is used instead, and are
 * accepted without effect.
 */
public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private boolean capture;
    private boolean takePhotoDirect;
    private CaptureStrategy captureStrategy;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Numbered selection marks in Matisse's gallery; no effect here. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** Above 1 the system picker is asked to allow picking several items. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Allows taking a photo; with takePhotoDirect(true) the camera is opened instead of the picker. */
    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    /** With capture(true), opens the camera straight away instead of the picker. */
    public SelectionCreator takePhotoDirect(boolean takePhotoDirect) {
        this.takePhotoDirect = takePhotoDirect;
        return this;
    }

    /** Where a captured photo is written and the FileProvider authority that shares it. */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    /** Thumbnail size in Matisse's gallery; no effect here. */
    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    /** Orientation of Matisse's gallery; no effect here. */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /** Thumbnail scale in Matisse's gallery; no effect here. */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** Loader for Matisse's gallery thumbnails; no effect here. */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /**
     * Starts the camera (capture and takePhotoDirect, which need a capture strategy) or the
     * system's content picker, for a result with the given request code.
     */
    public void forResult(int requestCode) {
        Matisse.sCaptureFile = null;
        Matisse.sCaptureUri = null;
        Intent intent;
        if (capture && takePhotoDirect) {
            intent = captureIntent();
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mimeTypes.size() == 1) {
                intent.setType(mimeTypes.iterator().next().mimeType);
            } else {
                String[] types = new String[mimeTypes.size()];
                int i = 0;
                for (MimeType type : mimeTypes) {
                    types[i++] = type.mimeType;
                }
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
            // The system picker gets no upper bound, so more than maxSelectable items can come
            // back; the library's own gallery stops at the limit.
            if (maxSelectable > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        matisse.startForResult(intent, requestCode);
    }

    /**
     * A camera intent writing to a new JPEG, in the shared Pictures folder for a public strategy
     * or else the app's own, shared through the strategy's FileProvider authority (which the
     * manifest must declare with a path covering that folder). The file is remembered for
     * Matisse.obtainResult.
     */
    private Intent captureIntent() {
        Activity activity = matisse.getActivity();
        File dir = captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "JPEG_" + stamp + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, captureStrategy.authority, file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Matisse.sCaptureFile = file;
        Matisse.sCaptureUri = uri;
        return intent;
    }
}
