/*
 * Holds a context and an optional view of type V. Callers attach the view, check isViewAttached
 * before using getView, and detach it so the presenter no longer refers to it.
 */
package com.studio.weather.forecast.ui.base;

import android.content.Context;

public abstract class BasePresenter<V extends BaseView> {
    protected Context context;
    private V view;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
