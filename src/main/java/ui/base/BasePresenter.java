package ui.base;

import androidx.lifecycle.C_2;
import androidx.lifecycle.LifecycleOwner;

import logutil.TwsLogUtils;

public abstract class BasePresenter implements PresenterLifecycle, C_2 {
    public final BaseLearningActivity presenterView;

    /**
     * The argument is cast to BaseLearningActivity, so passing any other EarbudStatusManager
     * throws ClassCastException here.
     */
    public BasePresenter(EarbudStatusManager baseLearningActivity) {
        presenterView = (BaseLearningActivity) baseLearningActivity;
    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        // initialize runs on every ON_CREATE the owner delivers.
        initialize();
        TwsLogUtils.logInfo("BasePresenter", "onCreate owner" + lifecycleOwner.getClass().getSimpleName());
    }

    public abstract void initialize();

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        TwsLogUtils.logInfo("BasePresenter", "onDestroy owner" + lifecycleOwner.getClass().getSimpleName());
    }
}
