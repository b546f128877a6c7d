/*
 * Works out whether the phone supports spatial audio by querying AudioFeatures, and drives the
 * platform Spatializer (API 33 and above) by reflection. It checks whether a Bluetooth device's
 * output is in the compatible list, reads head-tracker state and the selected effect, enables a
 * device and sets a scene, and unregisters listeners. State is shared through statics: support
 * flags filled once by ensureInitialized, a lazily fetched Spatializer, and cached
 * AudioDeviceAttributes that getAudioDevice builds and ensureInitialized clears. openSpatial
 * passes the scene to setSpatialScenes through a SpatialScenesTask posted on the main-thread
 * handler.
 */
package app.compat;

import android.bluetooth.BluetoothDevice;
import android.media.AudioDeviceInfo;
import android.media.AudioFeatures;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.torviria.core.utils.ByteUtils;

import appcontext.AppContextHolder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import logutil.TwsLogUtils;

public abstract class ZendeDexUtil {
    /**
     * Main-looper handler; openSpatial posts the delayed scene task on it, so setSpatialScenes
     * then runs on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * mAudioDevice 是AudioDeviceAttributes
     */
    public static Object audioDevice;
    /**
     * Set only after initSpatialSupport has finished, so any reader that sees it true also sees
     * the support flags filled in.
     */
    public static volatile boolean initialized;
    /**
     * True when the AudioFeatures spatializer type is 1, 2 or 3.
     */
    public static boolean isSupport;
    /**
     * True when the spatial-mode availability value is at least 1; isSupportSpatialModeV2 requires
     * at least 2.
     */
    public static boolean isSupportSpatialMode;
    public static boolean isSupportSpatialModeV2;
    /**
     * Spatializer
     */
    public static volatile Object sSpatializer;
    /**
     * Spatializer.OnSpatializerStateChangedListener
     */
    public static Object mOnSpatializerStateChangedListener = null;
    /**
     * Spatializer.OnHeadTrackingModeChangedListener
     */
    public static Object headTrackingModeListener = null;

    /**
     * The result depends only on the argument: false when the app lacks support, otherwise true.
     */
    public static boolean canShowZendeDex(boolean appSupportZendeDex) {
        String tag = "ZendeDexUtil";
        if (!appSupportZendeDex) {
            TwsLogUtils.logDebug(tag, "canShowZendeDex app not support !");
            return false;
        }
        TwsLogUtils.logDebug(tag, "canShowZendeDex not vendor phone, support !");
        return true;
    }

    public static void ensureInitialized() {
        // Cleared on every call, before the initialized check, so the next getAudioDevice rebuilds
        // the attributes from the device's current connection state.
        audioDevice = null;
        if (initialized) {
            return;
        }
        // Double-checked under the class lock, so initSpatialSupport runs at most once even with
        // concurrent callers, and initialized is set only after it returns.
        synchronized (ZendeDexUtil.class) {
            if (!initialized) {
                initSpatialSupport();
                initialized = true;
            }
        }
    }

