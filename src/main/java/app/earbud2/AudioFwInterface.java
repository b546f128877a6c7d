/*
 * Bridges earbud head-tracking sensor data to the platform's AudioFeatures spatializer. A lazily
 * created singleton records, once at construction, whether the phone supports ZendeDex and whether
 * spatial mode is supported given the connected earbud's config. extraData splits a byte buffer
 * into fixed-size IMU samples and hands each to updateData2, which builds a spatializer tag and
 * sends it through the static audioFeatures. setMode sends a mode change through TaskExecutor and
 * stores the spatial mode that updateData2 attaches to later samples. audioFeatures is assigned
 * only by the constructor, so an instance must exist before setAudioFeature2 is used.
 */
package app.earbud2;

import app.compat.CachedBondStateAndName;
import app.compat.ZendeDexHelper;
import app.compat.ZendeDexUtil;
import app.concurrent.TaskExecutor;
import context.AppContextHolder;
import app.dongle2.TwsConfigUtils;
import log.LogHelper;
import app.menu.SwitchRunnable;
import app.util2.CommonUtils;
import logutil.TwsLogUtils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioFeatures;
import android.text.TextUtils;

import androidx.preference.LogStrings;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.service.zendedex.dao.ImuData;
import com.vivo.service.zendedex.dao.ImuDataType;
import com.vivo.service.zendedex.dao.ImuEulerData;
import com.vivo.service.zendedex.dao.ImuQuaternionsData;
import com.vivo.service.zendedex.dao.ImuRawData;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 空间音效逻辑处理类
 */
public final class AudioFwInterface {
    /**
     * Set only by getInstance; the constructor itself does not store the object here.
     */
    public static AudioFwInterface instance;
    /**
     * Static but replaced by every constructor call, so it refers to the AudioFeatures of the most
     * recently built instance.
     */
    public static AudioFeatures audioFeatures;
    /**
     * Last spatial mode stored by setMode; volatile so a value written there is seen by
     * updateData2 on another thread.
     */
    public volatile int spatialMode = 0;

    /**
     * Neither flag is changed after the constructor; setMode returns early when this one is false.
     */
    public final AtomicBoolean phoneSupportsZendeDex = new AtomicBoolean(false);
    /**
     * When true, setMode and updateData2 add a spatial_mode entry to each tag they build.
     */
    public final AtomicBoolean phoneSupportsSpatialMode = new AtomicBoolean(false);

    /**
     * Both support flags are computed once here and never refreshed. Head tracking counts as
     * supported only when the connected earbud's config parses and its zendeDex value is at
     * least 2. Any failure leaves it false.
     */
    public AudioFwInterface(Context ctx) {
        audioFeatures = new AudioFeatures(ctx, null, null);
        phoneSupportsZendeDex.set(ZendeDexUtil.isPhoneSupportZendeDex());
        VivoAdapterService service = VivoAdapterService.getInstance();
        boolean supported = false;
        if (service != null && service.bleHelper != null && service.twsConfigManager != null) {
            // Head-tracking support is judged only for the device returned by getMacDevice.
            BluetoothDevice device = service.bleHelper.getMacDevice();
            if (device == null) {
                TwsLogUtils.logError("AudioFwInterface", "isEarbudSupportHeadTracking ==> device is null");
            } else {
                // The do/while(false) lets each failure break to the single exit with supported
                // still false.
                do {
                    String name = CachedBondStateAndName.getInstance().getBluetoothName(device);
                    String config = service.twsConfigManager.getTwsConfigByName(device.getAddress(), name);
                    if (TextUtils.isEmpty(config)) {
                        TwsLogUtils.logError("AudioFwInterface", "isEarbudSupportHeadTracking ==> featureJson is empty");
                        break;
                    }
                    try {
                        Gson gson = new Gson();
                        // Malformed JSON makes Gson throw into the catch below; a JSON null yields
                        // a null bean, and the getFeature call then throws into the same catch.
                        TwsConfig.TwsConfigBean bean = gson.fromJson(config, TwsConfig.TwsConfigBean.class);
                        TwsConfig.TwsConfigBean.FeatureBean featureBean = bean.getFeature();
                        if (featureBean == null) {
                            TwsLogUtils.logError("AudioFwInterface", "isEarbudSupportHeadTracking ==> featureBean is null");
                            break;
                        }
                        int zendeDex = featureBean.getZendeDex();
                        // Threshold example: zendeDex 1 gives false, 2 or 3 gives true.
                        supported = zendeDex >= 2;
                        break;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("AudioFwInterface", "isEarbudSupportHeadTracking ==> fromJson error: ", e);
                    }
                } while (false);
            }
        } else {
            TwsLogUtils.logError("AudioFwInterface", "isEarbudSupportHeadTracking ==> service is null");
        }
        // The earbud result feeds only this call; the combined answer stored here is what the rest
        // of the class reads.
        phoneSupportsSpatialMode.set(ZendeDexUtil.isPhoneSupportSpatialMode(supported));
        String msg = "isPhoneSupportZendeDex: " + phoneSupportsZendeDex + " , isPhoneSupportSpatialMode: " + phoneSupportsSpatialMode;
        TwsLogUtils.logDebug("AudioFwInterface", msg);
    }

