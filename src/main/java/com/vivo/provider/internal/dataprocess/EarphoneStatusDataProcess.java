/*
 * A data processor for the "/config" path that returns one row of integer values for a connected
 * earphone. The projection names the columns and selectionArgs[0] holds the Bluetooth address.
 * process checks its input and the connection, then resolves a model id from ConfigRoomApi,
 * falling back to the live EarbudStatus. manageCommand builds the row, filling battery and charge
 * columns through getBattery, which reads EarbudStatus, and the earphone_type column from the
 * model's EarbudConfig. Any value that cannot be found becomes -1, and update always refuses with
 * -1.
 */
package com.vivo.provider.internal.dataprocess;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import app.data.DataProcessor;

import app.database.schema.ConfigRoomApi;

import app.compat.DeviceTypeUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.tws.bean.EarbudStatus;

import logutil.TwsLogUtils;

import appcontext.AppContextHolder;

import app.analytics.DeviceHelper;

import annotation.Keep;

@Keep
public class EarphoneStatusDataProcess implements DataProcessor {
    private static final String TAG = "EarphoneStatusDataProcess";
    public static final String MATCHERS = "/config";

    /**
     * Returns the status field named by key, or -1 when the status is missing, the key is unknown,
     * or anything throws. For example, "earphone_left_battery" returns getLeftBattery(). Every
     * call fetches the status again, so a query with four battery columns does four lookups.
     */
    private int getBattery(String address, String key) {
        try {
            EarbudStatus earbudStatus = getEarbudStatus(address);
            if (earbudStatus == null) {
                TwsLogUtils.logError(TAG, "getBattery status is null");
                return -1;
            }
            char c = 65535;
            switch (key.hashCode()) {
                case 732843715:
                    if (key.equals("earphone_right_battery")) {
                        c = 0;
                        break;
                    }
                    break;
                case 457804508:
                    if (key.equals("earphone_left_battery")) {
                        c = 1;
                        break;
                    }
                    break;
                case -1555427918:
                    if (key.equals("earphone_box_battery")) {
                        c = 2;
                        break;
                    }
                    break;
                case -2130378675:
                    if (key.equals("earphone_charge_state")) {
                        c = 3;
                        break;
                    }
                    break;
            }
            if (c == 0) {
                return earbudStatus.getRightBattery();
            }
            if (c == 1) {
                return earbudStatus.getLeftBattery();
            }
            if (c == 2) {
                return earbudStatus.getBoxBattery();
            }
            return c != 3 ? -1 : earbudStatus.getChargeState();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getBattery", e);
            return -1;
        }
    }

    /**
     * Returns null if Bluetooth permission is missing, the device is a sport earphone or the
     * service is absent. Any exception, such as getRemoteDevice rejecting a malformed address, is
     * caught and also gives null.
     */
    private EarbudStatus getEarbudStatus(String address) {
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (!DeviceHelper.hasBluetoothPermission(AppContextHolder.app.getApplicationContext())) {
                TwsLogUtils.logError(TAG, "getEarbudStatus checkPermissionForBt false");
                return null;
            } else if (DeviceTypeUtils.isSportEarphone(defaultAdapter.getRemoteDevice(address))) {
                TwsLogUtils.logError(TAG, "getEarbudStatus SportEarphones");
                return null;
            } else if (service == null) {
                TwsLogUtils.logError(TAG, "getEarbudStatus service is null");
                return null;
            } else {
                return service.bleHelper.getEarbudStatusByAddress(address);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getEarbudStatus", e);
            return null;
        }
    }

