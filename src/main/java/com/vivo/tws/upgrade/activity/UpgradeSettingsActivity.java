/*
 * Runs the earbud smart-upgrade settings page for the Bluetooth device passed in the intent, and
 * closes itself if that device is missing or cannot be read. onCreate inflates the layout through
 * data binding, then initViewModel links a new view model, a listener and this activity to each
 * other before anything observes the view model. The view model's networkState drives two cached
 * dialogs: a true value opens the confirmation dialog, and any other value hides the loading
 * dialog. The page registers with the default EventBus in onCreate and unregisters in onDestroy,
 * and it finishes on earphone events it does not treat as harmless.
 */
package com.vivo.tws.upgrade.activity;

import app.upgrade4.UpgradeSettingsViewModel;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import annotations.ProxyFactory;

import app.compat.ResUtils;
import app.compat.ViewUtils;

import db.EarphoneSetDataEvent;

import app.upgrade.repository.UpgradeSettingsListener;

import app.scroll.SpringEffectHelper;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.RoundCornerUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.ui.R;
import com.vivo.tws.ui.databinding.ActivityUpgradeSettingsBinding;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;

import org.greenrobot.eventbus.Subscribe;

import logutil.TwsLogUtils;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 耳机智能升级设置页面.
 */

public class UpgradeSettingsActivity extends TwsBaseActivity {
    private static final String TAG = "UpgradeSettingsActivity";

    /**
     * Intent extra key that must hold the BluetoothDevice; without it initViewModel finishes the
     * page.
     */
    public static final String EXTRA_BT_DEVICE = "bt_device";
    public static final int DEFAULT_FLAG = 0;

    /**
     * Set only from the intent in initViewModel; the null checks elsewhere cover a launch that
     * ended early without a device.
     */
    public BluetoothDevice bluetoothDevice = null;
    /**
     * Built on first show and reused afterwards; set back to null on cancel so the next show
     * builds it again.
     */
    public VDialog confirmDialog = null;
    public VDialog loadingDialog = null;
    // Asks before smart upgrade is switched off; built on first use by the binding.
    public VDialog smartUpgradeDialog = null;

