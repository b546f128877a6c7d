/*
 * Drives the earbud scan screen: it sets up the title bar, the device list and its spacing, and
 * the rescan and help buttons, then attaches numbered observers to the view model's fields.
 * Permissions are requested in onStart and again in onResume. onResume leaves the screen if
 * Bluetooth is off, and otherwise starts a new scan or resumes an interrupted one through the view
 * model's repository. A refused request shows a dialog that names the missing permission groups
 * and offers the app settings page. The progress, hold, CaltaVo and permission dialogs are built
 * lazily on first use, reused afterwards and dismissed in onDestroy. openHelpActivity passes a
 * device's model and hold data to HelpActivity as extras.
 */
package com.vivo.weldezo.scan;

import scan.listener.ScanActivityClickListener;
import scan.listener.ScanDialogClickListener;
import scan.listener.ScanActivityCallbacks;
import scan.listener.ResetTouchListener;
import scan.listener.GridIndentTask;
import scan.listener.ScanActivityObserver;

import app.sheet.BottomSheetDialog;
import app.sheet.ChainedClickListener;

import caltavo.scan.ScanViewModel;

import app.tws.scan.ScanRepository;

import app.ui.devicelist.DeviceListAdapter;

import ui.decoration.VerticalSpacingDecoration;
import ui.decoration.GridSpacingDecoration;

import app.dalvaria.ui.DialogDismissListener;

import app.delegate.ActionDispatcher;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.StyleableIds;
import app.dialog.KeyEventHolder;

import app.compat.ViewUtils;

import app.scroll.SpringEffectHelper;

import app.trace.V5CoreHelper;

import color.ColorUtils;

import logutil.TwsLogUtils;

import app.util3.CommonUtils;

