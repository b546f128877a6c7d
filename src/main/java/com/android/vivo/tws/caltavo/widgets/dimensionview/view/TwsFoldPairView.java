/*
 * Lays out the pairing panel for a fold-style screen by overriding hooks of BaseDimensionPairView.
 * onPreUpdateCaltaVoView sizes the background to the max display dimensions, sets its corner
 * styling and pads the window bottom by the taskbar or navigation bar height. onSetWindowParm pins
 * the window to the bottom at that same max width. A radius passed to setSystemRadius is only
 * stored and takes effect at the next onPreUpdateCaltaVoView, so it must arrive before that call.
 */
package com.android.vivo.tws.caltavo.widgets.dimensionview.view;

import app.compat.ViewUtils;
import app.msg.WithDialogCaltaVoViewModel;
import app.sheet.BottomSheetDialog;

import android.content.Context;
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

@Keep
public class TwsFoldPairView extends BaseDimensionPairView {
    private static final String TAG = "TwsFoldPairView";

    private ViewTwsCaltaVoBinding mBinding;
    /**
     * Zero means no radius has been supplied, and onPreUpdateCaltaVoView then leaves the
     * background's radius as it is.
     */
    private int mDialogSystemRadius;

    @Override
    public void onPreUpdateCaltaVoView(ViewTwsCaltaVoBinding binding, CaltaVoUI caltaVoUI, Context context) {
        super.onPreUpdateCaltaVoView(binding, caltaVoUI, context);
        mBinding = binding;
        // When the launcher taskbar is shown, its height replaces the navigation bar height
        // outright; no maximum of the two is taken here.
        int navigationBarHeight = ViewUtils.isLauncherTaskbarShow(context) ? ViewUtils.getLaunchTaskBarHeight(context) : CaltaVoViewUtils.getNavigationBarHeight(context);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBinding.llBg.getLayoutParams();
        layoutParams.width = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_max_bg_display_width);
        layoutParams.height = ViewUtils.getDimenPixelSize(context, R.dimen.tws_fast_pair_max_bg_display_height);
        // Applied before setLayoutParams, on the same background view that gets the new size.
        if (mDialogSystemRadius != 0) {
            binding.llBg.setDialogSystemRadius(mDialogSystemRadius);
        }
        binding.llBg.setRadiusType(0);
        binding.llBg.setFilletType(2);
        binding.llBg.setLayoutParams(layoutParams);
        // Bottom padding is added only when the view model is not a WithDialogCaltaVoViewModel.
        if (!(binding.getViewModel() instanceof WithDialogCaltaVoViewModel)) {
            mBinding.llWindow.setPadding(0, 0, 0, navigationBarHeight);
        }
    }

    @Override
    public void onSetWindowParm(Window window) {
        super.onSetWindowParm(window);
        window.setGravity(Gravity.BOTTOM);
        // Writes into the window's current attributes object, reading the width dimension through
        // the application context.
        window.getAttributes().width = ViewUtils.getDimenPixelSize(AppContextHolder.appContext.getApplicationContext(), R.dimen.tws_fast_pair_max_bg_display_width);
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
        // Uses the base class's fold proportion logic unchanged.
        setFoldDialogProportion(bottomSheetDialog, caltaVoUI);
    }

    @Override
    public void setSystemRadius(int systemRadius) {
        LogHelper.logWithValue(systemRadius, "setSystemRadius  systemRadius: ", TAG);
        mDialogSystemRadius = systemRadius;
    }

}
