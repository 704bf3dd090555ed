package com.studio.weather.forecast.ui.base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.studio.weather.forecast.ui.base.BaseView;

/**
 * A block of the home screen: inflates getLayout() into itself and binds it in the constructor,
 * so subclasses can use their views right after super(context).
 */
public abstract class BaseSubView extends FrameLayout {
    private Unbinder unbinder;
    private BaseView parentMvpView;

    public BaseSubView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    public abstract int getLayout();

    public void initView() {
    }

    public void setListener(BaseView parentMvpView) {
        this.parentMvpView = parentMvpView;
    }

    public BaseView getParentMvpView() {
        return parentMvpView;
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    /** Called when the view leaves the window. */
    public void onDetach() {
    }

    public void release() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        onDetach();
        super.onDetachedFromWindow();
    }
}
