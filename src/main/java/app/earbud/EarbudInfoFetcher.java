/*
 * Decodes response packets from a pair of earbuds and stores what they report (battery, version,
 * ear state, addresses, serial number, platform, features, usage data, noise reduction, ship and
 * limit states, headwear data, connect state) on the shared EarbudStatusManager.
 * handleEarbudResponse is the single entry point: it switches on the packet's command number,
 * parses the payload inline or through a helper, logs the outcome and returns whether the payload
 * was accepted. Several parsers compare the decoded values with the stored status and write or
 * notify clients only when something changed, so a repeated identical response stays silent. Some
 * commands also send packets back: 285 asks for both feature lists, 548 answers with a result byte
 * and 575 answers with the phone's spatial audio ability. After an accepted response from a device
 * that is not disconnected, the manager is told the connection is up.
 */
package app.earbud;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.database.data.DbTwsEarConfig;
import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.service.eartemperature.EarTemperatureManager;
import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.SimpleEarInfo;

import app.analytics.DeviceHelper;

import appcontext.AppContextHolder;

import common.CommonUtils;

import app.compat.CachedBondStateAndName;
import app.compat.ZendeDexHelper;

import app.concurrent.TaskExecutor;

import app.bluetooth.profile.EarbudConnectionManager;

import app.core2.DispatchHolder;

import datahandler.DataHandlerHelper;
import datahandler.DataHandlerImpl;

import app.dongle2.EarUtils;
import app.dongle2.TwsConfigUtils;


import helper.LogHelper;

import listener.EarbudResponseListener;

import logutil.TwsLogUtils;

import pool.Pair2;


import app.protocol3.V1V2Packet;

import app.bluetooth5.ConnectionState;

import app.json3.JsonHttpHelper;

import app.menu.ActionDispatcher;