    /**
     * 查看手机是否支持空间音频模式
     *
     * @return boolean
     */
    public static boolean checkPhoneSupportSpatialMode() {
        boolean isSupport = false;
        try {
            // Each call builds a new AudioFeatures and sends a query string built from the tag
            // with its state set to false.
            AudioFeatures audioFeatures = new AudioFeatures(AppContextHolder.app.getApplicationContext(), null, null);
            // If the reply's return field isn't OK, or anything is thrown, the result stays false.
            AudioFeatures.TagParameters tagParameters = new AudioFeatures.TagParameters("key_v_spat_spatial_mode_available");
            tagParameters.put(AudioFeatures.KEY_STATE, false);
            String returnParametersStr = audioFeatures.getAudioFeature(tagParameters.toString(), null);
            AudioFeatures.TagParameters returnTagParameters = new AudioFeatures.TagParameters(returnParametersStr);
            if (AudioFeatures.VALUE_OK.equals(returnTagParameters.get(AudioFeatures.KEY_RETURN))) {
                int phone_support_mode = returnTagParameters.getInt("value_v_spat_spatial_mode_available", 0);
                // Any value of 1 or more counts: 1 and 2 both give true, while 0 or a missing
                // value gives false.
                if (phone_support_mode >= 1) {
                    isSupport = true;
                }
            }
        } catch (Throwable e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "checkPhoneSupportSpatialMode", e);
        }
        return isSupport;
    }

    public static void closeHeadTracking(BluetoothDevice device) {
        TwsLogUtils.logDebug("ZendeDexUtil", "closeHeadTracking");
        // The Spatializer APIs exist only from API 33, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        // The later reflective call fetches the Spatializer again, which returns the cached
        // instance after the first successful fetch.
        if (getSpatializer() == null) {
            TwsLogUtils.logDebug("ZendeDexUtil", "closeHeadTracking getSpatializer is null");
            return;
        }
        try {
            Class<?> audioDeviceAttributesCls = Class.forName("android.media.AudioDeviceAttributes");
            // Reflectively calls setHeadTrackerEnabled(false, attributes) for the device's current
            // audio attributes.
            ReflectUtils.invokeMethod(getSpatializer(), "android.media.Spatializer",
                    "setHeadTrackerEnabled", new Class[]{boolean.class, audioDeviceAttributesCls}, false, getAudioDevice(device));
        } catch (Throwable e) {
            TwsLogUtils.logDebugWithThrowable("ZendeDexUtil", "closeHeadTracking", e);
        }
    }

    public static Object getAudioDevice(BluetoothDevice device) {
        // Below API 33 nothing is built, and the cached value is returned unchanged.
        if (Build.VERSION.SDK_INT < 33) {
            return audioDevice;
        }
        try {
            if (audioDevice == null) {
                String address = device.getAddress();
                int audioDeviceType = AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
                // A disconnected device is described as wired headphones with an empty address,
                // instead of as a Bluetooth A2DP output with its own address.
                if (!device.isConnected()) {
                    audioDeviceType = AudioDeviceInfo.TYPE_WIRED_HEADPHONES;
                    address = "";
                }
                // 下面实现等同于：audioDevice = new AudioDeviceAttributes(
                //         AudioDeviceAttributes.ROLE_OUTPUT, audioDeviceType, address)
                Field roleOutputField;
                try {
                    roleOutputField = Class.forName("android.media.AudioDeviceAttributes")
                            .getDeclaredField("ROLE_OUTPUT");
                    // setAccessible lets the static constant be read even if it isn't public.
                    roleOutputField.setAccessible(true);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("CommonReflectUtil", "getField error", e);
                    roleOutputField = null;
                }
                // If ROLE_OUTPUT can't be read, the constant 2 is used as the role.
                int rollOutput = roleOutputField != null ? (Integer) roleOutputField.get(null) : 2;
                Object created = null;
                try {
                    // Reflectively calls the AudioDeviceAttributes(int role, int type, String
                    // address) constructor.
                    created = Class.forName("android.media.AudioDeviceAttributes")
                            .getDeclaredConstructor(new Class[]{int.class, int.class, String.class})
                            .newInstance(new Object[]{rollOutput, audioDeviceType, address});
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("CommonReflectUtil", "newInstance error: ", e);
                }
                TwsLogUtils.logDebug("CommonReflectUtil", "newInstance, obj: " + created);
                // A failed construction stores null, so the next call tries again.
                audioDevice = created;
                TwsLogUtils.logDebug("ZendeDexUtil", "getAudioDevice create: " + audioDevice + ", audioDeviceType:"
                        + audioDeviceType + ",address:" + ViewUtils.maskAddress(address) + ", isConnected:" + device.isConnected());
            }
            TwsLogUtils.logDebug("ZendeDexUtil", "getAudioDevice already created: " + audioDevice);
        } catch (Exception e) {
            // While nothing is cached, a null device throws at getAddress and ends up here, so the
            // method returns null.
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "getAudioDevice error: ", e);
        }
        return audioDevice;
    }

    /**
     * 获取选择的空间音频档位
     *
     * @param address 耳机地址
     * @return 空间音频档位
     */
    public static int getSelectSpatialEffect(String address) {
        // Stays 0 when there is no Spatializer or when the reflective call throws.
        int result = 0;
        // The same array is passed to getEffectParameter and then read back, so the result comes
        // from whatever the call leaves in its first four bytes. The fixed prefix guarantees at
        // least four bytes, even for an empty address.
        byte[] value = ("deviceAddress=" + address).getBytes();
        try {
            // Command id 200 is the same one that setSpatialScenes uses to write the scene.
            if (getSpatializer() != null) {
                // call getEffectParameter
                ReflectUtils.invokeMethod(getSpatializer(), "android.media.Spatializer", "getEffectParameter",
                        new Class[]{int.class, byte[].class}, 200, value);
            } else {
                return result;
            }
            // Packs bytes 0 to 3 in big-endian order: 00 00 00 02 gives 2, and 00 00 01 00 gives
            // 256.
            for (int i = 0; i < 4; i++) {
                result <<= 8;
                result |= (value[i] & 0xFF);
            }
            TwsLogUtils.logDebug("ZendeDexUtil", "getSelectSpatialEffect " + result);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "getSelectSpatialEffect e = ", e);
        }
        return result;
    }

    /**
     * 获取空间音频档位
     * <p>
     * 通过 isSpatialOpen、hasHeadTracker、isHeadTrackerEnabled 获取档位：0 关闭，1 未开启头部追踪，2 开启头部追踪。
     *
     * @param device 设备
     * @return int
     */
    public static int getSpatialMode(BluetoothDevice device) {
        if (device == null) {
            TwsLogUtils.logWarning("ZendeDexUtil", "getSpatialMode: device is null,return SPATIAL_AUDIO_CLOSE");
            return 0;
        } else {
            final boolean isZendeDexOn = isSpatialOpen(device);
            if (!isZendeDexOn) {
                TwsLogUtils.logDebug("ZendeDexUtil", "getSpatialMode isZendeDexOn : " + isZendeDexOn);
                return 0;
            } else {
                final boolean headTrackerPresent = hasHeadTracker(device);
                // Both queries run even when there is no head tracker. Mode 2 needs the tracker to
                // be both present and enabled, so a tracker that is present but disabled gives 1.
                final boolean headTrackerEnabled = isHeadTrackerEnabled(device);
                TwsLogUtils.logDebug("ZendeDexUtil",
                        "getSpatialMode hasHeadTracker = " + headTrackerPresent + "; isHeadTrackerEnabled = " + headTrackerEnabled);
                if (headTrackerPresent && headTrackerEnabled) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
    }

    public static Object getSpatializer() {
        // Below API 33 this returns null without touching the cached field.
        if (Build.VERSION.SDK_INT < 33) {
            TwsLogUtils.logDebug("ZendeDexUtil", "getSpatializer is null sdk < 33");
            return null;
        }
        // Fetched under the class lock with a double check; if the fetch fails the field stays
        // null, so a later call tries again.
        if (sSpatializer == null) {
            synchronized (ZendeDexUtil.class) {
                if (sSpatializer == null) {
                    try {
                        AudioManager audioManager = AppContextHolder.app.getSystemService(AudioManager.class);
                        // 实现等同于：sSpatializer = audioManager.getSpatializer()
                        sSpatializer = ReflectUtils.wrap(audioManager).invoke("getSpatializer").value;
                    } catch (Throwable throwable) {
                        TwsLogUtils.logError("ZendeDexUtil", "getSpatializer error , method not found");
                    }
                }
            }
        }
        return sSpatializer;
    }

    public static boolean hasHeadTracker(BluetoothDevice device) {
        // Below API 33, without a Spatializer, or on any reflection error, the answer is false.
        if (Build.VERSION.SDK_INT < 33) {
            return false;
        }
        if (getSpatializer() == null) {
            TwsLogUtils.logDebug("ZendeDexUtil", "hasHeadTracker getSpatializer is null");
            return false;
        }
        try {
            // 实现等同于：return Spatializer.hasHeadTracker(getAudioDevice(device))
            return (Boolean) ReflectUtils.wrap(getSpatializer())
                    .invoke("hasHeadTracker", getAudioDevice(device)).value;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "hasHeadTracker error: ", e);
            return false;
        }
    }

    public static void initSpatialSupport() {
        // The type stays 0 unless the AudioFeatures reply for the spatializer tag is OK.
        int type = 0;
        try {
            AudioFeatures audioFeatures = new AudioFeatures(AppContextHolder.app.getApplicationContext(), null, null);
            AudioFeatures.TagParameters tagParameters = new AudioFeatures.TagParameters("VIVO_SPATIALIZER");
            tagParameters.put(AudioFeatures.KEY_STATE, false);
            String returnParametersStr = audioFeatures.getAudioFeature(tagParameters.toString(), null);
            AudioFeatures.TagParameters returnTagParameters = new AudioFeatures.TagParameters(returnParametersStr);
            if (AudioFeatures.VALUE_OK.equals(returnTagParameters.get(AudioFeatures.KEY_RETURN))) {
                type = returnTagParameters.getInt("type", 0);
                TwsLogUtils.logDebug("ZendeDexUtil", "isPhoneSupportSpatialFeature," + "TYPE : " + type);
            }
        } catch (Throwable e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "isPhoneSupportSpatialFeature", e);
        }
        isSupport = type == 1
                || type == 2
                || type == 3;
        // The spatial-mode key is queried twice: first through checkPhoneSupportSpatialMode with a
        // threshold of 1, then below with a threshold of 2. For example, a value of 1 sets
        // isSupportSpatialMode but not the V2 flag.
        isSupportSpatialMode = checkPhoneSupportSpatialMode();
        // V2：空间模式可用值需 >= 2
        boolean supportV2 = false;
        try {
            AudioFeatures audioFeatures = new AudioFeatures(AppContextHolder.app.getApplicationContext(), null, null);
            AudioFeatures.TagParameters tagParameters = new AudioFeatures.TagParameters("key_v_spat_spatial_mode_available");
            tagParameters.put(AudioFeatures.KEY_STATE, false);
            String returnParametersStr = audioFeatures.getAudioFeature(tagParameters.toString(), null);
            AudioFeatures.TagParameters returnTagParameters = new AudioFeatures.TagParameters(returnParametersStr);
            if (AudioFeatures.VALUE_OK.equals(returnTagParameters.get(AudioFeatures.KEY_RETURN))) {
                int phoneSupportMode = returnTagParameters.getInt("value_v_spat_spatial_mode_available", 0);
                TwsLogUtils.logInfo("ZendeDexUtil", "checkPhoneSupportSpatialModeV2, TYPE : " + phoneSupportMode);
                if (phoneSupportMode >= 2) {
                    supportV2 = true;
                }
            }
        } catch (Throwable e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "checkPhoneSupportSpatialMode", e);
        }
        isSupportSpatialModeV2 = supportV2;
        TwsLogUtils.logInfo("ZendeDexUtil", "isSupport=" + isSupport + ", "
                + "isSupportSpatialMode = " + isSupportSpatialMode + ", isSupportSpatialModeV2 = " + isSupportSpatialModeV2);
    }

    /**
     * 判断是否使能了headtracker
     *
     * @param device 设备
     * @return boolean
     */
    public static boolean isHeadTrackerEnabled(BluetoothDevice device) {
        // Unlike hasHeadTracker, there is no API-level check here; getSpatializer itself returns
        // null below API 33.
        if (getSpatializer() == null) {
            TwsLogUtils.logDebug("ZendeDexUtil", "isHeadTrackerEnabled getSpatializer is null");
            return false;
        }
        try {
            // 实现等同于：return Spatializer.isHeadTrackerEnabled(getAudioDevice(device))
            return (Boolean) ReflectUtils.wrap(getSpatializer())
                    .invoke("isHeadTrackerEnabled", getAudioDevice(device)).value;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "isHeadTrackerEnabled error: ", e);
            return false;
        }
    }

    /**
     * 查询手机侧是否支持空间音频总开关功能
     * <p>
     * 通过 {@link AudioFeatures}获取空间模式
     *
     * @return boolean
     */
    public static boolean isPhoneSupportZendeDex() {
        // Runs the one-time support probe before reading the cached flag.
        ensureInitialized();
        TwsLogUtils.logInfo("ZendeDexUtil", "isPhoneSupportZendeDex: isSupport=" + isSupport);
        return isSupport;
    }

    /**
     * isPhoneSupportSpatialMode
     *
     * @param isSupportHeadTracker boolean: 耳机是否支持头部追踪
     * @return boolean
     */
    public static boolean isPhoneSupportSpatialMode(boolean isSupportHeadTracker) {
        ensureInitialized();
        TwsLogUtils.logInfo("ZendeDexUtil", "isPhoneSupportSpatialMode: earbudSupportHeadTracking = "
                + isSupportHeadTracker + " , isSupportSpatialMode = " + isSupportSpatialMode
                + ", isSupportSpatialModeV2 = " + isSupportSpatialModeV2);
        // Earbuds with head tracking need the V2 level. For example, an availability value of 1
        // returns true only when isSupportHeadTracker is false.
        return isSupportHeadTracker ? isSupportSpatialModeV2 : isSupportSpatialMode;
    }

    /**
     * isSpatialOpen
     *
     * @param device 设备
     * @return boolean
     */
    public static boolean isSpatialOpen(BluetoothDevice device) {
        // Spatial audio counts as open when the device's attributes appear in the Spatializer's
        // compatible-device list; below API 33 or on any failure, the answer is false.
        if (getSpatializer() == null) {
            TwsLogUtils.logDebug("ZendeDexUtil", "isSpatialOpen getSpatializer is null");
            return false;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            try {
            // 实现等同于：return Spatializer.getCompatibleAudioDevices().contains(getAudioDevice(device))
                List<?> devices = (List<?>) ReflectUtils.wrap(getSpatializer()).invoke("getCompatibleAudioDevices").value;
                return devices.contains(getAudioDevice(device));
            } catch (Throwable e) {
                TwsLogUtils.logDebugWithThrowable("ZendeDexUtil", "isSpatialOpen", e);
            }
        }
        return false;
    }

    /**
     * 打开空间音频
     * <p>
     * 通过 Spatializer类addCompatibleAudioDevice() 方法开启空间音频。
     *
     * @param scene  空间音频场景
     * @param device 设备
     */
    public static void openSpatial(int scene, BluetoothDevice device) {
        TwsLogUtils.logInfo("ZendeDexUtil", "openSpatial");
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        if (getSpatializer() == null) {
            TwsLogUtils.logDebug("ZendeDexUtil", "openSpatial getSpatializer is null");
            return;
        }
        try {
            // Anything thrown before postDelayed, such as a failure to resolve
            // AudioDeviceAttributes, skips scheduling the scene task.
            Class<?> audioDeviceClass = Class.forName("android.media.AudioDeviceAttributes");
            // 打开空间音频
            ReflectUtils.invokeMethod(getSpatializer(), "android.media.Spatializer", "addCompatibleAudioDevice",
                    new Class[]{audioDeviceClass}, getAudioDevice(device));
            // The scene is applied 200 ms later on the main thread through SpatialScenesTask,
            // which calls setSpatialScenes; the task's kind has no effect on what runs.
            handler.postDelayed(new SpatialScenesTask(scene, 0), 200);
        } catch (Throwable e) {
            TwsLogUtils.logDebugWithThrowable("ZendeDexUtil", "addCompatibleAudioDevice", e);
        }
    }

    public static void removeOnHeadTrackingModeChangedListener() {
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        try {
            // With no listener held there is nothing to remove. The finally block still clears the
            // field on every return path after the API check.
            if (headTrackingModeListener == null) {
                TwsLogUtils.logInfo("ZendeDexUtil", "removeOnHeadTrackingModeChangedListener sOnHeadTrackingModeChangedListener is null");
                return;
            }
            // Without a Spatializer the listener can't be unregistered, but finally still clears
            // the field.
            if (getSpatializer() == null) {
                TwsLogUtils.logInfo("ZendeDexUtil", "removeOnHeadTrackingModeChangedListener getSpatializer is null");
                return;
            }
            Class<?> listenerClass = Class.forName("android.media.Spatializer$OnHeadTrackingModeChangedListener");
            // The remove method is looked up on Spatializer with the listener interface as its
            // parameter type, then invoked on the live instance with the stored listener.
            Method remove_headtracking = Class.forName("android.media.Spatializer")
                    .getDeclaredMethod("removeOnHeadTrackingModeChangedListener", listenerClass);
            remove_headtracking.invoke(getSpatializer(), headTrackingModeListener);
        } catch (ClassNotFoundException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "ClassNotFoundException:", e);
        } catch (InvocationTargetException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "InvocationTargetException:", e);
        } catch (IllegalAccessException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "IllegalAccessException:", e);
        } catch (NoSuchMethodException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "NoSuchMethodException:", e);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "Exception:", e);
        } finally {
            headTrackingModeListener = null;
        }
    }

    public static void removeOnSpatializerChangeListener() {
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        try {
            if (mOnSpatializerStateChangedListener == null) {
                TwsLogUtils.logInfo("ZendeDexUtil", "removeOnSpatializerChangeListener sOnSpatializerStateChangedListener is null");
                return;
            }
            if (getSpatializer() == null) {
                TwsLogUtils.logInfo("ZendeDexUtil", "removeOnSpatializerChangeListener getSpatializer is null");
                return;
            }
            Method remove_spatializer;
            // Each kind of failure is logged separately, and none is rethrown to the caller.
            Class<?> listenerClass = Class.forName("android.media.Spatializer$OnSpatializerStateChangedListener");
            remove_spatializer = Class.forName("android.media.Spatializer")
                    .getDeclaredMethod("removeOnSpatializerStateChangedListener", listenerClass);
            remove_spatializer.invoke(getSpatializer(), mOnSpatializerStateChangedListener);
        } catch (ClassNotFoundException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "ClassNotFoundException:", e);
        } catch (InvocationTargetException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "InvocationTargetException:", e);
        } catch (IllegalAccessException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "IllegalAccessException:", e);
        } catch (NoSuchMethodException e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "NoSuchMethodException:", e);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexUtil", "Exception:", e);
        } finally {
            mOnSpatializerStateChangedListener = null;
        }
    }

    public static void setSpatialScenes(int scene) {
        TwsLogUtils.logDebug("ZendeDexUtil", "setSpatialScenes ==> " + scene);
        // Support is queried from AudioFeatures again on every call rather than read from the
        // cached flag.
        final boolean isSupportZendeDexMode = checkPhoneSupportSpatialMode();
        // Scenes outside 0 to 4 are rejected: 5 or -1 is logged and the method returns without
        // touching the Spatializer.
        if (!isSupportZendeDexMode || scene > 4 || scene < 0) {
            TwsLogUtils.logDebug("ZendeDexUtil", "setSpatialScenes, phone not Support Spatial Mode, scene: " + scene);
            return;
        }
        final byte[] spatialScenes = new byte[1];
        // The scene fits in one byte, so scene 3 becomes {0x03}.
        spatialScenes[0] = (byte) (scene & 0xFF);
        TwsLogUtils.logDebug("ZendeDexUtil", "setSpatialScenes , value ==> " + ByteUtils.toHexString(spatialScenes));
        try {
            // The support and range checks run before this point, so a rejected call never fetches
            // the Spatializer here.
            if (getSpatializer() == null) {
                TwsLogUtils.logDebug("ZendeDexUtil", "setEffectParameter getSpatializer is null");
                return;
            }
            // invoke setEffectParameter 的逻辑，等同于：
            // SPAT_COMMAND_SET_CUST_SPATIAL_PRO = 0x00C8
            // getSpatializer().setEffectParameter(SPAT_COMMAND_SET_CUST_SPATIAL_PRO, spatialScenes)
            ReflectUtils.wrap(getSpatializer()).invoke("setEffectParameter",
                    200, spatialScenes);
        } catch (Throwable e) {
            // Anything thrown by the reflective call is only logged.
            TwsLogUtils.logDebugWithThrowable("ZendeDexUtil", "setEffectParameter ERROR", e);
        }
    }
}
