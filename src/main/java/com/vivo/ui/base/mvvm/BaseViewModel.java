/*
 * Lets a view model register itself as an observer of a LifecycleOwner's lifecycle, and removes
 * that registration when the owner's destroy callback reaches it.
 */
package com.vivo.ui.base.mvvm;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

public abstract class BaseViewModel extends base.BaseViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // stop observing the owner's lifecycle
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Call this before any lifecycle callbacks are expected; onDestroy undoes it.
     */
    protected void addLifecycleObserver(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }
}
