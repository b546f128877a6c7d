/*
 * Base activity that gives every screen a white status and navigation bar, a presenter and a
 * layout, and a shared flow for runtime permissions and notification access. onCreate gets the
 * presenter and content view from the subclass hooks, then binds views and events only when
 * verityIntent passes. checkRunPermission stores one PermissionListener that
 * onRequestPermissionsResult and onActivityResult later call back. Two reusable NormalDialogs send
 * the user to system settings, and onActivityResult checks the state again on return. An
 * application-wide activity counter goes up in onCreate and down in onDestroy, so the two must
 * stay paired.
 */
package com.vivo.weldezo.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.weldezo.presenter.BasePresenter;
import com.vivo.weldezo.widget.BaseDialog;
import com.vivo.weldezo.widget.NormalDialog;
import com.vivo.vivotwslibrary.utils.Constants;
import com.vivo.vivotwslibrary.utils.SPUtils;
import com.vivo.vivotwslibrary.utils.VivoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the presenter type the subclass returns from getPresenter; onDestroy calls destroy on it.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * The listener from the latest checkRunPermission call; onActivityResult reuses it after the
     * user comes back from the app settings screen.
     */
    private PermissionListener mListener;

    /**
     * Shares the value 1 with PERMISSION_REQUEST_CODE without clashing, because this code comes
     * back through onActivityResult and the other through onRequestPermissionsResult.
     */
    private static final int REQUEST_BASE_PERMISSION_CODE = 1;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_NOTIFICATION_PERMISSION_CODE = 2;
    /**
     * The permission set that onActivityResult checks again after a return from app settings,
     * whatever set was first requested.
     */
    protected static final String[] RUNNING_PERMISSION = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    protected NormalDialog mBasePermissionDialog;

    protected NormalDialog mPermissionDialog;

    protected T mPresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        // The presenter is assigned before setContentView and bindView, so subclasses can use
        // mPresenter while binding.
        mPresenter = getPresenter();
        TwsApplication.getAppInstance().mActivityCount++;
        setContentView(getContentView());
        // When verityIntent returns false, the layout is still set but no views or events are
        // bound.
        if (verityIntent()) {
            bindView();
            bindEvent();
        }
    }

    /**
     * 设置白色状态栏和导航栏
     */
    private void setWhiteBar() {
        // Lets the layout draw under the status bar; the light-status-bar flag makes the icons
        // dark so they stay visible on the white bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    protected abstract int getContentView();

    protected abstract void bindView();

    protected abstract void bindEvent();

    protected abstract T getPresenter();


    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermission);
    }

    /**
     * 申请权限
     */
    public void checkRunPermission(String[] permissions, PermissionListener listener) {
        // The listener is stored before any branch runs, so both the immediate result and the
        // later results use it.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected. For example, if storage read and write
        // are granted but phone state is not, only phone state is requested.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
        } else {
            // With nothing left to ask for, onGranted runs synchronously inside this call.
            mListener.onGranted();
        }
    }

    /**
     * 处理对应权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try {
                    // An empty grantResults array gives neither onGranted nor onDenied.
                    if (grantResults.length > 0) {
                        List<String> deniedPermissions = new ArrayList<>();
                        // permissions and grantResults are read in parallel by index. Results of
                        // GRANTED, DENIED for read and write storage give onDenied with only the
                        // write permission.
                        for (int i = 0; i < grantResults.length; i++) {
                            int grantResult = grantResults[i];
                            String permission = permissions[i];
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                deniedPermissions.add(permission);
                            }
                        }
                        if (deniedPermissions.isEmpty()) {
                            mListener.onGranted();
                        } else {
                            mListener.onDenied(deniedPermissions);
                        }
                    }
                } catch (Exception e) {
                    VOSManager.e(TAG, "onRequestPermissionsResult error", e);
                }
                break;
        }
    }

    /**
     * 显示申请权限弹窗
     * @param permission 申请权限
     */
    protected void showRefuseBasePermissionsDialog(String permission) {
        // One dialog instance is created lazily and reused on later calls.
        if (mBasePermissionDialog == null) {
            mBasePermissionDialog = new NormalDialog(this);
        }
        mBasePermissionDialog.show();
        mBasePermissionDialog.setDialogTitle(this.getResources().getString(R.string
                .permission_request));
        // The format string gets the app name first and then the given permission text.
        String message = String.format(this.getResources().getString(R.string.permission_storage_message), this.getResources()
                .getString(R.string.app_name2), permission);
        mBasePermissionDialog.setDialogMessage(message);
        mBasePermissionDialog.setLeftButtonText(this.getResources().getString(R.string
                .dialog_cancel));
        mBasePermissionDialog.setRightButtonText(this.getResources().getString(R.string
                .dialog_setting));

        mBasePermissionDialog.setOnDialogClickListener(mBasePermissionListener);
        // With touch-outside cancel turned off, the dialog closes only through one of its two
        // buttons.
        mBasePermissionDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭弹窗
     */
    protected void dismissRefuseBasePermissionsDialog() {
        if (mBasePermissionDialog != null && mBasePermissionDialog.isShowing()) {
            mBasePermissionDialog.dismiss();
        }
    }

    /**
     * Cancel closes the activity. Settings opens the system page for this app, and the return is
     * handled under REQUEST_BASE_PERMISSION_CODE.
     */
    private NormalDialog.OnDialogClickListener mBasePermissionListener = new NormalDialog.OnDialogClickListener() {
        @Override
        public void onLeftClick() {
            dismissRefuseBasePermissionsDialog();
            finish();
        }

        @Override
        public void onRightClick() {
            dismissRefuseBasePermissionsDialog();
            try {
                Intent mIntent = new Intent();
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                mIntent.setData(uri);
                startActivityForResult(mIntent, REQUEST_BASE_PERMISSION_CODE);
            } catch (Exception e) {
                VOSManager.e(TAG, "onClick exception", e);
            }
        }
    };


    protected void showPermissionDialog() {
        VOSManager.d(TAG, "showPermissionDialog");
        if (mPermissionDialog == null) {
            mPermissionDialog = new NormalDialog(this);
        }
        // Closes the other permission dialog if it is showing and leaves this one open, so only
        // one of the two is on screen.
        dismissDialog(mPermissionDialog);
        mPermissionDialog.show();
        mPermissionDialog.setDialogTitle(this.getResources().getString(R.string.permission_request));
        mPermissionDialog.setDialogMessage(String.format(this.getResources().getString(R.string.permission_notification_message), this.getResources().getString(R.string.app_name2)));
        mPermissionDialog.setDialogMessageCenter();
        mPermissionDialog.setLeftButtonText(this.getResources().getString(R.string.dialog_cancel));
        mPermissionDialog.setRightButtonText(this.getResources().getString(R.string.dialog_setting));

        mPermissionDialog.setOnDialogClickListener(mPermissionDialogListener);
    }

    /**
     * 关闭除指定弹窗外的所有弹窗
     */
    protected void dismissDialog(BaseDialog dialog) {
        // Dialogs are compared by identity. A null argument closes every permission dialog that is
        // showing.
        if (mBasePermissionDialog != null && mBasePermissionDialog.isShowing()) {
            if (dialog == null || dialog != mBasePermissionDialog) {
                VOSManager.d(TAG, "dismiss mBasePermissionDialog");
                mBasePermissionDialog.dismiss();
            }
        }
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            if (dialog == null || dialog != mPermissionDialog) {
                VOSManager.d(TAG, "dismiss mPermissionDialog");
                mPermissionDialog.dismiss();
            }
        }
    }

    /**
     * Saves the user's choice in shared preferences: 1 when the request is declined, 0 when the
     * user goes to notification settings.
     */
    protected NormalDialog.OnDialogClickListener mPermissionDialogListener = new NormalDialog.OnDialogClickListener() {
        @Override
        public void onLeftClick() {
            if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                mPermissionDialog.dismiss();
            }
            SPUtils.putCommit(TwsApplication.getAppInstance(), Constants.KEY_NOTIFICATION_PERMISSION_DENY, 1);
        }

        @Override
        public void onRightClick() {
            if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                mPermissionDialog.dismiss();
            }
            SPUtils.putCommit(TwsApplication.getAppInstance(), Constants.KEY_NOTIFICATION_PERMISSION_DENY, 0);
            try {
                Intent mIntent = new Intent();
                mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                mIntent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                startActivityForResult(mIntent, REQUEST_NOTIFICATION_PERMISSION_CODE);
            } catch (Exception e) {
                VOSManager.e(TAG, "onClick exception", e);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a return from the app details page, every entry of RUNNING_PERMISSION is checked
        // again.
        if (requestCode == REQUEST_BASE_PERMISSION_CODE) {
            boolean allPermissionGranted = true;
            for (String permission : RUNNING_PERMISSION) {
                if (ActivityCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    allPermissionGranted = false;
                    break;
                }
            }
            if (allPermissionGranted) {
                if (mListener != null) {
                    mListener.onGranted();
                }
            } else {
                // If any entry is still missing, checkRunPermission asks the system again for just
                // the missing ones, using the stored listener.
                checkRunPermission(RUNNING_PERMISSION, mListener);
            }
        } else if (requestCode == REQUEST_NOTIFICATION_PERMISSION_CODE) {
            // The notification dialog is closed only if notifications are now enabled; otherwise
            // it stays up.
            if (VivoUtils.isNotificationEnabled(TwsApplication.getAppInstance())) {
                if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Runs after super.onDestroy. The null check covers a subclass whose getPresenter
            // returned null.
            mPresenter.destroy();
        }
        // Pairs with the increment in onCreate and keeps the application-wide activity count
        // balanced.
        TwsApplication.getAppInstance().mActivityCount--;
    }

    /**
     * Subclasses can override this to check the launching intent; returning false skips bindView
     * and bindEvent.
     */
    protected boolean verityIntent() {
        return true;
    }
}
