/*
 * Decides whether ZendeDex can be offered by chaining four checks: a platform version check, an
 * audio-feature query, a package metadata flag and a minimum device model. Each must pass, and any
 * failure yields false. buildZendeDexArgs formats an option and the earbud's mode into a
 * comma-separated argument string.
 */
package app.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioFeatures;

import appcontext.AppContextHolder;
import com.vivo.tws.bean.EarbudSettings;
import devicemodellog.DeviceModelLogger;
import logutil.TwsLogUtils;

public final class ZendeDexHelper {
    /**
     * Double-checked lazy singleton; volatile ensures other threads see a fully built instance.
     */
    public static volatile ZendeDexHelper instance = null;

    public static ZendeDexHelper getInstance() {
        if (instance == null) {
            synchronized (ZendeDexHelper.class) {
                if (instance == null) {
                    instance = new ZendeDexHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isZendeDexSupported(Context context, int deviceModel) {
        if (ViewUtils.isVersion15OrAbove()) {
            boolean isSupportGoogle = false;
            // A null context skips the audio query and leaves isSupportGoogle false, so the method
            // returns false.
            if (context == null) {
                TwsLogUtils.logError("SystemZendeDexHelper", "isSupportGoogle context is null");
            } else {
                try {
                    // Builds a query tag with state set to false, sends its string form through
                    // getAudioFeature, and parses the reply back into tag parameters.
                    AudioFeatures.TagParameters featuresAudioEffectParam = new AudioFeatures.TagParameters("VIVO_SPATIALIZER");
                    featuresAudioEffectParam.put("state", false);
                    AudioFeatures audioFeatures = new AudioFeatures(context, null, null);
                    AudioFeatures.TagParameters tagParams = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(featuresAudioEffectParam.toString(), null));
                    int spatialType = -1;
                    // Only an OK reply counts; a missing type defaults to -1, which fails the
                    // 2-or-3 test.
                    if (AudioFeatures.VALUE_OK.equals(tagParams.get("return"))) {
                        spatialType = tagParams.getInt("type", -1);
                        TwsLogUtils.logDebug("SystemZendeDexHelper", "spatialType = " + spatialType);
                        isSupportGoogle = spatialType == 2 || spatialType == 3;
                    }

                    TwsLogUtils.logDebug("SystemZendeDexHelper", "isSupportGoogle: " + isSupportGoogle + "; spatialType = " + spatialType);
                } catch (NoClassDefFoundError e) {
                    // Reached when AudioFeatures is absent at runtime; the feature is then treated
                    // as unsupported.
                    TwsLogUtils.logWarningWithThrowable("SystemZendeDexHelper", "isSupportGoogle NoClassDefFoundError:", e);
                }
            }

            if (isSupportGoogle) {
                boolean isSupportZendeDex = false;
                try {
                    // Uses the application context from AppContextHolder rather than the context
                    // parameter; a missing package throws NameNotFoundException and leaves support
                    // false.
                    ApplicationInfo appInfo = AppContextHolder.context.getApplicationContext().getPackageManager().getApplicationInfo("com.vivo.audiofx", PackageManager.GET_META_DATA);
                    if (appInfo == null || appInfo.metaData == null) {
                        TwsLogUtils.logWarning("SystemZendeDexHelper", "isAudioEffectSupportZendeDex failed, appInfo=" + appInfo);
                    } else {
                        // A missing flag defaults to false.
                        isSupportZendeDex = appInfo.metaData.getBoolean("audiofx_support_spatial_audio", false);
                        TwsLogUtils.logWarning("SystemZendeDexHelper", "isAudioEffectSupportZendeDex, support = " + isSupportZendeDex);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    TwsLogUtils.logWarningWithThrowable("SystemZendeDexHelper", "isAudioEffectSupportZendeDex failed ", e);
                }

                if (isSupportZendeDex) {
                    DeviceModelLogger.logValue(deviceModel, "isNewerThanDpd2431 deviceModel = ", "SystemZendeDexHelper");
                    // With every earlier check passing, model 167 returns false and 168 returns
                    // true.
                    if (deviceModel >= 168) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The set_spatial_audio argument for the device at address: the option alone, or
     * "option,spatialMode" when the earbud reports a spatial mode (a negative one means none).
     */
    public static String buildZendeDexArgs(String address, int option, EarbudSettings settings) {
        // settings is used without a null check, so it must not be null.
        StringBuffer args = new StringBuffer();
        args.append(option);
        int spatialMode = settings.getSpatialMode();
        // Zero counts as a mode: option 1 with mode 0 gives "1,0", while mode -1 gives just "1".
        if (spatialMode >= 0) {
            args.append(",");
            args.append(spatialMode);
        }
        return args.toString();
    }
}
