/*
 * Receives BLE scan callbacks from a BleScanClient it creates. It tracks whether a scan is running
 * and which bonded devices to skip. Each result is parsed into a device bean and checked to be a
 * TWS earphone. With no selected device, a new find is sent to the view model as a PairDeviceInfo.
 * With a selected device, only a result matching its address updates it, and that can start
 * bonding depending on the view model's pair state. stopScan clears the selection and stops the
 * scanner.
 */
package app.tws.scan;

import caltavo.device.PairDeviceInfo;
import caltavo.scan.ScanTimeoutTask;
import caltavo.scan.ScanViewModel;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.Handler;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.blescan.BleScanCallback;
import app.bluetooth3.BleScanClient;
import helper.LogHelper;
import app.compat.DeviceTypeUtils;
import app.compat.TwsCompatUtils;
import app.trace.V5CoreHelper;
import logutil.TwsLogUtils;
import thirdapp.BluetoothConnectionManager;
import scan.ScanRecordParser;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.ArrayList;

public final class ScanRepository implements BleScanCallback {
   public final ScanViewModel viewModel;
   public final BleScanClient scanner;
   public boolean scanFlag = false;
   /**
    * Set only by the start and stop callbacks and read by stopScan; volatile makes a write in one
    * thread visible to a read in another.
    */
   public volatile boolean scanning = false;
   /**
    * Replaced at every scan start; any result whose device it contains is skipped. It starts
    * empty.
    */
   public ArrayList pairedDevices;
   /**
    * When null, results are reported as new finds; when set, only results with a matching address
    * update it. stopScan sets it back to null.
    */
   public TwsCaltaVoDeviceBean selectedDevice;

   public ScanRepository(Application context, ScanViewModel viewModel) {
      this.pairedDevices = new ArrayList();
      // The scanner gets this object as its callback, so the scan events below arrive here.
      this.scanner = new BleScanClient(context.getApplicationContext(), this);
      this.viewModel = viewModel;
   }

   @Override
   public final void onScanStopped() {
      this.scanning = false;
      TwsLogUtils.logDebug("ScanRepository", "onScanStopped");
      ScanViewModel viewModel = this.viewModel;
      if (viewModel != null) {
         // Removes the pending scan timeout, so it does not fire after the scan has already
         // stopped.
         viewModel.mainHandler.removeCallbacks(viewModel.scanTimeoutTask);
      }
   }

   @Override
   public final void onScanStarted() {
      this.scanning = true;
      TwsLogUtils.logDebug("ScanRepository", "onScanStarted");
      // Refreshed on every start, so devices bonded since the last scan are also skipped.
      this.pairedDevices = BluetoothConnectionManager.instance.getDisplayableBondedDevices();
   }

