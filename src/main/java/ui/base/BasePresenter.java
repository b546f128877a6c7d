/*
 * Presenter base that keeps its activity as presenterView. On the owner's create event it calls
 * initialize and then logs the owner's class name; on destroy it only logs.
 */
package ui.base;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logutil.TwsLogUtils;

public abstract class BasePresenter implements PresenterLifecycle, LifecycleObserver {
    public final BaseLearningActivity presenterView;

    /**
     * The argument is cast to BaseLearningActivity, so passing any other BaseView throws
     * ClassCastException here.
     */
    public BasePresenter(BaseView baseLearningActivity) {
        presenterView = (BaseLearningActivity) baseLearningActivity;
    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        initialize();
        TwsLogUtils.logInfo("BasePresenter", "onCreate owner" + lifecycleOwner.getClass().getSimpleName());
    }

    public abstract void initialize();

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        TwsLogUtils.logInfo("BasePresenter", "onDestroy owner" + lifecycleOwner.getClass().getSimpleName());
    }
}
