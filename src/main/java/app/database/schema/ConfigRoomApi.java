/*
 * Reads earbud configuration records through the DAO held by the TypedDelegate singleton, and
 * reports failure as null or -1 instead of throwing. Each method rejects bad input first, then
 * checks that the database exists, then queries inside a try block that logs and swallows any
 * exception. getTwsConfig builds one TwsConfigBean from three per-model records through
 * TwsConfigConverter, and each record falls back on its own to a rounded-down model. The
 * address-based methods read the config and features stored for a single device.
 */
package app.database.schema;

import android.text.TextUtils;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.database.data.DbTwsConfig;
import com.vivo.database.data.DbTwsConfigBitmapData;
import com.vivo.database.data.DbTwsConfigFeatures;
import com.vivo.database.data.DbTwsEarConfig;
import com.vivo.database.data.DbTwsEarFeatures;

import app.core2.TwsConfigConverter;
import logutil.TwsLogUtils;

public abstract class ConfigRoomApi {

    /**
     * Returns null for a negative model, for an uninitialized database, or when any DAO call
     * throws. Otherwise all three lookups run in order, and their results, some possibly null, go
     * to the converter.
     */
    public static TwsConfig.TwsConfigBean getTwsConfig(int model) {
        if (model < 0) {
            TwsLogUtils.logWarning("RoomApi", "model error: " + model);
            return null;
        }
        if (!TypedDelegate.getInstance().hasDatabase()) {
            TwsLogUtils.logWarning("RoomApi", "CONFIG.getTwsConfig: not init");
            return null;
        }
        try {
            DbTwsConfig dbTwsConfig = TypedDelegate.getInstance().getTwsConfigDao().getConfig(model);
            // Each of the three records falls back on its own to the model rounded down to a
            // multiple of four. Model 7 falls back to 4, 13 to 12 and 2 to 0, while a model
            // already divisible by four, such as 8, just repeats the same query.
            if (dbTwsConfig == null) { // 没有，则向下兼容
                dbTwsConfig = TypedDelegate.getInstance().getTwsConfigDao().getConfig((model / 4) * 4);
            }
            DbTwsConfigBitmapData dbTwsConfigBitmapData = TypedDelegate.getInstance().getTwsConfigDao().getBitmapData(model);
            if (dbTwsConfigBitmapData == null) { // 没有，则向下兼容
                dbTwsConfigBitmapData = TypedDelegate.getInstance().getTwsConfigDao().getBitmapData((model / 4) * 4);
            }
            DbTwsConfigFeatures dbTwsConfigFeatures = TypedDelegate.getInstance().getTwsConfigDao().getConfigFeatures(model);
            if (dbTwsConfigFeatures == null) { // 没有，则向下兼容
                dbTwsConfigFeatures = TypedDelegate.getInstance().getTwsConfigDao().getConfigFeatures((model / 4) * 4);
            }
            return TwsConfigConverter.toTwsConfigBean(dbTwsConfig, dbTwsConfigBitmapData, dbTwsConfigFeatures);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to update ear config.", e);
            return null;
        }
    }


    /**
     * An empty or null address returns null at once. Any other address goes to the DAO unchanged.
     */
    public static DbTwsEarConfig getEarConfig(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (!TypedDelegate.getInstance().hasDatabase()) {
            TwsLogUtils.logWarning("RoomApi", "CONFIG.getEarConfig: not init");
            return null;
        }
        try {
            return TypedDelegate.getInstance().getTwsConfigDao().getEarConfig(address);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to update ear config.", e);
            return null;
        }
    }

    /**
     * Uses the same guard order as getEarConfig but reads the per-address features record.
     */
    public static DbTwsEarFeatures getEarphoneFeatures(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (!TypedDelegate.getInstance().hasDatabase()) {
            TwsLogUtils.logWarning("RoomApi", "CONFIG.getEarphoneFeatures: not init");
            return null;
        }
        try {
            return TypedDelegate.getInstance().getTwsConfigDao().getEarFeatures(address);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to update ear config.", e);
            return null;
        }
    }

    /**
     * Unlike getTwsConfig, there is no rounding fallback here. Model 7 without its own features
     * row yields null, even though getTwsConfig would use the row for model 4.
     */
    public static DbTwsConfigFeatures getConfigFeatures(int model) {
        if (model < 0) {
            return null;
        }
        if (!TypedDelegate.getInstance().hasDatabase()) {
            TwsLogUtils.logWarning("RoomApi", "CONFIG.getConfigFeatures: not init");
            return null;
        }
        try {
            return TypedDelegate.getInstance().getTwsConfigDao().getConfigFeatures(model);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to update ear config.", e);
            return null;
        }
    }

    /**
     * Every failure returns -1: empty address, uninitialized database, missing row or exception,
     * so callers cannot tell these cases apart. A found row yields its model field unchanged.
     */
    public static int getModelFromAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logError("RoomApi", "CONFIG.getModelFromAddress: mac is null");
            return -1;
        }
        if (!TypedDelegate.getInstance().hasDatabase()) {
            TwsLogUtils.logWarning("RoomApi", "CONFIG.getModelFromAddress: not init");
            return -1;
        }
        try {
            DbTwsEarConfig config = TypedDelegate.getInstance().getTwsConfigDao().getEarConfig(address);
            if (config == null) {
                TwsLogUtils.logError("RoomApi", "CONFIG.getModelFromAddress: config is null");
                return -1;
            }
            return config.model;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to update ear config.", e);
            return -1;
        }
    }

}
