package com.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class NetworkUtils {

    /**
     * Emits true when the device is connected; otherwise ends with an IOException, so that a
     * request chained after it is not sent.
     */
    public static Observable<Boolean> isNetworkAvailable() {
        // The check runs when subscribed, not when this is called, so each subscription reads the
        // current state.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing connectivity service counts as no network.
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    throw new IOException("网络不可用");
                }
                return true;
            }
        });
    }
}
