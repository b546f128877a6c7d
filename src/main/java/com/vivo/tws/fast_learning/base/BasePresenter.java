/*
 * Keeps a presenter's view and ties the presenter to an AndroidX lifecycle: onCreate runs the
 * subclass's initPresenter and then logs, while onDestroy only logs.
 */
package com.vivo.tws.fast_learning.base;

import ui.base.PresenterLifecycle;
import ui.base.BaseView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

import common.AppLog;

public abstract class BasePresenter<UIInterface extends BaseView>
        implements PresenterLifecycle, DefaultLifecycleObserver {

    private final BaseView view;

    public BasePresenter(BaseView view) {
        this.view = view;
    }

    public BaseView getView() {
        return view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        initPresenter();
        AppLog.info("BasePresenter", "onCreate owner" + owner.getClass().getSimpleName());
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        AppLog.info("BasePresenter", "onDestroy owner" + owner.getClass().getSimpleName());
    }

    /**
     * Run from onCreate before its log line; subclasses that override onCreate get it through
     * super.onCreate.
     */
    protected abstract void initPresenter();
}
