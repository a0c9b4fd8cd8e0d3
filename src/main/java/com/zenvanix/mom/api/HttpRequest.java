/*
 * Runs an Observable through ComposeEntityData, ties its subscription to a LifecycleOwner through
 * AutoDispose, and delivers the results to a CommonObserver. Callers get an instance from with()
 * and then call request(). Each request is disposed according to that owner's lifecycle.
 */
package com.zenvanix.mom.api;

import android.arch.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class HttpRequest {

    private LifecycleOwner lifecycleOwner;

    private HttpRequest(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public static HttpRequest with(LifecycleOwner lifecycleOwner) {
        return new HttpRequest(lifecycleOwner);
    }

    public <T, R> void request(Observable<T> observable, CommonObserver<R> observer) {
        new ComposeEntityData<T>().apply(observable)
                .as(this.<T>bindLifecycle())
                .subscribe((Observer) observer);
    }

    /**
     * Builds a fresh converter from the stored owner on every call, so each request gets its own
     * lifecycle binding.
     */
    private <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }
}