import app.util3.SpanHost;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VCustomTextView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.ui.databinding.ActivityScanBinding;
import com.vivo.ui.base.mvvm.BaseMVVMActivity;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;
import com.vivo.ui.base.widget.TwsTitleView;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseMVVMActivity<ActivityScanBinding, ScanViewModel> {

    /**
     * All four permissions are requested together; onPermissionsDenied sorts the refused ones into
     * a Bluetooth group and a location group.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Built at the first refusal and reused; its title and message are set again every time it is
     * shown.
     */
    public VDialog mPermissionDialog;
    public DeviceListAdapter deviceAdapter;
    /**
     * 加载框
     */
    public VDialog mProgressDialog;
    /**
     * 耳机长按后状态弹框
     */
    public BottomSheetDialog mHoldDialog;
    /**
     * Built on the first showCaltaVoDialog call; its message is rebuilt for each device shown.
     */
    public VDialog mCaltaVoDialog;
    public VDialog mScanDialog;
    public VDialog confirmDialog;

    /**
     * Callbacks posted to this main-thread handler are cleared in onDestroy so none run after the
     * activity is gone.
     */
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TwsTitleView mTitleView = findViewById(R.id.title_view);
        mTitleView.setTitle(getString(2131820594));
        mTitleView.setNavigationIcon(3859);
        mTitleView.setNavigationOnClickListener(new ScanActivityClickListener(this, 0));

        TypefaceWeightUtils.n(binding.tvCurrStatus, 70);
        TypefaceWeightUtils.n(binding.tvTips, 50);

        deviceAdapter = new DeviceListAdapter(new ArrayList<>());
        VRecyclerView mRvDevices = (VRecyclerView) binding.rvDevices;
        // The indent task is posted, so it runs on a later pass of the view's message queue, not
        // during onCreate.
        if (mRvDevices != null) {
            mRvDevices.post(new GridIndentTask(mRvDevices, 0));
        }
        binding.rvDevices.setAdapter(deviceAdapter);
        binding.rvDevices.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        binding.rvDevices.setHasFixedSize(true);

        // Both spacings are converted from dp to pixels, so the gaps scale with screen density: 24
        // dp for both grid spacing values and 12 dp between rows.
        int dimen24 = ViewUtils.dpToPixel(this, 24f);
        int dimen12 = ViewUtils.dpToPixel(this, 12f);
        binding.rvDevices.addItemDecoration(new GridSpacingDecoration(dimen24, dimen24));
        VerticalSpacingDecoration verticalDecoration = new VerticalSpacingDecoration();
        verticalDecoration.spacing = dimen12;
        binding.rvDevices.addItemDecoration(verticalDecoration);

        binding.svContain.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        SpringEffectHelper.setSpringEffectOnView(this, true, binding.svContain);

        binding.btnRescan.setOnClickListener(new ScanActivityClickListener(this, 2));

        binding.tvHelp.setOnClickListener(new ScanActivityClickListener(this, 3));

        deviceAdapter.setExtra(new ScanActivityCallbacks(this));

        // The integers given to ScanActivityObserver select its behaviour; 0 to 6 are each used
        // once, one per view-model field.
        viewModel.deviceLive.e(this, new ScanActivityObserver(this, 4));
        viewModel.bonding.e(this, new ScanActivityObserver(this, 5));
        viewModel.pairRequest.e(this, new ScanActivityObserver(this, 6));
        viewModel.unbondInfo.e(this, new ScanActivityObserver(this, 0));
        viewModel.bondedInfo.e(this, new ScanActivityObserver(this, 1));
        viewModel.bluetoothOn.e(this, new ScanActivityObserver(this, 2));
        viewModel.gpsEnabled.e(this, new ScanActivityObserver(this, 3));

        // Hands the view model to the data binding so the layout's bound expressions can read it.
        binding.setViewModel(viewModel);
    }

    @Override
    public final void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so no dialog window outlives the activity.
        // mHoldDialog is a BottomSheetDialog, not a VDialog, so it is checked separately.
        dismissIfShowing(mPermissionDialog);
        dismissIfShowing(mProgressDialog);
        dismissIfShowing(mCaltaVoDialog);
        dismissIfShowing(mScanDialog);
        dismissIfShowing(confirmDialog);
        if (mHoldDialog != null && mHoldDialog.isShowing()) {
            mHoldDialog.dismiss();
        }
        super.onDestroy();
        // A null token makes removeCallbacksAndMessages drop every pending callback and message on
        // this handler.
        if (mainHandler2 != null) {
            mainHandler2.removeCallbacksAndMessages(null);
        }
    }

    private static void dismissIfShowing(VDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With Bluetooth off the screen closes at once, before any permission or scan work.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            finish();
            return;
        }

        TwsLogUtils.logDebug("ScanActivity", "the BuildVersion is:" + Build.VERSION.SDK_INT);
        // Scanning starts or resumes only when this call returns true.
        if (requestPermissions(REQUIRED_PERMISSIONS, false)) {
            ScanViewModel scanViewModel = viewModel;
            // Below scan state 3 a new scan starts. At state 3 or above, only pair state 20
            // resumes scanning, and only when the repository is not already scanning. Without a
            // selected device, the first resume initializes the scanner and sets scanFlag, and
            // later resumes restart scanning. With a selected device, only its address is scanned.
            // Any other state does nothing here.
            if (scanViewModel.scanState.get() < 3) {
                scanViewModel.startScan();
            } else if (scanViewModel.mPairState == 20) {
                // resume scanning, for the selected device if there is one
                ScanRepository repository = scanViewModel.repository;
                if (!repository.scanning) {
                    TwsCaltaVoDeviceBean selectedDevice = repository.selectedDevice;
                    if (selectedDevice == null) {
                        if (!repository.scanFlag) {
                            repository.scanner.initScanner();
                            repository.scanFlag = true;
                        } else if (!repository.scanning) {
                            repository.scanner.startScanning();
                        }
                    } else {
                        String address = selectedDevice.getDevice().getAddress();
                        TwsLogUtils.logDebug("ScanRepository", "resumeScan, address:" + address);
                        repository.scanner.scanDeviceByAddress(address);
                    }
                }
            }
        }
        TwsLogUtils.logDebug("ScanActivity", "onResume");
    }

    @Override
    public final void onStart() {
        super.onStart();
        TwsLogUtils.logDebug("ScanActivity", "the BuildVersion is:" + Build.VERSION.SDK_INT);
        // onStart runs before onResume in each start cycle, so permissions are requested here with
        // true and then again in onResume with false.
        requestPermissions(REQUIRED_PERMISSIONS, true);
        TwsLogUtils.logDebug("ScanActivity", "onStart");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The progress dialog is dismissed only when the activity is finishing; a stop that merely
        // hides the screen leaves it in place.
        if (isFinishing()) {
            dismissProgressDialog();
        }
    }

    /**
     * 申请权限失败 权限提示框
     *
     * @param permissions 需要弹出的全部权限
     */
    @Override
    public final void onPermissionsDenied(final ArrayList<String> permissions) {
        // Example: refused [BLUETOOTH_SCAN, ACCESS_FINE_LOCATION] sets both flags and produces two
        // names. Refused [ACCESS_COARSE_LOCATION] alone produces one name. An empty list, or one
        // holding none of these permissions, returns without a dialog.
        String[] desPermissions = null;
        boolean hasBluetooth = permissions.contains(Manifest.permission.BLUETOOTH_CONNECT)
                || permissions.contains(Manifest.permission.BLUETOOTH_SCAN);
        boolean hasLocation = permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                || permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasBluetooth && hasLocation) {
            desPermissions = new String[]{getString(2131821465), getString(2131821471)};
        } else if (hasBluetooth) {
            desPermissions = new String[]{getString(2131821471)};
        } else if (hasLocation) {
            desPermissions = new String[]{getString(2131821465)};
        }
        if (null == desPermissions) {
            return;
        }
        if (null == mPermissionDialog) {
            // Built once with two buttons: the negative one uses listener code 2 and the positive
            // one code 4. The dialog cannot be cancelled, so the user must press a button.
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
            builder.setTitleRes(2131821469);
            builder = builder.setMessageRes(2131821472);
            builder.setNegativeButton2(getResources().getString(2131820802), new ScanDialogClickListener(this, 2));
            builder.setPositiveButton2(getResources().getString(2131820823), new ScanDialogClickListener(this, 4));
            builder.setNotCancelable();
            mPermissionDialog = builder.create();
        }
        mPermissionDialog.setTitle(getResources().getString(2131821469));
        // With two names a different format resource is used than with one, so the sentence fits
        // the count.
        int resourceID = desPermissions.length > 1 ? 2131821333 : 2131821591;
        // The first argument is the app name, followed by the permission names; for two names the
        // array holds three strings. The cast to Object[] makes the array serve as the whole
        // varargs list.
        String[] param = new String[desPermissions.length + 1];
        param[0] = ViewUtils.getAppName();
        System.arraycopy(desPermissions, 0, param, 1, desPermissions.length);
        String message = String.format(getResources().getString(resourceID), (Object[]) (param));
        mPermissionDialog.setMessage(message);
        mPermissionDialog.setCanceledOnTouchOutside(false);
        mPermissionDialog.show();
        // The margin is adjusted after show(), and skipped when the controller has no message
        // view.
        TextView messageView = mPermissionDialog.controller.messageView;
        if (messageView != null) {
            ((ViewGroup.MarginLayoutParams) messageView.getLayoutParams()).bottomMargin = getResources().getDimensionPixelOffset(2131167432);
        }
    }

    /**
     * 申请权限通过
     *
     * @param permissions 已经授权的权限
     */
    @Override
    public final void onPermissionsGranted(List<String> permissions) {
        // Any grant starts a scan, whatever permissions the list holds.
        viewModel.startScan();
    }

    /**
     * The permission dialog's positive button: opens this app's details page in the system
     * settings, where the denied permissions can be granted.
     */
    public final void handleDialogAction() {
        // The package URI makes the settings screen open on this app's details. If the activity
        // cannot be started, the error is logged and not rethrown.
        try {
            startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null)));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ScanActivity", "handleDialogAction: ", e);
        }
    }

    /**
     * Returns true only when a visible dialog was dismissed, and false when it was never built or
     * is not showing.
     */
    public final boolean dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Uses cancel() rather than dismiss(), so any cancel handling on the sheet runs as well; it
     * returns true only when a visible sheet was closed.
     */
    public final boolean dismissHoldDialog() {
        if (mHoldDialog != null && mHoldDialog.isShowing()) {
            mHoldDialog.cancel();
            return true;
        }
        return false;
    }

    public final void showProgressDialog() {
        if (mProgressDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
            String message = getString(2131820668);
            builder.flags |= 0x2000;

            // The scroll view must exist before the content is built, because it later becomes the
            // dialog's custom view.
            if (builder.scrollView == null) {
                builder.initScrollView();
            }
            int[] styleableRes = StyleableIds.DIALOG_STYLEABLE;
            Context themedContext = builder.themedContext;
            // The progress layout id is read from the dialog theme's attribute at index 120, with
            // a fixed layout as fallback. The TypedArray is recycled right after the read.
            TypedArray ta = themedContext.obtainStyledAttributes(null, styleableRes, 0, DialogBuilder.getThemeResId(themedContext));
            int progressViewResId = ta.getResourceId(120, 2131558685);
            ta.recycle();
            View progressView = View.inflate(themedContext, progressViewResId, null);
            LinearLayout mProgressLayout = progressView.findViewById(R.id.progress);
            LinearLayout mProgressMessageLayout = progressView.findViewById(R.id.progress_message_layout);
            VCustomTextView mProgressMessage = progressView.findViewById(R.id.message);
            KeyEventHolder keyEventHolder = new KeyEventHolder();
            VProgressBar mActualProgressBar = new VProgressBar(themedContext,null);
            // The progress bar is stored in the builder's content holder and later added to the
            // layout from there, so both point to the same view.
            keyEventHolder.keyCallback = mActualProgressBar;
            builder.contentHolder = keyEventHolder;
            mActualProgressBar.setIndeterminate(true);
            mProgressMessage.setText(message);
            // Only one of the two layouts is exposed to accessibility: the message layout,
            // described by the message, when the message is not blank, and the progress layout
            // otherwise.
            if (!CommonUtils.isBlankOrNull(message)) {
                mProgressMessageLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                mProgressLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mProgressMessageLayout.setContentDescription(message);
            } else {
                mProgressMessageLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mProgressLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            mProgressLayout.addView((VProgressBar) builder.contentHolder.keyCallback);
            builder.contentLayout.addView(progressView);
            builder.setCustomView(builder.scrollView);
            builder.setNotCancelable();
            mProgressDialog = builder.create();
        }
        // These settings are reapplied on every call, including when a reused dialog is shown
        // again.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public final void showPairDialog(int model) {
        // The sheet is built once, with its title, content, back-press handler, chained close
        // listener and root touch listener; later calls only refresh its text and icon.
        if (mHoldDialog == null) {
            mHoldDialog = new BottomSheetDialog(this);
            mHoldDialog.setTitle(2131821451);
            mHoldDialog.setContentView(2131558517);
            mHoldDialog.backPressHandler = new ScanActivityCallbacks(this);
            mHoldDialog.setupContentView();
            ScanActivityClickListener closeListener = new ScanActivityClickListener(this, 1);
            View closeView = mHoldDialog.closeView;
            if (closeView != null) {
                closeView.setOnClickListener(new ChainedClickListener(mHoldDialog, closeListener));
            }
            mHoldDialog.findViewById(R.id.root_view).setOnTouchListener(new ResetTouchListener(this, 0));
            mHoldDialog.edgeToEdge = true;
        }

        int holdType = 0;
        TwsConfigManager configManager = ThirdAppState.configManager;
        final int keyPosition = configManager.getKeyPositionByModel(model);
        int holdTimeSeconds = 0;
        // Config entries without bitmap data are skipped, and the first matching entry wins. For
        // TWS1 models the model is rounded down to a multiple of 4 before matching, so 7 matches 4
        // and 9 matches 8. Hold seconds stay 0 when nothing matches.
        if (model >= 0) {
            if (configManager.mainConfig != null && configManager.mainConfig.getTwsConfig() != null) {
                int getModel = model;
                if (EarbudModels.isTws1(model)) {
                    getModel = (model / 4) * 4;
                }
                for (TwsConfig.TwsConfigBean item : configManager.mainConfig.getTwsConfig()) {
                    if (item != null && item.getBitmapData() != null && item.getModel() == getModel) {
                        holdTimeSeconds = item.getHoldSecond();
                        break;
                    }
                }
            }
        }

        // The same lookup again, this time reading the hold type; it stays 0 when nothing matches
        // or the model is negative.
        if (model >= 0) {
            TwsConfigManager tws = ThirdAppState.configManager;
            if (tws.mainConfig != null && tws.mainConfig.getTwsConfig() != null) {
                int getModel = model;
                if (EarbudModels.isTws1(model)) {
                    getModel = (model / 4) * 4;
                }
                for (TwsConfig.TwsConfigBean item : tws.mainConfig.getTwsConfig()) {
                    if (item != null && item.getBitmapData() != null && item.getModel() == getModel) {
                        holdType = item.getHoldType();
                        break;
                    }
                }
            }
        }

        TwsLogUtils.logDebug("ScanActivity", "showPairDialog, holdType: " + holdType + " , holdSecond: " + holdTimeSeconds + ", model: "+ model + ", keyPosition: "+ keyPosition);
        // The default plural text is replaced for hold types 1 and 2. Example: type 2 with 3
        // seconds passes "3" to a plain string, while type 1 picks the plural form for quantity 3.
        String tips = getResources().getQuantityString(2131689475, holdTimeSeconds, holdTimeSeconds);
        if (holdType == 1) {
            tips = getResources().getQuantityString(2131689477, holdTimeSeconds, holdTimeSeconds);
        } else if (holdType == 2) {
            tips = getResources().getString(2131821450, String.valueOf(holdTimeSeconds));
        }
        TextView textView = mHoldDialog.findViewById(R.id.tv_pair_model_tips);
        textView.setText(tips);
        TypefaceWeightUtils.n(textView, 50);
        ImageView imageView = mHoldDialog.findViewById(R.id.dialog_icon);
        final int icoResId = android.support.v4.media.DeviceScreenShortcuts.t(keyPosition);
        // A zero resource id leaves the icon that the layout already has.
        if (icoResId != 0) {
            imageView.setImageResource(icoResId);
        }
        mHoldDialog.show();
    }

    public final void showCaltaVoDialog(TwsCaltaVoDeviceBean deviceBean) {
        // A null device returns without building or showing anything.
        if (deviceBean == null) {
            return;
        }

        if (mCaltaVoDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, 0xFFFFFFFE);
            builder.setTitleRes(2131821452);
            builder.setSubTitleText("");
            builder.setPositiveButtonRes(2131821097, null);
            builder.setDismissListener(new DialogDismissListener(1, this));
            mCaltaVoDialog = builder.create();
        }

        // The message has three lines: the device title formatted into a string, then a help-link
        // line and a repair-link line, each colorized with its own callback.
        String tips1 = getString(2131821456, deviceBean.getTitle());
        CharSequence tips2Char = getText(2131821454);
        ActionDispatcher helpLinkCallback = new ActionDispatcher(this, 12, deviceBean);
        CharSequence tips2 = V5CoreHelper.colorizeLinks(this, tips2Char, ColorUtils.getColor(this, 2131099826), helpLinkCallback);

        CharSequence tips3Char = getText(2131821455);
        ScanActivityCallbacks repairLinkCallback = new ScanActivityCallbacks(this);
        CharSequence tips3 = V5CoreHelper.colorizeLinks(this, tips3Char, ColorUtils.getColor(this, 2131099826), repairLinkCallback);

        // The message view is filled after show(), and SpannableStringBuilder keeps the link spans
        // of the parts. The movement method lets those links respond to taps.
        mCaltaVoDialog.show();
        SpannableStringBuilder msg = new SpannableStringBuilder(tips1);
        msg.append(System.lineSeparator()).append(tips2).append(System.lineSeparator()).append(tips3);
        TextView messageView = mCaltaVoDialog.controller.messageView;
        if (SpanHost.sInstance == null) {
            SpanHost.sInstance = new SpanHost();
        }
        messageView.setMovementMethod(SpanHost.sInstance);
        mCaltaVoDialog.controller.messageView.setText(msg);
    }

    public final void openHelpActivity(TwsCaltaVoDeviceBean deviceBean) {
        // With a null device no extras are added, so HelpActivity falls back to model -1 and its
        // generic content.
        Intent intent = new Intent(this, HelpActivity.class);
        if (deviceBean != null) {
            intent.putExtra("help_earphone_model", deviceBean.getModel());
            intent.putExtra("help_hold_type", deviceBean.getHoldType());
            intent.putExtra("help_hold_second", deviceBean.getHoldSecond());
        }

        startActivity(intent);
    }
}
