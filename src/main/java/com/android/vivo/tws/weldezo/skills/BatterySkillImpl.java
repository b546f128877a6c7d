/*
 * Builds a spoken or text reply listing the battery levels of the connected earbuds and charging
 * box, or an error result when they can't be read. perform checks in order for an application
 * context, Bluetooth permission, a CONNECTED state from the adapter service's connection manager,
 * and an earbud status from the same service's status manager. Each check that fails returns early
 * with its own code and message. Each usable level is formatted into its own string, and the
 * number of usable levels (one to three) picks the sentence template. Any exception inside perform
 * becomes a FIND_FAIL result with a generic message.
 */
package com.android.vivo.tws.weldezo.skills;

import android.content.Context;
import android.text.TextUtils;

import app.biz.result.ApiResult;
import app.bluetooth.profile.EarbudConnectionManager;
import app.earbud.EarbudStatusManager;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.ai.gptlinksdk.atom.entity.UserInputTextEntity;
import com.vivo.tws.bean.EarbudStatus;

import appcontext.AppContextHolder;
import app.bluetooth5.ConnectionState;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import logutil.TwsLogUtils;
import app.analytics.DeviceHelper;

public final class BatterySkillImpl {
    private static final String TAG = "BatterySkillImpl";
    /**
     * Error codes passed to ApiResult.error. FIND_FAIL covers a missing context, no usable level
     * and any exception. EARBUD_NOT_CONNECT is also used when Bluetooth permission is missing.
     */
    private static final int FIND_FAIL = 10000;
    private static final int EARBUD_NOT_CONNECT = 10001;
    private static final int EARBUD_NO_STATUS = 10002;

    /**
     * Returns false for a null or empty builder, otherwise checks only the last character. For
     * example "80%" gives true and "80" gives false.
     */
    public final boolean endsWithPercent(StringBuilder sb) {
        if (sb == null || sb.length() == 0) {
            return false;
        }
        return '%' == sb.charAt(sb.length() - 1);
    }

    public ApiResult perform() {
        try {
            TwsLogUtils.logInfo(TAG,"BatterySkillImpl perform");
            // Without a context no string resource can be loaded, so this failure returns an empty
            // message.
            Context context = AppContextHolder.appContext.getApplicationContext();
            if (context == null) {
                TwsLogUtils.logError(TAG, "context is null");
                return ApiResult.error(FIND_FAIL,"");
            }
            if (!DeviceHelper.hasBluetoothPermission(context)) {
                TwsLogUtils.logInfo(TAG, "tws no permission.");
                // A missing permission reuses the not-connected code but supplies its own message.
                return ApiResult.error(EARBUD_NOT_CONNECT, context.getString(2131822020));
            }
            VivoAdapterService service = VivoAdapterService.getInstance();
            EarbudConnectionManager connectionManager = service != null ? service.earbudConnectionManager : null;
            // The null-safe chain turns a missing service or manager into a null state, which
            // fails the CONNECTED check below.
            ConnectionState state = connectionManager != null ? connectionManager.connectionStateHolder.getState() : null;
            if (ConnectionState.CONNECTED != state) {
                TwsLogUtils.logDebug(TAG, "There are no devices connected.");
                return ApiResult.error(EARBUD_NOT_CONNECT, context.getString(2131820881));
            }
            VivoAdapterService service1 = VivoAdapterService.getInstance();
            EarbudStatusManager earbudStatusManager = service1 != null ? service1.bleHelper : null;
            // A null status is reported as EARBUD_NO_STATUS with the same message as the
            // not-connected case.
            EarbudStatus earbudStatus = earbudStatusManager != null ? earbudStatusManager.getEarbudStatus2() : null;
            if (earbudStatus == null) {
                TwsLogUtils.logDebug(TAG, "earbudStatus is null");
                return ApiResult.error(EARBUD_NO_STATUS, context.getString(2131820881));
            }
            String left = "";
            String right = "";
            String box = "";
            // The values -1 and 255 mean no reading, so that part's string stays empty and drops
            // out of the reply. For example left 80, right 255 and box -1 give only the left
            // string.
            if (earbudStatus.getLeftBattery() != -1 && earbudStatus.getLeftBattery() != 255) {
                left = context.getString(2131820878, earbudStatus.getLeftBattery());
            }
            if (earbudStatus.getRightBattery() != -1 && earbudStatus.getRightBattery() != 255) {
                right = context.getString(2131820888, earbudStatus.getRightBattery());
            }
            if (earbudStatus.getBoxBattery() != -1 && earbudStatus.getBoxBattery() != 255) {
                box = context.getString(2131820877, earbudStatus.getBoxBattery());
            }

            String resultStr = null;
            // Counts the non-empty entries; the count itself is not used
            int validEntityCount = 0;
            for (Object element : CollectionsKt.listOf(new String[]{left, right, box})) {
                String system = (String) element;
                if (system.length() > 0 &&  ++validEntityCount <0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
            // The list keeps the order left, right, box. With two entries, index 0 and index 1 are
            // whichever two parts had readings.
            List<String> batteryList = new ArrayList<>();
            for (String element : CollectionsKt.listOf(new String[]{left, right, box})) {
                if (!TextUtils.isEmpty(element)) {
                    batteryList.add(element);
                }
            }
            // A size of 0 matches no case and leaves resultStr null. Example: left 80, right 75
            // and no box give size 2, so the two-argument template gets the left and right
            // strings.
            switch(batteryList.size()){
                case 1:
                    resultStr = context.getString(2131820874, batteryList.get(0));
                    break;
                case 2:
                    resultStr = context.getString(2131820875, batteryList.get(0), batteryList.get(1));
                    break;
                case 3:
                    // With three entries the list equals left, right and box, so passing them
                    // directly gives the same order.
                    resultStr = context.getString(2131820876, left, right, box);
                    break;
            }

            // resultStr is null only when none of the three levels was usable.
            if (resultStr != null) {
                UserInputTextEntity resultEntity = new UserInputTextEntity(resultStr.toString(), "");
                TwsLogUtils.logInfo(TAG, "resultEntity: " + resultStr);
                return ApiResult.ofEntity(resultEntity);
            }
            TwsLogUtils.logInfo(TAG, "batteryInfo is null");
            return ApiResult.error(FIND_FAIL, AppContextHolder.appContext.getApplicationContext().getString(2131821078));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e);
            return ApiResult.error(FIND_FAIL, AppContextHolder.appContext.getApplicationContext().getString(2131821078));
        }
    }

}
