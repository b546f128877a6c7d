/*
 * Dynamic-colour callback that DomesticPrivacyStrategy stores on the host and registers on ROM 14.
 * Only setMyDynamicColor acts. It returns at once unless the host exists and mIsDialogShowing is
 * true. Otherwise it copies the root's overlay state to both buttons, refreshes the drag bar on
 * phones, and, when the overlay is off, resets three checkbox labels to mColorPrivacyPrimaryText.
 */
package com.torviria.widget.privacycompliance.strategy;

import app.color.dynamic.BaseFrameLayout;

import app.analytics.DeviceHelper;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * 海外版系统动态颜色回调。
 */
class DomesticPrivacyStrategy$1 implements VThemeIconUtils.ISystemColorRom14 {

    final DomesticPrivacyStrategy this$0;
    BaseFrameLayout val$host;

    public DomesticPrivacyStrategy$1(DomesticPrivacyStrategy strategy, BaseFrameLayout baseFrameLayout) {
        this$0 = strategy;
        val$host = baseFrameLayout;
    }

    @Override
    public void setMyDynamicColor() {
        // A null host or a hidden dialog skips all work, so no views are touched.
        if (val$host == null || !val$host.mIsDialogShowing) {
            return;
        }

        // 记录是否是主题改变颜色改变
        boolean isThemeChange = VThemeIconUtils.isSystemColorOverlayEnabled(val$host.mRoot);
        // Both buttons take the root's overlay state, so they follow the theme together with the
        // rest of the dialog.
        VThemeIconUtils.setSystemColorOverlay(isThemeChange, val$host.mBtnPrivacyPolicyCancel);
        VThemeIconUtils.setSystemColorOverlay(isThemeChange, val$host.mBtnPrivacyPolicySure);
        // Only phones refresh the drag bar.
        if (DeviceHelper.isDeviceType("phone")) {
            val$host.mPrivacyDragBar.dynamicListener();
        }
        //二层黑色文字色设置
        if (!isThemeChange) {
            // The three checkbox fields and their text views must be non-null, or this throws when
            // the overlay is off.
            val$host.mCbComplianceCheck.getCheckBoxTextView().setTextColor(val$host.mColorPrivacyPrimaryText);
            val$host.mCbOpenSync.getCheckBoxTextView().setTextColor(val$host.mColorPrivacyPrimaryText);
            val$host.mCbQuickLogin.getCheckBoxTextView().setTextColor(val$host.mColorPrivacyPrimaryText);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
    }

    @Override
    public void setViewDefaultColor() {
    }
}
