/*
 * Singleton that wraps the default Bluetooth adapter and its A2DP and headset profile proxies. It
 * lists bonded devices that may be shown and works out how a device is connected. The static
 * initializer fills the one instance: it takes the adapter, creates the profile listener, requests
 * the proxies and loads a name array from resources. getConnectionState asks the internal service
 * bridge and then the third-party one for a device mode. Only when neither reports mode 1 does it
 * fall back to the proxies' connection and active-device checks, and each proxy check returns
 * false while its proxy field is null.
 */
package thirdapp;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Set;

import app.bluetooth.device.ConnectionState;
import app.weldezo.ipc.IWeldeZo;
import appcontext.AppContextHolder;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import loghelper.LogHelper;
import logutil.TwsLogUtils;
import tws.notifier.ServiceBridge;

public final class BluetoothConnectionManager {
   public BluetoothAdapter bluetoothAdapter;
   public BluetoothHeadset headsetProxy;
   public BluetoothA2dp a2dpProxy;
   public String[] tws1Names;
   public ProfileServiceListener profileListener;
   public ThirdAppMainPresenter presenter;
   /**
    * Created before the static block below runs, so that block can fill its fields.
    */
   public static final BluetoothConnectionManager instance = new BluetoothConnectionManager();
   
   /**
    * Returns a new list, which is empty when the adapter is null or nothing is bonded. A bonded
    * device is kept only if ThirdAppState accepts its name and the hidden isVisible parameter does
    * not rule it out; null entries are skipped.
    */
   public final ArrayList getDisplayableBondedDevices() {
      ArrayList devices = new ArrayList();
      if (this.bluetoothAdapter == null) {
         return devices;
      }
      Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
      if (bondedDevices == null || bondedDevices.isEmpty()) {
         return devices;
      }
      for (BluetoothDevice device : bondedDevices) {
         if (device == null) {
            continue;
         }

         boolean displayable = ThirdAppState.instance.isDisplayable(device.getName());
         TwsLogUtils.logInfoFormatted("DataHandleMgr", "isDisplay: %b, name: %s", new Object[]{displayable, device.getName()});
         if (!displayable) {
            continue;
         }

         // Devices stay visible unless the hidden "isVisible" parameter says otherwise
         boolean visible = true;
         String value = null;

         try {
            // getParameters is not public API, so it is called by reflection. Any failure,
            // including the method being absent, leaves value null, and the device then stays
            // visible.
            value = (String) device.getClass().getDeclaredMethod("getParameters", String.class).invoke(device, "isVisible");
            TwsLogUtils.logDebug("DataHandleMgr", "isShowDevice:" + value);
         } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("DataHandleMgr", "isShowDevice error:", e);
         }

         if (value != null) {
            // Only the exact string "true" keeps the device, so "false" or "TRUE" hides it.
            visible = "true".equals(value);
         } else {
            TwsLogUtils.logDebug("DataHandleMgr", "isShowDevice,return true");
         }

         if (visible) {
            devices.add(device);
         }
      }
      return devices;
   }

   /**
    * Requests a proxy only for profiles whose field is still null; profile 2 is A2DP and profile 1
    * is HEADSET. getProfileProxy hands the proxy to the listener's callback rather than returning
    * it.
    */
   public final void initProfileProxy() {
      ProfileServiceListener listener = this.profileListener;
      TwsLogUtils.logDebug("DataHandleMgr", "initProfileProxy");
      if (this.bluetoothAdapter != null) {
         if (this.a2dpProxy == null) {
            this.bluetoothAdapter.getProfileProxy(AppContextHolder.context.getApplicationContext(), listener, 2);
         }

         if (this.headsetProxy == null) {
            this.bluetoothAdapter.getProfileProxy(AppContextHolder.context.getApplicationContext(), listener, 1);
         }

      } else {
         TwsLogUtils.logDebug("DataHandleMgr", "initProfileProxy->bluetooth is disable");
      }
   }

   /**
    * Only STATE_CONNECTED counts. Connecting or disconnecting states give false, as does a missing
    * proxy.
    */
   public final boolean isA2dpConnected(BluetoothDevice device) {
      boolean connected = false;
      if (this.a2dpProxy == null) {
         TwsLogUtils.logDebug("DataHandleMgr", "isA2dpConnected: mA2dpService = null");
         return false;
      } else {
         int connectionState = this.a2dpProxy.getConnectionState(device);
         LogHelper.logInt(connectionState, "isA2dpConnected: connectionState = ", "DataHandleMgr");
         if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            connected = true;
         }

         return connected;
      }
   }

   /**
    * getActiveDevice is read by reflection. A null active device or any reflection failure gives
    * false, since equals against null is false.
    */
   public final boolean isHeadsetActiveDevice(BluetoothDevice device) {
      BluetoothHeadset headset = this.headsetProxy;
      if (device != null && headset != null) {
         try {
            BluetoothDevice activeDevice = (BluetoothDevice) headset.getClass().getMethod("getActiveDevice", (Class[]) null).invoke(this.headsetProxy, (Object[]) null);
            TwsLogUtils.logInfo("DataHandleMgr", "isHeadsetActiveDevice device = " + device + " , activeDevice = " + activeDevice);
            return device.equals(activeDevice);
         } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("DataHandleMgr", "isHeadsetActiveDevice: ", e);
            return false;
         }
      }

      TwsLogUtils.logInfo("DataHandleMgr", "isHeadsetActiveDevice null false ");
      return false;
   }

   public final boolean isA2dpActiveDevice(BluetoothDevice device) {
      BluetoothA2dp a2dp = this.a2dpProxy;
      if (device != null && a2dp != null) {
         try {
            BluetoothDevice activeDevice = (BluetoothDevice) a2dp.getClass().getMethod("getActiveDevice", (Class[]) null).invoke(this.a2dpProxy, (Object[]) null);
            TwsLogUtils.logInfo("DataHandleMgr", "isA2dpActiveDevice device = " + device + " , activeDevice = " + activeDevice);
            return device.equals(activeDevice);
         } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("DataHandleMgr", "isA2dpActiveDevice: ", e);
            return false;
         }
      }

      TwsLogUtils.logInfo("DataHandleMgr", "isA2dpActiveDevice null false ");
      return false;
   }

   /**
    * Same rule as isA2dpConnected, applied to the headset (HFP) proxy.
    */
   public final boolean isHfpConnected(BluetoothDevice device) {
      boolean connected = false;
      if (this.headsetProxy == null) {
         TwsLogUtils.logDebug("DataHandleMgr", "isHfpConnected: mHeadsetService = null");
         return false;
      } else {
         int connectionState = this.headsetProxy.getConnectionState(device);
         LogHelper.logInt(connectionState, "isHfpConnected: connectionState = ", "DataHandleMgr");
         if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            connected = true;
         }

         return connected;
      }
   }

   /**
    * Resolution order: device mode 1 gives DONGLE_CONNECTED. Next, A2DP connected and active,
    * refined by HFP. Next, HFP connected and active. Last, connected on either profile with
    * neither active gives CONNECTED. Example: A2DP connected but inactive, HFP disconnected and no
    * active device on either proxy gives CONNECTED.
    */
   public final ConnectionState getConnectionState(BluetoothDevice device) {
      int deviceMode = 0;
      if (device == null) {
         TwsLogUtils.logError("ThirdAppServiceWrapperUtils", "getConnectType device is null !");
      } else {
         IWeldeZo internalService = ServiceBridge.mInternalService;
         if (internalService != null) {
            try {
               deviceMode = internalService.getDeviceMode(device);
            } catch (Exception e) {
               TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "getConnectType internal: ", e);
            }
         }

         // The third service is asked only when the internal one is absent, threw, or returned 0.
         if (deviceMode == 0) {
            IWeldeZo thirdService = ServiceBridge.mThirdService;
            if (thirdService != null) {
               try {
                  deviceMode = thirdService.getDeviceMode(device);
               } catch (Exception e) {
                  TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "getConnectType third: ", e);
               }
            }
         }
      }

      if (deviceMode == 1) {
         return ConnectionState.DONGLE_CONNECTED;
      } else if (this.isA2dpConnected(device) && this.isA2dpActiveDevice(device)) {
         // With A2DP active, the result is A2DPANDHFPCONNECTED only if HFP is also connected and
         // active; otherwise it is A2DPCONNECTED.
         return this.isHfpConnected(device) && this.isHeadsetActiveDevice(device) ? ConnectionState.A2DPANDHFPCONNECTED : ConnectionState.A2DPCONNECTED;
      } else if (this.isHfpConnected(device) && this.isHeadsetActiveDevice(device)) {
         return ConnectionState.HFPCONNECTED;
      } else {
         // Reached when no profile is both connected and active for this device. A connection on
         // either profile gives CONNECTED unless either proxy reports this device as active; every
         // other case gives DISCONNECTED.
         return this.isA2dpConnected(device) || this.isHfpConnected(device) ? (!this.isA2dpActiveDevice(device) && !this.isHeadsetActiveDevice(device) ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED) : ConnectionState.DISCONNECTED;
      }
   }

   static {
      // getDefaultAdapter returns null when the hardware has no Bluetooth. In that case
      // initProfileProxy only logs, and the bonded device list stays empty.
      instance.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      // The listener must exist before initProfileProxy, which passes it to getProfileProxy.
      instance.profileListener = new ProfileServiceListener(0, instance);
      instance.initProfileProxy();
      // AppContextHolder.context must already be set when this class is first loaded, or this line
      // throws.
      Resources resources = AppContextHolder.context.getApplicationContext().getResources();
      instance.tws1Names = resources.getStringArray(2130903151);
      resources.getStringArray(2130903152);
   }
}
