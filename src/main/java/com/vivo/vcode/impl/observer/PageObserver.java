/*
 * Keeps the class name of the most recently resumed activity for getCurrentPage. Each getInstance
 * call retries registration until DirectBootCompat has a context whose application context is an
 * Application; before that no page is recorded. Of all the callbacks, only onActivityResumed does
 * anything.
 */
package com.vivo.vcode.impl.observer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vivo.vcode.fbe.DirectBootCompat;

/**
 * Follows the resumed activity, whose class name public events carry as their page. It starts
 * watching once the SDK has its context.
 */
public final class PageObserver implements Application.ActivityLifecycleCallbacks {
    private static final PageObserver sInstance = new PageObserver();

    /**
     * Volatile because lifecycle callbacks write it on the main thread while getCurrentPage may
     * read it from any thread without a lock.
     */
    private volatile String mCurrentPage;
    private boolean mRegistered;

    private PageObserver() {
    }

    public static PageObserver getInstance() {
        sInstance.registerIfNeeded();
        return sInstance;
    }

    /**
     * Synchronized so that two threads calling getInstance together cannot register the same
     * callbacks twice.
     */
    private synchronized void registerIfNeeded() {
        if (mRegistered) {
            return;
        }
        Context context = DirectBootCompat.getGlobalContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    /**
     * Null until an activity has resumed while watching.
     */
    public String getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentPage = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
