package com.zenvanix.mom;

import android.app.Application;

import com.library.utils.ActivityManagerUtil;
import com.library.utils.AppContext;

public class MomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        registerActivityLifecycleCallbacks(ActivityManagerUtil.getInstance());
    }
}
