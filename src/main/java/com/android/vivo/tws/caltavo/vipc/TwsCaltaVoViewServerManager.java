/*
 * Builds, once per process, a pairing model for true wireless earbuds (profile proxies, broadcast
 * receiver, BLE scan client, feature subscriptions, checking manager and its view state machine),
 * and then carries the model's results to a separate pair-view service. Model callbacks such as
 * onFoundTwsOptionView keep the current pair data in mData, bind the view service and push that
 * data to it as Gson JSON through the RemoteCallback binder; a null push goes out as an empty
 * string, which the dismiss paths send. The view answers through Messenger messages handled by
 * mClientHandler and through the public on* methods, which post work to the model's timeoutHandler
 * or to the main-thread mHandler. mServiceBindState moves IDLE, then BINDING, then CONNECTED, and
 * back to IDLE, and guards every bind and unbind. onTerminate undoes the constructor's wiring and
 * relies on mContext still being set when it unbinds first.
 */
package com.android.vivo.tws.caltavo.vipc;

import app.media.ui.TaskRunnable;
import app.media.ui.TwsDispatchTask;

import ipc.RemoteCallback;
import ipc.TwsCaltaVoViewProxy;

import config.subscribe.ConfigPreparedListener;

import gatt.GattManager;
import gatt.GattManagerHolder;
import gatt.GattResetTask;

import app.caltavo.model.TwsCaltaVoModel;
import app.caltavo.model.ProfileListener;
import app.caltavo.model.HidProfileListener;
import app.caltavo.model.ResponseSubscriber;
import app.caltavo.model.PairMessageHandler;
import app.caltavo.model.ResBeanUpdateTask;

import app.caltavo.dialog.FlipBatteryDialog;


import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.DeviceScreenUtils;
import android.text.TextUtils;

import androidx.compose.ui.input.pointer.PairHolder;
import androidx.databinding.BaseObservable;
import androidx.preference.LogHelper;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.android.vivo.tws.caltavo.manager.TwsCaltaVoCheckingManager;
import com.android.vivo.tws.caltavo.manager.TwsCaltaVoViewStateMachine;
import com.android.vivo.tws.caltavo.manager.ConnectSource;
import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.android.vivo.tws.caltavo.utils.IotDeviceListHolder;
import com.android.vivo.tws.caltavo.utils.IotDeviceGroup;
import com.android.vivo.tws.caltavo.utils.IotDeviceName;
import com.android.vivo.tws.caltavo.utils.IotDeviceListServer;
import com.android.vivo.tws.caltavo.utils.CallStateListener;
import com.android.vivo.tws.caltavo.utils.CaltaVoBroadcastReceiver;
import com.android.vivo.tws.caltavo.vipc.vipchelper.VipcHelper;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.vipc.databus.request.Server;

import app.bluetooth3.BleScanClient;

import app.AppContextHolder;

import bond.BondStateMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import app.compat.SystemPropertiesUtils;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;
import app.compat.UpdateDownloadCallback;
import app.compat.ResUtils;

import app.earbud3.EarUtils;
import app.concurrent.TaskExecutor;
import app.tasks.DispatchRunnable;
import receiver.ReceiverUtils;
import annotations.ProxyFactory;
import logutil.TwsLogUtils;
import format.LogFormatUtils;
import tws.caltavo.TwsCaltaVoCallback;
import app.melrilia.MaintenanceTask;

/**
 * Extends BaseObservable and takes four listener roles: pairing callbacks from the model, resource
 * download callbacks from ResUtils, config-ready callbacks and device state changes from
 * DeviceStateHelper.
 */
public class TwsCaltaVoViewServerManager extends BaseObservable implements TwsCaltaVoCallback, UpdateDownloadCallback, ConfigPreparedListener, DeviceStateHelper.DeviceStateChangeListener {
  private static final String TAG = "TwsCaltaVoViewServerManager";
  
  /**
   * volatile so the double-checked locking in getInstance never hands another thread a reference
   * to a half-built manager.
   */
  private static volatile TwsCaltaVoViewServerManager sInstance;
  
  /**
   * Static and set from the application context in the constructor, then cleared in onTerminate.
   * Users such as loadIotDeviceConfig and onGoToFeaturesOrSettingsView check it for null;
   * bindPairViewService does not, but its catch turns the failure into a logged error and an IDLE
   * state.
   */
  private static Context mContext;
  
  /**
   * Keyed by Class.getSimpleName(), so queryServer must be given the same class that was
   * registered. The constructor puts exactly one entry here, and onTerminate unregisters every
   * entry.
   */
  private HashMap<String, Server> mServerMap = new HashMap<String, Server>();
  
  private TwsCaltaVoModel mTwsCaltaVoModel;
  
  /**
   * The pair data currently shown or about to be shown; null means there is nothing to show.
   * onFoundTwsOptionView builds it, onModelResIDUpdate replaces it with what the view sent, and
   * clearPairData and mClearPairData empty it.
   */
  private EarbudCaltaVo mData;
  
  /**
   * Kept so that a dialog already on screen is updated in place rather than stacked under a new
   * one.
   */
  private FlipBatteryDialog mReconnectedToastDialog;
  
  /**
   * Final and created in the constructor, so getDeviceState's null branch only matters if
   * construction failed partway.
   */
  private final DeviceStateHelper mDeviceStateHelper;
  
  private TwsCaltaVoEventManager mTwsCaltaVoEventManager;
  
  /**
   * Non-null only from onServiceConnected until unbindPairViewService or onServiceDisconnected;
   * pushPairData drops its data while this is null.
   */
  private RemoteCallback mServiceBinder;
  
  /** The id of the process the pair view runs in, as the view last reported it. */
  private int mUIProcessId;
  
  /**
   * Main-looper handler. Runnables posted here run on the main thread in posting order, which is
   * where the binding state is changed by the service callbacks and the client messages.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  
  /**
   * Reads mData when it runs, not when it is posted, so a delayed push always sends the newest
   * data.
   */
  private final Runnable mFoundTwsOptionViewUnbindRunnable = new Runnable() {
      public void run() {
        TwsCaltaVoViewServerManager.this.pushPairData(TwsCaltaVoViewServerManager.this.mData);
      }
    };
  
  /**
   * Starts IDLE. bindPairViewService only acts from IDLE, which prevents a second bind while one
   * is pending or live.
   */
  private ServiceBindState mServiceBindState = ServiceBindState.IDLE;
  
  private final Gson mGson = new Gson();
  