   @Override
   public final void onScanResult(int rssi, BluetoothDevice device, ScanRecord record) {
      // A null device or null raw bytes skips all processing and ends at the warning below.
      if (device != null && record.getBytes() != null) {
         if (this.pairedDevices.contains(device)) {
            TwsLogUtils.logDebug("ScanRepository", "onFoundTws, device is paired! " + device);
            return;
         }
         LogJoiner.n(new StringBuilder("onFoundTws, device: ").append(device).append(", scanRecord: ").append(record)
               .append(", rssi: "), rssi, "ScanRepository");
         // A null bean means parsing or conversion gave nothing usable, and the result is dropped.
         TwsCaltaVoDeviceBean bean = V5CoreHelper.convertToBean(ScanRecordParser.instance.parse(device, record));
         if (bean == null) {
            TwsLogUtils.logWarning("ScanRepository", "onFoundTws, convert failed!");
            return;
         }
         TwsConfigManager configManager = ThirdAppState.manager;
         TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "getTwsConfig" + configManager.mainConfig);
         TwsConfig config = configManager.mainConfig;
         // The device type is set from the current config before the isTwsDevice check and the
         // type checks that follow.
         bean.setDeviceType(TwsCaltaVoUtils.getDeviceType(config, bean));
         if (!TwsCaltaVoUtils.isTwsDevice(bean)) {
            TwsLogUtils.logWarning("ScanRepository", "onFoundTws, not tws device");
            return;
         }
         TwsCaltaVoDeviceBean selected = this.selectedDevice;
         ScanViewModel viewModel = this.viewModel;
         // New-find branch: the bean gets its title, hold values and config, then must pass the
         // type check below.
         if (selected == null) {
            bean.setTitle(TwsCaltaVoUtils.getAliasName(config, bean));
            bean.setHoldSecond(TwsCaltaVoUtils.getHoldSecond(config, bean));
            bean.setHoldType(TwsCaltaVoUtils.getHoldType(config, bean));
            bean.setTwsConfig(config);
            // The bean is kept only if its type is earbud, open-ear or headset.
            if (!DeviceTypeUtils.isEarbudType(bean.getDeviceType()) && !DeviceTypeUtils.isOpenEarType(bean.getDeviceType())
                  && !DeviceTypeUtils.isHeadsetType(bean.getDeviceType())) {
               TwsLogUtils.logWarning("ScanRepository", "onFoundTws, Device: " + device + " not tws earphone! ");
               return;
            }
            TwsLogUtils.logInfo("ScanRepository",
                  "onFoundTws, device: " + device + ", model: " + bean.getModel() + ", title: " + bean.getTitle());
            if (viewModel != null) {
               TwsLogUtils.logInfo("ScanViewModel", "onFound, pairDevice: " + bean);
               String name = bean.getDevice().getName();
               if (TextUtils.isEmpty(name)) {
                  name = bean.getTitle();
               }
               PairDeviceInfo info = new PairDeviceInfo(bean);
               info.rssi = rssi;
               // A model above -1 is looked up by model first; the lookup falls back to the name
               // when no config is found.
               if (bean.getModel() > -1) {
                  info.config = configManager.getByModel(bean.getModel());
               }
               if (info.config == null) {
                  info.config = configManager.getByName(name);
               }
               TwsLogUtils.logInfo("ScanViewModel",
                     StringUtils2.newBuilder("onFound, deviceName: ", name, ", model: ")
                     .append(bean.getModel()).toString());
               viewModel.deviceLive.k(info);
               return;
            }
         } else {
            // Update branch: both the selected bean and the new bean must be non-empty before
            // their addresses are compared.
            if (TwsCaltaVoUtils.isDeviceInfoEmpty(selected)) {
               TwsLogUtils.logInfo("ScanRepository", "onFoundTws mSelectedDevice isDeviceBeanEmpty");
               return;
            }
            if (TwsCaltaVoUtils.isDeviceInfoEmpty(bean)) {
               TwsLogUtils.logInfo("ScanRepository", "onFoundTws tempInfo isDeviceBeanEmpty");
               return;
            }
            String address = selected.getDevice().getAddress();
            BluetoothDevice anotherDevice = bean.getAnotherDevice();
            // A match is either the result's own address or its anotherDevice address; for
            // example, if the selected address is A and the result has device B with anotherDevice
            // A, it matches.
            if (TextUtils.equals(address, bean.getDevice().getAddress())
                  || TextUtils.equals(address, anotherDevice != null ? anotherDevice.getAddress() : null)) {
               TwsLogUtils.logInfo("ScanRepository", "onFoundTws mSelectedDevice update");
               selected.updateScanResultInfo(bean);
               if (viewModel != null) {
                  TwsCaltaVoDeviceBean updated = selected;
                  Handler handler = viewModel.mainHandler;
                  String name = updated.getDevice().getName();
                  String displayName = TextUtils.isEmpty(name) ? updated.getTitle() : name;
                  PairDeviceInfo info = new PairDeviceInfo(updated);
                  info.rssi = rssi;
                  // The lookup order here is name first, then model, which is the reverse of the
                  // new-find branch.
                  if ((info.config = configManager.getByName(displayName)) == null && updated.getModel() > -1) {
                     info.config = configManager.getByModel(updated.getModel());
                  }
                  viewModel.selectedDevice = info;
                  int state = viewModel.mPairState;
                  // In state 19, a pairing-state device is bonded at once; otherwise a
                  // ScanTimeoutTask with argument 3 is posted after 250 ms. Neither runs unless
                  // hasSelectedDevice is true.
                  if (state == 19) {
                     if (viewModel.hasSelectedDevice()) {
                        if (viewModel.selectedDevice.bean.isPairingState()) {
                           viewModel.createBond();
                        } else {
                           handler.postDelayed(new ScanTimeoutTask(viewModel, 3), 250L);
                        }
                     }
                     // The device update arrived, so its timeout is removed in state 19.
                     handler.removeCallbacks(viewModel.deviceUpdateTask);
                     return;
                  }
                  // In state 20, bonding starts only if the device is already in pairing state,
                  // and no retry is posted. In any other state, only selectedDevice is updated.
                  if (state == 20 && updated.isPairingState()) {
                     viewModel.createBond();
                  }
               }
            }
         }
         return;
      }
      TwsLogUtils.logWarning("ScanRepository", "onFoundTws device == " + device + " , scanRecord == " + record);
   }

   @Override
   public final void onScanFailed(int errorCode) {
      if (this.viewModel != null) {
         LogHelper.logWithCode(errorCode, "onScanFailed, errorCode: ", "ScanViewModel");
         // Error codes 1 through 6 also set the third-app flag, and other codes are only logged.
         // Nothing happens when viewModel is null.
         if (errorCode >= 1 && errorCode <= 6) {
            TwsCompatUtils.logThirdAppFlag();
         }
      }
   }

   public final void stopScan() {
      LogJoiner.w(new StringBuilder("stopScan, isScanning: "), this.scanning, "ScanRepository");
      // When no scan is running, the call does nothing and the selection is kept.
      if (this.scanning) {
         if (this.selectedDevice != null) {
            this.selectedDevice = null;
         }

         // The scanning flag is not cleared here; only onScanStopped sets it to false.
         this.scanner.stopScanning();
      }
   }
}
