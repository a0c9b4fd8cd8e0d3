/*
 * Unpacks a BaseEntity reply for subscribers. Success content goes to the subclass's onSuccess;
 * otherwise onError(code, msg) runs, and code 100001 also broadcasts START_LOGIN. Exceptions from
 * either callback are printed and swallowed, and the stream-level onSubscribe, onError and
 * onComplete do nothing.
 */
package com.zenvanix.mom.api;

import android.content.Intent;
import android.text.TextUtils;

import com.library.utils.AppContext;
import com.zenvanix.mom.beans.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class CommonObserver<T> implements Observer<BaseEntity<T>> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseEntity<T> response) {
        if (response.isSuccess()) {
            try {
                onSuccess(response.getContent(), response.getCode(), response.getDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                onError(response.getCode(), response.getDesc());
                // The broadcast comes after onError, so it is skipped if the subclass's onError
                // throws.
                if (TextUtils.equals("100001", response.getCode())) {
                    Intent intent = new Intent();
                    intent.setAction("START_LOGIN");
                    AppContext.getContext().sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    protected abstract void onSuccess(T content, String code, String msg) throws Exception;

    protected void onError(String code, String msg) throws Exception {
    }
}
