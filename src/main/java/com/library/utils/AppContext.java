package com.library.utils;

import android.content.Context;

/**
 * The application context, set once by the Application class when the app starts.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    /**
     * Null until init has run from MomApplication.onCreate.
     */
    public static Context getContext() {
        return context;
    }
}
