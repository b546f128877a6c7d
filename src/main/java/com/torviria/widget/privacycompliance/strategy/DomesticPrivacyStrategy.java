/*
 * Supplies layout, theme, animation gate, colours and styling for the dialog. Most choices branch
 * on FontCallbackAndHelpers.F() and on the DeviceHelper device type. The split, pre and post hooks
 * are empty here. When initViewParams runs on this class, only initParams changes the layout.
 * Colour setup and button styling are both repeated from onConfigurationChangedUpdateColor.
 */
package com.torviria.widget.privacycompliance.strategy;

import app.color.dynamic.BaseFrameLayout;

import app.grid.ResponsiveState;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.analytics.DeviceHelper;
import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.BitmapBeanHelper;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.privacycompliance.R;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.ai.skillkit.client.ClientUtils;

/**
 * 国内版隐私策略。
 */
public class DomesticPrivacyStrategy extends AbstractPrivacyStrategy {

    @Override
    public int getLayoutResId() {
        return R.layout.view_vprivacy_compliance_dialog;
    }

    @Override
    public Context getContextThemeWrapper(Context mContext) {
        // The base theme is replaced only when FontCallbackAndHelpers.F() is true. Tablets then get
        // their own variant.
        int styleResId = R.style.VPrivacyComplianceTheme;
        if (FontCallbackAndHelpers.F()) {
            if (DeviceHelper.isDeviceType("tablet")) {
                styleResId = R.style.VTheme_VPrivacyComplianceOverseasTabletDialog;
            } else {
                styleResId = R.style.VTheme_VPrivacyComplianceOverseasDialog;
            }
        }
        // Wraps the given context rather than changing it, so the caller inflates with the chosen
        // style.
        return new ContextThemeWrapper(mContext, styleResId);
    }

    @Override
    public void parseVersionAttr(BaseFrameLayout baseFrameLayout) {
    }

    @Override
    public boolean shouldStartAnimation(Context context) {
        // When FontCallbackAndHelpers.F() is false the animation always runs. Otherwise it runs
        // only if ClientUtils reports a version above 5.0.
        return !FontCallbackAndHelpers.F() || ClientUtils.isVosAboveVersion(context, 5.0F);
    }

    /**
     * Colours are applied before button font weights. Both steps branch on F(), so they stay
     * consistent after a configuration change.
     */
    @Override
    public void onConfigurationChangedUpdateColor(BaseFrameLayout baseFrameLayout) {
        applySystemColor(baseFrameLayout);
        initButtonStyle(baseFrameLayout);
    }

    @Override
    public void onPreSplitCheck(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
    }

    /**
     * Rewrites title and content margins through CommonUtilsAliases.r: title top 12, content top 6
     * and start 6. The casts require both views to sit in a LinearLayout, otherwise they throw
     * ClassCastException.
     */
    @Override
    public void initParams(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, float screenWidth) {
        if (responsiveState.device != 2) {
            // The passed ResponsiveState is changed in place from 2 to 1 on non-device-2 devices.
            // Anything sharing that instance sees 1 afterwards.
            if (responsiveState.screenHeight == 2) {
                responsiveState.screenHeight = 1;
            }
        }

        ((LinearLayout.LayoutParams) baseFrameLayout.mTvPrivacyPolicyTitle.getLayoutParams()).topMargin =
                CommonUtilsAliases.r(12.0f);
        ((LinearLayout.LayoutParams) baseFrameLayout.mTvPrivacyPolicyContent.getLayoutParams()).topMargin =
                CommonUtilsAliases.r(6.0f);

        ((LinearLayout.LayoutParams) baseFrameLayout.mTvPrivacyPolicyContent.getLayoutParams()).setMarginStart(CommonUtilsAliases.r(6.0f));
        // The content view never shrinks below r(44).
        baseFrameLayout.mTvPrivacyPolicyContent.setMinWidth(CommonUtilsAliases.r(44.0f));
    }

