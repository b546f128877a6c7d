/*
 * Shows a privacy screen with two rows. One row opens PrivacyTermsActivity in privacy-only mode.
 * The other row asks for confirmation before turning off the find-earphone feature. On confirm,
 * the activity stores a false flag in multi-process MMKV, reports an agreement through ClientUtils
 * and posts a CloseFindEvent. onCreate registers the activity with ProxyFactory, so its @Subscribe
 * handler finishes the task when that event arrives. onCreate also has PrivacyManager observe a
 * secure setting, and onDestroy unregisters that observer. The listener classes reach the private
 * click handlers through the static dispatch methods.
 */
package com.vivo.tws.privacy.view;

import app.grid.ResponsiveState;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import annotations.ProxyFactory;
import app.compat.MMKVUtil;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import app.privacy.PrivacyManager;
import app.scroll.SpringEffectHelper;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.RoundCornerUtils;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.tws.settings.home.bean.CloseFindEvent;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;

import org.greenrobot.eventbus.Subscribe;

import logutil.TwsLogUtils;

import render.effect.SettingsObserver;

public class PrivacyTermsListActivity extends TwsBaseActivity implements View.OnClickListener {

    private static final String TAG = "PrivacyListActivity";
    /**
     * Set in onCreate and set back to null in onDestroy; onDisableFindConfirm reads its context,
     * so it relies on onCreate having run.
     */
    private PrivacyManager mPrivacyManager;
    /**
     * Built lazily on the first showConfirmDialog call and reused after that, so repeated taps
     * never stack several dialogs.
     */
    private VDialog mConfirmDialog;

