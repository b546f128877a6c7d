package com.vivo.tws.fast_learning.base;

import learning.RalleLixPresenter;
import learning.RalleLixView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

import common.AppLog;

/**
 * Base for fast-learning presenters. onCreate runs initPresenter before logging, so a subclass
 * that overrides onCreate must call super to get initialisation.
 */
public abstract class BasePresenter<UIInterface extends RalleLixView>
        implements RalleLixPresenter, DefaultLifecycleObserver {

    private final RalleLixView view;

    public BasePresenter(RalleLixView view) {
        this.view = view;
    }

    public RalleLixView getView() {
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
     * Called once from each onCreate, before the rest of a subclass's onCreate body.
     */
    protected abstract void initPresenter();
}