    @Override
    public void applySystemColor(BaseFrameLayout baseFrameLayout) {
        // Exactly one path runs per call, chosen by F().
        if (FontCallbackAndHelpers.F()) {
            applyOverseasSystemColor(baseFrameLayout);
        } else {
            applyDomesticSystemColor(baseFrameLayout);
        }
    }

    /**
     * 国内版：应用系统颜色
     */
    private void applyDomesticSystemColor(BaseFrameLayout baseFrameLayout) {
        // The three views are tagged before any overlay call, whichever ROM branch follows.
        baseFrameLayout.mLlOperation.setTag(R.id.item_background_need_request, 1);
        baseFrameLayout.mBtnPrivacyPolicyCancel.setTag(R.id.item_background_need_request, 1);
        baseFrameLayout.mBtnPrivacyPolicySure.setTag(R.id.item_background_need_request, 1);

        // ROM 14 is checked first. If the ROM is neither 14 nor 13, only the tags are set.
        if (VThemeIconUtils.isSystemRom14()) {
            // 还原原定义颜色
            VThemeIconUtils.setSystemColorOverlay(baseFrameLayout, false);
            // 记录是否是主题改变颜色改变
            boolean isThemeChange = VThemeIconUtils.isSystemColorOverlayEnabled(baseFrameLayout.mRoot);
            // Buttons follow the root's overlay state, which was just reset above, so they match
            // the dialog.
            VThemeIconUtils.setSystemColorOverlay(isThemeChange, baseFrameLayout.mBtnPrivacyPolicyCancel);
            VThemeIconUtils.setSystemColorOverlay(isThemeChange, baseFrameLayout.mBtnPrivacyPolicySure);
        } else if (VThemeIconUtils.isSystemRom13()) {
            // system13颜色适配
            VThemeIconUtils.setSystemColorOverlay(baseFrameLayout, true);
            // On ROM 13 the dialog overlay is switched on while both buttons are forced off.
            VThemeIconUtils.setSystemColorOverlay(false, baseFrameLayout.mBtnPrivacyPolicyCancel);
            VThemeIconUtils.setSystemColorOverlay(false, baseFrameLayout.mBtnPrivacyPolicySure);
        }
    }

    /**
     * 海外版：应用系统颜色 + dynamicListener
     */
    private void applyOverseasSystemColor(BaseFrameLayout baseFrameLayout) {
        baseFrameLayout.mLlOperation.setTag(R.id.item_background_need_request, 1);
        baseFrameLayout.mBtnPrivacyPolicyCancel.setTag(R.id.item_background_need_request, 1);
        baseFrameLayout.mBtnPrivacyPolicySure.setTag(R.id.item_background_need_request, 1);

        // The overlay is reset first, so every ROM starts from the same state.
        VThemeIconUtils.setSystemColorOverlay(baseFrameLayout, false);
        // A new callback replaces the host's previous one on each call.
        baseFrameLayout.mCallbackCopyPrivacyPolicyInfo = new DomesticPrivacyStrategy$1(this, baseFrameLayout);
        // Registered only on ROM 14. Other ROMs instead get the overlay set off again and keep no
        // registration.
        if (VThemeIconUtils.isSystemRom14()) {
            VThemeIconUtils.setCallbackCopyPrivacyPolicyInfo(baseFrameLayout.mCallbackCopyPrivacyPolicyInfo);
        } else {
            // 非十四还原原定义颜色
            VThemeIconUtils.setSystemColorOverlay(false, baseFrameLayout);
        }

        if (DeviceHelper.isDeviceType("phone")) {
            baseFrameLayout.mPrivacyDragBar.dynamicListener();
        }
    }

    @Override
    public void initButtonStyle(BaseFrameLayout baseFrameLayout) {
        // Font weights change only when FontCallbackAndHelpers.F() is true. Otherwise the buttons
        // keep their style.
        if (FontCallbackAndHelpers.F()) {
            applyButtonVersionStyle(baseFrameLayout);
        }
    }

