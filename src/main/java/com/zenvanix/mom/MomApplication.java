/*
 * Sets up process-wide state at start: stores the application context, starts tracking open
 * activities, and listens for the broadcast that ends the sign-in.
 */
package com.zenvanix.mom;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.library.utils.ActivityManagerUtil;
import com.library.utils.AppContext;
import com.zenvanix.mom.ui.entrance.LoginByCodeActivity;
import com.zenvanix.mom.utils.AccountHelper;

public class MomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Done first, as helpers such as ToastUtil and DataCacheUtil read this context.
        AppContext.init(this);
        registerActivityLifecycleCallbacks(ActivityManagerUtil.getInstance());
        // CommonObserver sends "START_LOGIN" when the sign-in has expired: sign out, back to sign-in.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AccountHelper.exitAccount();
                // NEW_TASK is needed to start an activity from outside one, and CLEAR_TASK drops
                // every screen still open, so sign-in is left alone.
                startActivity(LoginByCodeActivity.newInstance(context)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }, new IntentFilter("START_LOGIN"));
    }
}
