/*
 * Lays out the pairing panel on a phone, with a separate path for the main display of a foldable
 * device. onPreUpdateCaltaVoView keeps the binding and sizes the background by orientation: full
 * width with the max height in portrait, fixed landscape dimensions otherwise. setDialogProportion
 * either applies the base fold proportion and switches the panel to the larger fold size with
 * bottom padding, or writes phone sizes into the bottom sheet behaviour and restores the
 * orientation-based panel size with no padding. Both private helpers need the binding that
 * onPreUpdateCaltaVoView stores and return early without it.
 */
package com.android.vivo.tws.caltavo.widgets.dimensionview.view;

import app.compat.ViewUtils;
import app.dialog.DialogUtils;
import app.msg.WithDialogCaltaVoViewModel;
import app.sheet.BottomSheetDialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils;
import com.android.vivo.tws.fastpairlibrary.R;
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding;

import caltavo.dimension.BaseDimensionPairView;

import annotation.Keep;

import app.AppContextHolder;

import logging.LogHelper;

import logutil.TwsLogUtils;

@Keep
public class TwsPhonePairView extends BaseDimensionPairView {
    private static final String TAG = "TwsPhonePairView";
    /**
     * Set by onPreUpdateCaltaVoView and read by the two private resize helpers; it is null until
     * that call.
     */
    private ViewTwsCaltaVoBinding mBinding;

    @Override
    public void onPreUpdateCaltaVoView(ViewTwsCaltaVoBinding binding, CaltaVoUI caltaVoUI, Context context) {
        super.onPreUpdateCaltaVoView(binding, caltaVoUI, context);
        mBinding = binding;
        // Orientation is read from the application context's configuration, not from the context
        // passed in.
        if (AppContextHolder.appContext.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.llBg.getLayoutParams();
            // In portrait the panel spans the parent's width, and only its height is fixed.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_height);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.llBg.getLayoutParams();
            layoutParams.width = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_phone_land_load_main_page_width);
            layoutParams.height = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_phone_land_load_main_page_height);
        }
    }

    @Override
    public void setSystemRadius(int systemRadius) {
    }

    @Override
    public void onSetWindowParm(Window window) {
        super.onSetWindowParm(window);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_tws_fast_pair;
    }

    @Override
    public void onTaskBarChanged() {
    }

    @Override
    public void setDialogProportion(BottomSheetDialog bottomSheetDialog, CaltaVoUI caltaVoUI) {
        // The fold path runs only on a foldable device whose current display is the main one;
        // every other case, including a foldable's outer screen, uses the phone sizes below.
        if (ViewUtils.isFoldableDevice() && DialogUtils.isMainDisplay(AppContextHolder.appContext.getApplicationContext())) {
            setFoldDialogProportion(bottomSheetDialog, caltaVoUI);
            updateContentForFoldInnerScreen();
        } else {
            if (AppContextHolder.appContext.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int width = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_width);
                int screenWidthPx = AppContextHolder.appContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                TwsLogUtils.logInfo(TAG, "setDialogProportion => " + screenWidthPx + "," + width);
                int height = 0;
                // When the max panel width is wider than the screen, the height is scaled from the
                // screen width by 350/360: a 1080 px screen gives 1080 * 350 / 360 = 1050.
                // Multiplying before dividing leaves integer truncation to the last step.
                if (width > screenWidthPx) {
                    height = screenWidthPx * 350 / 360;
                } else {
                    height = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_height);
                }

                bottomSheetDialog.getBehavior().g = height;
                // In portrait e is set to Integer.MAX_VALUE, while landscape writes the fixed
                // landscape width.
                bottomSheetDialog.getBehavior().e = Integer.MAX_VALUE;
            } else {
                //横屏
                int width = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_phone_land_load_main_page_width);
                int height = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_phone_land_load_main_page_height);
                bottomSheetDialog.getBehavior().e = width;
                bottomSheetDialog.getBehavior().g = height;
            }
            // M is written as 0 on every non-fold path.
            bottomSheetDialog.getBehavior().M = 0;
            // The panel size is restored before roundRectLayout is asked to lay out again, so that
            // layout pass uses the new size.
            restoreContentForOuterScreen();
            bottomSheetDialog.roundRectLayout.requestLayout();
        }
    }

    /**
     * 折叠屏外屏：恢复普通屏幕的面板尺寸
     */
    private void restoreContentForOuterScreen() {
        // Before onPreUpdateCaltaVoView has run there is nothing to resize.
        if (mBinding == null) {
            return;
        }
        int width;
        int height;
        // Uses the same width and height rules as onPreUpdateCaltaVoView, but here setLayoutParams
        // is called so the change is pushed to the view.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBinding.llBg.getLayoutParams();
        if (AppContextHolder.appContext.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_height);
        } else {
            width = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_phone_land_load_main_page_width);
            height = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_phone_land_load_main_page_height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        mBinding.llBg.setLayoutParams(layoutParams);
        //取消之前设置的底部边距
        mBinding.llWindow.setPadding(0, 0, 0, 0);
    }

    /**
     * 内屏底板使用折叠屏大小
     */
    private void updateContentForFoldInnerScreen() {
        if (mBinding == null) {
            TwsLogUtils.logWarning(TAG, "updateContentForFoldInnerScreen mBinding is null, skip");
            return;
        }
        int navigationHeight;
        // With the taskbar shown, the inset is the larger of the navigation bar height and the
        // taskbar height plus an extra margin: a navigation bar of 48 against a taskbar of 40 plus
        // 24 gives 64.
        if (ViewUtils.isLauncherTaskbarShow(AppContextHolder.appContext.getApplicationContext())) {
            int taskBarH = ViewUtils.getLaunchTaskBarHeight(AppContextHolder.appContext.getApplicationContext());
            int taskBarMarginBottom = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_launcher_task_bar_height);
            int navigationH = CaltaVoViewUtils.getNavigationBarHeight(AppContextHolder.appContext.getApplicationContext());
            navigationHeight = Math.max(navigationH, taskBarH + taskBarMarginBottom);
        } else {
            navigationHeight = CaltaVoViewUtils.getNavigationBarHeight(AppContextHolder.appContext.getApplicationContext());
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBinding.llBg.getLayoutParams();
        //主屏展开状态
        layoutParams.width = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_width);
        layoutParams.height = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_height);
        // On the fold main display the panel takes the max width and height whatever the
        // orientation.
        mBinding.llBg.setLayoutParams(layoutParams);

        // As on other screens, the bottom padding is skipped for WithDialogCaltaVoViewModel.
        if (!(mBinding.getViewModel() instanceof WithDialogCaltaVoViewModel)) {
            mBinding.llWindow.setPadding(0, 0, 0, navigationHeight);
        }
        LogHelper.logWithValue(navigationHeight, "updateContentForFoldInnerScreen navigationHeight: ", TAG);
    }
}