    public ActivityUpgradeSettingsBinding binding;
    /**
     * Always this activity once onCreate has run; the networkState observer and the view model use
     * it.
     */
    public UpgradeSettingsActivity activity;
    public UpgradeSettingsViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViewModel, because initViewModel calls
        // binding.setModel.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_upgrade_settings);
        activity = this;
        VToolbar toolbar = findViewById(R.id.vtoolbar);
        toolbar.setTitle(getString(R.string.feature_earbuds_upgrade_settings_title));
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> finish());
        binding.svContain.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        SpringEffectHelper.setSpringEffectOnView(this, true, binding.svContain);
        binding.svContain.setScrollBarEnabled(false);
        // Must run before the networkState observer below, because viewModel is still null until
        // this call.
        initViewModel();
        // Tablet layout only: gives the header block a background, rounded corners and 14-unit
        // side margins on both setting rows.
        if (ViewUtils.isTabletMode()) {
            if (!GlobalThemeUtils.f(this)) {
                binding.paddingHeadLl.setBackgroundColor(ResUtils.getThemeColor(R.color.color_add_equipment_bg));
            }
            SystemStyleConfig.e();
            int backColor = ProxyFactory.computeCornerRadius(SystemStyleConfig.i, CommonUtilsAliases.r(12.0F), 0, 3);
            RoundCornerUtils.i(binding.paddingHeadLl, backColor);
            binding.smartUpgrade.i();
            binding.smartUpgrade.setMarginStartAndEnd(CommonUtilsAliases.r(14.0F));
            binding.smartUpgrade.setDividerState(true, true);
            binding.vcSelectNetType.setMarginStartAndEnd(CommonUtilsAliases.r(14.0F));
            binding.vcSelectNetType.i();
        }
        // A value of true asks the user to confirm; false or null hides any loading dialog. For
        // example, Boolean.TRUE.equals(null) is false, so a null value only hides the dialog.
        viewModel.networkState.observe(this, needConfirm -> {
            if (Boolean.TRUE.equals(needConfirm)) {
                showConfirmDialog(activity);
            } else {
                hideLoadingDialog();
            }
        });

        // On tablets the header sits as a card below the toolbar, with a 12-unit gap above and
        // below it; otherwise it is padded down by the toolbar height.
        if (ViewUtils.isTabletMode()) {
            ((ViewGroup.MarginLayoutParams) binding.paddingHeadLl.getLayoutParams())
                    .setMargins(0, TwsTitleView.toolbarMeasureHeight
                            + CommonUtilsAliases.r(12.0F), 0, CommonUtilsAliases.r(12.0F));
        } else {
            binding.paddingHeadLl.setPadding(binding.paddingHeadLl.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight,
                    binding.paddingHeadLl.getPaddingRight(), binding.paddingHeadLl.getPaddingBottom());
        }
        setScrollViewByChild(null, binding.svContain);
        binding.vcSelectNetType.setDividerState(false, false);
        // Registration is paired with the unregister call in onDestroy, so events stop once the
        // page is destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 耳机连接监听方法
     *
     * @param event 耳机数据事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarphoneSetDataEvent(EarphoneSetDataEvent event) {
        if (event != null) {
            EarbudStatus earbudStatus = event.earbudStatus;
            if (earbudStatus != null) {
                // The page stays open if the earbud reports its own info, or if the event type is
                // 1, 3 or 5; any other event type closes the page.
                if (earbudStatus.getInfoFromEarBud() || event.eventType == 1
                        || event.eventType == 3 || event.eventType == 5) {
                    //不需要处理
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the network setting each time the page returns to the foreground. On first
        // launch this follows the load already made in initViewModel, so the setting is loaded
        // twice.
        if (viewModel != null && bluetoothDevice != null) {
            viewModel.loadNetworkSetting(bluetoothDevice);
        }
    }

    /**
     * The listener and view model hold references to each other and to this activity. setModel
     * makes the view model reachable from the layout's binding expressions.
     */
    public void initViewModel() {
        UpgradeSettingsListener listener = new UpgradeSettingsListener();
        listener.settingsActivity = this;

        viewModel = new UpgradeSettingsViewModel();
        viewModel.holder = listener;
        viewModel.settingsActivity = activity;
        listener.viewModel = viewModel;
        binding.setModel(viewModel);
        Intent intent = getIntent();
        try {
            // A missing intent or a missing extra finishes the page. A failure while reading the
            // extra is logged, and the page is finished as well.
            if (intent != null && intent.getParcelableExtra(EXTRA_BT_DEVICE) != null) {
                bluetoothDevice = intent.getParcelableExtra(EXTRA_BT_DEVICE);
                viewModel.loadNetworkSetting(bluetoothDevice);
                listener.start();
            } else {
                finish();
            }
        } catch (Exception e) {
            TwsLogUtils.logDebug(TAG, "initViewModel e " + e);
            this.finish();
        }
    }

    /**
     * Reuses the cached dialog if one exists; otherwise it builds a dialog with a message and a
     * spinner, then shows it.
     */
    public void showLoadingDialog(TwsBaseActivity context) {
        if (loadingDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
            builder.setMessage(getResources().getString(R.string.loading_dialog_message));
            // The spinner sits under the message.
            builder.setCustomView(new ProgressBar(context));
            loadingDialog = builder.create();
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the search key is consumed. Every other key, back included,
                            // goes on to the dialog's default handling.
                            return keyCode == KeyEvent.KEYCODE_SEARCH;
                        }
                    });
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loadingDialog = null;
                        }
                    });
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Clearing the field means the next showLoadingDialog builds a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * New button listeners are made on every call, but they are attached only when the dialog is
     * first built. A reused dialog keeps the listeners, and the context, from its first call.
     */
    public void showConfirmDialog(TwsBaseActivity context) {
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (viewModel != null && bluetoothDevice != null) {
                    // The loading dialog stays up until networkState next emits a value other than
                    // true.
                    showLoadingDialog(context);
                    viewModel.setSmartUpgrade(bluetoothDevice, false,
                            false, true);
                }
            }
        };
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (viewModel != null && bluetoothDevice != null) {
                    // Cancel only refreshes the switch status. It does not clear confirmDialog, so
                    // the same dialog is shown next time.
                    viewModel.refreshSwitchStatus();
                }
            }
        };
        if (confirmDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
            builder.setMessage(getResources().getString(R.string.feature_download_71_mobile_network_toast_content));
            builder.setPositiveButtonRes(android.R.string.ok, positiveClickListener);
            builder.setNegativeButtonRes(android.R.string.cancel, negativeClickListener);
            confirmDialog = builder.create();
            confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_SEARCH;
                        }
                    });
            // Cancelling clears the cached dialog and refreshes the switch status, as the negative
            // button does.
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            confirmDialog = null;
                            if (viewModel != null && bluetoothDevice != null) {
                                viewModel.refreshSwitchStatus();
                            }
                        }
                    });
            confirmDialog.show();
        } else {
            confirmDialog.show();
        }
    }
}
