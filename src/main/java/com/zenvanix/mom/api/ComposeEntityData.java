/*
 * Wraps a request Observable so that it is subscribed only once ResponseHandler.checkNetwork
 * emits, and delivers the results on the Android main thread.
 */
package com.zenvanix.mom.api;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ComposeEntityData<T> implements ObservableTransformer<T, T> {

    @Override
    public Observable<T> apply(final Observable<T> responseObservable) {

        // Each item from the check subscribes to the request once through flatMap. An error from
        // the check ends the stream before any request is made.
        return ResponseHandler.checkNetwork()
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, Observable<T>>() {
                    @Override
                    public Observable<T> apply(Object ignore) throws Exception {
                        return responseObservable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
