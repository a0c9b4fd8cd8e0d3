package com.library.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are open, from their creation to their destruction, so that they can be
 * closed together. The Application class registers it for the activity callbacks.
 */
public class ActivityManagerUtil implements Application.ActivityLifecycleCallbacks {

    /**
     * A single instance, so the list filled by the callbacks is the one finishAllActivity walks.
     */
    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Works in the order the activities were created; ones already finishing are skipped, so
     * finish is not called twice.
     */
    public void finishAllActivity() {
        // A copy: a finished activity leaves the list in onActivityDestroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the app by closing every open screen.
     */
    public void appExit() {
        finishAllActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only creation and destruction change the list; the other callbacks are left empty.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