    /**
     * Takes a buffer holding dataCount samples of one IMU type. A buffer shorter than 10 bytes, a
     * non-positive count, an unknown type, or a buffer too short for every sample is rejected
     * before anything is sent. Samples are forwarded through getInstance().
     */
    public static void extraData(AudioFwInterface audioExtend, int dataType, int dataCount, byte[] rawData) {
        if (rawData == null || rawData.length <= 0) {
            TwsLogUtils.logWarning("AudioFwInterface", "WARNING: wrong param");
        } else {
            ImuDataType imuType = ImuDataType.getDataType(dataType);
            if (rawData.length < 10 || dataCount <= 0) {
                TwsLogUtils.logDebug("AudioFwInterface", "extraData ==> Error: " + Arrays.toString(rawData));
                return;
            }

            if (ImuDataType.NULL.equals(imuType)) {
                LogStrings.appendAndLog(new StringBuilder("type:").append(imuType).append(", cursor=0, length="), rawData.length, "AudioFwInterface");
                return;
            }
            // Worked example: with a sample length of 12 and dataCount 3, at least 36 bytes are
            // needed. A 30-byte buffer returns here; a 40-byte buffer is accepted and its last 4
            // bytes are ignored.
            if (imuType.getDataLength() * dataCount > rawData.length) {
                return;
            }
            AudioFwInterface instance = getInstance();
            ImuData imuData = null;
            for (int index = 0; index < dataCount; index += 1) {
                try {
                    // Sample i starts at byte i*len and spans len bytes; with len 12, sample 2
                    // reads bytes 24 to 35.
                    byte[] offset = CommonUtils.copyOfRangeBytes(rawData, imuType.getDataLength() * index, imuType.getDataLength());
                    imuData = CommonUtils.parseImuData(imuType, offset);
                    // A sample that fails to parse ends the whole batch, and an exception does the
                    // same through the break below; samples already forwarded stay sent.
                    if (imuData == null) {
                        return;
                    }
                    instance.updateData2(imuData);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("AudioFwInterface", "extraData ==> Error: " + Arrays.toString(rawData), e);
                    break;
                }
            }
            if (imuData == null) {
                return;
            }
            imuData.toString();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance;
     * AppContextHolder.appContext must already be set.
     */
    public static synchronized AudioFwInterface getInstance() {
        if (instance == null) {
            Context ctx = AppContextHolder.appContext;
            instance = new AudioFwInterface(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends the tag's toString form through the static audioFeatures, so an instance must have
     * been constructed first.
     */
    public static void setAudioFeature2(AudioFeatures.TagParameters tag) {
        String msg = "setAudioFeature() called with: tag = [" + String.valueOf(tag) + "]";
        TwsLogUtils.logDebug("AudioFwInterface", msg);
        String dump = tag.toString();
        audioFeatures.setAudioFeature(dump, null);
    }

    /**
     * Rejects any mode outside 0 to 15 before other work. Example: with spatial support,
     * setMode(0, 3) sends mode 0 with spatial_mode 0 and stores 0. setMode(4, 3) on a model where
     * ZendeDexHelper reports support returns without sending.
     */
    public final void setMode(int mode, int spatialMode) {
        String msg = "setMode, mode： " + mode + ", spatialMode: " + spatialMode;
        TwsLogUtils.logDebug("AudioFwInterface", msg);
        if (mode < 0 || mode > 15) {
            TwsLogUtils.logDebug("AudioFwInterface", "setMode not in range");
            return;
        }
        ZendeDexHelper zendeDexHelper = ZendeDexHelper.getInstance();
        Context appContext = AppContextHolder.appContext;
        Context appCtx = appContext.getApplicationContext();
        int deviceId = TwsConfigUtils.getModel();
        boolean supportsZendeDex = zendeDexHelper.isZendeDexSupported(appCtx, deviceId);
        // On a model that ZendeDexHelper reports as supported, only mode 0 continues; other modes
        // are logged as skipped to the system page.
        if (supportsZendeDex && mode != 0) {
            LogHelper.logWithValue(mode, "setMode, skip to system page ", "AudioFwInterface");
            return;
        }
        if (!phoneSupportsZendeDex.get()) {
            TwsLogUtils.logError("AudioFwInterface", "setMode, isPhoneSupportZendeDex false");
            return;
        }
        AudioFeatures.TagParameters tag = new AudioFeatures.TagParameters("VIVO_SPATIALIZER");
        tag.put("mode", mode);
        if (phoneSupportsSpatialMode.get()) {
            // Setting mode 0 also resets the spatial mode, so later sensor tags carry 0.
            if (mode == 0) {
                spatialMode = 0;
            }
            tag.put("spatial_mode", spatialMode);
            // Stored only when spatial mode is supported; otherwise the field keeps its earlier
            // value.
            this.spatialMode = spatialMode;
        } else {
            TwsLogUtils.logError("AudioFwInterface", "setMode, isPhoneSupportSpatialMode false");
        }
        // The tag is handed to TaskExecutor together with this instance rather than sent inline.
        TaskExecutor executor = TaskExecutor.getInstance();
        SwitchRunnable task = new SwitchRunnable(this, tag);
        executor.execute(task);
    }

    /**
     * Each sensor tag uses mode 2 and the spatial mode last stored by setMode. The declared type
     * picks which fields are added. If the object's class does not match that type, or the type
     * has no branch, it is only logged and nothing is sent.
     */
    public final void updateData2(ImuData imuData) {
        AudioFeatures.TagParameters params = new AudioFeatures.TagParameters("VIVO_SPATIALIZER");
        params.put("mode", 2);
        if (phoneSupportsSpatialMode.get()) {
            params.put("spatial_mode", spatialMode);
        }
        params.put("data_type", imuData.getType().value());
        switch (imuData.getType()) {
            case IMU_RAW_DATA:
                if (imuData instanceof ImuRawData) {
                    ImuRawData raw = (ImuRawData) imuData;
                    params.put("accx", raw.getAccX());
                    params.put("accy", raw.getAccY());
                    params.put("accz", raw.getAccZ());
                    params.put("gyrx", raw.getGyrX());
                    params.put("gyry", raw.getGyrY());
                    params.put("gyrz", raw.getGyrZ());
                    setAudioFeature2(params);
                    return;
                }
                String rawMsg = "updateData() called with: debugInfo = [" + String.valueOf(imuData) + "], but expect type=" + ImuDataType.IMU_RAW_DATA;
                TwsLogUtils.logDebug("AudioFwInterface", rawMsg);
                return;
            case IMU_EULER_DATA:
                if (imuData instanceof ImuEulerData) {
                    ImuEulerData euler = (ImuEulerData) imuData;
                    params.put("pitch", euler.getPitch());
                    params.put("roll", euler.getRoll());
                    params.put("yaw", euler.getYaw());
                    setAudioFeature2(params);
                    return;
                }
                String eulerMsg = "updateData() called with: debugInfo = [" + String.valueOf(imuData) + "], but expect type=" + ImuDataType.IMU_EULER_DATA;
                TwsLogUtils.logDebug("AudioFwInterface", eulerMsg);
                return;
            case IMU_QUATERNIONS_DATA:
                if (imuData instanceof ImuQuaternionsData) {
                    ImuQuaternionsData quaternions = (ImuQuaternionsData) imuData;
                    params.put("q0", quaternions.getQ0());
                    params.put("q1", quaternions.getQ1());
                    params.put("q2", quaternions.getQ2());
                    params.put("q3", quaternions.getQ3());
                    setAudioFeature2(params);
                    return;
                }
                String quaternionsMsg = "updateData() called with: debugInfo = [" + String.valueOf(imuData) + "], but expect type=" + ImuDataType.IMU_QUATERNIONS_DATA;
                TwsLogUtils.logDebug("AudioFwInterface", quaternionsMsg);
                return;
            default:
                String otherMsg = "updateData() called with: debugInfo = [" + String.valueOf(imuData) + "]";
                TwsLogUtils.logDebug("AudioFwInterface", otherMsg);
                return;
        }
    }
}
