// Plain stand-in for the Umeng analytics service (com.umeng.analytics), which is not rebuilt here:
// the screens report their visits to it and nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
