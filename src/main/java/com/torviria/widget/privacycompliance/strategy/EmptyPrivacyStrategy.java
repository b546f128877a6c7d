/*
 * Fallback returned by PrivacyStrategyFactory when it cannot build a strategy, so callers always
 * get a non-null instance. Every method logs an error under TAG and does nothing else. The return
 * values are neutral: 0 for the layout id, the given context unchanged, and false for the
 * animation check. Unlike AbstractPrivacyStrategy, no template steps or hooks run.
 */
package com.torviria.widget.privacycompliance.strategy;

import app.color.dynamic.BaseFrameLayout;

import app.grid.ResponsiveState;

import android.content.Context;

import com.torviria.core.utils.LogUtils2;

/**
 * 空实现隐私策略，所有方法仅输出错误日志，消除 null 安全隐患。
 * 当工厂方法创建策略失败时使用此实例替代 null。
 */
public class EmptyPrivacyStrategy implements IPrivacyComplianceStrategy {
    private static final String TAG = "EmptyPrivacyStrategy";

    @Override
    public int getLayoutResId() {
        LogUtils2.e(TAG, "getLayoutResId: EmptyPrivacyStrategy should not be used!");
        // 0 is Resources.ID_NULL, not a real layout.
        return 0;
    }

    @Override
    public Context getContextThemeWrapper(Context context) {
        LogUtils2.e(TAG, "getContextThemeWrapper: EmptyPrivacyStrategy should not be used!");
        // The input context is returned without any theme wrapping.
        return context;
    }

    @Override
    public void parseVersionAttr(BaseFrameLayout baseFrameLayout) {
        LogUtils2.e(TAG, "parseVersionAttr: EmptyPrivacyStrategy should not be used!");
    }

    @Override
    public void startAnimation(BaseFrameLayout baseFrameLayout) {
        // No animator is created, so mHAnimator is left as it was.
        LogUtils2.e(TAG, "startAnimation: EmptyPrivacyStrategy should not be used!");
    }

    @Override
    public boolean shouldStartAnimation(Context context) {
        LogUtils2.e(TAG, "shouldStartAnimation: EmptyPrivacyStrategy should not be used!");
        // Callers that check this first skip animation.
        return false;
    }

    @Override
    public void applySystemColor(BaseFrameLayout baseFrameLayout) {
        LogUtils2.e(TAG, "applySystemColor: EmptyPrivacyStrategy should not be used!");
    }

    @Override
    public void onConfigurationChangedUpdateColor(BaseFrameLayout baseFrameLayout) {
        LogUtils2.e(TAG, "onConfigurationChangedUpdateColor: EmptyPrivacyStrategy should not be used!");
    }

    @Override
    public void initButtonStyle(BaseFrameLayout baseFrameLayout) {
        LogUtils2.e(TAG, "initButtonStyle: EmptyPrivacyStrategy should not be used!");
    }

    @Override
    public void buildCheckboxList(BaseFrameLayout baseFrameLayout, int type,
                                  String... privacyContentDesc) {
        // No checkboxes are added and mResultJSON is not written.
        LogUtils2.e(TAG, "buildCheckboxList: EmptyPrivacyStrategy should not be used!");
    }

    @Override
    public void initViewParams(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
        // None of the split handling or hooks of AbstractPrivacyStrategy run.
        LogUtils2.e(TAG, "initViewParams: EmptyPrivacyStrategy should not be used!");
    }

    @Override
    public void initParams(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState,
                           float screenWidth) {
        LogUtils2.e(TAG, "initParams: EmptyPrivacyStrategy should not be used!");
    }
}