    /**
     * 按钮版本样式
     */
    private void applyButtonVersionStyle(BaseFrameLayout baseFrameLayout) {
        BitmapBeanHelper.applyDefaultFontWeight(baseFrameLayout.mBtnPrivacyPolicyCancel);
        BitmapBeanHelper.applyDefaultFontWeight(baseFrameLayout.mBtnPrivacyPolicySure);
    }

    @Override
    public void onStyleCheckbox(BaseFrameLayout baseFrameLayout, VCheckBox vCheckBox) {
        // Only the start padding is set, through r(5). The other sides are 0.
        vCheckBox.setPaddingRelative(CommonUtilsAliases.r(5.0F), 0, 0, 0);
        // 海外版平板适配
        if (DeviceHelper.isDeviceType("tablet") && FontCallbackAndHelpers.F()) {
            // Weight 500 applies only to tablets when FontCallbackAndHelpers.F() is true. Every
            // other case uses the default weight.
            BitmapBeanHelper.applyFontWeight(vCheckBox, 500);
        } else {
            BitmapBeanHelper.applyDefaultFontWeight(vCheckBox);
        }
    }

    @Override
    public int getCheckboxTopMargin(BaseFrameLayout baseFrameLayout) {
        // A fixed margin of r(8), whatever the device.
        return CommonUtilsAliases.r(8.0F);
    }

    @Override
    public void onSetCheckboxTextSize(BaseFrameLayout baseFrameLayout, VCheckBox vCheckBox) {
    }

    @Override
    public int getContentMarginResId() {
        return 2131165758;
    }

    @Override
    public int getOperationAreaTopMarginResId() {
        return 2131165775;
    }

    @Override
    public void onSetLeftRightSplitPadding(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
    }

    @Override
    public void onAdjustScrollAndAppContentForLeftRightSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, float screenWidth) {
    }

    @Override
    public int onGetEmptyBarrierMarginForLeftRightSplit(BaseFrameLayout baseFrameLayout) {
        // 国内版为0
        return 0;
    }

    @Override
    public void onSetTopBottomSplitPadding(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, int mScreenPadding) {
    }

    @Override
    public void onAdjustScrollViewForTopBottomSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
    }

    @Override
    public void onAdjustEmptyBarrierForTopBottomSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, RelativeLayout.LayoutParams p, int mScreenPadding) {
    }

    @Override
    public void onAdjustButtonAreaForTopBottomSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, RelativeLayout.LayoutParams layoutParams, int mScreenPadding) {
        if (responsiveState.device == 2) {
            return;
        }
    }

    @Override
    public void onAdjustButtonAreaForLeftRightSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, RelativeLayout.LayoutParams layoutParams) {
        // Removing both rules detaches the button area from its sibling's start and end edges in
        // left-right split.
        layoutParams.removeRule(RelativeLayout.ALIGN_START);
        layoutParams.removeRule(RelativeLayout.ALIGN_END);
    }

    @Override
    public int getScrollViewBottomMarginResId() {
        return 2131165780;
    }

    @Override
    public int getButtonAreaBottomMarginResId() {
        return 2131165726;
    }

    @Override
    public void onSetOrientationPortrait(ResponsiveState responsiveState) {
        // Value 1 is the portrait marker.
        responsiveState.screenHeight = 1;
    }

    @Override
    public void onSetOrientationLandscape(ResponsiveState responsiveState) {
        // Value 2 is the landscape marker. initParams turns it back into 1 on non-device-2
        // devices.
        responsiveState.screenHeight = 2;
    }

    @Override
    public void onPostInitViewParams(BaseFrameLayout baseFrameLayout) {
    }

    @Override
    public void onPostSplitHandle(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
    }

    @Override
    public void onSyncSplitState(BaseFrameLayout baseFrameLayout, boolean isWindowSplit, boolean isExtraSplit) {
    }
}
