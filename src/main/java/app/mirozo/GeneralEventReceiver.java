/*
 * Handles several unrelated system broadcasts in one receiver class, and the kind given to the
 * constructor decides which branch of onReceive runs. Kind 0 reloads all shared settings after a
 * user switch and notifies engines only for values that actually changed. Kind 2 turns Bluetooth
 * adapter, bond and profile broadcasts into EventBus events, and kind 3 hands each intent to the
 * callbacks in SharedState.listeners. Kind 4 reacts to a data-usage warning by either stopping the
 * app's own package or cancelling downloads and pending HTTP calls; any other kind starts or stops
 * earphone log collection.
 */
package app.mirozo;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.bluetooth.device.SharedState;
import app.compat.TwsCompatUtils;
import app.core.ComponentHub;
import app.handler2.MultiTypeHolder;
import app.holder.HttpClient;
import app.holder.TaggedWrapper;
import bluetoothevents.BluetoothBondEvent;
import bluetoothevents.BluetoothConnectionEvent;
import bluetoothevents.BluetoothStateEvent;
import callback.MapCallback;
import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.upgrade.library.VivoUpgradeClient;
import device2.TwsUtils;
import earphone.EarphoneLogManager;
import earphone.LogReportType;
import logutil.TwsLogUtils;
import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;

public final class GeneralEventReceiver extends BroadcastReceiver {
    /**
     * Fixed per instance; GlobalConfig creates kind 0 for its user-switch receiver.
     */
    public final int kind;