  /**
   * Called on the main thread by the platform once the bind made in bindPairViewService completes
   * or the service process goes away.
   */
  private final ServiceConnection mServiceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName param1ComponentName, IBinder param1IBinder) {
        TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onServiceConnected: " + param1ComponentName);
        RemoteCallback remoteCallback;
        if (param1IBinder == null) {
          remoteCallback = null;
        } else {
          // The descriptor must match the view service's interface. Inside the same process this
          // returns the service's own object, so calls skip the IPC proxy.
          IInterface iInterface = param1IBinder.queryLocalInterface("com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
          if (iInterface != null && iInterface instanceof RemoteCallback) {
            remoteCallback = (RemoteCallback)iInterface;
          } else {
            TwsCaltaVoViewProxy proxy = new TwsCaltaVoViewProxy();
            // In another process the raw binder is wrapped so that each RemoteCallback call is
            // sent as a transaction over IPC.
            proxy.mRemote = param1IBinder;
            remoteCallback = proxy;
          } 
        } 
        TwsCaltaVoViewServerManager.this.mServiceBinder = remoteCallback;
        // Set to CONNECTED before pushing, so that a dismiss arriving afterwards takes the
        // CONNECTED branch of onFoundTwsNeedDismissView.
        TwsCaltaVoViewServerManager.this.mServiceBindState = ServiceBindState.CONNECTED;
        try {
          // Hands the view service this manager's messenger; every later MSG_* from the view
          // reaches mClientHandler through it.
          TwsCaltaVoViewServerManager.this.mServiceBinder.registerMessenger(TwsCaltaVoViewServerManager.this.mClientMessenger);
          // mData can be cleared while binding, for example by a dismiss in the BINDING state. The
          // service is then dropped at once rather than showing an empty view.
          if (TwsCaltaVoViewServerManager.this.mData == null) {
            TwsLogUtils.logWarning("TwsCaltaVoViewServerManager", "onServiceConnected: data already dismissed, unbind service instead of pushing data");
            TwsCaltaVoViewServerManager.this.unbindPairViewService();
          } else {
            TwsCaltaVoViewServerManager.this.pushPairData(TwsCaltaVoViewServerManager.this.mData);
          } 
        } catch (RemoteException remoteException) {
          TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onServiceConnected RemoteException", remoteException);
        } 
      }
      
      @Override
      public void onServiceDisconnected(ComponentName param1ComponentName) {
        TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onServiceDisconnected: " + param1ComponentName);
        // Only a lost connection arrives here, not a call to unbindService. Going back to IDLE
        // allows the next bindPairViewService call to bind again, and clearPairData also cancels a
        // pending mClearPairData.
        TwsCaltaVoViewServerManager.this.mServiceBinder = null;
        TwsCaltaVoViewServerManager.this.mServiceBindState = ServiceBindState.IDLE;
        TwsCaltaVoViewServerManager.this.clearPairData();
      }
    };
  
  public enum ServiceBindState {
    IDLE, BINDING, CONNECTED;
  }
  
  /**
   * Message codes from the view: 1 view destroyed, 2 click, 3 resource button, 4 privacy dialog, 5
   * flip continue. Codes 2 to 4 carry their argument as the "extra_param" string. Any other code
   * falls through to Handler's default handling.
   */
  private final Handler mClientHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message param1Message) {
          int i = param1Message.what;
          String str;
          switch (i) {
            case 2:
              TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "MSG_ON_CLICK received");
              str = param1Message.getData().getString("extra_param");
              TwsCaltaVoViewServerManager.this.onClick(str);
              return;
            case 3:
              TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "MSG_ON_CLICK_RES_BUTTON received");
              str = param1Message.getData().getString("extra_param");
              TwsCaltaVoViewServerManager.this.onClickResButton(str);
              return;
            // Unbinding first returns the state to IDLE; otherwise the bind that updateDeviceState
            // starts would return early as "already bound". unbindService does not clear mData, so
            // the rebind still has data to show.
            case 5:
              TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "MSG_VIEW_FLIP_CONTINUE received");
              TwsCaltaVoViewServerManager.this.unbindPairViewService();
              TwsCaltaVoViewServerManager.this.updateDeviceState();
              return;
            // The view is gone, so the connection is released; mData is kept.
            case 1:
              TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "MSG_VIEW_DESTROYED received");
              TwsCaltaVoViewServerManager.this.unbindPairViewService();
              return;
            case 4:
              TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "MSG_ON_PRIVACY_DIALOG_SHOW received");
              str = param1Message.getData().getString("extra_param");
              TwsCaltaVoViewServerManager.this.onPrivacyDialogShow(str);
              return;
          } 
          super.handleMessage(param1Message);
        }
      };
  
  /**
   * Must be declared after mClientHandler: field initializers run in textual order, and an earlier
   * position would hand the Messenger a null handler.
   */
  private final Messenger mClientMessenger = new Messenger(mClientHandler);
  
  /**
   * Fallback posted 2000 ms after a dismiss push. It clears mData only if onServiceDisconnected or
   * another clearPairData has not already done so and removed it.
   */
  private final Runnable mClearPairData = new Runnable() {
      public void run() {
        if (TwsCaltaVoViewServerManager.this.mData != null) {
          TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "mClearPairData: clear mData (delayed dismiss fallback)");
          TwsCaltaVoViewServerManager.this.mData = null;
        } 
      }
    };
  
  /**
   * The Application passed by the first caller wins; arguments from later calls are ignored.
   */
  public static TwsCaltaVoViewServerManager getInstance(Application paramApplication) {
    if (sInstance == null)
      synchronized (TwsCaltaVoViewServerManager.class) {
        if (sInstance == null)
          sInstance = new TwsCaltaVoViewServerManager(paramApplication); 
      }  
    return sInstance;
  }
  
  /**
   * The manager already built, or null before the first getInstance; servers use it to send
   * notifications without creating one.
   */
  public static TwsCaltaVoViewServerManager getViewServerManager() {
    return sInstance;
  }
  
  /**
   * Servers are keyed by simple name. Returns null for a class that was never registered.
   */
  public BaseServer queryServer(Class paramClass) {
    return (BaseServer)this.mServerMap.get(paramClass.getSimpleName());
  }
  
  /**
   * Builds and cross-links the model and its helpers in dependency order. mTwsCaltaVoModel is only
   * assigned after every model field is set, and the "caltavo_feature" server is registered last,
   * once the manager can answer its calls.
   */
  private TwsCaltaVoViewServerManager(Application paramApplication) {
    mContext = paramApplication.getApplicationContext();
    TaskExecutor.getInstance().execute(new MaintenanceTask(3));
    Context context = mContext;
    TwsCaltaVoModel twsCaltaVoModel = new TwsCaltaVoModel(2);
    twsCaltaVoModel.viewServerManager = this;
    // The connected-device lists for the headset, A2DP and HID profiles start empty here and are
    // filled from the profile listeners.
    twsCaltaVoModel.headsetConnectedDevices = new CopyOnWriteArrayList<>();
    twsCaltaVoModel.a2dpConnectedDevices = new CopyOnWriteArrayList<>();
    twsCaltaVoModel.hidConnectedDevices = new CopyOnWriteArrayList<>();
    twsCaltaVoModel.context = context;
    twsCaltaVoModel.bondMonitor = new BondStateMonitor(context);
    try {
      // Requests proxies for profile ids 1 (headset), 2 (A2DP) and 4, each delivered to its
      // listener later. onTerminate closes them under the same ids. A device without Bluetooth
      // yields a null adapter, and the catch keeps construction going.
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      bluetoothAdapter.getProfileProxy(twsCaltaVoModel.context, new ProfileListener(twsCaltaVoModel, 0), 1);
      bluetoothAdapter.getProfileProxy(twsCaltaVoModel.context, new ProfileListener(twsCaltaVoModel, 1), 2);
      bluetoothAdapter.getProfileProxy(twsCaltaVoModel.context, new HidProfileListener(twsCaltaVoModel), 4);
      TwsLogUtils.logInfo("TwsCaltaVoModel", "initProfileProxy");
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoModel", "initProfileProxy", exception);
    } 
    // Initialised only if no instance exists; onTerminate releases it and sets sInstance to null,
    // so a later construction initialises it again.
    if (TwsCompatUtils.sInstance == null)
      TwsCompatUtils.getInstance().init(); 
    // The checking manager and the state machine point at each other, and both reach the model
    // through checkingManager.model; the address references start empty.
    TwsCaltaVoCheckingManager checkingManager = new TwsCaltaVoCheckingManager(null);
    checkingManager.twsDeviceRssiMap = new ConcurrentHashMap<>();
    checkingManager.clickAddress = new AtomicReference<>(null);
    checkingManager.pendingAddress = new AtomicReference<>(null);
    checkingManager.model = twsCaltaVoModel;
    TwsCaltaVoViewStateMachine viewStateMachine = new TwsCaltaVoViewStateMachine();
    viewStateMachine.viewController = checkingManager;
    checkingManager.setViewStateMachine(viewStateMachine);
    twsCaltaVoModel.checkingManager = checkingManager;
    twsCaltaVoModel.timeoutHandler = new PairMessageHandler(twsCaltaVoModel);
    // The receiver and the call-state listener hold references to each other, and the receiver
    // sends its events to the model.
    Context receiverContext = twsCaltaVoModel.context;
    CaltaVoBroadcastReceiver broadcastReceiver = new CaltaVoBroadcastReceiver();
    broadcastReceiver.context = receiverContext;
    broadcastReceiver.target = twsCaltaVoModel;
    CallStateListener callStateListener = new CallStateListener();
    callStateListener.receiver = broadcastReceiver;
    broadcastReceiver.source = callStateListener;
    // The receiver covers device discovery, adapter state, bonding, screen and unlock events,
    // connection state for A2DP, headset and input profiles, and battery level changes.
    IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
    intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
    intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
    intentFilter.addAction("android.intent.action.SCREEN_OFF");
    intentFilter.addAction("android.intent.action.SCREEN_ON");
    intentFilter.addAction("android.intent.action.USER_PRESENT");
    intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
    intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
    intentFilter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
    intentFilter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED");
    // With no context, nothing is registered and the call-state task is not started; the receiver
    // is still stored in pairUtils.
    if (receiverContext != null) {
      ReceiverUtils.registerReceiver(receiverContext, broadcastReceiver, intentFilter, null, 2);
      TaskExecutor.getInstance().execute(new DispatchRunnable(callStateListener, 27, receiverContext));
    } 
    twsCaltaVoModel.pairUtils = broadcastReceiver;
    Context scanContext = twsCaltaVoModel.context;
    // The BLE scan client is created in all cases, but initScanner runs only with a non-null
    // context.
    PairHolder bleScanManager = new PairHolder(9, false);
    TwsLogUtils.logInfo("TwsBleScanManager", "TwsBleScanManager Constructer");
    BleScanClient bleScanClient = new BleScanClient(scanContext, twsCaltaVoModel);
    bleScanManager.c = bleScanClient;
    if (scanContext == null) {
      TwsLogUtils.logError("TwsBleScanManager", "initBleScanManager context is null");
    } else {
      bleScanManager.b = scanContext;
      bleScanClient.initScanner();
    } 
    twsCaltaVoModel.bleScanHelper = bleScanManager;
    // Subscribes the model to the "ota_feature" and "config_feature" responses; the index passed
    // to ResponseSubscriber tells the two subscriptions apart.
    LogHelper.createRequest(2, VipcHelper.PACKAGE_NAME, "ota_feature", "").onSubscribe(new ResponseSubscriber(twsCaltaVoModel, 0));
    LogHelper.createRequest(2, VipcHelper.PACKAGE_NAME, "config_feature", "").onSubscribe(new ResponseSubscriber(twsCaltaVoModel, 1));
    // Bond monitoring starts only after the receiver, scan helper and subscriptions exist, so bond
    // events find the model fully wired.
    twsCaltaVoModel.bondMonitor.start();
    TwsLogUtils.logInfo("TwsCaltaVoModel", "CaltaVoModel Constructor finish");
    // From here on the manager's other methods may use the model.
    mTwsCaltaVoModel = twsCaltaVoModel;
    // Device state changes are reported back to this manager as its listener.
    this.mDeviceStateHelper = new DeviceStateHelper(paramApplication);
    this.mDeviceStateHelper.setListener(this);
    GattManager gattManager = GattManagerHolder.manager;
    // Posted to the GATT manager's handler, so it runs on that handler's looper rather than inside
    // this constructor.
    gattManager.gattHandler.post(new TwsDispatchTask(gattManager, 14, mContext));
    this.mTwsCaltaVoEventManager = new TwsCaltaVoEventManager(this);
    // The pair view talks to this manager through the "caltavo_feature" server; onTerminate
    // unregisters it again.
    TwsCaltaVoServer caltaVoServer = new TwsCaltaVoServer();
    caltaVoServer.setServerManager(this);
    caltaVoServer.register();
    // The key is the simple class name, so queryServer(TwsCaltaVoServer.class) finds this server.
    this.mServerMap.put(TwsCaltaVoServer.class.getSimpleName(), caltaVoServer);
  }
  
  public static Context getContext() {
    return mContext;
  }
  
  /**
   * Undoes the constructor's work. The order matters: the view service is unbound first because
   * unbindPairViewService does nothing once mContext is null, and mContext is only cleared near
   * the end.
   */
  public void onTerminate() {
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onTerminate");
    // Run while mContext is still set; with mContext null it would skip the unbind and leave the
    // connection bound.
    unbindPairViewService();
    for (Server server : this.mServerMap.values())
      server.unRegister(); 
    // Cutting the model's link back to this manager first keeps any model work still running
    // during teardown from reaching the manager.
    TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
    twsCaltaVoModel.viewServerManager = null;
    TwsLogUtils.logInfo("TwsCaltaVoModel", "onDestroy");
    // The scan client loses its reference and releases its receivers before the helper itself is
    // set to null below.
    PairHolder bleScanManager = twsCaltaVoModel.bleScanHelper;
    if (bleScanManager != null) {
      BleScanClient bleScanClient = (BleScanClient)bleScanManager.c;
      bleScanClient.quaternary = null;
      bleScanClient.releaseTwsReceivers();
    } 
    // Stops the call-state listener through a task on the executor, then unregisters the broadcast
    // receiver from the same context it was registered with.
    CaltaVoBroadcastReceiver broadcastReceiver = twsCaltaVoModel.pairUtils;
    if (broadcastReceiver != null) {
      CallStateListener callStateListener = (CallStateListener)broadcastReceiver.source;
      if (callStateListener != null)
        TaskExecutor.getInstance().execute(new app.home.presenter.DispatchRunnable(18, callStateListener)); 
      Context receiverContext = (Context)broadcastReceiver.context;
      if (receiverContext != null)
        try {
          // unregisterReceiver throws when the receiver was never registered; catching keeps the
          // rest of the teardown running.
          receiverContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception exception) {
          TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBroadcastReceiver", "onScanStopped unregisterReceiver", exception);
        }  
    } 
    // Clears the pending and clicked addresses before any dismissal, so no later step acts on a
    // stale address.
    TwsCaltaVoCheckingManager checkingManager = twsCaltaVoModel.checkingManager;
    if (checkingManager != null) {
      TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "destroy");
      checkingManager.pendingAddress.set(null);
      checkingManager.clickAddress.set(null);
      ConnectSource connectSource = ConnectSource.SOURCE_TIMEOUT;
      // While dismissBlocked is set (see onPrivacyDialogShow) nothing is dismissed. Otherwise, if
      // dismissPairWindow returns false, the state machine is moved with SOURCE_TIMEOUT for the
      // current device bean.
      if (!checkingManager.dismissBlocked && !checkingManager.dismissPairWindow(false))
        checkingManager.updateStateMachine(checkingManager.twsCaltaVoDeviceBean, connectSource); 
      // After this the checking manager is released through ProxyFactory and then set to null on
      // the model below.
      ProxyFactory.unregister(checkingManager);
    } 
    // The null token removes every pending message and runnable, including ResBeanUpdateTasks and
    // the delayed message 7 from onDisconnectDeviceOrBluetoothEnabled.
    Handler handler = twsCaltaVoModel.timeoutHandler;
    if (handler != null)
      handler.removeCallbacksAndMessages(null); 
    // Each proxy is closed under the same profile id it was requested with in the constructor, and
    // the field is cleared only when the close succeeds.
    if (twsCaltaVoModel.a2dpProfile != null)
      try {
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(2, twsCaltaVoModel.a2dpProfile);
        twsCaltaVoModel.a2dpProfile = null;
      } catch (Throwable throwable) {
        TwsLogUtils.logWarningWithThrowable("TwsCaltaVoModel", "Error cleaning up A2DP proxy", throwable);
      }  
    if (twsCaltaVoModel.headsetProfile != null)
      try {
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(1, twsCaltaVoModel.headsetProfile);
        twsCaltaVoModel.headsetProfile = null;
      } catch (Throwable throwable) {
        TwsLogUtils.logWarningWithThrowable("TwsCaltaVoModel", "Error cleaning up A2DP proxy", throwable);
      }  
    if (twsCaltaVoModel.hidProfile != null)
      try {
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(4, twsCaltaVoModel.hidProfile);
        twsCaltaVoModel.hidProfile = null;
      } catch (Throwable throwable) {
        TwsLogUtils.logWarningWithThrowable("TwsCaltaVoModel", "Error cleaning up A2DP proxy", throwable);
      }  
    // Bond monitoring stops after the profile proxies are closed.
    twsCaltaVoModel.bondMonitor.stopMonitor();
    // The null assignment lets a later constructor run init again (see the check there).
    TwsCompatUtils.getInstance().release();
    TwsCompatUtils.sInstance = null;
    twsCaltaVoModel.bleScanHelper = null;
    twsCaltaVoModel.pairUtils = null;
    twsCaltaVoModel.checkingManager = null;
    twsCaltaVoModel.timeoutHandler = null;
    twsCaltaVoModel.context = null;
    // Cleared last among the context references; the model's own context was set to null just
    // above.
    mContext = null;
    // The device-state helper stops before the GATT reset is posted.
    DeviceStateHelper deviceStateHelper = this.mDeviceStateHelper;
    if (deviceStateHelper != null)
      deviceStateHelper.terminate(); 
    // The reset is posted to the GATT handler and runs there, after this method has returned.
    GattManager gattManager = GattManagerHolder.manager;
    gattManager.gattHandler.post(new GattResetTask(gattManager, 1));
    this.mTwsCaltaVoEventManager.onDestroy();
  }
  
  /**
   * Reads the "iot_device.json" asset and fills IotDeviceListServer.groups, one group per
   * top-level key. With no context or a read error, label stays "" and nothing is parsed.
   */
  public static void loadIotDeviceConfig() {
    IotDeviceListServer iotDeviceListServer = IotDeviceListHolder.server;
    Context context = mContext;
    String jsonString = "";
    // Without a context the asset cannot be opened; jsonString stays "" and the parse step below
    // is skipped.
    if (context == null) {
      TwsLogUtils.logError("TwsIotDeviceListServer", "loadAssetsConfig context == null");
    } else {
      InputStream inputStream = null;
      try {
        inputStream = context.getApplicationContext().getAssets().open("iot_device.json");
        if (inputStream == null) {
          jsonString = null;
        } else {
          // The whole file is collected as bytes and decoded once, so a UTF-8 character split
          // across two 8192-byte reads is still decoded correctly.
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          byte[] buffer = new byte[8192];
          int read;
          // read returns -1 only at end of stream; each chunk writes just the read bytes, so a
          // final short chunk adds no stale buffer bytes.
          while ((read = inputStream.read(buffer, 0, 8192)) != -1)
            outputStream.write(buffer, 0, read); 
          // jsonString is assigned only after a complete read, so an IOException partway leaves it
          // at "".
          jsonString = new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } 
      } catch (IOException exception) {
        TwsLogUtils.logErrorWithThrowable("TwsIotDeviceListServer", "loadAssetsConfig read iot_device.json error ", exception);
      } finally {
        if (inputStream != null)
          try {
            inputStream.close();
          } catch (IOException exception) {
            TwsLogUtils.logErrorWithThrowable("TwsIotDeviceListServer", "loadAssetsConfig close InputStream error ", exception);
          }  
      } 
    } 
    // Stored even when empty; the isEmpty check below then skips parsing.
    iotDeviceListServer.label = jsonString;
    LogFormatUtils.logAppend(new StringBuilder("load loadAssetsConfig jsonString = "), iotDeviceListServer.label, "TwsIotDeviceListServer");
    try {
      // Example: {"g":[{"DeviceName":"A"},{"x":1}]} gives group "g" whose names list holds one
      // IotDeviceName with prefix "A".
      if (!TextUtils.isEmpty(iotDeviceListServer.label)) {
        JSONObject jsonObject = new JSONObject(iotDeviceListServer.label);
        // Any JSON error, such as a non-object array item, jumps to the outer catch and stops the
        // loop; groups already put stay in the map.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          IotDeviceGroup iotDeviceGroup = new IotDeviceGroup();
          ArrayList list = new ArrayList<>();
          JSONArray jsonArray = jsonObject.optJSONArray(key);
          // optJSONArray returns null when the value is missing or is not an array; that key is
          // logged and skipped.
          if (jsonArray == null) {
            TwsLogUtils.logWarning("TwsIotDeviceListServer", "Can't find " + key + " in the file");
            continue;
          } 
          // Items without "DeviceName" are skipped rather than added with an empty prefix.
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            IotDeviceName iotDeviceName = new IotDeviceName();
            if (item.has("DeviceName")) {
              iotDeviceName.prefix = item.optString("DeviceName");
              list.add(iotDeviceName);
            } 
          } 
          iotDeviceGroup.key = key;
          iotDeviceGroup.names = list;
          // A static map: calling again replaces groups with the same key and keeps groups whose
          // keys are no longer in the file.
          IotDeviceListServer.groups.put(key, iotDeviceGroup);
        } 
      } 
    } catch (Exception exception) {
      // Parse errors are logged only; the method does not report them to its caller.
      TwsLogUtils.logErrorWithThrowable("TwsIotDeviceListServer", "loadDataToMap: ", exception);
    } 
  }
  
  /**
   * Sends data only while a binder exists. During BINDING the data is dropped here, and
   * onServiceConnected later pushes whatever mData holds then.
   */
  private void pushPairData(EarbudCaltaVo paramEarbudCaltaVo) {
    if (this.mServiceBinder == null) {
      TwsLogUtils.logError("TwsCaltaVoViewServerManager", "pushPairData: mServiceBinder is null");
      return;
    } 
    try {
      String str;
      // null goes out as "", the message the dismiss paths use to close the view.
      if (paramEarbudCaltaVo != null) {
        str = this.mGson.toJson(paramEarbudCaltaVo);
      } else {
        str = "";
      } 
      // Serialised on each call, so the view always receives the whole bean rather than a diff.
      this.mServiceBinder.deliverMessage(str);
    } catch (RemoteException remoteException) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "pushPairData RemoteException", remoteException);
    } 
  }
  
  /**
   * Does nothing without data. Otherwise it marks the data as coming from a flip-out and starts
   * the view again for the same device; after the unbind in message 5 the state is IDLE, so the
   * bind goes ahead.
   */
  public void updateDeviceState() {
    if (this.mData != null) {
      this.mData.setFromFlipOutComeIn(true);
      checkAndStartPairView(this.mData.getBluetoothDevice());
    } 
  }
  
  /**
   * -1 stands for "no helper"; any other value comes straight from DeviceStateHelper.
   */
  public int getDeviceState() {
    return (this.mDeviceStateHelper != null) ? this.mDeviceStateHelper.getDeviceState() : -1;
  }
  
  /**
   * Assumes mData is non-null; onModelResIDUpdate sets mData before posting its task.
   */
  private void updatePairView() {
    checkAndStartPairView(this.mData.getBluetoothDevice());
  }
  
  /**
   * Picks the UI mode: 0 only when isOriginOs and isSupportDimDialog are both true, 1 otherwise.
   * The log prints both flags negated, so mode 0 logs as false, false.
   */
  private void checkAndStartPairView(BluetoothDevice paramBluetoothDevice) {
    boolean bool1 = ViewUtils.isOriginOs();
    boolean bool2 = ViewUtils.isSupportDimDialog();
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "checkAndStartPairView isOriginOs: " + !bool1 + ", isSupportDimDialogOrNotPhone: " + !bool2 + ", vivoFlipDeviceAndAsOutter: false");
    if (bool1 && bool2) {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "checkAndStartPairView bindService");
      bindPairViewService(paramBluetoothDevice, 0);
    } else {
      bindPairViewService(paramBluetoothDevice, 1);
    } 
  }
  
  /**
   * Binds only from IDLE, so repeated triggers while BINDING or CONNECTED are ignored. The ui mode
   * and, if present, the device travel as intent extras.
   */
  private void bindPairViewService(BluetoothDevice paramBluetoothDevice, int paramInt) {
    if (this.mServiceBindState != ServiceBindState.IDLE) {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "bindPairViewService already bound, state=" + this.mServiceBindState);
      return;
    } 
    try {
      // With mContext null (after onTerminate) this throws, and the catch leaves the state at
      // IDLE.
      Intent intent = new Intent(mContext, TwsCaltaVoViewService.class);
      intent.putExtra("extra_ui_mode", paramInt);
      if (paramBluetoothDevice != null)
        intent.putExtra("extra_bluetooth_device", paramBluetoothDevice); 
      // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not already
      // running.
      boolean bool = mContext.bindService(intent, this.mServiceConnection, 1);
      ServiceBindState serviceBindState = ServiceBindState.IDLE;
      // The state becomes BINDING only when the platform accepted the bind. On false it stays
      // IDLE, so a later call can try again.
      if (bool)
        serviceBindState = ServiceBindState.BINDING; 
      this.mServiceBindState = serviceBindState;
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "bindPairViewService result: " + this.mServiceBindState + ", uiMode: " + paramInt);
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "bindPairViewService error", exception);
      this.mServiceBindState = ServiceBindState.IDLE;
    } 
  }
  
  /**
   * Does nothing when IDLE or when mContext is null. unbindService does not trigger
   * onServiceDisconnected, so mData survives an unbind.
   */
  private void unbindPairViewService() {
    if (this.mServiceBindState != ServiceBindState.IDLE && mContext != null) {
      try {
        // Unregisters this client on the service side before dropping the connection.
        if (this.mServiceBinder != null)
          this.mServiceBinder.unregister(); 
        // Called after the unregister; a failure in either is logged, and the state is reset below
        // in any case.
        mContext.unbindService(this.mServiceConnection);
        TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "unbindPairViewService");
      } catch (Exception exception) {
        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "unbindPairViewService error", exception);
      } 
      // Reset even after an exception, so a failed unbind never blocks a later bind.
      this.mServiceBindState = ServiceBindState.IDLE;
      this.mServiceBinder = null;
    } 
  }
  
  /**
   * Also removes a pending mClearPairData, so a delayed fallback cannot later clear data that
   * arrived after this call.
   */
  private void clearPairData() {
    if (this.mData != null) {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "clearPairData: clear mData");
      this.mData = null;
    } 
    // Runs even when mData was already null.
    this.mHandler.removeCallbacks(this.mClearPairData);
  }
  
  /**
   * Returns null for the same three missing inputs that onFoundTwsOptionView rejects, so from that
   * caller it never returns null.
   */
  private EarbudCaltaVo getCaltaVoBean(TwsCaltaVoDeviceBean paramTwsCaltaVoDeviceBean) {
    if (paramTwsCaltaVoDeviceBean == null || paramTwsCaltaVoDeviceBean.getDevice() == null || paramTwsCaltaVoDeviceBean.getBitmapNameBean() == null) {
      TwsLogUtils.logError("TwsCaltaVoViewServerManager", "getCaltaVoBean: deviceBean or deviceBean.getDevice() or deviceBean.getBitmapNameBean() is null");
      return null;
    } 
    // Copies each bitmap name field into a new bean rather than sharing the device bean's object.
    EarbudCaltaVo earbudCaltaVo = new EarbudCaltaVo();
    EarbudCaltaVo.BitmapNameBean bitmapNameBean = new EarbudCaltaVo.BitmapNameBean();
    bitmapNameBean.setFileModel(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getFileModel());
    bitmapNameBean.setEnter(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getEnter());
    bitmapNameBean.setChange(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getChange());
    bitmapNameBean.setCircle(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getCircle());
    bitmapNameBean.setConnecting(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getConnecting());
    bitmapNameBean.setLeft(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getLeft());
    bitmapNameBean.setRight(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getRight());
    bitmapNameBean.setBox(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getBox());
    bitmapNameBean.setBitmapOnlineName(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getBitmapOnlineName());
    earbudCaltaVo.setBitmapName(bitmapNameBean);
    earbudCaltaVo.setBluetoothDevice(paramTwsCaltaVoDeviceBean.getDevice());
    updateResPathBean(paramTwsCaltaVoDeviceBean, earbudCaltaVo);
    return earbudCaltaVo;
  }
  
  /**
   * Copies the model, title, view state, pairing flag, touch and hold settings, battery and
   * charging levels, in-base flags, dongle count and resource download fields from the device bean
   * onto the pair data. Null arguments make it a no-op.
   */
  private void updatePairBeanState(TwsCaltaVoDeviceBean paramTwsCaltaVoDeviceBean, EarbudCaltaVo paramEarbudCaltaVo) {
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "updatePairBeanState");
    if (paramTwsCaltaVoDeviceBean == null || paramEarbudCaltaVo == null)
      return; 
    paramEarbudCaltaVo.setModel(paramTwsCaltaVoDeviceBean.getModel());
    paramEarbudCaltaVo.setTitle(paramTwsCaltaVoDeviceBean.getTitle());
    paramEarbudCaltaVo.setViewState(paramTwsCaltaVoDeviceBean.getViewState());
    paramEarbudCaltaVo.setIsFirstPair(paramTwsCaltaVoDeviceBean.isFirstConnected());
    paramEarbudCaltaVo.setDeviceType(paramTwsCaltaVoDeviceBean.getDeviceType());
    paramEarbudCaltaVo.setHoldSecond(paramTwsCaltaVoDeviceBean.getHoldSecond());
    paramEarbudCaltaVo.setTouchType(paramTwsCaltaVoDeviceBean.getTouchType());
    paramEarbudCaltaVo.setHoldType(paramTwsCaltaVoDeviceBean.getHoldType());
    paramEarbudCaltaVo.setLeftBattery(paramTwsCaltaVoDeviceBean.getLeftBattery());
    paramEarbudCaltaVo.setRightBattery(paramTwsCaltaVoDeviceBean.getRightBattery());
    paramEarbudCaltaVo.setBaseBattery(paramTwsCaltaVoDeviceBean.getBaseBattery());
    paramEarbudCaltaVo.setLeftCharging(paramTwsCaltaVoDeviceBean.isLeftCharging());
    paramEarbudCaltaVo.setRightCharging(paramTwsCaltaVoDeviceBean.isRightCharging());
    paramEarbudCaltaVo.setBaseCharging(paramTwsCaltaVoDeviceBean.isBaseCharging());
    paramEarbudCaltaVo.setLeftInBase(paramTwsCaltaVoDeviceBean.isLeftEarbudsInBase());
    paramEarbudCaltaVo.setRightInBase(paramTwsCaltaVoDeviceBean.isRightEarbudsInBase());
    paramEarbudCaltaVo.setDongleConnCount(paramTwsCaltaVoDeviceBean.getDongleConnCount());
    paramEarbudCaltaVo.setMelriLiaLen(paramTwsCaltaVoDeviceBean.getResBeanZipLen());
    paramEarbudCaltaVo.setResDownloadPrograss(paramTwsCaltaVoDeviceBean.getResDownloadPrograss());
    paramEarbudCaltaVo.setResBean(paramTwsCaltaVoDeviceBean.getResBean());
    // Fills the online bitmap name only when the pair data lacks one and the device bean has one;
    // an existing name is never overwritten.
    if (paramEarbudCaltaVo.getBitmapName() != null && paramEarbudCaltaVo.getBitmapName().getBitmapOnlineName() == null && 
      (paramTwsCaltaVoDeviceBean.getBitmapNameBean() != null && paramTwsCaltaVoDeviceBean.getBitmapNameBean().getBitmapOnlineName() != null))
      paramEarbudCaltaVo.getBitmapName().setBitmapOnlineName(paramTwsCaltaVoDeviceBean.getBitmapNameBean().getBitmapOnlineName()); 
    // The resource path is rebuilt on each update, so path changes reach the view with the next
    // push.
    updateResPathBean(paramTwsCaltaVoDeviceBean, paramEarbudCaltaVo);
  }
  
  /**
   * Builds a new ResPathBean from the device bean's path fields; when the device bean has no path,
   * the target keeps its previous one.
   */
  private void updateResPathBean(TwsCaltaVoDeviceBean paramTwsCaltaVoDeviceBean, EarbudCaltaVo paramEarbudCaltaVo) {
    if (paramTwsCaltaVoDeviceBean.getResPathBean() != null) {
      EarbudCaltaVo.ResPathBean resPathBean = new EarbudCaltaVo.ResPathBean();
      resPathBean.setResId(paramTwsCaltaVoDeviceBean.getResPathBean().getResId());
      resPathBean.setResType(paramTwsCaltaVoDeviceBean.getResPathBean().getResType());
      resPathBean.setResLightTextColor(paramTwsCaltaVoDeviceBean.getResPathBean().getResLightTextColor());
      resPathBean.setResDarkTextColor(paramTwsCaltaVoDeviceBean.getResPathBean().getResDarkTextColor());
      resPathBean.setPathLightList(paramTwsCaltaVoDeviceBean.getResPathBean().getPathLightList());
      resPathBean.setPathDarkList(paramTwsCaltaVoDeviceBean.getResPathBean().getPathDarkList());
      resPathBean.setVideoContentList(paramTwsCaltaVoDeviceBean.getResPathBean().getVideoContentList());
      paramEarbudCaltaVo.setResPath(resPathBean);
    } 
  }
  
  /**
   * Posts a task to the main thread; the dialog itself is shown by the overload that takes the
   * Context first, reached through callShowReconnectedDialog.
   */
  private void showReconnectedDialog(EarbudCaltaVo paramEarbudCaltaVo, Context paramContext) {
    this.mHandler.post(new TaskRunnable(this, paramContext, 16, paramEarbudCaltaVo));
  }
  
  /**
   * Progress callbacks run as ResBeanUpdateTasks on the model's timeoutHandler; after onTerminate
   * the handler is null and the update is dropped.
   */
  @Override
  public void notifyDownloadPrograssChanged(float paramFloat, int paramInt, String paramString) {
    TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
    ResBeanUpdateTask resBeanUpdateTask = new ResBeanUpdateTask(twsCaltaVoModel, paramInt, null, paramFloat);
    Handler handler = twsCaltaVoModel.timeoutHandler;
    if (handler != null)
      handler.post(resBeanUpdateTask); 
  }
  
  /**
   * The finished flag becomes a progress value for the same update task: the large value on
   * success, -1 on failure.
   */
  @Override
  public void notifyDownloadFinished(boolean paramBoolean, int paramInt, String paramString) {
    LogFormatUtils.logBoolean("notifyDownloadFinished : ", "TwsCaltaVoViewServerManager", paramBoolean);
    TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
    // progress value: Integer.MAX_VALUE when finished, -1 when failed
    float progress = paramBoolean ? 2.1474836E09F : -1.0F;
    ResBeanUpdateTask resBeanUpdateTask = new ResBeanUpdateTask(twsCaltaVoModel, paramInt, null, progress);
    Handler handler = twsCaltaVoModel.timeoutHandler;
    if (handler != null)
      handler.post(resBeanUpdateTask); 
  }
  
  @Override
  public void notifyCheckedSuccess(ResBean paramResBean, int paramInt, String paramString) {
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "notifyCheckedSuccess");
    TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
    // A successful check passes the ResBean with progress 0.
    ResBeanUpdateTask resBeanUpdateTask = new ResBeanUpdateTask(twsCaltaVoModel, paramInt, paramResBean, 0.0F);
    Handler handler = twsCaltaVoModel.timeoutHandler;
    if (handler != null)
      handler.post(resBeanUpdateTask); 
  }
  
  @Override
  public void notifyDownloadNetNotOnline(int paramInt, String paramString) {
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "notifyDownloadNetNotOnline");
    TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
    // -2 marks "network offline", kept apart from -1 (failed), 0 (checked) and the finished value.
    ResBeanUpdateTask resBeanUpdateTask = new ResBeanUpdateTask(twsCaltaVoModel, paramInt, null, -2.0F);
    Handler handler = twsCaltaVoModel.timeoutHandler;
    if (handler != null)
      handler.post(resBeanUpdateTask); 
  }
  
  /**
   * Takes a device found for pairing. The first call creates mData and starts the view; every call
   * then refreshes mData from the bean and pushes it, with a 10 ms delay when the view state is 1
   * and at once otherwise.
   */
  @Override
  public void onFoundTwsOptionView(TwsCaltaVoDeviceBean paramTwsCaltaVoDeviceBean) {
    if (paramTwsCaltaVoDeviceBean == null || paramTwsCaltaVoDeviceBean.getDevice() == null || paramTwsCaltaVoDeviceBean.getBitmapNameBean() == null) {
      TwsLogUtils.logError("TwsCaltaVoViewServerManager", "onFoundTwsOptionView: deviceBean or deviceBean.getDevice() or deviceBean.getBitmapNameBean() is null");
      return;
    } 
    // Only the first bean of a session creates mData; later beans update it until a dismiss or
    // disconnect clears it.
    if (this.mData == null) {
      EarbudCaltaVo earbudCaltaVo = getCaltaVoBean(paramTwsCaltaVoDeviceBean);
      this.mData = earbudCaltaVo;
      updatePairBeanState(paramTwsCaltaVoDeviceBean, earbudCaltaVo);
      checkAndStartPairView(paramTwsCaltaVoDeviceBean.getDevice());
      // With no ResBean yet, a check or download of the model's resources is started with reason
      // 1; results come back through the notify* callbacks.
      if (this.mData.getResBean() == null)
        ResUtils.checkOrDownloadMelriLia(null, this.mData.getModel(), this.mData.getResBean(), 1, this); 
    } 
    // On the first call this repeats the update just made; on later calls it brings the existing
    // mData up to date.
    updatePairBeanState(paramTwsCaltaVoDeviceBean, this.mData);
    // State 1 delays the push by 10 ms. Each state-1 call posts another runnable, while any other
    // state cancels the pending ones and pushes at once.
    if (this.mData.getViewState() == 1) {
      this.mHandler.postDelayed(this.mFoundTwsOptionViewUnbindRunnable, 10L);
    } else {
      this.mHandler.removeCallbacks(this.mFoundTwsOptionViewUnbindRunnable);
      pushPairData(this.mData);
    } 
  }
  
  /**
   * The argument is not read; dismissOnClick and dismissOnModelResID pass null. The action depends
   * only on the bind state and whether data exists.
   */
  @Override
  public void onFoundTwsNeedDismissView(TwsCaltaVoDeviceBean paramTwsCaltaVoDeviceBean) {
    LogHelper.logAppendBoolean(new StringBuilder("onFoundTwsNeedDismissView, state=").append(this.mServiceBindState).append(", mData="), this.mData != null, "TwsCaltaVoViewServerManager");
    // Connected with data: an empty push closes the view, and mClearPairData drops mData 2000 ms
    // later unless a disconnect clears it first.
    if (this.mServiceBindState == ServiceBindState.CONNECTED && this.mData != null) {
      pushPairData(null);
      this.mHandler.postDelayed(this.mClearPairData, 2000L);
    } else if (this.mServiceBindState == ServiceBindState.BINDING) {
      // Still binding: the data is cleared now, and onServiceConnected then sees null and unbinds
      // instead of showing the view.
      TwsLogUtils.logWarning("TwsCaltaVoViewServerManager", "onFoundTwsNeedDismissView: service binding but not connected, clear data");
      clearPairData();
    } else {
      // IDLE, or CONNECTED without data: there is nothing to dismiss.
      TwsLogUtils.logWarning("TwsCaltaVoViewServerManager", "onFoundTwsNeedDismissView: service idle or mData null, skip");
    } 
  }
  
  /**
   * The view asks for the pair data again ("found_tws_option_view"). The latest mData is pushed on
   * the main thread, as the delayed state-1 push does; without data there is nothing to show.
   */
  public boolean updateTwsOptionView() {
    if (this.mData == null) {
      TwsLogUtils.logDebug("TwsCaltaVoViewServerManager", "updateTwsOptionView , mData == null");
      return false;
    } 
    // Posted, not run inline; a delayed state-1 push that is already pending still runs
    // afterwards.
    this.mHandler.post(this.mFoundTwsOptionViewUnbindRunnable);
    return true;
  }
  
  /**
   * The view's activity finished ("on_activity_finished"): the same as MSG_VIEW_DESTROYED from the
   * view service, so the service is unbound on the main thread.
   */
  public boolean onViewFinished() {
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onViewFinished");
    // Posted so the unbind runs on the main thread, like the MSG_VIEW_DESTROYED branch of
    // mClientHandler.
    this.mHandler.post(this::unbindPairViewService);
    return true;
  }
  
  /**
   * Posts the dismiss task and always returns true, whether or not data exists.
   */
  public boolean onModelResIDDismiss() {
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onModelResIDDismiss");
    this.mHandler.post(new ServerManagerTask(this, 2));
    return true;
  }
  
  /**
   * The pair view reports the id of its process; a value that is not a number is refused.
   */
  public boolean onUIProcessIDUpdate(String paramString) {
    try {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onUIProcessIDUpdate param = " + paramString);
      // Example: "1234" is stored as 1234; "abc" or " 12" (parseInt does not trim) throws, and the
      // method returns false with the old id kept.
      this.mUIProcessId = Integer.parseInt(paramString);
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onUIProcessIDUpdate", exception);
      return false;
    } 
    return true;
  }
  
  /**
   * Replaces mData with the bean the view sent as JSON and posts a task to restart the view for
   * its device.
   */
  public boolean onModelResIDUpdate(String paramString) {
    try {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onModelResIDUpdate mData = " + this.mData + ", param = " + paramString);
      // The checking manager refreshes its resource path before the new data is taken; after
      // onTerminate it is null and this step is skipped.
      TwsCaltaVoCheckingManager twsCaltaVoCheckingManager = this.mTwsCaltaVoModel.checkingManager;
      if (twsCaltaVoCheckingManager != null)
        twsCaltaVoCheckingManager.updateResPath(); 
      // Gson returns null for empty input, so "" returns false; malformed JSON throws and is
      // caught, also returning false.
      EarbudCaltaVo earbudCaltaVo = new Gson().fromJson(paramString, EarbudCaltaVo.class);
      if (earbudCaltaVo == null) {
        TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onModelResIDUpdate earbudThemeData == null");
        return false;
      } 
      // mData is replaced as a whole, not merged, so fields missing from the JSON are default
      // values in the new mData.
      this.mData = earbudCaltaVo;
      this.mHandler.post(new ServerManagerTask(this, 1));
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onModelResIDUpdate", exception);
      return false;
    } 
    return true;
  }
  
  /**
   * Needs existing data. The argument is parsed as a float: a negative value first posts a
   * progress-0 update for the current model, then a resource check or download with reason 2
   * starts in any case.
   */
  public boolean onClickResButton(String paramString) {
    try {
      EarbudCaltaVo earbudCaltaVo = this.mData;
      if (earbudCaltaVo == null) {
        TwsLogUtils.logDebug("TwsCaltaVoViewServerManager", "onClickResButton , mData == " + this.mData);
        return false;
      } 
      // Example: "-1" posts the update and then downloads; "0.5" only downloads; "x" throws before
      // any download and returns false.
      if (Float.parseFloat(paramString) < 0.0F) {
        TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
        ResBeanUpdateTask resBeanUpdateTask = new ResBeanUpdateTask(twsCaltaVoModel, this.mData.getModel(), null, 0.0F);
        Handler handler = twsCaltaVoModel.timeoutHandler;
        if (handler != null)
          handler.post(resBeanUpdateTask); 
      } 
      // Runs for any numeric argument, negative or not.
      ResUtils.checkOrDownloadMelriLia(null, this.mData.getModel(), this.mData.getResBean(), 2, this);
      TwsCaltaVoCheckingManager checkingManager = this.mTwsCaltaVoModel.checkingManager;
      // A config update is requested only when the checking manager still exists and
      // TwsCaltaVoUtils reports the config out of date; the async response is only logged.
      if (checkingManager != null && TwsCaltaVoUtils.needUpdateConfig(checkingManager.twsCaltaVoDeviceBean, checkingManager.twsConfig))
        VipcHelper.requestAsync(VipcHelper.buildTwsConfigRequest("update_config", "", "true"), TwsCaltaVoViewServerManager::callLogUpdateConfigResponse); 
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onClickResButton", exception);
      return false;
    } 
    return true;
  }
  
  /**
   * The click code is parsed as an int and always posted to the model first, even without data.
   * Example: "1" with null mData while CONNECTED posts the click, pushes "" to close the view and
   * returns false.
   */
  public boolean onClick(String paramString) {
    try {
      int i = Integer.parseInt(paramString);
      TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
      // Runs on the timeoutHandler, so after onTerminate (handler null) the click is dropped.
      app.caltavo.DispatchRunnable viewStateTask = new app.caltavo.DispatchRunnable(i, 2, twsCaltaVoModel);
      Handler handler = twsCaltaVoModel.timeoutHandler;
      if (handler != null)
        handler.post(viewStateTask); 
      EarbudCaltaVo earbudCaltaVo = this.mData;
      // Without data a click cannot update the view; only a code-1 dismiss still closes a
      // connected view.
      if (earbudCaltaVo == null) {
        TwsLogUtils.logDebug("TwsCaltaVoViewServerManager", "onClick , mData == " + this.mData);
        if (i == 1 && this.mServiceBindState == ServiceBindState.CONNECTED) {
          TwsLogUtils.logWarning("TwsCaltaVoViewServerManager", "onClick: mData null but dismiss requested, push null to dismiss UI");
          pushPairData(null);
        } 
        return false;
      } 
      // Code 1 on data that came from a theme check also posts the dismiss task on the main
      // thread.
      if (i == 1 && earbudCaltaVo.isFromCheckTheme()) {
        this.mHandler.post(new ServerManagerTask(this, 0));
        return true;
      } 
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onClick", exception);
      return false;
    } 
    return true;
  }
  
  /**
   * Passes the raw argument straight to the model; any exception there becomes false.
   */
  public boolean onShowDongleDeviceDialog(String paramString) {
    try {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onShowDongleDeviceDialog mData = " + this.mData + ", param = " + paramString);
      this.mTwsCaltaVoModel.showDongleDevice(paramString);
      return true;
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onShowDongleDeviceDialog", exception);
      return false;
    } 
  }
  
  /**
   * parseBoolean never throws: "TRUE" in any case is true, and anything else, null included, is
   * false. Setting dismissBlocked keeps onTerminate from dismissing the pair window while the
   * privacy dialog is up.
   */
  public boolean onPrivacyDialogShow(String paramString) {
    try {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onPrivacyDialogShow");
      // An exception only comes from a null checking manager after onTerminate, and then the
      // method returns false.
      boolean bool = Boolean.parseBoolean(paramString);
      if (bool) {
        this.mTwsCaltaVoModel.checkingManager.dismissBlocked = true;
      } else {
        this.mTwsCaltaVoModel.checkingManager.dismissBlocked = false;
      } 
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onPrivacyDialogShow", exception);
      return false;
    } 
    return true;
  }
  
  /**
   * Only "true" (in any case) acts; any other text returns true without doing anything.
   */
  public boolean onDisconnectDeviceOrBluetoothEnabled(String paramString) {
    try {
      // The model's disconnect flag is set before its timer is restarted.
      boolean bool = Boolean.parseBoolean(paramString);
      if (bool) {
        TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "onDisconnectDeviceOrBluetoothEnabled");
        TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
        TwsLogUtils.logInfo("TwsCaltaVoModel", "onDisconnectDevice");
        twsCaltaVoModel.disconnectFlag = true;
        Handler handler = twsCaltaVoModel.timeoutHandler;
        // A null handler (after onTerminate) skips the timer, but the flag stays set.
        if (handler != null) {
          // Removing first restarts the timer instead of stacking messages. Example: calls at 0 ms
          // and 1000 ms leave one message 7, due at 3500 ms.
          handler.removeMessages(7);
          twsCaltaVoModel.timeoutHandler.sendEmptyMessageDelayed(7, 2500L);
        } 
      } 
    } catch (Exception exception) {
      TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewServerManager", "onModelResIDUpdate", exception);
      return false;
    } 
    return true;
  }
  
  /**
   * Reuses a dialog that is still showing; otherwise creates a new one, shows it, and in both
   * cases refreshes its battery info from the bean.
   */
  private void showReconnectedDialog(Context paramContext, EarbudCaltaVo paramEarbudCaltaVo) {
    TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "showReconnectedDialog: ");
    // A dismissed dialog is replaced, so the new one is built with the current bean and context.
    if (this.mReconnectedToastDialog == null || !this.mReconnectedToastDialog.isShowing())
      this.mReconnectedToastDialog = new FlipBatteryDialog(paramContext, paramEarbudCaltaVo); 
    if (!this.mReconnectedToastDialog.isShowing()) {
      TwsLogUtils.logInfo("TwsCaltaVoViewServerManager", "show dialog");
      this.mReconnectedToastDialog.show();
    } 
    // Runs in both cases, so an open dialog also shows the latest levels.
    this.mReconnectedToastDialog.updateBatteryInfo(paramEarbudCaltaVo);
  }
  
  /**
   * Opens the device detail or feature pages for the bean. A null bean or a null context does
   * nothing, and each missing config piece ends the call after a log line.
   */
  @Override
  public void onGoToFeaturesOrSettingsView(TwsCaltaVoDeviceBean paramTwsCaltaVoDeviceBean) {
    TwsConfig.TwsConfigBean configInfo;
    if (paramTwsCaltaVoDeviceBean == null)
      return; 
    Context context = mContext;
    if (context != null) {
      // The settings flag leads to the device detail only when the app allows the detail page or a
      // dongle is connected; otherwise the feature path is tried.
      if (paramTwsCaltaVoDeviceBean.isGotoSettings() && (AppContextHolder.shouldShowDeviceDetail() || paramTwsCaltaVoDeviceBean.getDongleConnCount() > 0)) {
        TwsCaltaVoUtils.startDeviceDetail(context, paramTwsCaltaVoDeviceBean);
      } else {
        TwsLogUtils.logError("TwsCaltaVoUtils", "startFeaturesOrSettingsActivity");
        TwsConfig twsConfig = paramTwsCaltaVoDeviceBean.getTwsConfig();
        // A feature web URL is required; without it no page opens.
        if (twsConfig == null || twsConfig.getAppConfig() == null || TextUtils.isEmpty(twsConfig.getAppConfig().getFeatureWebUrl())) {
          TwsLogUtils.logError("TwsCaltaVoUtils", "startFeaturesActivity ==> error: config is null");
          return;
        } 
        configInfo = null;
        // Every entry is checked and the last match wins. Example: a device model of 13 matches
        // entries of model 13 or 12, since 13 / 4 * 4 is 12 in integer division.
        if (twsConfig.getTwsConfig() != null)
          for (TwsConfig.TwsConfigBean twsConfigBean : twsConfig.getTwsConfig()) {
            // The second comparison rounds the device model down to a multiple of 4.
            if (twsConfigBean.getModel() == paramTwsCaltaVoDeviceBean.getModel() || twsConfigBean.getModel() == paramTwsCaltaVoDeviceBean.getModel() / 4 * 4)
              configInfo = twsConfigBean; 
          }  
        // With no matching entry nothing opens.
        if (configInfo == null) {
          TwsLogUtils.logError("TwsCaltaVoUtils", "startFeaturesActivity ==> error: configBean is null");
          return;
        } 
        // Introduce type 2 needs an app name; after that the detail page takes priority over the
        // feature view when the app allows it.
        if (configInfo.getFeature().getFeaturesIntroduce() == 2) {
          if (configInfo.getFeaturesIntroduce() == null || TextUtils.isEmpty(configInfo.getFeaturesIntroduce().getAppName())) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "startFeaturesActivity ==> error: FeaturesIntroduce is null");
            return;
          } 
          String str1 = DeviceScreenUtils.getDeviceName(1, paramTwsCaltaVoDeviceBean.getDevice());
          String.format(twsConfig.getAppConfig().getFeatureWebUrl(), 
              configInfo.getFeaturesIntroduce().getAppName(), context.getString(2131821270), 
              SystemPropertiesUtils.getCountryCode(context), 
              Boolean.valueOf(EarUtils.isPackageInstalled(context, "com.vivo.aitranslate") || EarUtils.isPackageInstalled(context, "com.vivo.translator")), 
              Boolean.valueOf(com.bumptech.glide.MiscUtils.u(context)), context.getString(2131822539, str1), 
              Boolean.valueOf(ViewUtils.isRtlLayout(context)));
          if (AppContextHolder.shouldShowDeviceDetail()) {
            TwsCaltaVoUtils.startDeviceDetail(context, paramTwsCaltaVoDeviceBean);
          } else {
            boolean bool;
            if (paramTwsCaltaVoDeviceBean.getDongleConnCount() > 0) {
              bool = true;
            } else {
              bool = false;
            } 
            TwsCaltaVoUtils.goToFeaturesView(context, paramTwsCaltaVoDeviceBean.getDevice(), configInfo, bool);
          } 
        } else {
          // Any other introduce type goes straight to the feature view, with the dongle flag set
          // when at least one dongle is connected.
          boolean bool;
          if (paramTwsCaltaVoDeviceBean.getDongleConnCount() > 0) {
            bool = true;
          } else {
            bool = false;
          } 
          TwsCaltaVoUtils.goToFeaturesView(context, paramTwsCaltaVoDeviceBean.getDevice(), configInfo, bool);
        } 
      } 
    } 
  }
  
  /**
   * Parses the prepared config JSON and gives it to the checking manager; when Gson yields null,
   * such as for empty input, nothing is set.
   */
  @Override
  public void onConfigPrepared(String paramString) {
    TwsCaltaVoModel twsCaltaVoModel = this.mTwsCaltaVoModel;
    TwsConfig twsConfig = new Gson().fromJson(paramString, TwsConfig.class);
    TwsLogUtils.logDebug("TwsCaltaVoModel", "setTwsConfig".concat(twsConfig == null ? "data is null" : "data is not null"));
    // A null config is skipped so the checking manager keeps its previous one.
    if (twsConfig != null)
      twsCaltaVoModel.checkingManager.setTwsConfig(twsConfig); 
  }
  
  /**
   * These static entry points give code outside the class, such as the method reference in
   * onClickResButton, access to the private methods they forward to.
   */
  public static void callUpdatePairView(TwsCaltaVoViewServerManager paramManager) {
    paramManager.updatePairView();
  }
  
  public static void callDismissOnClick(TwsCaltaVoViewServerManager paramManager) {
    paramManager.dismissOnClick();
  }
  
  public static void callDismissOnModelResID(TwsCaltaVoViewServerManager paramManager) {
    paramManager.dismissOnModelResID();
  }
  
  public static void callLoadIotDeviceConfig() {
    loadIotDeviceConfig();
  }
  
  public static void callLogUpdateConfigResponse(String paramString) {
    logUpdateConfigResponse(paramString);
  }
  
  public static void callShowReconnectedDialog(TwsCaltaVoViewServerManager paramManager, Context paramContext, EarbudCaltaVo paramEarbudCaltaVo) {
    paramManager.showReconnectedDialog(paramContext, paramEarbudCaltaVo);
  }
  
  /**
   * Closes the view through the same path as a model dismiss; the null bean is fine because
   * onFoundTwsNeedDismissView never reads it.
   */
  private void dismissOnClick() {
    onFoundTwsNeedDismissView(null);
  }
  
  /**
   * Target of the async update_config request in onClickResButton; the response is only logged.
   */
  private static void logUpdateConfigResponse(String paramString) {
    LogHelper.logConcat("onClickResButton UPDATE_CONFIG=>onResponse:", paramString, "TwsCaltaVoViewServerManager");
  }
  
  /**
   * Same dismissal as dismissOnClick, reached from the model resource id dismiss path.
   */
  private void dismissOnModelResID() {
    onFoundTwsNeedDismissView(null);
  }
}