import tws.config.TwsConfigManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class EarbudInfoFetcher implements EarbudResponseListener {
  /**
   * Handlers keyed by command number; handleEarbudResponse looks up command 533 before parsing it
   * and looks up every accepted command after the switch.
   */
  public ConcurrentHashMap commandHandlers;
  /**
   * Shared status and attribute holder that every parser reads from and writes to; it is
   * dereferenced without a null check, so it must be set before the first response arrives.
   */
  public EarbudStatusManager statusManager;

  // Send a command to the remote device
  public final void sendCommand(int command) {
    LogHelper.sendCommand(27, command, VivoAdapterService.getInstance().dataHandlerHelper.impl);
  }

  // Check that the project and platform fields lie within the payload
  private static boolean hasPlatformInfo(byte[] payload) {
    int projectLength = CommonUtils.readIntWithEndian(payload, 1, 1, false);
    int platformLengthIndex = 2 + projectLength;
    // Rejects the payload before the platform length byte is read, so the second read can never go
    // past the end of the array.
    if (projectLength < 0 || platformLengthIndex >= payload.length) return false;
    int platformLength = CommonUtils.readIntWithEndian(payload, platformLengthIndex, 1, false);
    // A platform that ends exactly at the last byte passes, and one byte more fails.
    return platformLength >= 0 && platformLengthIndex + 1 + platformLength <= payload.length;
  }

  // Save MAC addresses from the response payload
  public final boolean saveMacAddress(byte[] payload) {
    EarbudStatusManager manager = statusManager;
    // The check covers index 6, the last address byte. Index 0 is never read.
    if (payload.length < 7) return false;

    try {
      String address =
          String.format(
              "%02X:%02X:%02X:%02X:%02X:%02X", payload[1], payload[2], payload[3], payload[4], payload[5], payload[6]);
      manager.savePeerAddress(address);

      // When byte 7 is missing, the left address is not touched at all.
      if (payload.length >= 8) {
        boolean isMacOrdered = payload[7] == 1;
        // A flag of 1 stores the decoded address as the left one. Any other value stores the MAC
        // already held in the current earbud's attributes.
        manager.saveLeftAddress(isMacOrdered ? address : manager.getEarbudStatus2().getAttr().getMac());
      }
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  // Parse and save remote version information
  public final boolean parseAndSaveRemoteVersion(int command, byte[] payload) {
    EarUtils.logInfo("EarbudInfoFetcher", "parseAndSaveRemoteVersion saveVersionInfo : " + command, "");

    // Command 630 carries a two-byte model, shifting the following fields by one
    boolean isExtendedCommand = command == 630;
    // The minimum length covers everything up to the box hardware byte. The primary byte may be
    // missing: for command 521, 10 bytes give indices 0 to 9, and primary would sit at index 10.
    int minPayloadLength = isExtendedCommand ? 11 : 10;
    int boxSwIndex = isExtendedCommand ? 9 : 8;
    int boxHwIndex = isExtendedCommand ? 10 : 9;
    int primaryIndex = isExtendedCommand ? 11 : 10;

    if (payload.length < minPayloadLength) return false;

    int leftSw = CommonUtils.readIntWithEndian(payload, 1, 2, false);
    int leftHw = CommonUtils.readIntWithEndian(payload, 3, 1, false);
    int rightSw = CommonUtils.readIntWithEndian(payload, 4, 2, false);
    int rightHw = CommonUtils.readIntWithEndian(payload, 6, 1, false);
    // Masking with 0xFF keeps the one-byte model in the range 0 to 255.
    int model = payload[7] & 0xFF;

    if (isExtendedCommand) {
      byte[] modelBytes = new byte[] {payload[7], payload[8]};
      // For command 630, bytes 7 and 8 are read little-endian and masked to an unsigned value. For
      // example, 0x34 then 0x12 gives 0x1234 = 4660.
      model = ByteBuffer.wrap(modelBytes).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
    }

    int boxSw = CommonUtils.readIntWithEndian(payload, boxSwIndex, 1, false);
    int boxHw = CommonUtils.readIntWithEndian(payload, boxHwIndex, 1, false);
    // A missing primary byte defaults to 0. That 0 takes part in the change check below, so a
    // short payload can overwrite a stored primary value with 0.
    byte primary = payload.length > primaryIndex ? payload[primaryIndex] : 0;

    EarUtils.logParams(
        "EarbudStatusManager",
        "saveVersionInfo",
        new Pair2("leftsoft", leftSw),
        new Pair2("rightSoft", rightSw),
        new Pair2("model", model),
        new Pair2("boxSoft", boxSw),
        new Pair2("state", (int) primary),
        new Pair2("leftHard", leftHw),
        new Pair2("rightHard", rightHw),
        new Pair2("boxHard", boxHw));

    // Update status if changed
    if (model != statusManager.getAttrOrEmpty().getModel()
        || leftSw != statusManager.status.getLeftSw()
        || rightSw != statusManager.status.getRightSw()
        || boxSw != statusManager.status.getBoxsw()
        || primary != statusManager.status.getPrimary()
        || leftHw != statusManager.status.getLeftHw()
        || rightHw != statusManager.status.getRightHw()
        || boxHw != statusManager.status.getBoxHw()) {
      // Any single field that differs rewrites all eight stored values and sends one
      // "version_changed" notification. The model is written to both this earbud's attributes and
      // its peer's, so the two agree.
      EarbudAttrStore attrManager = statusManager.attrStore;
      EarbudAttr attr = statusManager.getAttrOrEmpty();
      attrManager.setModel(attr, model);
      attrManager.setModel(attrManager.getPeerAttr(attr), model);
      statusManager.status.setLeftSw(leftSw);
      statusManager.status.setRightSw(rightSw);
      statusManager.status.setBoxsw(boxSw);
      statusManager.status.setPrimary(primary);
      statusManager.status.setLeftHw(leftHw);
      statusManager.status.setRightHw(rightHw);
      statusManager.status.setBoxHw(boxHw);
      statusManager.notifyStatusChangedToClient(
          "version_changed", statusManager.status, null);
    }

    // The shared earConfig, when it exists, is filled only while it has model -1 or has no MAC. A
    // later version response does not overwrite a filled one.
    DbTwsEarConfig primaryEarInfo = (DbTwsEarConfig) DispatchHolder.getInstance().primary;
    if (primaryEarInfo != null && (primaryEarInfo.model == -1 || TextUtils.isEmpty(primaryEarInfo.mac))) {
      DispatchHolder holder = DispatchHolder.getInstance();
      String mac = statusManager.getAttrOrEmpty().getMac();
      ((DbTwsEarConfig) holder.primary).mac = mac.toUpperCase();
      DbTwsEarConfig earConfig = (DbTwsEarConfig) holder.primary;
      earConfig.leftSw = leftSw;
      earConfig.rightSw = rightSw;
      earConfig.model = model;
      earConfig.boxSw = boxSw;
      earConfig.primary = primary;
      earConfig.leftHw = leftHw;
      earConfig.rightHw = rightHw;
      earConfig.boxHw = boxHw;
      // Persisting the filled record is handed to the TaskExecutor with code 8, not done on this
      // call.
      TaskExecutor.getInstance().execute(new com.vivo.videoeditorsdk.editor.api.DispatchRunnableWrapper(8, holder));
    }

    // Handle initialization logic
    if ((statusManager.gaiaFlags & 2) == 0) {
      statusManager.gaiaFlags |= 2;
      statusManager.handleGaiaConnected(statusManager.gaiaFlags);
    }

    // This runs on every accepted version response, whether or not anything changed.
    statusManager.checkResUrl(false);
    return true;
  }

  // sendPhoneZendeDexAbility
  public final boolean sendPhoneZendeDexAbility(int command) {
    VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
    if (vivoAdapterService == null) {
      TwsLogUtils.logError(
          "EarbudInfoFetcher",
          "sendPhoneZendeDexAbility ==> VivoAdapterService is null");
      return false;
    }

    TwsConfigManager twsConfigManager = vivoAdapterService.twsConfigManager;
    EarbudStatusManager bleHelper = vivoAdapterService.bleHelper;
    if (bleHelper == null || twsConfigManager == null) {
      TwsLogUtils.logError(
          "EarbudInfoFetcher",
          "sendPhoneZendeDexAbility ==> EarbudStatusManager or TwsConfigManager is null");
      return false;
    }

    BluetoothDevice device = bleHelper.getMacDevice();
    if (device == null) {
      TwsLogUtils.logError("EarbudInfoFetcher", "sendPhoneZendeDexAbility ==> device is null");
      return false;
    }
    // The config is looked up by both the device address and its cached Bluetooth name.
    String featureJson =
        twsConfigManager.getTwsConfigByName(
            device.getAddress(),
            CachedBondStateAndName.getInstance().getBluetoothName(device));
    if (TextUtils.isEmpty(featureJson)) {
      TwsLogUtils.logError(
          "EarbudInfoFetcher", "sendPhoneZendeDexAbility ==> featureJson is empty");
      return false;
    }
    TwsConfig.TwsConfigBean twsConfigBean;
    try {
      // Malformed JSON makes Gson throw, which is logged and returns false. Emptiness was already
      // ruled out above.
      twsConfigBean = new Gson().fromJson(featureJson, TwsConfig.TwsConfigBean.class);
    } catch (Exception e) {
      TwsLogUtils.logErrorWithThrowable(
          "EarbudInfoFetcher", "sendPhoneZendeDexAbility ==> fromJson error: ", e);
      return false;
    }
    if (twsConfigBean == null || twsConfigBean.getFeature() == null) {
      TwsLogUtils.logError(
          "EarbudInfoFetcher", "sendPhoneZendeDexAbility ==> feature invalid !");
      return false;
    }
    // Models newer than the one named accept either spatial audio flag. Older ones need
    // getZendeDex above 0.
    if (EarbudModels.isNewerThanDpd2523(twsConfigBean.getModel())) {
      if (twsConfigBean.getFeature().getZendeDex() <= 0
          && twsConfigBean.getFeature().getZendeDex3d() <= 0) {
        TwsLogUtils.logError(
            "EarbudInfoFetcher",
            "sendPhoneZendeDexAbility, newerThanDpd2523 ==> feature not support, name: "
                + CachedBondStateAndName.getInstance().getBluetoothName(device));
        return false;
      }
    } else {
      if (twsConfigBean.getFeature().getZendeDex() <= 0) {
        TwsLogUtils.logError(
            "EarbudInfoFetcher",
            "sendPhoneZendeDexAbility ==> feature not support, name: "
                + CachedBondStateAndName.getInstance().getBluetoothName(device));
        return false;
      }
    }
    ZendeDexHelper.getInstance();
    // The value is 1 when ZendeDexHelper reports support for the model from TwsConfigUtils, and 0
    // otherwise.
    int value =
        ZendeDexHelper.isZendeDexSupported(
                AppContextHolder.application.getApplicationContext(), TwsConfigUtils.getModel())
            ? 1
            : 0;
    DataHandlerHelper dataHandlerHelper = vivoAdapterService.dataHandlerHelper;
    EarUtils.logInfo("EarbudInfoFetcher", "sendPhoneZendeDexAbility ==> value=" + value, "");
    // The data handler encodes the command and value into the payload, which goes out as a type-27
    // packet under the same command number.
    byte[] payload = dataHandlerHelper.encodePayload(command, value);
    V1V2Packet packet = new V1V2Packet(payload, 27, command);
    DataHandlerImpl.sendPacket(packet);
    return true;
  }

  /**
   * Returns true only when the case for the command accepted the payload; unknown commands return
   * false. A null payload returns false before any command is looked at. No parser here reads
   * payload[0]; every field starts at index 1 or later, so each minimum length counts that leading
   * byte.
   */
  @Override // EarbudResponseListener
  public final boolean handleEarbudResponse(V1V2Packet packet) {
    boolean processed;
    int command = packet.command;
    byte[] payload = packet.payload;
    if (payload == null) return false;

    switch (command) {
      // Asks for both feature list formats. Their responses come back as commands 540 and 541 and
      // are parsed below.
      case 285:
        EarUtils.logInfo("EarbudInfoFetcher", "fetchSupportFeatures", "");
        sendCommand(540);
        sendCommand(541);
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), Boolean.TRUE);
        processed = true;
        break;
      case 519:
        // Bytes 1 to 4 go to saveBatteryStatus in their order, so five bytes are needed.
        if (payload.length >= 5) {
          statusManager.saveBatteryStatus(payload[1], payload[2], payload[3], payload[4]);
          processed = true;
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      case 521:
      // Both version formats share one parser, which uses the command number to choose the field
      // offsets.
      case 630:
        processed = parseAndSaveRemoteVersion(command, payload);
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      case 525: {
        if (payload.length >= 2) {
          byte earState = payload[1];
          EarbudStatusManager manager = statusManager;
          EarUtils.logDebug("EarbudStatusManager", "saveEarState",
              "state: " + (int) earState + ",getEarState: " + manager.status.getEarState());
          // The raw ear state is stored and announced only when it differs from the stored byte.
          if (earState != manager.status.getEarState()) {
            manager.status.setEarState(earState);
            manager.notifyStatusChangedToClient("ear_state_changed", manager.status, null);
          }
          int batteryUnknown;
          // Battery counts as unknown when either side still holds -1.
          if (manager.status.getLeftBattery() != -1 && manager.status.getRightBattery() != -1) {
            batteryUnknown = 0;
          } else {
            batteryUnknown = 1;
          }
          int currentEarStatus;
          // Operator precedence groups this as (unknown and bits 0 and 1 both set) or (known and
          // either bit set). For example, 0x01 with both batteries known gives 2. The same 0x01
          // with one battery unknown falls through, and since bits 2-3 are clear it gives 0. A
          // value of 0x04 gives 1 when bits 0-1 do not qualify.
          if (batteryUnknown != 0 && (earState & 3) == 3 || batteryUnknown == 0 && (earState & 3) != 0) {
            currentEarStatus = 2;
          } else if ((earState & 0xc) != 0) {
            currentEarStatus = 1;
          } else {
            currentEarStatus = 0;
          }
          // Status 1 or 2 dismisses notification 220. Status 0 is only logged.
          if (currentEarStatus == 2 || currentEarStatus == 1) {
            TwsNotificationManager.dismissNotification(220);
          }
          EarUtils.logInfo("EarbudStatusManager", "saveEarState, currentEarStatus: " + currentEarStatus, "");
          processed = true;
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 527:
        processed = saveMacAddress(payload);
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      case 533: {
        if (commandHandlers.get(533) != null) {
          throw new ClassCastException();
        }
        // Index 0 plus 18 serial bytes. Given this check, snCopyLength below always comes out as
        // 18.
        if (payload.length >= 19) {
          byte[] sn;
          if (1 < payload.length) {
            int snCopyLength = (payload.length < 19) ? payload.length - 1 : 18;
            sn = new byte[snCopyLength];
            CommonUtils.copyBytes(payload, 1, sn, 0, snCopyLength);
          } else {
            sn = new byte[0];
          }

          // The string is built from exactly the 18 copied bytes.
          String rawSn = CommonUtils.bytesToString(sn, 0, 18);
          String sn2;
          if (TextUtils.isEmpty(rawSn)) {
            sn2 = null;
          } else {
            // Cut the serial number after the first non-alphanumeric character
            Matcher matcher = Pattern.compile("[^A-Za-z0-9]").matcher(rawSn);
            // matcher.end() points past the first non-alphanumeric character, so that character is
            // kept before trim. For example, "AB12 XY" becomes "AB12 " and then "AB12", while
            // "AB-12" becomes "AB-".
            int index = matcher.find() ? matcher.end() : rawSn.length();
            if (index < 0) {
              sn2 = "";
            } else {
              sn2 = rawSn.substring(0, index).trim();
            }
          }
          EarbudStatusManager manager = statusManager;
          EarUtils.logParams("EarbudStatusManager", "saveSn",
              new Pair2("sn", android.support.v4.media.session.EarbudHelpers.M(sn2)));
          // A changed serial number is saved to this earbud's attributes and to its peer's if one
          // exists. Each is persisted under its own MAC.
          if (!TextUtils.equals(sn2, manager.getAttrOrEmpty().getSn())) {
            EarbudAttrStore attrManager = manager.attrStore;
            EarbudAttr attr = manager.getAttrOrEmpty();
            attr.setSn(sn2);
            EarbudAttrStore.saveAttr(attrManager.context, attr, attr.getMac());
            EarbudAttr peerAttr = attrManager.getPeerAttr(attr);
            if (peerAttr != null) {
              peerAttr.setSn(sn2);
              EarbudAttrStore.saveAttr(attrManager.context, peerAttr, peerAttr.getMac());
            }
            com.bumptech.glide.MiscUtils.J(manager.context, manager.status);
          }
          JsonHttpHelper.getInstance();
          manager.getAttrOrEmpty().getProject();
          if (TextUtils.isEmpty(sn2)) {
            TwsLogUtils.logWarning("StatisticsManager", "onConnected: sn is empty, skip");
          } else {
            TwsLogUtils.logInfo("StatisticsManager", "not allow report");
          }
          int lightOnState;
          int buttonState;
          int typeCState;
          // Byte 19 is optional and each flag is inverted: a set bit reports 0 and a clear bit
          // reports 1. For example, 0x05 gives button 0, type-C 1 and light 0. A missing byte
          // reports all three as 1.
          if (payload.length >= 20) {
            byte boxStatus = payload[19];
            buttonState = (boxStatus & 4) == 0 ? 1 : 0;
            typeCState = (boxStatus & 2) == 0 ? 1 : 0;
            lightOnState = (boxStatus & 1) == 0 ? 1 : 0;
          } else {
            lightOnState = 1;
            buttonState = 1;
            typeCState = 1;
          }
          EarbudStatusManager boxManager = statusManager;
          EarUtils.logInfo("EarbudStatusManager", "onRemoteBoxHardwareStatusResponse "
              + android.support.v4.media.session.EarbudHelpers.M(sn2) + " " + buttonState + " " + typeCState
              + " " + lightOnState, "");
          // An empty serial number skips all storage and reporting below.
          if (TextUtils.isEmpty(sn2)) {
            EarUtils.logInfo("EarbudStatusManager", "empty sn, not report", "");
          } else {
            Context prefsContext = boxManager.context;
            BluetoothDevice macDevice = boxManager.getMacDevice();
            BluetoothDevice peerDevice = boxManager.getPeerDevice();
            // The serial number is stored in the "sn_pref" preferences under both the device
            // address and the peer address, if present, and applied in one batch.
            SharedPreferences.Editor edit = app.util2.CommonUtils.getPrefs(prefsContext, "sn_pref").edit();
            if (macDevice != null && !TextUtils.isEmpty(macDevice.getAddress())) {
              edit.putString(macDevice.getAddress(), sn2);
            }
            if (peerDevice != null && !TextUtils.isEmpty(peerDevice.getAddress())) {
              edit.putString(peerDevice.getAddress(), sn2);
            }
            edit.apply();
            // Models outside the TWS1 and Neo families use the generic ear info map. The two named
            // families take the else branch, which builds the fields by hand.
            if (!EarbudModels.isTws1(boxManager.getAttrOrEmpty().getModel())
                && !EarbudModels.isTwsNeo(boxManager.getAttrOrEmpty().getModel())) {
              Context context = boxManager.context;
              SimpleEarInfo simpleEarInfo = SimpleEarInfo.newInstance(boxManager.getEarbudStatusByAddress(boxManager.getAttrOrEmpty().getMac()));
              int boxSw = boxManager.status.getBoxsw();
              if (context != null) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastDataCollectTime = context.getApplicationContext()
                    .getSharedPreferences("box_information", 0).getLong("box_data_collect_time", 0L);
                // Box data is collected at most once a day
                if (boxSw >= 156 && currentTimeMillis - lastDataCollectTime > 86400000L) {
                  app.util2.CommonUtils.putLong(currentTimeMillis, context, "box_data_collect_time", "box_information");
                  HashMap params = EarUtils.buildEarInfoMap(simpleEarInfo);
                  params.put("version_number", app.earbud3.EarUtils.formatBoxVersion(boxSw));
                  params.put("button", String.valueOf(buttonState));
                  params.put("type-c", String.valueOf(typeCState));
                  params.put("light_on", String.valueOf(lightOnState));
                  DeviceHelper.reportEventImmediate("A102|10003", params);
                }
              }
              HashMap eventParams = EarUtils.buildEarInfoMap(SimpleEarInfo.newInstance(boxManager.getEarbudStatusByAddress(
                  boxManager.getAttrOrEmpty().getMac())));
              // This event gets the map before the dv_ entries are put into it. The same map
              // object, with those entries added, is then reported as the next event.
              DeviceHelper.reportSingleEvent("A102|10005", eventParams);
              eventParams.put("dv_name", android.support.v4.media.session.EarbudHelpers.y());
              eventParams.put("dv_type", "phone");
              String address;
              try {
                // A missing default adapter or a refused call ends up in the catch, and an empty
                // address is reported.
                address = BluetoothAdapter.getDefaultAdapter().getAddress();
              } catch (Exception ex) {
                TwsLogUtils.logErrorWithThrowable("BluetoothUtil", "getBluetoothAddress error\uff1a", ex);
                address = "";
              }
              eventParams.put("dv_address", address);
              DeviceHelper.reportEventImmediate("A102|10037", eventParams);
            } else {
              Context context = boxManager.context;
              BluetoothDevice boxDevice = boxManager.getMacDevice();
              int boxSw = boxManager.status.getBoxsw();
              int model = boxManager.getAttrOrEmpty().getModel();
              if (context != null) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastDataCollectTime = context.getApplicationContext()
                    .getSharedPreferences("box_information", 0).getLong("box_data_collect_time", 0L);
                // Box data is collected at most once a day
                if (boxSw >= 156 && currentTimeMillis - lastDataCollectTime > 86400000L) {
                  // This is the same daily check as the other branch, but the fields are filled in
                  // one by one, including the model name from EarUtils.
                  app.util2.CommonUtils.putLong(currentTimeMillis, context, "box_data_collect_time", "box_information");
                  HashMap params = new HashMap<>();
                  params.put("version_number", app.earbud3.EarUtils.formatBoxVersion(boxSw));
                  params.put("ear_box_edition", String.valueOf(boxSw));
                  if (TextUtils.isEmpty(sn2)) {
                    params.put("serial_number", boxDevice != null ? boxDevice.getAddress() : "");
                  } else {
                    params.put("serial_number", sn2);
                  }
                  params.put("button", String.valueOf(buttonState));
                  params.put("type-c", String.valueOf(typeCState));
                  params.put("ear_phone", EarUtils.earModelName(model));
                  params.put("light_on", String.valueOf(lightOnState));
                  DeviceHelper.reportEventImmediate("A102|10003", params);
                }
              }
              BluetoothDevice reportDevice = boxManager.getMacDevice();
              String peer = boxManager.getAttrOrEmpty().getPeer();
              int leftSw = boxManager.status.getLeftSw();
              int rightSw = boxManager.status.getRightSw();
              int reportModel = boxManager.getAttrOrEmpty().getModel();
              int reportBoxSw = boxManager.status.getBoxsw();
              if (reportDevice == null) {
                TwsLogUtils.logDebug("VCodeHelper", "reportEarphoneData: device is null!");
              } else {
                HashMap map = new HashMap<>();
                // When isLastDigitOdd is true, the device address comes first and the peer follows
                // after "|". Otherwise the peer comes first. An empty peer leaves only the device
                // address and no separator.
                boolean isLastDigitOdd = app.earbud3.EarUtils.isLastDigitOdd(reportDevice.getAddress());
                StringBuilder macBuilder = new StringBuilder();
                if (isLastDigitOdd) {
                  macBuilder.append(reportDevice.getAddress());
                  if (!TextUtils.isEmpty(peer)) {
                    macBuilder.append("|");
                    macBuilder.append(peer);
                  }
                } else {
                  if (!TextUtils.isEmpty(peer)) {
                    macBuilder.append(peer);
                    macBuilder.append("|");
                  }
                  macBuilder.append(reportDevice.getAddress());
                }
                String earEdition;
                // Both versions invalid gives null, and no event is sent. If one is invalid, only
                // the other is formatted. If both are valid, they are joined as left|right.
                if (EarUtils.isInvalidPort(leftSw) && EarUtils.isInvalidPort(rightSw)) {
                  earEdition = null;
                } else {
                  StringBuilder editionBuilder = new StringBuilder();
                  if (EarUtils.isInvalidPort(leftSw)) {
                    editionBuilder.append(app.earbud3.EarUtils.formatEarVersion(rightSw));
                  } else if (EarUtils.isInvalidPort(rightSw)) {
                    editionBuilder.append(app.earbud3.EarUtils.formatEarVersion(leftSw));
                  } else {
                    editionBuilder.append(app.earbud3.EarUtils.formatEarVersion(leftSw));
                    editionBuilder.append("|");
                    editionBuilder.append(app.earbud3.EarUtils.formatEarVersion(rightSw));
                  }
                  earEdition = editionBuilder.toString();
                }
                // Both events are sent with the same map, and only when at least one earbud
                // version is known.
                if (!TextUtils.isEmpty(earEdition)) {
                  map.put("ear_edition", earEdition);
                  map.put("ear_mac", macBuilder.toString());
                  map.put("ear_phone", EarUtils.earModelName(reportModel));
                  map.put("SN_code", sn2);
                  map.put("ear_box_edition", String.valueOf(reportBoxSw));
                  DeviceHelper.reportEventImmediate("A102|10037", map);
                  DeviceHelper.reportSingleEvent("A102|10005", map);
                }
              }
            }
          }
          processed = true;
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 539: {
        // hasPlatformInfo checks the two length-prefixed fields. The platform bytes start at
        // projectLength + 3, right after the platform length byte at 2 + projectLength.
        if (payload.length > 9 && hasPlatformInfo(payload)) {
          int projectLength = CommonUtils.readIntWithEndian(payload, 1, 1, false);
          String project = CommonUtils.bytesToString(payload, 2, projectLength);
          String platform = CommonUtils.bytesToString(payload, projectLength + 3,
              CommonUtils.readIntWithEndian(payload, 2 + projectLength, 1, false));
          EarbudStatusManager manager = statusManager;
          EarUtils.logParams("EarbudStatusManager", "savePlatformInfo",
              new Pair2("platform", platform), new Pair2("project", project));
          // A change in either string rewrites both the platform and the project on this earbud's
          // attributes and its peer's, saving each attribute twice.
          if (!TextUtils.equals(platform, manager.getAttrOrEmpty().getPlatform())
              || !TextUtils.equals(project, manager.getAttrOrEmpty().getProject())) {
            EarbudAttrStore attrManager = manager.attrStore;
            EarbudAttr attr = manager.getAttrOrEmpty();
            attr.setPlatform(platform);
            EarbudAttrStore.saveAttr(attrManager.context, attr, attr.getMac());
            EarbudAttr peerAttr = attrManager.getPeerAttr(attr);
            if (peerAttr != null) {
              peerAttr.setPlatform(platform);
              EarbudAttrStore.saveAttr(attrManager.context, peerAttr, peerAttr.getMac());
            }
            EarbudAttrStore projectAttrManager = manager.attrStore;
            EarbudAttr projectAttr = manager.getAttrOrEmpty();
            projectAttr.setProject(project);
            EarbudAttrStore.saveAttr(projectAttrManager.context, projectAttr, projectAttr.getMac());
            EarbudAttr peerProjectAttr = projectAttrManager.getPeerAttr(projectAttr);
            if (peerProjectAttr != null) {
              peerProjectAttr.setProject(project);
              EarbudAttrStore.saveAttr(projectAttrManager.context, peerProjectAttr, peerProjectAttr.getMac());
            }
            com.bumptech.glide.MiscUtils.J(manager.context, manager.status);
          }
          processed = true;
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 540: {
        int length = payload.length;
        if (length >= 2) {
          // Everything after byte 0 is joined as signed decimal values separated by commas. For
          // example, bytes 1, 2, 0x80 give "1,2,-128".
          byte[] values = Arrays.copyOfRange(payload, 1, length);
          StringBuffer buffer = new StringBuffer();
          for (int i = 0; i < values.length; i++) {
            if (i == values.length - 1) {
              buffer.append(values[i]);
            } else {
              buffer.append(values[i]);
              buffer.append(",");
            }
          }
          EarUtils.logDebug("EarbudInfoFetcher", "parseAndSaveSupportFeatures",
              "sb.toString() = " + buffer.toString());
          EarbudStatusManager manager = statusManager;
          String features = buffer.toString();
          EarUtils.logParams("EarbudStatusManager", "saveSupportFeatures", new Pair2("features", features));
          // The string is stored and announced only when it differs from the stored one.
          if (!TextUtils.equals(features, manager.status.getFeatures())) {
            manager.status.setFeatures(features);
            manager.notifyStatusChangedToClient("features_state_changed", manager.status, null);
          }
          processed = true;
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 541: {
        EarUtils.logInfo("EarbudInfoFetcher",
            "parseAndSaveSupportFeaturesV2, payload " + CommonUtils.bytesToHex(payload), "");
        int length = payload.length;
        if (length >= 2) {
          byte[] values = Arrays.copyOfRange(payload, 1, length);
          // The values must form whole (id, version) pairs. An odd count is rejected and nothing
          // is stored.
          if (values.length % 2 == 0) {
            // Each feature is an (id, version) byte pair
            CopyOnWriteArrayList<EarbudFeatures.EarbudFeature> list = new CopyOnWriteArrayList<>();
            for (int i = 0; i < values.length; i += 2) {
              // Masking makes ids and versions unsigned, in the range 0 to 255.
              list.add(new EarbudFeatures.EarbudFeature(values[i] & 0xff, values[i + 1] & 0xff));
            }
            EarbudFeatures features = new EarbudFeatures(list);
            EarbudStatusManager manager = statusManager;
            EarUtils.logParams("EarbudStatusManager", "saveSupportFeaturesV2", new Pair2("features", features));
            // Unlike case 540, the feature list is stored and a notification sent on every
            // accepted response, changed or not.
            manager.status.setEarFeatures(features);
            String mac = manager.getAttrOrEmpty().getMac();
            List featureList = features.getFeatures();
            DbTwsEarFeatures dbFeatures;
            // A database record is built only when there is at least one feature and a MAC is
            // known. Otherwise nothing is written.
            if (featureList != null && featureList.size() != 0 && !TextUtils.isEmpty(mac)) {
              TwsLogUtils.logDebug("EarbudsFeaturesHelper", "earFeatureToDbFeatures: " + featureList);
              dbFeatures = new DbTwsEarFeatures();
              dbFeatures.mac = mac.toUpperCase();
              // Ids without a case below are left out of the record but stay in the stored feature
              // list. If an id appears twice, the later pair's version wins.
              for (EarbudFeatures.EarbudFeature feature : (List<EarbudFeatures.EarbudFeature>) featureList) {
                switch (feature.getId()) {
                  case 1:
                    dbFeatures.joviVoice = feature.getVersion();
                    break;
                  case 2:
                    dbFeatures.noiseReduction = feature.getVersion();
                    break;
                  case 3:
                    dbFeatures.audioEffect = feature.getVersion();
                    break;
                  case 4:
                    dbFeatures.earPhoneMonitor = feature.getVersion();
                    break;
                  case 5:
                    dbFeatures.touchOperation = feature.getVersion();
                    break;
                  case 6:
                    dbFeatures.quickVoiceSwitch = feature.getVersion();
                    break;
                  case 7:
                    dbFeatures.earphoneFitTest = feature.getVersion();
                    break;
                  case 9:
                    dbFeatures.findEarphone = feature.getVersion();
                    break;
                  case 10:
                    dbFeatures.recordingCodeKtv = feature.getVersion();
                    break;
                  case 11:
                    dbFeatures.dalvaRiaEffect = feature.getVersion();
                    break;
                  case 12:
                    dbFeatures.zendeDex3D = feature.getVersion();
                    break;
                  case 13:
                    dbFeatures.ralleLix = feature.getVersion();
                    break;
                  case 14:
                    dbFeatures.temperature = feature.getVersion();
                    break;
                  case 15:
                    dbFeatures.hifi = feature.getVersion();
                    break;
                  case 16:
                    dbFeatures.noiseNoTrans = feature.getVersion();
                    break;
                  case 17:
                    dbFeatures.quabeTra = feature.getVersion();
                    break;
                  case 18:
                    dbFeatures.hearingProtection = feature.getVersion();
                    break;
                  case 19:
                    dbFeatures.lowLatencyGaming = feature.getVersion();
                    break;
                  case 20:
                    dbFeatures.ldac = feature.getVersion();
                    break;
                  case 21:
                    dbFeatures.superAudio = feature.getVersion();
                    break;
                  case 22:
                    dbFeatures.themeTone = feature.getVersion();
                    break;
                  case 23:
                    dbFeatures.noiseAntiWind = feature.getVersion();
                    break;
                  case 24:
                    dbFeatures.findNetwork = feature.getVersion();
                    break;
                  case 25:
                    dbFeatures.volumeAutoAdapt = feature.getVersion();
                    break;
                  case 26:
                    dbFeatures.talkbackRecognition = feature.getVersion();
                    break;
                  case 27:
                    dbFeatures.selfSpeechRecognition = feature.getVersion();
                    break;
                  case 28:
                    dbFeatures.lhdc = feature.getVersion();
                    break;
                  case 31:
                    dbFeatures.wifiAudio = feature.getVersion();
                    break;
                  case 33:
                    dbFeatures.leftRightAutoAdapt = feature.getVersion();
                    break;
                  case 34:
                    dbFeatures.dropReminder = feature.getVersion();
                    break;
                  case 35:
                    dbFeatures.singleEarANC = feature.getVersion();
                    break;
                  case 36:
                    dbFeatures.listeningMode = feature.getVersion();
                    break;
                  default:
                    break;
                }
              }
            } else {
              dbFeatures = null;
            }
            if (dbFeatures != null) {
              // Writing the record is handed to the TaskExecutor with code 10.
              TaskExecutor.getInstance().execute(new ActionDispatcher(10, dbFeatures));
            }
            manager.notifyStatusChangedToClient("features_state_changed", manager.status, null);
            // LDAC (20) or LHDC (28) support needs the high quality codec settings
            if (features.hasFeature(20) || features.hasFeature(28)) {
              // The high quality codec config is fetched before the codec index. Each fetch is
              // skipped on its own if the service or settings manager is missing.
              VivoAdapterService configService = VivoAdapterService.getInstance();
              if (configService != null) {
                EarbudSettingsManager settingsManager = configService.earbudSettingsManager;
                if (settingsManager != null) {
                  settingsManager.commandHelper.fetchHqCodecConfig();
                }
              }
              VivoAdapterService indexService = VivoAdapterService.getInstance();
              if (indexService != null) {
                EarbudSettingsManager settingsManager = indexService.earbudSettingsManager;
                if (settingsManager != null) {
                  settingsManager.commandHelper.fetchHqCodecIndex();
                }
              }
            }
            // The temperature manager is created at most once. That happens only when none exists,
            // the earbud lists feature 14 and the local config's temperature value is above 0.
            // init() runs right after creation.
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
              boolean hasFeature = features.hasFeature(14);
              LogHelper.logWithBoolean("initTemperatureManagerIfNeeded, earSupportTemperature: ",
                  "VivoAdapterService", hasFeature);
              EarTemperatureManager temperatureManager = service.earTemperatureManager;
              if (temperatureManager != null) {
                TwsLogUtils.logInfo("VivoAdapterService",
                    "initTemperatureManagerIfNeeded, mEarTemperatureManager already initialized !");
              } else if (hasFeature) {
                TwsConfig.TwsConfigBean bean = TwsConfigUtils.getConfig();
                if (bean != null && bean.getFeature() != null && bean.getFeature().getTemperature() > 0) {
                  (service.earTemperatureManager = new EarTemperatureManager()).init();
                }
              }
              EarbudSettingsManager settingsManager = service.earbudSettingsManager;
              if (settingsManager != null) {
                // The encoding settings are reported on every accepted feature list whenever a
                // settings manager exists.
                settingsManager.reportEarphoneSettings("encoding_value");
              }
            }
            processed = true;
          } else {
            TwsLogUtils.logError("EarbudInfoFetcher", "parseAndSaveSupportFeaturesV2, values length invalid");
            processed = false;
          }
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 548: {
        // Result code sent back to the earbud: 0 on success, 255 on failure
        int result = 255;
        EarUtils.logInfo("EarbudInfoFetcher", "parseAndUploadUsage " + CommonUtils.bytesToHex(payload), "");
        // The layout is: byte 2 holds an unsigned data length, and the JSON text starts at index
        // 3.
        if (payload.length < 3) {
          TwsLogUtils.logWarning("EarbudInfoFetcher",
              "parseAndUploadUsage failed: payload.length=" + payload.length + ", PAYLOAD_MIN_LENGTH=3");
          processed = false;
        } else {
          int dataLength = CommonUtils.readUnsignedByte(2, payload);
          // For example, a data length of 40 needs at least 43 bytes. A shorter payload is
          // rejected without a reply.
          if (payload.length >= dataLength + 3) {
            EarbudStatusManager manager = statusManager;
            String json = CommonUtils.bytesToString(payload, 3, dataLength);
            BluetoothDevice device = manager.getMacDevice();
            // Without a device address, no event and no reply are sent, yet the packet still
            // counts as processed.
            if (device != null && !TextUtils.isEmpty(device.getAddress())) {
              HashMap map = EarUtils.buildEarInfoMap(SimpleEarInfo.newInstance(manager.getEarbudStatusByAddress(device.getAddress())));
              try {
                // getString throws when a key is missing, and "V" or "C" without "_" makes index 1
                // throw as well. The catch below handles all of these, so result stays 255 and the
                // failure reply is still sent. For example, "V":"120_121" gives left "120" and
                // right "121".
                JSONObject object = new JSONObject(json);
                String eventId = object.getString("eventId");
                if (!TextUtils.isEmpty(eventId) && eventId.startsWith("A102|")) {
                  String params = object.getString("params");
                  if (TextUtils.isEmpty(params)) {
                    TwsLogUtils.logDebug("VCodeHelper", "reportEarphoneUsageDataJson: failed, eparams is empty");
                  } else {
                    String version = object.getString("V");
                    String[] versions;
                    if (!TextUtils.isEmpty(version)
                        && (versions = version.split("_")) != null
                        && versions.length != 0) {
                      String leftVersion = versions[0];
                      String rightVersion = versions[1];
                      String battery = object.getString("C");
                      String[] batteries;
                      if (!TextUtils.isEmpty(battery)
                          && (batteries = battery.split("_")) != null
                          && batteries.length != 0) {
                        String leftBattery = batteries[0];
                        String rightBattery = batteries[1];
                        String time = object.getString("D");
                        map.put("ear_edition_left", leftVersion);
                        map.put("ear_edition_right", rightVersion);
                        map.put("ear_elec_left", leftBattery);
                        map.put("ear_elec_right", rightBattery);
                        map.put("time", time);
                        // The params JSON is merged last, so its keys overwrite any fields set
                        // above that have the same name.
                        map.putAll(EarUtils.jsonToMap(params));
                        if (map.containsKey("update_edition")) {
                          String value = (String) map.get("update_edition");
                          // Numeric version strings are reformatted. A value that does not parse
                          // keeps its original string and the error is logged.
                          try {
                            map.put("update_edition", app.earbud3.EarUtils.formatEarVersion(Integer.parseInt(value)));
                          } catch (Exception ex) {
                            TwsLogUtils.logErrorWithThrowable("VCodeHelper", "convert error.", ex);
                          }
                        }
                        if (map.containsKey("ear_edition")) {
                          String value = (String) map.get("ear_edition");
                          try {
                            map.put("ear_edition", app.earbud3.EarUtils.formatEarVersion(Integer.parseInt(value)));
                          } catch (Exception ex) {
                            TwsLogUtils.logErrorWithThrowable("VCodeHelper", "convert error1.", ex);
                          }
                        }
                        DeviceHelper.reportEventImmediate(eventId, map);
                        result = 0;
                      } else {
                        TwsLogUtils.logDebug("VCodeHelper", "reportEarphoneUsageDataJson: failed, battery is empty");
                      }
                    } else {
                      TwsLogUtils.logDebug("VCodeHelper", "reportEarphoneUsageDataJson: failed, version is empty");
                    }
                  }
                } else {
                  TwsLogUtils.logDebug("VCodeHelper", "reportEarphoneUsageDataJson: failed, eventid=" + eventId);
                }
              } catch (Exception ex) {
                TwsLogUtils.logException("VCodeHelper", "reportEarphoneUsageDataJson: ", ex);
              }
              // The reply is 0 only when the event was reported. Every other path through the try
              // sends 255.
              byte[] response = {(byte) result};
              V1V2Packet responsePacket = new V1V2Packet(response, 27, 548);
              VivoAdapterService service = VivoAdapterService.getInstance();
              if (service != null) {
                DataHandlerImpl.sendPacket(responsePacket);
              }
            } else {
              TwsLogUtils.logWarning("EarbudStatusManager", "uploadUsage failed: " + device);
            }
            processed = true;
          } else {
            TwsLogUtils.logWarning("EarbudInfoFetcher",
                "parseAndUploadUsage failed: payload.length=" + payload.length + ", DATA_LENGTH=" + dataLength);
            processed = false;
          }
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 564: {
        EarbudStatusManager manager = statusManager;
        EarUtils.logInfo("EarbudInfoFetcher", "parseAndSaveNoiseReduction " + CommonUtils.bytesToHex(payload), "");
        if (payload.length < 2) {
          LogHelper.logWithLength(new StringBuilder("payload.length error: "), payload.length, "EarbudInfoFetcher");
          processed = false;
        } else {
          // Both 0 and 255 mean the earbud supports noise reduction. Any other value, such as 1,
          // stores false.
          int value = payload[1] & 0xff;
          if (value != 0 && value != 255) {
            TwsLogUtils.logInfo("EarbudInfoFetcher", "earphone not support noiseReduction");
            manager.setAndSaveNoiseReduction(false);
          } else {
            TwsLogUtils.logInfo("EarbudInfoFetcher", "earphone support noiseReduction");
            manager.setAndSaveNoiseReduction(true);
          }
          processed = true;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 575:
        processed = sendPhoneZendeDexAbility(575);
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      case 627: {
        EarUtils.logInfo("EarbudInfoFetcher",
            "parseAndSaveShipLimitState, payload " + CommonUtils.bytesToHex(payload), "");
        // All four states are stored together when any one of them differs, but no client
        // notification is sent.
        if (payload.length >= 5) {
          EarbudStatusManager manager = statusManager;
          byte leftShipState = payload[1];
          byte rightShipState = payload[2];
          byte leftLimitState = payload[3];
          byte rightLimitState = payload[4];
          EarUtils.logParams("EarbudStatusManager", "saveShipLimitState",
              new Pair2("leftShipState", (int) leftShipState),
              new Pair2("rightShipState", (int) rightShipState),
              new Pair2("leftLimitState", (int) leftLimitState),
              new Pair2("rightLimitState", (int) rightLimitState));
          if (leftShipState != manager.status.getLeftShipState()
              || rightShipState != manager.status.getRightShipState()
              || leftLimitState != manager.status.getLeftLimitState()
              || rightLimitState != manager.status.getRightLimitState()) {
            manager.status.setLeftShipState(leftShipState);
            manager.status.setRightShipState(rightShipState);
            manager.status.setLeftLimitState(leftLimitState);
            manager.status.setRightLimitState(rightLimitState);
          }
          processed = true;
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 628: {
        EarUtils.logInfo("EarbudInfoFetcher", "parseAndUploadHeadwearState " + CommonUtils.bytesToHex(payload), "");
        if (payload.length < 3) {
          TwsLogUtils.logWarning("EarbudInfoFetcher",
              "parseAndUploadHeadwearState failed: payload.length=" + payload.length + ", PAYLOAD_MIN_LENGTH=3");
          processed = false;
        } else {
          byte headwearType = payload[1];
          // The data length at byte 2 counts the bytes after index 2. For example, a length of 3
          // gives dataEnd 6, so bytes 3, 4 and 5 are read.
          int dataEnd = payload[2] + 3;
          if (payload.length >= dataEnd) {
            // Only type 1 is decoded. Any other type is still accepted, without changing anything.
            if (headwearType == 1) {
              // Data bytes in order: ear state, battery, second battery value
              int fieldIndex = 0;
              byte battery = 0;
              for (int i = 3; i < dataEnd; i++) {
                byte value = payload[i];
                if (fieldIndex != 0) {
                  if (fieldIndex != 1) {
                    if (fieldIndex == 2) {
                      // The third data byte triggers the save. The earlier battery byte is passed
                      // as both the first and second arguments, with -1 as the third. Bytes past
                      // the third are ignored, and with fewer than three no battery is saved.
                      statusManager.saveBatteryStatus(battery, battery, -1, value);
                    }
                  } else {
                    battery = value;
                  }
                } else {
                  EarbudStatusManager manager = statusManager;
                  EarUtils.logDebug("EarbudStatusManager", "saveEarStateHeadwear",
                      "state: " + (int) value + ",getEarState: " + manager.status.getEarState());
                  if (value != manager.status.getEarState()) {
                    manager.status.setEarState(value);
                    manager.notifyStatusChangedToClient("ear_state_changed", manager.status, null);
                  }
                  // The logged status uses bits 2-3 only. This path dismisses no notification.
                  EarUtils.logInfo("EarbudStatusManager",
                      "saveEarState, currentEarStatus: " + ((value & 0xc) != 0 ? 1 : 0), "");
                }
                fieldIndex++;
              }
            }
            processed = true;
          } else {
            TwsLogUtils.logWarning("EarbudInfoFetcher",
                "parseAndUploadHeadwearState failed: payload.length=" + payload.length + ", DATA_LENGTH =" + dataEnd);
            processed = false;
          }
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      case 629: {
        if (payload.length > 1) {
          EarbudStatusManager manager = statusManager;
          byte connectState = payload[1];
          int earbudsConnectState = manager.status.getEarbudsConnectState();
          // The previous state is passed with the notification, so clients receive both the new
          // and the old value.
          if (connectState != earbudsConnectState) {
            manager.status.setEarbudsConnectState(connectState);
            manager.notifyStatusChangedToClient("earbuds_connect_state_changed", manager.status,
                earbudsConnectState);
          }
          processed = true;
        } else {
          processed = false;
        }
        TwsLogUtils.logFormat("EarbudInfoFetcher", "handleEarbudResponse command: %s, processed: %b",
            CommonUtils.commandToString(command), processed);
        break;
      }
      default:
        processed = false;
        break;
    }
    if (processed && commandHandlers.get(command) != null) {
      androidx.activity.StringConcatHelpers.B(commandHandlers.get(command));
      throw null;
    }

    // Refresh the connection state of a still connected device after a handled response
    VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
    if (vivoAdapterService != null) {
      EarbudConnectionManager connectionManager = vivoAdapterService.earbudConnectionManager;
      // The state is looked up by the packet's label, and the notification is sent for any
      // accepted command, not only connection-related ones.
      if (connectionManager != null
          && connectionManager.getConnectionState(packet.label) != ConnectionState.DISCONNECTED
          && processed) {
        EarbudStatusManager manager = statusManager;
        manager.notifyGaiaConnectStateChange(manager.getAttrOrEmpty().getMac(), true);
      }
    }

    return processed;
  }
}