    private void initToolbar() {
        VToolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.vivo_privacy_terms_title));
        mToolbar.setNavigationIcon(3859);
        // Mode 0 of the listener routes to onNavigationClick, which finishes this screen.
        mToolbar.setNavigationOnClickListener(new PrivacyTermsListClickListener(this, 0));
    }

    private void initView() {
        VListContent privacyCentral = (VListContent) findViewById(R.id.cbProtocolListItem);
        VListContent findEarphone = (VListContent) findViewById(R.id.item_find_earphone);

        findEarphone.setVisibility(View.VISIBLE);
        // Mode 1, like any nonzero mode, routes to onFindEarphoneClick, which opens the
        // confirmation dialog.
        findEarphone.setOnClickListener(new PrivacyTermsListClickListener(this, 1));
        findEarphone.setDividerState(false, true);
        privacyCentral.setDividerState(true, true);
        // The privacy row uses this activity's own onClick, which launches PrivacyTermsActivity.
        privacyCentral.setOnClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_privacy);
        scrollView.setOverScrollMode(0);
        SpringEffectHelper.setSpringEffectOnView(this, true, scrollView);
        ViewGroup privacyContainer = findViewById(R.id.privacy_container);

        // On tablets the container becomes a rounded, colored card. Its side margins are r(20.0F),
        // and its top margin is the measured toolbar height plus r(12.0F). Otherwise only the top
        // padding is replaced with the toolbar height, and the other three paddings are kept.
        if (ViewUtils.isTabletMode()) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) privacyContainer.getLayoutParams();
            int margin = CommonUtilsAliases.r(20.0F);
            int topMargin = TwsTitleView.toolbarMeasureHeight + CommonUtilsAliases.r(12.0F);
            int rightMargin = CommonUtilsAliases.r(20.0F);
            layoutParams.setMargins(margin, topMargin, rightMargin, 0);

            privacyCentral.setMarginStartAndEnd(CommonUtilsAliases.r(14.0F));
            findEarphone.setMarginStartAndEnd(CommonUtilsAliases.r(14.0F));

            privacyContainer.setBackgroundColor(ResUtils.getThemeColor(R.color.vivo_tws_color_item_normal));
            RoundCornerUtils.i(privacyContainer, CommonUtilsAliases.r(12.0F));
        } else {
            privacyContainer.setPadding(privacyContainer.getPaddingLeft(),
                    TwsTitleView.toolbarMeasureHeight,
                    privacyContainer.getPaddingRight(), privacyContainer.getPaddingBottom());
        }
        setScrollViewByChild(null, scrollView);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void onFindEarphoneClick(View view) {
        showConfirmDialog();
    }

    /**
     * Runs from the dialog's positive button. It writes the flag first, then reports, then posts
     * CloseFindEvent, so the stored state is already false when onEvent closes the task.
     */
    private void onDisableFindConfirm(DialogInterface dialogInterface, int which) {
        PrivacyManager privacyManager = this.mPrivacyManager;
        MMKVUtil.putMultiProcessBoolean("sp_overseas_privacy_find_earphone", "tws_find_privacy", false);
        ClientUtils.reportAgreement(privacyManager.context, 0, 19504);
        ProxyFactory.postEvent(new CloseFindEvent());
    }

    // Entry points used by the listener classes
    public static void dispatchFindEarphoneClick(PrivacyTermsListActivity activity, View view) {
        activity.onFindEarphoneClick(view);
    }

    public static void dispatchNavigationClick(PrivacyTermsListActivity activity, View view) {
        activity.onNavigationClick(view);
    }

    public static void dispatchDisableFindConfirm(PrivacyTermsListActivity activity,
                                                  DialogInterface dialogInterface, int which) {
        activity.onDisableFindConfirm(dialogInterface, which);
    }

    /**
     * Cancel gets no listener, so it only dismisses the dialog. Outside touches are disabled, so
     * only a button closes it. The isShowing check keeps a second tap from calling show on a
     * dialog that is already visible.
     */
    private void showConfirmDialog() {
        if (mConfirmDialog == null) {
            String message = getString(R.string.vivo_privacy_disable_message);
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -30);
            builder.setTitleRes(R.string.vivo_disable_find_title);
            builder.setSubTitleText(message);
            builder.setNegativeButtonRes(R.string.vivo_cancel_down, null);
            builder.setPositiveButtonRes(R.string.vivo_disable, this::onDisableFindConfirm);

            mConfirmDialog = builder.create();
        }
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.setCanceledOnTouchOutside(false);
            mConfirmDialog.show();
        }
    }

    @Override
    public Context getResponsiveContext() {
        return null;
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState currentState,
                                   boolean windowSizeClassTransform) {

    }

    @Override
    public void onBindResponsive(ResponsiveState resState) {

    }

    /**
     * Handles the privacy row by requesting type 1 content with PrivacyOnly set. If the activity
     * fails to start, the exception is logged and swallowed, so this screen stays open.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, PrivacyTermsActivity.class);
        intent.putExtra("PrivacyType", 1);
        intent.putExtra("PrivacyOnly", true);

        try {
            startActivity(intent);
        } catch (Exception exception) {
            TwsLogUtils.logErrorWithThrowable(TAG,
                    "start PrivacyTermsListActivity error.", exception);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initToolbar and initView, because both look up views by
        // id.
        this.setContentView(R.layout.activity_privacy);
        initToolbar();
        initView();

        ProxyFactory.register(this);

        PrivacyManager privacyManager = PrivacyManager.getInstance(this.getApplication());
        mPrivacyManager = privacyManager;
        try {
            // Replaces the listener on the PrivacyManager singleton with one that runs on the main
            // looper. It then registers that listener for the secure setting, with
            // notifyForDescendants set to true. Any failure is logged rather than thrown, so the
            // screen still opens.
            privacyManager.listener =
                    new SettingsObserver(privacyManager, new Handler(Looper.getMainLooper()), 6);
            privacyManager.context.getApplicationContext().getContentResolver()
                    .registerContentObserver(Settings.Secure.getUriFor("tws_quick_pair_key"), true,
                            privacyManager.listener);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("PrivacyManager", "registerContentObserver error", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fetches the singleton again instead of using mPrivacyManager. The observer is
        // unregistered only if a listener exists, and errors are logged.
        PrivacyManager privacyManager = PrivacyManager.getInstance(getApplication());
        if (privacyManager.listener != null) {
            try {
                privacyManager.context.getContentResolver()
                        .unregisterContentObserver(privacyManager.listener);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("PrivacyManager", "unregisterContentObserver error", e);
            }
        }

        mPrivacyManager = null;
        // After this call, CloseFindEvent no longer reaches this activity.
        ProxyFactory.unregister(this);
    }

    public void setActivity(Activity activity) {

    }

    /**
     * Finishes and removes the whole task, not just this screen, once find has been disabled.
     */
    @Subscribe
    public void onEvent(CloseFindEvent event) {
        finishAndRemoveTask();
    }
}
