/*
 * Lays out the pairing panel for a tablet screen as a centred window with window animations turned
 * off. onPreUpdateCaltaVoView gives all four background corners one small-corner radius, sizes the
 * panel to the max display dimensions and pads the window bottom. setDialogProportion then writes
 * the panel width, the height plus a bottom inset, and two flags into the bottom sheet's
 * behaviour. Both methods derive the bottom inset from the navigation bar and launcher taskbar
 * heights, but with different rules. The system radius and taskbar-change hooks do nothing here.
 */
package com.android.vivo.tws.caltavo.widgets.dimensionview.view;

import app.compat.ViewUtils;
import app.msg.WithDialogCaltaVoViewModel;
import app.sheet.BottomSheetDialog;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils;
import com.android.vivo.tws.fastpairlibrary.R;
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding;
import com.torviria.widget.sheet.VBottomSheetBehavior;

import caltavo.dimension.BaseDimensionPairView;

import annotation.Keep;

import app.AppContextHolder;

@Keep
public class TwsPadPairView extends BaseDimensionPairView {
    private static final String TAG = "TwsPadPairView";


    @Override
    public int getLayoutRes() {
        return R.layout.view_tws_fast_pair;
    }

    @Override
    public void onPreUpdateCaltaVoView(ViewTwsCaltaVoBinding binding, CaltaVoUI caltaVoUI, Context context) {
        super.onPreUpdateCaltaVoView(binding, caltaVoUI, context);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.llBg.getLayoutParams();
        // All four corners read the same dimension, so the background gets equal radii.
        float verticalRadius = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_bg_vertical_display_corners_small);
        float horizontalRadius = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_bg_vertical_display_corners_small);
        float bottomLeftRadius = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_bg_vertical_display_corners_small);
        float bottomRightRadius = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_bg_vertical_display_corners_small);
        binding.llBg.topLeftRadius = verticalRadius;
        binding.llBg.topRightRadius = horizontalRadius;
        binding.llBg.bottomLeftRadius = bottomLeftRadius;
        binding.llBg.bottomRightRadius = bottomRightRadius;

        binding.llBg.setRadiusType(0);
        binding.llBg.setFollowFillet(false);
        binding.llBg.setLayoutParams(layoutParams);
        if (!(binding.getViewModel() instanceof WithDialogCaltaVoViewModel)) {
            // With the taskbar shown, the padding is the larger of the navigation bar and taskbar
            // heights: a navigation bar of 48 and a taskbar of 60 give 60. The padding is skipped
            // for a WithDialogCaltaVoViewModel.
            int navigationBarHeight = CaltaVoViewUtils.getNavigationBarHeight(AppContextHolder.appContext.getApplicationContext());
            if (ViewUtils.isLauncherTaskbarShow(AppContextHolder.appContext.getApplicationContext())) {
                navigationBarHeight = Math.max(navigationBarHeight, ViewUtils.getLaunchTaskBarHeight(AppContextHolder.appContext.getApplicationContext()));
            }
            binding.llWindow.setPadding(0, 0, 0, navigationBarHeight);
        }


        layoutParams.width = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_max_bg_display_width);
        layoutParams.height = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_max_bg_display_height);
    }

    @Override
    public void setSystemRadius(int systemRadius) {
    }

    @Override
    public void onSetWindowParm(Window window) {
        super.onSetWindowParm(window);
        window.setGravity(Gravity.CENTER);
        //关闭窗口动画
        window.setWindowAnimations(0);
    }

    @Override
    public void onTaskBarChanged() {
    }

    @Override
    public void setDialogProportion(BottomSheetDialog bottomSheetDialog, CaltaVoUI caltaVoUI) {
        // Unlike the padding in onPreUpdateCaltaVoView, the taskbar case here adds an extra
        // dimension to the taskbar height before taking the maximum.
        int navigationBarHeight = CaltaVoViewUtils.getNavigationBarHeight(AppContextHolder.appContext.getApplicationContext());

        if (ViewUtils.isLauncherTaskbarShow(AppContextHolder.appContext.getApplicationContext())) {
            int taskBarH = ViewUtils.getLaunchTaskBarHeight(AppContextHolder.appContext.getApplicationContext());
            navigationBarHeight = Math.max(navigationBarHeight, taskBarH + ViewUtils.getDimenPixelSize(AppContextHolder.appContext.getApplicationContext(), R.dimen.tws_launcher_task_bar_height));
            KeyguardManager keyguardManager = (KeyguardManager) AppContextHolder.appContext.getSystemService(Context.KEYGUARD_SERVICE);
            // With the taskbar shown, M is written only while the keyguard is locked and otherwise
            // keeps its earlier value; without a taskbar it is always set to the navigation bar
            // height.
            if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                bottomSheetDialog.getBehavior().M = navigationBarHeight;
            }
        } else {
            bottomSheetDialog.getBehavior().M = navigationBarHeight;
        }

        int padHalfDialogWidth = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_width);
        bottomSheetDialog.getBehavior().e = padHalfDialogWidth;
        int padHalfDialogHeight = AppContextHolder.appContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.tws_fast_pair_max_bg_display_height);
        // g adds the bottom inset to the panel height: a height of 800 and an inset of 48 give
        // 848.
        bottomSheetDialog.getBehavior().g = padHalfDialogHeight + navigationBarHeight;

        VBottomSheetBehavior bottomSheetBehavior = bottomSheetDialog.getBehavior();
        bottomSheetBehavior.d0 = true;
        bottomSheetBehavior.e0 = true;
    }
}