    /**
     * The c codes here differ from those in getBattery, but codes 0 to 3 are exactly the four
     * battery columns, and their names are passed on to getBattery unchanged. For example, the
     * projection {"earphone_type", "foo"} on a stereo model gives the single row {4, -1}.
     */
    private Cursor manageCommand(int model, String[] columns, String address) {
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // values[i] belongs to columns[i], and the whole array is added as the cursor's single
        // row.
        Integer[] values = new Integer[columns.length];
        for (int index = 0; index < columns.length; index++) {
            char c = 65535;
            switch (columns[index].hashCode()) {
                case 732843715:
                    if (columns[index].equals("earphone_right_battery")) {
                        c = 3;
                        break;
                    }
                    break;
                case 457804508:
                    if (columns[index].equals("earphone_left_battery")) {
                        c = 2;
                        break;
                    }
                    break;
                case -1555427918:
                    if (columns[index].equals("earphone_box_battery")) {
                        c = 1;
                        break;
                    }
                    break;
                case -2130378675:
                    if (columns[index].equals("earphone_charge_state")) {
                        c = 0;
                        break;
                    }
                    break;
                case -450751679:
                    if (columns[index].equals("earphone_type")) {
                        c = 4;
                        break;
                    }
                    break;
            }
            if (c == 0 || c == 1 || c == 2 || c == 3) {
                values[index] = Integer.valueOf(getBattery(address, columns[index]));
            } else if (c != 4) {
                values[index] = -1;
            } else {
                // earphone_type stays -1 when the model has no config. Otherwise unknown types
                // give 0, stereo gives 4, TWS gives 2 for a special model and 1 for others, and
                // headset or any other type passes its raw device type through.
                EarbudConfig configByModelId = TwsConfigClient.EARBUD.getConfigByModelId(model);
                int earphoneType = -1;
                if (configByModelId == null) {
                    TwsLogUtils.logError(TAG, "config  is null");
                } else if (DeviceTypeUtils.isUnknownType(configByModelId.getDeviceType())) {
                    earphoneType = 0;
                } else if (DeviceTypeUtils.isStereoType(configByModelId.getDeviceType())) {
                    earphoneType = 4;
                } else if (DeviceTypeUtils.isTwsEarphoneType(configByModelId.getDeviceType())) {
                    earphoneType = DeviceTypeUtils.isSpecialModel(configByModelId.getModel()) ? 2 : 1;
                } else if (DeviceTypeUtils.isHeadsetType(configByModelId.getDeviceType())) {
                    earphoneType = configByModelId.getDeviceType();
                } else {
                    earphoneType = configByModelId.getDeviceType();
                    TwsLogUtils.logError(TAG, "is not TwsEarphoneType");
                }
                values[index] = Integer.valueOf(earphoneType);
            }
        }
        matrixCursor.addRow(values);
        return matrixCursor;
    }

    @Override
    public Cursor process(Context context, String[] projection, String[] selectionArgs) {
        TwsLogUtils.logDebug(TAG, "process EarphoneStatusDataProcess");
        // A null cursor means rejection. Only selectionArgs[0] is used; any further arguments are
        // ignored.
        if (projection == null || projection.length == 0 || selectionArgs == null || selectionArgs.length == 0) {
            TwsLogUtils.logDebug(TAG, "no query or args.");
            return null;
        }
        String address = selectionArgs[0];
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug(TAG, "no bluetooth address.");
            return null;
        }
        // Upper case is needed because BluetoothAdapter.getRemoteDevice, used further down,
        // rejects lowercase hex in an address.
        String upperCase = address.toUpperCase();
        // A query is answered only when the device is connected over Bluetooth or attached over
        // USB.
        if (!deviceConnected(upperCase) && !UsbUtils.isEarbudOnUsb(context, upperCase)) {
            TwsLogUtils.logDebug(TAG, "device must connected. or connected by usb");
            return null;
        }
        // One empty column name rejects the whole query before any model lookup.
        for (String column : projection) {
            if (TextUtils.isEmpty(column)) {
                TwsLogUtils.logDebug(TAG, "query cannot empty.");
                return null;
            }
        }
        // -1 means the stored config has no model for this address, so the live earbud status is
        // tried as a fallback.
        int modelFromAddress = ConfigRoomApi.getModelFromAddress(upperCase);
        if (modelFromAddress == -1) {
            EarbudStatus earbudStatus = getEarbudStatus(upperCase);
            if (earbudStatus != null && earbudStatus.getAttr() != null) {
                modelFromAddress = earbudStatus.getAttr().getModel();
            }
        }
        if (modelFromAddress == -1) {
            TwsLogUtils.logDebug(TAG, "model invalid");
            return null;
        }
        // An exception while building the row turns into a null cursor instead of reaching the
        // provider.
        try {
            return manageCommand(modelFromAddress, projection, upperCase);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "mergeData error.", e);
            return null;
        }
    }

    @Override
    public int update(Context context, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Updates are never accepted through this path.
        return -1;
    }
}
