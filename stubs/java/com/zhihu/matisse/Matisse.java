// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Starts the system's image picker or camera for a result, and reads the picked Uris back.
 * The result goes to the activity or fragment it was made from.
 */
public final class Matisse {
    /**
     * The file the last capture started by forResult writes to, and its Uri. A camera need not
     * hand the Uri back in its result, so obtainResult reads it from here. Only one capture can be
     * pending at a time; forResult replaces or clears it, and obtainResult clears it once read.
     */
    static File sCaptureFile;
    static Uri sCaptureUri;

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The result goes to activity.onActivityResult. */
    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /** The result goes to fragment.onActivityResult; the fragment must be attached. */
    public static Matisse from(Fragment fragment) {
        return new Matisse(null, fragment);
    }

    /** The kinds of media to offer. */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * The Uris picked: from the result's clip data (several picks) or data (one pick); when the
     * result carries neither, the file of the pending capture if the camera wrote it. Never null;
     * empty when nothing was picked.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty() && sCaptureUri != null && sCaptureFile.length() > 0) {
            uris.add(sCaptureUri);
        }
        sCaptureFile = null;
        sCaptureUri = null;
        return uris;
    }

    Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
