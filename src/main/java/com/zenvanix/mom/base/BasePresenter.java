package com.zenvanix.mom.base;

/**
 * Presenter holding the view it works for; attachView must be called before getView is used.
 */
public class BasePresenter<V extends IBaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Null before attachView.
     */
    public V getView() {
        return view;
    }
}
