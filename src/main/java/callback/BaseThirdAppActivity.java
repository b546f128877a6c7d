/*
 * Base activity for screens that request runtime permissions and report the outcome to a
 * ThirdAppMainActivity. requestMissingPermissions stores that activity, requests only the
 * permissions not yet granted under request code 1, and posts a 500 ms timeout task.
 * onRequestPermissionsResult cancels that task when the answer arrives in time. It then passes
 * denied permissions to showPermissionDialog, or, if all were granted, may broadcast a Bluetooth
 * grant and calls handlePermissionResult. onActivityResult rechecks state when the user returns
 * under codes 2, 3 and 4. Subclasses supply the presenter, layout, data loading and view setup
 * that onCreate runs in that order.
 */
package callback;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import android.app.Dialog;
import app.dialog.VDialog;
import app.features.boot.BootStateBase;
import app.media.ui.TwsDispatchTask;
import annotations.ProxyFactory;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.weldezo.home.ThirdAppMainActivity;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;
import permission.PermissionDialogListener;
import logging.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseThirdAppActivity extends TwsBaseActivity {

    public static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static int retryLimit = 3;

    /**
     * Created by the subclass in onCreate; onDestroy releases its lock through clearLock.
     */
    public BootStateBase presenter;
    public ThirdAppMainActivity mainActivity;
    public VDialog notificationDialog;
    public Dialog alertDialog;
    public VDialog permissionDialog;
    /**
     * Wall-clock time of the last permission request; reset to 0 once an early answer cancels the
     * timeout task.
     */
    public long requestTime;
    public TextView titleView;
    public TextView messageView;
    /**
     * Bound to the main looper, so the timeout task runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public TwsDispatchTask permissionTimeoutTask;
    public final ActionRunnable retryListener = new ActionRunnable(0, this);
    public final PermissionDialogListener permissionListener = new PermissionDialogListener(this);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Codes 3 and 4 recheck the Bluetooth or location pair after the user returns. The main
        // activity is told only when both are granted; one missing permission ends the method
        // silently.
        if (requestCode == 3) {
            for (String permission : BLUETOOTH_PERMISSIONS) {
                if (ProxyFactory.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (mainActivity != null) {
                mainActivity.handlePermissionResult(Arrays.asList(BLUETOOTH_PERMISSIONS));
            }
        } else if (requestCode == 4) {
            for (String permission : LOCATION_PERMISSIONS) {
                if (ProxyFactory.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (mainActivity != null) {
                mainActivity.handlePermissionResult(Arrays.asList(LOCATION_PERMISSIONS));
            }
        } else if (requestCode == 2) {
            Context applicationContext = AppContextHolder.context.getApplicationContext();
            NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null
                    && notificationManager.getImportance() != NotificationManager.IMPORTANCE_NONE) {

                AppOpsManager appOpsManager = (AppOpsManager) applicationContext.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = applicationContext.getApplicationInfo();
                String pkg = applicationContext.getApplicationContext().getPackageName();

                int uid = appInfo.uid;
                try {
                    // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection. Any
                    // failure in lookup or call is logged and treated as not allowed, so the
                    // dialog stays shown.
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    // The argument to get is ignored because the field is static.
                    int OP_POST_NOTIFICATION = (Integer) opPostNotificationValue.get(Integer.class);
                    int result = (Integer) checkOpNoThrowMethod.invoke(appOpsManager, OP_POST_NOTIFICATION, uid, pkg);
                    if (result != AppOpsManager.MODE_ALLOWED) {
                        return;
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("ThirdAppBluetoothUtils", "isNotificationEnabled error", e);
                    return;
                }
                if (notificationDialog != null && notificationDialog.isShowing()) {
                    this.notificationDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout is set. loadData and setupViews run only when
        // needsPermissionCheck returns true, which is its default.
        presenter = createDialogController();
        setContentView(this.getLayoutId());
        if (needsPermissionCheck()) {
            loadData();
            setupViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            presenter.clearLock();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.appendAndLog(new StringBuilder().append("onRequestPermissionsResult permissions="),
                Arrays.toString(permissions), "BaseThirdAppActivity");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer within 500 ms cancels the timeout task. The task was posted with the same 500
        // ms delay, so a later answer finds it already due.
        if (requestTime > 0 && System.currentTimeMillis() - requestTime < 500) {
            handler.removeCallbacks(permissionTimeoutTask);
            requestTime = 0;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        // Any exception here, a null mainActivity included, is logged instead of leaving the
        // callback.
        try {
            // Only request code 1, the code requestMissingPermissions uses, is handled, and an
            // empty result array is ignored.
            if (requestCode == 1 && grantResults.length > 0) {
                ArrayList<String> arrayList = new ArrayList<>();

                for (int i = 0; i < grantResults.length; ++i) {
                    int result = grantResults[i];
                    String permission = permissions[i];
                    // Any non-zero result (PERMISSION_DENIED is -1) marks the permission as
                    // denied.
                    if (result != 0) {
                        arrayList.add(permission);
                    }
                }

                if (!arrayList.isEmpty()) {
                    this.mainActivity.showPermissionDialog(arrayList);
                } else {
                    boolean isBluetoothPermission = false;
                    // With everything granted, the broadcast goes out only if the request included
                    // a Bluetooth permission. handlePermissionResult receives all requested
                    // permissions either way.
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.BLUETOOTH_CONNECT.equals(permissions[i])
                                || Manifest.permission.BLUETOOTH_SCAN.equals(permissions[i])) {
                            isBluetoothPermission = true;
                            break;
                        }
                    }
                    if (isBluetoothPermission) {
                        TwsLogUtils.logInfo("BaseThirdAppActivity", "granted the permission  should refresh UI and sendBroadCast");
                        try {
                            Intent intent = new Intent();
                            intent.setAction("com.vivo.tws.btpermission_scan_connect.thirdapp");
                            this.sendBroadcast(intent);
                        } catch (Exception e) {
                            TwsLogUtils.logError("BaseThirdAppActivity", "send broadcast error!");
                        }
                    }
                    this.mainActivity.handlePermissionResult(Arrays.asList(permissions));
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("BaseThirdAppActivity", "onRequestPermissionsResult error", e);
        }
    }

    /**
     * Requests only the permissions not yet granted. Example: of two permissions with one already
     * granted, just the other is requested. If none are missing, handlePermissionResult gets null
     * and no request or timeout is made.
     */
    public final void requestMissingPermissions(String[] permissions, ThirdAppMainActivity mainActivity) {
        this.mainActivity = mainActivity;

        ArrayList<String> permissionsToRequest = new ArrayList<>();

        for (String permission : permissions) {
            if (ProxyFactory.checkSelfPermission
                       (this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            ProxyFactory.requestPermissions
                    (this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1); // PERMISSION_REQUEST_CODE
            // The timeout task runs after 500 ms unless onRequestPermissionsResult cancels it
            // first; requestTime is the start that check measures from.
            this.permissionTimeoutTask = new TwsDispatchTask(this, 6, permissionsToRequest);
            handler.postDelayed(this.permissionTimeoutTask, 500L);
            requestTime = System.currentTimeMillis();
        } else {
            mainActivity.handlePermissionResult(null);
        }
    }

    /**
     * True for an empty array; stops at the first permission not granted, since 0 is
     * PERMISSION_GRANTED.
     */
    public final boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            boolean result = ProxyFactory.checkSelfPermission(this, permission) == 0;
            if (!result) {
                return false;
            }
        }
        return true;
    }

    public abstract BootStateBase createDialogController();

    public abstract int getLayoutId();
    
    public abstract void loadData();

    public abstract void setupViews();

    public boolean needsPermissionCheck() {
        return true;
    }
}
