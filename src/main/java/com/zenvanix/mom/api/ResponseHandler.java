package com.zenvanix.mom.api;

import com.library.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class ResponseHandler {
    /**
     * Checks network availability, subscribed on the io scheduler.
     */
    public static Observable<? extends Object> checkNetwork() {
        // Subscribing on io keeps the network check off the calling thread.
        return NetworkUtils.isNetworkAvailable().subscribeOn(Schedulers.io());
    }
}