    public GeneralEventReceiver(int i) {
        this.kind = i;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                // Only the user-switched action is handled; any other action reaches the break
                // without effect.
                if ("android.intent.action.USER_SWITCHED".equals(intent.getAction())) {
                    TwsUtils.logDebug("[TL-GlobalConfig] ACTION_USER_SWITCHED received, refreshing settings");
                    // Old values are captured before refreshSettings overwrites the shared static
                    // fields. This lets each one be compared afterwards, so engines are notified
                    // only about values that really changed.
                    boolean oldRenderEnabled = GlobalConfig.renderEnabled;
                    boolean oldNightMode = GlobalConfig.nightMode;
                    int oldMaterialLevel = GlobalConfig.materialLevel;
                    boolean oldPowerSaveMode = GlobalConfig.powerSaveMode;
                    GlobalConfig.refreshSettings(context);
                    TwsUtils.logDebug("[TL-GlobalConfig] refreshSettingsForUserSwitch: renderEnabled " + oldRenderEnabled + "->" + GlobalConfig.renderEnabled + ", nightMode " + oldNightMode + "->" + GlobalConfig.nightMode + ", materialLevel " + oldMaterialLevel + "->" + GlobalConfig.materialLevel + ", powerSaveMode " + oldPowerSaveMode + "->" + GlobalConfig.powerSaveMode);
                    // A change in renderEnabled is logged but triggers no call here.
                    if (oldNightMode != GlobalConfig.nightMode) {
                        GlobalConfig.notifyNightMode(GlobalConfig.nightMode);
                    }
                    // A material level change uses the generic refreshRenderers, which refreshes
                    // every live engine without touching its night flag.
                    if (oldMaterialLevel != GlobalConfig.materialLevel) {
                        GlobalConfig.refreshRenderers();
                    }
                    if (oldPowerSaveMode != GlobalConfig.powerSaveMode) {
                        GlobalConfig.notifyPowerSaveMode(GlobalConfig.powerSaveMode);
                    }
                    break;
                }
                break;
            case 1:
                // This branch only logs when a bond-state broadcast lacks its device extra; when a
                // device is present it does nothing further.
                if (intent != null && "android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (device == null) {
                        TwsLogUtils.logError("GattManager", "BondStateChangeReceive onReceive device is null ");
                        break;
                    }
                }
                break;
            // Turns Bluetooth broadcasts into events on the default EventBus. Broadcasts without a
            // device extra are dropped.
            case 2:
                if (intent != null) {
                    String action = intent.getAction();
                    Object[] args = {action};
                    TwsLogUtils.logDebugFormatted("BluetoothRepository", "onReceive action = %s", args);
                    // Switching on a null String throws NullPointerException, so a missing action
                    // is filtered out first.
                    if (action != null) {
                        switch (action) {
                            case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                if (device != null) {
                                    // A missing state defaults to 0, while a missing reason
                                    // defaults to Integer.MIN_VALUE so that an absent reason can
                                    // be told apart from 0.
                                    int connectState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                                    int reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", Integer.MIN_VALUE);
                                    TwsLogUtils.logInfo("BluetoothRepository", "onReceive connectState: " + connectState + ", reason: " + reason);
                                    BluetoothConnectionEvent event = new BluetoothConnectionEvent();
                                    event.connectState = connectState;
                                    event.device = device;
                                    event.reason = reason;
                                    EventBus.getDefault().post(event);
                                    return;
                                }
                                return;
                            case "android.bluetooth.adapter.action.STATE_CHANGED":
                                // Adapter state changes carry no device, so unlike the other
                                // actions this event is always posted, with state 0 if the extra
                                // is missing.
                                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                                BluetoothStateEvent event2 = new BluetoothStateEvent();
                                event2.state = state;
                                EventBus.getDefault().post(event2);
                                return;
                            case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                                BluetoothDevice device2 = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                if (device2 != null) {
                                    // Both bond state and reason default to Integer.MIN_VALUE when
                                    // absent.
                                    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
                                    int reason2 = intent.getIntExtra("android.bluetooth.device.extra.REASON", Integer.MIN_VALUE);
                                    TwsLogUtils.logInfo("BluetoothRepository", "onReceive bondState: " + bondState + ", reason: " + reason2);
                                    BluetoothBondEvent event3 = new BluetoothBondEvent();
                                    event3.bondState = bondState;
                                    event3.device = device2;
                                    event3.reason = reason2;
                                    EventBus.getDefault().post(event3);
                                    return;
                                }
                                return;
                            // A2DP and input-profile changes build the same
                            // BluetoothConnectionEvent as the headset case, with the same three
                            // fields filled in.
                            case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
                            case "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED":
                                BluetoothDevice device3 = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                if (device3 != null) {
                                    int connectState2 = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                                    int reason3 = intent.getIntExtra("android.bluetooth.device.extra.REASON", Integer.MIN_VALUE);
                                    TwsLogUtils.logInfo("BluetoothRepository", "onReceive connectState: " + connectState2 + ", reason: " + reason3);
                                    BluetoothConnectionEvent event4 = new BluetoothConnectionEvent();
                                    event4.connectState = connectState2;
                                    event4.device = device3;
                                    event4.reason = reason3;
                                    EventBus.getDefault().post(event4);
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                }
                return;
            case 3:
                if (intent != null) {
                    // Callbacks run in list order; null entries are skipped but left in the list.
                    ArrayList arrayList = SharedState.listeners;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        MapCallback callback = (MapCallback) it.next();
                        if (callback != null) {
                            callback.invoke(intent);
                        }
                    }
                    break;
                }
                break;
            case 4:
                // Only the data-usage-excess action is handled. All three extras default to 0, so
                // a missing type takes the else branch.
                if (intent != null && "com.iqoo.secure.action.DATA_USAGE_EXCESS".equals(intent.getAction())) {
                    long curUsage = intent.getLongExtra("cur_usage", 0L);
                    long threshold = intent.getLongExtra("threshold", 0L);
                    int type = intent.getIntExtra("type", 0);
                    StringBuilder sbInfo = new StringBuilder("DATA_USAGE_EXCESS : curUsage=");
                    sbInfo.append(curUsage);
                    sbInfo.append(", threshold=");
                    sbInfo.append(threshold);
                    sbInfo.append(", type=");
                    sbInfo.append(type);
                    TwsLogUtils.logWarning("DataUsageWarningReceiver", sbInfo.toString());
                    if (type == 1) {
                        TwsCompatUtils.logThirdAppFlagOnce();
                        // forceStopPackage is looked up by name through reflection. Any lookup,
                        // access or invocation failure is caught and only logged, and the app
                        // keeps running.
                        try {
                            ActivityManager app = (ActivityManager) context.getSystemService("activity");
                            Class clazz = Class.forName("android.app.ActivityManager");
                            Method m = clazz.getMethod("forceStopPackage", new Class[]{String.class});
                            // The app's own package name is passed, so if the call succeeds it
                            // stops this very process.
                            m.invoke(app, new Object[]{context.getPackageName()});
                            break;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("SystemReflect", "forceStop: ", e);
                            break;
                        }
                    } else {
                        TwsCompatUtils.logThirdAppFlagOnce();
                        // Lazily creates the shared holder. The second check under the class lock
                        // stops a thread that lost the race from replacing a holder created in the
                        // meantime. The holder stores the application context rather than the
                        // receiver's context.
                        if (MultiTypeHolder.instance == null) {
                            synchronized (MultiTypeHolder.class) {
                                if (MultiTypeHolder.instance == null) {
                                    Context applicationContext = context.getApplicationContext();
                                    MultiTypeHolder holder = new MultiTypeHolder(0);
                                    holder.target = applicationContext;
                                    MultiTypeHolder.instance = holder;
                                }
                            }
                        }
                        Context ctx = (Context) MultiTypeHolder.instance.target;
                        ComponentHub componentHub = ComponentHub.getInstance(ctx);
                        // The getClass call only dereferences componentHub, so a null hub fails
                        // here before any download is touched.
                        componentHub.getClass();
                        TwsLogUtils.logDebug("AppUpgradeClient", "cancelAllDownload() called");
                        // ensureUpgradeClient runs before secondary is checked, so the check sees
                        // whatever that call set up. Download cancellation is skipped while
                        // secondary stays null.
                        componentHub.ensureUpgradeClient();
                        if (componentHub.secondary != null) {
                            TwsLogUtils.logDebug("AppUpgradeClientInternal", "cancelAllDownload() called");
                            VivoUpgradeClient.cancelDownload();
                        }
                        HttpClient client = (HttpClient) TaggedWrapper.getInstance(ctx).value;
                        // Every pending call is cancelled first and the list is emptied only after
                        // the loop, which keeps the iteration intact.
                        Iterator it2 = client.pendingRequests.iterator();
                        while (it2.hasNext()) {
                            Call call = (Call) it2.next();
                            call.cancel();
                        }
                        client.pendingRequests.clear();
                        break;
                    }
                }
                break;
            default:
                // Only the log-status broadcast is handled. An empty or missing status, or any
                // value other than on or off, does nothing.
                if (intent != null && "android.vivo.bbklog.action.CHANGED".equals(intent.getAction())) {
                    String status = intent.getStringExtra("adblog_status");
                    TwsLogUtils.logDebug("EarphoneLogManager", "BBKLOG_STATUS_CHANGE: " + status);
                    if (!TextUtils.isEmpty(status)) {
                        if ("on".equals(status)) {
                            LogUploadManager logUploadManager = LogUploadManager.getInstance();
                            // Collection starts with the numeric value of the user-report type.
                            int startCollect = LogReportType.USER_REPORT.getValue();
                            logUploadManager.getClass();
                            LogUploadManager.startCollectLog(startCollect);
                            break;
                        } else if ("off".equals(status)) {
                            LogUploadManager logUploadManager2 = LogUploadManager.getInstance();
                            logUploadManager2.getClass();
                            // Stopping goes through the adapter service's earphone log manager,
                            // not the upload manager. If the service returns none, stopping is
                            // skipped and only logged.
                            EarphoneLogManager earphoneLogManager = VivoAdapterService.getEarphoneLogManager();
                            if (earphoneLogManager == null) {
                                TwsLogUtils.logDebug("LogUploadManager", "error in EarphoneLogManager is null");
                                break;
                            } else {
                                TwsLogUtils.logDebug("LogUploadManager", "stopCollect");
                                earphoneLogManager.setLogSwitch(0, false);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }
}
