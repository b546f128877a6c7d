/*
 * Bundles several small deferred actions into one Runnable, where the kind fixed at construction
 * decides what run() does with the target and the integer value. The actions are: highlighting a
 * list item, notifying initialization callbacks, handling a pairing-window button press, flinging
 * three kinds of scroll view, retrying a cached Bluetooth device lookup for a profile screen,
 * adjusting accessibility on the fit-test screen, and passing a result to a font callback. The
 * target must have the type its kind expects, or the cast in run() throws ClassCastException. Only
 * kind 7 changes value, counting attempts as it reposts the same instance.
 */
package app.caltavo;

import alert.BluetoothAccountHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.preference.LogJoiner;

import app.caltavo.model.TwsCaltaVoModel;
import app.json.CommonUtils;
import app.ui.widget.RecyclerScrollHost;
import app.webview.TaggedHolder;
import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceConnection;
import com.android.vivo.tws.caltavo.manager.ConnectSource;
import com.android.vivo.tws.caltavo.manager.TwsCaltaVoCheckingManager;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.tws.fittest.view.FitTestActivity;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import fittest.viewmodel.FitTestViewModel;
import font.FontCallback;
import gatt.GattConnectTask;
import gatt.GattConstants;
import gatt.GattManager;
import gatt.GattManagerHolder;
import logging.LogHelper;
import logutil.TwsLogUtils;
import startup.InitCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DispatchRunnable implements Runnable {
    /**
     * Picks the branch in run(); 0, 1, 2, 3, 4, 7, 8 and 9 have their own branches, and every
     * other value falls to the font-callback branch.
     */
    public final int kind;
    public final Object target;
    /**
     * The integer argument for the chosen action, which depends on the kind. It can be the item
     * passed to highlightItem, a success flag, a click code, a fling velocity, a screen state or a
     * font result. For kind 7 it is the number of failed lookups so far.
     */
    public int value;

    /**
     * Arguments come in the order value, kind, target, which differs from the field order.
     */
    public DispatchRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Builds the kind 7 retry task with the attempt count starting at zero.
     */
    public DispatchRunnable(ProfileSettingsActivity activity) {
        this.kind = 7;
        this.target = activity;
        this.value = 0;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((VRecyclerView) this.target).highlightItem(this.value);
                return;
            case 1:
                // When built through the list constructor, this is a private copy, so callbacks
                // the caller adds or removes later do not change who is notified.
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();
                // Value 1 means success and calls onInitialized on every callback; any other
                // value, including 0, calls onInitFailed instead.
                if (this.value != 1) {
                    for (int i = 0; i < size; i++) {
                        ((InitCallback) arrayList.get(i)).onInitFailed();
                    }
                    return;
                } else {
                    for (int i = 0; i < size; i++) {
                        ((InitCallback) arrayList.get(i)).onInitialized();
                    }
                    return;
                }
            case 2:
                TwsCaltaVoModel twsCaltaVoModel = (TwsCaltaVoModel) this.target;
                // Click code 1 dismisses the pairing window. Code 2 marks the button as clicked
                // and then acts on the view state. Other codes skip the marking but still act on
                // the view state.
                LogHelper.logAppended(new StringBuilder("onClick clickButtonInt == "), this.value, "TwsCaltaVoModel");
                TwsCaltaVoCheckingManager twsCaltaVoCheckingManager = twsCaltaVoModel.checkingManager;
                int clickButtonInt = this.value;
                ConnectSource connectSource = ConnectSource.SOURCE_CLICK;
                // Without a device bean the click is only logged, and the state machine is not
                // advanced.
                if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean == null) {
                    TwsLogUtils.logError("TwsCaltaVoCheckingManager", "onClickToUpdateDeviceBean mTwsCaltaVoDeviceBean == null");
                } else {
                    if (clickButtonInt == 1) {
                        TwsLogUtils.logDebug("TwsCaltaVoCheckingManager", "onClickToUpdateDeviceBean clickButtonInt == CLICK_DISMISS_VIEW , so dismiss dialog mViewState = " + twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getViewState());
                        // A dismissal while the view state is below 50 is recorded as a
                        // disturbance for the device; for example, state 30 is recorded and state
                        // 80 is not.
                        if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getViewState() < 50) {
                            TwsCaltaVoUtils.recordPairWindowDisturb(twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getDevice());
                        }
                        twsCaltaVoCheckingManager.dismissPairWindow(true);
                        twsCaltaVoCheckingManager.updateStateMachine(twsCaltaVoCheckingManager.twsCaltaVoDeviceBean, connectSource);
                    } else if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.isButtonIsClicked()) {
                        TwsLogUtils.logDebug("TwsCaltaVoCheckingManager", "onClickToUpdateDeviceBean buttonIsClicked == true");
                    } else {
                        if (clickButtonInt == 2) {
                            twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.setButtonIsClicked();
                            if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getDevice() != null) {
                                // Saves the clicked device's address in clickAddress, but only
                                // when the bean has a device.
                                twsCaltaVoCheckingManager.clickAddress.set(twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getDevice().getAddress());
                            }
                            TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "CLICK_TO_CONNECTION_OR_FEATURE_VIEW reset");
                            GattManagerHolder.manager.scheduleReset();
                        }
                        int viewState = twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getViewState();
                        LogJoiner.h(viewState, "onClickToUpdateDeviceBean , state == ", "TwsCaltaVoCheckingManager");
                        // States 1 and 20 go to the account and connect logic, and 30 and 40 go to
                        // a reflective connect. State 80 stores the click code and dismisses the
                        // window. Any other state does nothing here before the state machine
                        // update.
                        if (viewState != 1 && viewState != 20) {
                            if (viewState != 30 && viewState != 40) {
                                if (viewState == 80) {
                                    twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.setGotoFeaturesOrSettings(clickButtonInt);
                                    twsCaltaVoCheckingManager.dismissPairWindow(true);
                                }
                            } else {
                                if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean == null || twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getDevice() == null) {
                                    TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "toConnect mTwsCaltaVoDeviceBean == " + twsCaltaVoCheckingManager.twsCaltaVoDeviceBean);
                                } else {
                                    TwsCaltaVoModel pairModel = twsCaltaVoCheckingManager.model;
                                    if (pairModel != null) {
                                        BluetoothDevice device = twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getDevice();
                                        // The reflective connect runs only when the model has both
                                        // a2dpProfile and headsetProfile set; any exception from
                                        // the lookup or the call is logged and not rethrown.
                                        if (device != null && pairModel.a2dpProfile != null && pairModel.headsetProfile != null) {
                                            try {
                                                Method method = BluetoothDevice.class.getMethod("connect", new Class[0]);
                                                method.setAccessible(true);
                                                method.invoke(device, new Object[0]);
                                                TwsLogUtils.logInfo("TwsCaltaVoModel", "connectDevice =>");
                                            } catch (Exception e) {
                                                TwsLogUtils.logDebugWithThrowable("TwsCaltaVoModel", "connect", e);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (!twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.isAccountConnected()) {
                            // In states 1 and 20, with no account connection, or while pairing is
                            // in progress, the bean only refreshes its own scan result
                            // information.
                            if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean != null) {
                                twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.updateScanResultInfoBySelf();
                            }
                        } else if (!twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.isPairingState()) {
                            if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean != null) {
                                // Reached when the account is connected and pairing is not in
                                // progress: marks the bean with the account flag, then chooses the
                                // connect path from the adapter's account BT version.
                                twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.setAccountFlag(true);
                            }
                            BluetoothAccountHelper bluetoothAccountHelper = GattConstants.ACCOUNT_HELPER;
                            // Account BT version 2 or later connects directly; anything else goes through the GATT manager.
                            boolean accountBtSupported = false;
                            try {
                                String query = BluetoothAccountHelper.buildParameterQuery("getAccountBtVersion");
                                Object version;
                                if (BluetoothAdapter.getDefaultAdapter() != null) {
                                    version = bluetoothAccountHelper.callAdapterMethod("getParameters", query);
                                    TwsLogUtils.logFormattedArgs("AccountManager", "getAccountBtVersion funcName: %s, device: %s, version: %s", new Object[]{"getAccountBtVersion", null, version});
                                } else {
                                    version = null;
                                }
                                TwsLogUtils.logDebugFormatted("AccountManager", "getAccountBtSupport version: %s", version);
                                // Only a String that parses to 2 or more enables the direct path;
                                // for example, "3" gives true. A null adapter, a non-String
                                // result, or a NumberFormatException from text such as "v2" all
                                // leave it false, so the GATT task is used instead.
                                if ((version instanceof String) && Integer.parseInt((String) version) >= 2) {
                                    accountBtSupported = true;
                                }
                            } catch (Exception e4) {
                                TwsLogUtils.logErrorWithThrowable("AccountManager", "getAccountBtSupport: e", e4);
                            }
                            if (accountBtSupported) {
                                BluetoothDevice device2 = twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getDevice();
                                if (device2 != null) {
                                    try {
                                        // The Method is looked up on the first use and cached on
                                        // the manager for later clicks.
                                        if (twsCaltaVoCheckingManager.reflectMethod == null) {
                                            twsCaltaVoCheckingManager.reflectMethod = BluetoothDevice.class.getMethod("connect", new Class[0]);
                                        }
                                        twsCaltaVoCheckingManager.reflectMethod.setAccessible(true);
                                        twsCaltaVoCheckingManager.reflectMethod.invoke(device2, new Object[0]);
                                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e2) {
                                        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoCheckingManager", "connect error ", e2);
                                    } catch (Exception e3) {
                                        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoCheckingManager", "connect error:", e3);
                                    }
                                }
                            } else {
                                GattManager gattManager = GattManagerHolder.manager;
                                BluetoothDevice device3 = twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.getDevice();
                                // The GATT connect is posted to the manager's handler, so it runs
                                // later on that handler's thread, not inside this click.
                                gattManager.gattHandler.post(new GattConnectTask(gattManager, device3, 0));
                            }
                        } else {
                            if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean != null) {
                                twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.updateScanResultInfoBySelf();
                            }
                        }
                        // Every path through the not-yet-clicked branch reaches this line,
                        // including states with no action, and advances the state machine with
                        // SOURCE_CLICK.
                        twsCaltaVoCheckingManager.updateStateMachine(twsCaltaVoCheckingManager.twsCaltaVoDeviceBean, connectSource);
                    }
                }
                return;
            case 3:
                ((RecyclerScrollHost) this.target).recyclerView.fling(0, this.value);
                return;
            case 4:
                ((VFastScrollView) this.target).fling(this.value);
                return;
            case 7:
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) this.target;
                // Once the activity is finishing or destroyed, this does nothing, which also ends
                // the retry chain.
                if (!profileSettingsActivity.isFinishing() && !profileSettingsActivity.isDestroyed()) {
                    BleScanClient bleScanClient = BleScanClient.getInstance(profileSettingsActivity.activity);
                    if (bleScanClient != null) {
                        // Looks up the cached connection for the activity's device; a connection
                        // that is found gets bound, and the retries end.
                        DeviceConnection connection = ((DeviceConnectionCache) bleScanClient.secondary).B(profileSettingsActivity.device);
                        if (connection != null) {
                            profileSettingsActivity.bindCachedDevice(connection);
                            // value counts failed lookups, so value + 1 is the number of the
                            // lookup that succeeded; a success on the first run logs 1.
                            TwsLogUtils.logDebug("_ProfileSettingsActivity", "scheduleCachedDeviceSetup: found cacheDevice after " + (this.value + 1) + " retries");
                            return;
                        }
                    }
                    this.value++;
                    // Allows six lookups in all, 500 ms apart. Runs with value 0 to 4 repost; the
                    // sixth failure raises value to 6 and stops with a warning.
                    if (this.value < 6) {
                        TwsLogUtils.logDebug("_ProfileSettingsActivity", "scheduleCachedDeviceSetup: retry " + this.value + "/6");
                        // Reposts this same instance, so the raised count carries into the next
                        // attempt.
                        profileSettingsActivity.rootView.postDelayed(this, 500L);
                        return;
                    }
                    TwsLogUtils.logWarning("_ProfileSettingsActivity", "scheduleCachedDeviceSetup: cacheDevice still null after max retries, monitoring not set up");
                }
                return;
            case 8:
                FitTestActivity activity = ((FitTestViewModel) this.target).activity;
                if (activity != null) {
                    int state = this.value;
                    // State 2 takes the navigation button out of accessibility
                    // (IMPORTANT_FOR_ACCESSIBILITY_NO) and stops the toolbar from taking focus.
                    // State 3 brings the button back (IMPORTANT_FOR_ACCESSIBILITY_YES) and orders
                    // it after tv_next. Other states, and a missing activity, change nothing.
                    if (2 == state) {
                        View view = activity.getNavButton();
                        if (view != null) {
                            view.setImportantForAccessibility(2);
                        } else {
                            TwsLogUtils.logInfo("FitTestActivity", "accessibilityAdaptTesting,mNavImageButton is null");
                        }
                        activity.binding.toolbar.setFocusable(false);
                    } else if (3 == state) {
                        View view2 = activity.getNavButton();
                        if (view2 != null) {
                            view2.setImportantForAccessibility(1);
                            activity.getNavButton().setAccessibilityTraversalAfter(R.id.tv_next);
                        } else {
                            TwsLogUtils.logInfo("FitTestActivity", "accessibilityAdaptTestResult,mNavImageButton is null");
                        }
                    }
                }
                return;
            case 9:
                ((VCustomScrollView) this.target).fling(this.value);
                return;
            default:
                // Reached by every kind without its own branch; the result code is passed to the
                // held FontCallback, and nothing happens when the holder's value is null.
                TaggedHolder taggedHolder = (TaggedHolder) this.target;
                int reason = this.value;
                FontCallback fontCallback = (FontCallback) taggedHolder.getValue();
                if (fontCallback != null) {
                    fontCallback.onResult(reason);
                    return;
                }
                return;
        }
    }

    public DispatchRunnable(List list, int value, Throwable throwable) {
        this.kind = 1;
        CommonUtils.checkNotNull(list, "initCallbacks cannot be null");
        // Copies the list after the null check, so dispatch does not depend on the caller's list
        // afterwards.
        this.target = new ArrayList(list);
        this.value = value;
    }
}
