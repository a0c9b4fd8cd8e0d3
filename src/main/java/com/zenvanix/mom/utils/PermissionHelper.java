package com.zenvanix.mom.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the storage and camera permissions that picking photos, scanning and downloading the
 * update need.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE_SD = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public interface OnRequestPermissionResult {
        void onResult(boolean result);
    }

    /**
     * Calls back with true at once when every permission is already granted; otherwise asks the
     * user for the missing ones and calls back with the answer (true only if all were granted).
     */
    public void requestSDPermisi(Activity activity, OnRequestPermissionResult result) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Only the permissions still missing are asked for.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything is already granted, so the callback runs at once on the caller's thread and
        // no fragment is added.
        if (missing.isEmpty()) {
            result.onResult(true);
            return;
        }
        // The request goes through a fragment without a view. The activity must be a
        // FragmentActivity, or the cast throws ClassCastException. commitAllowingStateLoss lets
        // the fragment be added even after the activity saved its state.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.result = result;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission").commitAllowingStateLoss();
    }

    /**
     * A fragment without a view: it makes the request and receives the user's answer.
     */
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private OnRequestPermissionResult result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This runs when the fragment is created, so permissions and result must be set before
            // the transaction is committed.
            requestPermissions(permissions, REQUEST_CODE_SD);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            // An empty result, which Android gives when the request is cancelled, counts as not
            // granted.
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before calling back, so each request adds and drops its
            // own fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onResult(granted);
        }
    }
}
