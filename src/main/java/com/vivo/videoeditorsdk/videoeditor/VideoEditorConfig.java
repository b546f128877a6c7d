/*
 * Holds process-wide static configuration for the video editor: output aspect ratio, audio sample
 * rate and bitrate, frame rate, feature switches, LUT and AI mix paths, and an application
 * context. init must run first, because it stores the context, reads a region property that can
 * turn event tracking off, and fills MAX_SUPPORT_MACROBLOCKS from the platform name. Many
 * accessors read Android system properties by reflection on SystemProperties.get, and every such
 * read catches failures and falls back to a disabled, empty or zero result. The aspect ratio is
 * kept as a mode code plus a float ratio, which setAspectMode and setViewPortRatio update
 * together. Platform and device names are cached after the first read, and the first API level is
 * cached once it parses.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.LogJoiner;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.videoeditorsdk.boost.VBoostFrameworkManager;
import com.vivo.videoeditorsdk.computervision.FaceDetector;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.ReflectUtils;
import com.vivo.videoeffect.videoprocess.VideoOffscreen;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Every field and method here is static, so a setter called by one editing session changes what
 * every other reader in the process sees.
 */
public final class VideoEditorConfig {
    /**
     * Starts null and is set by setContext, which init calls first; getResource dereferences it,
     * so getResource must not run before that.
     */
    static Context mContext = null;
    public static final String SDKVersion = "v4.14.1.0";
    public static final String SDKBuildInfo = "master#a9eddf2c1@2026-08-04_20:37:48";

    /**
     * Returned by getAudioSampleRate; it is public and non-final, so callers can also write it
     * directly.
     */
    public static int  nAudioSampleRate = 48000;
    /**
     * Current width-to-height ratio, 16/9 ≈ 1.778 by default; setViewPortRatio writes it, and
     * getViewPortRatio, getAspectRatio and getAspectRatioInScreenMode (for modes it has no branch
     * for) return it.
     */
    static float    nRatio = 16.0f / 9.0f;
    // 视频帧率
    public static int nVideoFrameRate = 25;
    // 默认的宽高比是16:9
    public static final int AspectRatio_16v9 = 1;
    public static final int AspectRatio_1v1 = 2;
    public static final int AspectRatio_9v16 = 3;
    public static final int AspectRatio_2v1 = 4;
    public static final int AspectRatio_1v2 = 5;
    public static final int AspectRatio_4v3 = 6;
    public static final int AspectRatio_3v4 = 7;
    public static final int AspectRatio_21v9 = 8;
    public static final int AspectRatio_9v21 = 9;
    /**
     * Marker mode stored by setViewPortRatio for a free ratio; it lies outside the preset codes 1
     * to 9, so no branch in setAspectMode or getAspectRatioInScreenMode matches it.
     */
    public static final int AspectRatio_UserDefine = 20;

    /**
     * Mode code kept alongside nRatio: one of the preset codes, AspectRatio_UserDefine, or
     * whatever other int was passed to setAspectMode.
     */
    private static int mAspectRatioMode = AspectRatio_16v9;
    /**
     * Reused payload maps for tracking events; each send overwrites its single key before building
     * the event, so a map only ever holds the last value.
     */
    static HashMap<String, String> VideoEditorConfig_AspectRatio = new HashMap<String, String>();
    static HashMap<String, String> VideoEditorConfig_PackageName = new HashMap<String, String>();
    static boolean bEnableFaceDetect = true;
    public static String ANDROIDASSETSFILEPREFIX = "file:///android_asset/";
    public static String ASSTESFILEPREFIX = "assets:/";
    static String mAssetThemePath = "theme";
    /**
     * 128 * 1000 = 128000; returned by getAudioEncodeBitrate, and nothing in this class changes
     * it.
     */
    static int nAudioBitrate = 128 * 1000;
    static boolean isOnlyParseCurrentAspect = false;
    private static FaceDetector mFaceDetector = null;
    /**
     * Null means not read yet; getPlatformName and getDeviceName fill these on first use and store
     * an empty string after a failed read, so the read is not tried again.
     */
    static String platFormName = null;
    static String mDeviceName = null;
    /**
     * -1 means not read or not parsed; getFirstAPILevel keeps retrying while it holds -1.
     */
    static int mFirstAPILevel = -1;
    static boolean isOverseaOS = false;
    static boolean isEnableHDR = true;
    /**
     * Off by default: init only sends tracking events if a caller turned this on before init, and
     * init forces it off when the region property it reads equals "no".
     */
    private static boolean mEnableVCode = false;
    public static final String LUT_LOG_TO_HDR    = "LUT_LOG_TO_HLG_BT2020";
    public static final String LUT_LOG_EXT       = "LUT_LOG_EXT";
    public static final String LUT_LOG_TO_SDR    = "LUT_LOG_TO_BT709";
    public static final String LUT_P3_TO_HLG_BT2020    = "LUT_P3_TO_HLG_BT2020";
    public static final String LUT_HLG_PREVIEW   = "LUT_HLG_PREVIEW";
    public static final String LUT_HDR10_TO_HLG  = "LUT_HDR10_TO_HLG";
    public static final String LUT_SDR_TO_HDR    = "LUT_SDR_TO_HDR";
    static boolean isEnableMoviePortrait = false;
    static boolean isEnableImprecisePreview  = true;
    static boolean enableBrokenDecoderOnly = false;
    /**
     * Backing map for getLutPath and setLutPath; a key never set yields null, and setting a key
     * again replaces its path.
     */
    private static HashMap<String, String> cubeLutPathMap = new HashMap<String, String>();

    // AIMix: AI智能音视频混音
    static String aiMixLicensePath;
    /**
     * All four AI mix paths start null, and their setters store any value without checks.
     */
    static String aiMixSignaturePath;
    static String aiMixSesModelPath;
    static String aiMixSedModelPath;

    /**
     * Keys read through propertyEnable; each counts as on only when its value is exactly "1".
     */
    private static final String PROPERTY_ENABLE_DEBUG_LOG = "debug.videoeditor.enable.debug.log";
    private static final String PROPERTY_DUMP_FRC         = "debug.videoeditor.enable.frc.dump";
    private static final String PROPERTY_PASSTHROUGH_FRC  = "debug.videoeditor.enable.frc.passthrough";

    /**
     * Stays 0 until init calls checkPlatformLimited, and stays 0 when that method matches no
     * hardware or platform name; isLowLevelPlatform treats 0 as unknown.
     */
    public static long MAX_SUPPORT_MACROBLOCKS;
    /**
     * 更新MAX_SUPPORT_MACROBLOCKS
     */
    private static void checkPlatformLimited() {
        // Runs only when Build.HARDWARE equals the checked string, ignoring case; otherwise the
        // field keeps its previous value.
        if (Build.HARDWARE.equalsIgnoreCase("qcom")) {
            String platformName = getPlatformName();
            // An empty name from a failed or missing property skips every branch, and a name
            // matching no branch also leaves the limit unchanged; several names share one limit.
            if (!TextUtils.isEmpty(platformName)) {
                if (platformName.equalsIgnoreCase("SM8450")) {
                    MAX_SUPPORT_MACROBLOCKS = 7833600;
                } else if (platformName.equalsIgnoreCase("SM8350")) {
                    MAX_SUPPORT_MACROBLOCKS = 7776000;
                } else if (platformName.equalsIgnoreCase("SM8250") || platformName.equalsIgnoreCase("SDM870")) {
                    MAX_SUPPORT_MACROBLOCKS = 7776000;
                } else if (platformName.equalsIgnoreCase("SM8150")) {
                    MAX_SUPPORT_MACROBLOCKS = 3916800;
                } else if (platformName.equalsIgnoreCase("SM7325") || platformName.equalsIgnoreCase("SM6450")
                        || platformName.equalsIgnoreCase("SM7550")) {
                    MAX_SUPPORT_MACROBLOCKS = 1224000;
                } else if (platformName.equalsIgnoreCase("SM7250") || platformName.equalsIgnoreCase("SDM768")) {
                    MAX_SUPPORT_MACROBLOCKS = 1944000;
                } else if (platformName.equalsIgnoreCase("SM7150")) {
                    MAX_SUPPORT_MACROBLOCKS = 1216800;
                } else if (platformName.equalsIgnoreCase("SM7125")) {
                    MAX_SUPPORT_MACROBLOCKS = 1216800;
                } else if (platformName.equalsIgnoreCase("SM6375")) {
                    MAX_SUPPORT_MACROBLOCKS = 489600;
                } else if (platformName.equalsIgnoreCase("SM6225")) {
                    MAX_SUPPORT_MACROBLOCKS = 816000;
                }else if (platformName.equalsIgnoreCase("SM6150")) {
                    MAX_SUPPORT_MACROBLOCKS = 1216800;
                } else if (platformName.equalsIgnoreCase("SM6125")) {
                    MAX_SUPPORT_MACROBLOCKS = 1216800;
                } else if (platformName.equalsIgnoreCase("SM6115")) {
                    MAX_SUPPORT_MACROBLOCKS = 489600;
                } else if (platformName.equalsIgnoreCase("SM4350")) {
                    MAX_SUPPORT_MACROBLOCKS = 816000;
                }else if (platformName.equalsIgnoreCase("SM4250")) {
                    MAX_SUPPORT_MACROBLOCKS = 489600;
                } else if (platformName.equalsIgnoreCase("SDM845")) {
                    MAX_SUPPORT_MACROBLOCKS = 2073600;
                } else if (platformName.equalsIgnoreCase("SDM710") || platformName.equalsIgnoreCase("SDM712")
                        || platformName.equalsIgnoreCase("SDM670") || platformName.equalsIgnoreCase("SDM660")) {
                    MAX_SUPPORT_MACROBLOCKS = 972000;
                }else if (platformName.equalsIgnoreCase("SDM439")) {
                    MAX_SUPPORT_MACROBLOCKS = 244800;
                }
            }
        }
    }

    /**
     * Reads its debug property on every call, with no caching, so a changed property takes effect
     * at once. Only the exact value "1" enables it, so "true" or "yes" count as off, and a failed
     * reflective read keeps the empty default and returns false.
     */
    public static boolean dumpMovieEffectFirstInput() {
        String movieEffectFirstInputDump = "";
        try {
            movieEffectFirstInputDump = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.enable.movieeffect.first.input", "");
        }catch (Exception e){
            LogJoiner.k("dumpMovieEffectFirstInput error:",TAG,e);
        }
        if (TextUtils.isEmpty(movieEffectFirstInputDump) || !movieEffectFirstInputDump.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Same "1"-only rule as dumpMovieEffectFirstInput, for its own property key.
     */
    public static boolean dumpMovieEffectFirstOutput() {
        String movieEffectFirstOutputDump = "";
        try {
            movieEffectFirstOutputDump = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.enable.movieeffect.first.output", "");
        }catch (Exception e){
            LogJoiner.k("dumpMovieEffectFirstOutput error:",TAG,e);
        }
        if (TextUtils.isEmpty(movieEffectFirstOutputDump) || !movieEffectFirstOutputDump.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Same "1"-only rule, for the per-frame input dump key.
     */
    public static boolean dumpMovieEffectInput() {
        String movieEffectInputDump = "";
        try {
            movieEffectInputDump = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.enable.movieeffect.input", "");
        }catch (Exception e){
            LogJoiner.k("dumpMovieEffectInput error:",TAG,e);
        }
        if (TextUtils.isEmpty(movieEffectInputDump) || !movieEffectInputDump.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Same "1"-only rule, for the per-frame output dump key.
     */
    public static boolean dumpMovieEffectOutput() {
        String movieEffectOutputDump = "";
        try {
            movieEffectOutputDump = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.enable.movieeffect.output", "");
        }catch (Exception e){
            LogJoiner.k("dumpMovieEffectOutput error:",TAG,e);
        }
        if (TextUtils.isEmpty(movieEffectOutputDump) || !movieEffectOutputDump.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Defaults to on because the property default passed is "true"; only an empty value or exactly
     * "false" turns it off, so "0" still returns true. A failed read leaves the empty string and
     * returns false.
     */
    public static boolean enableMovieEffectQueueRepeat() {
        String queueRepeat = "";
        try {
            queueRepeat = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.enable.queue.repeat","true");
        }catch (Exception e){
            LogJoiner.k("enableMovieEffectQueueRepeat error:",TAG,e);
        }
        if (TextUtils.isEmpty(queueRepeat) || queueRepeat.equals("false")) {
            return false;
        }
        return true;
    }

    /**
     * The default is "false", but any other non-empty value enables it: "0" returns true, while
     * only "false" or an empty value returns false.
     */
    public static boolean enableReprocessTagDump() {
        String reprocessTagDump = "";
        try {
            reprocessTagDump = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.enable.reprocess.tag.dump","false");
        }catch (Exception e){
            LogJoiner.k("enableMovieEffectQueueRepeat error:",TAG,e);
        }
        if (TextUtils.isEmpty(reprocessTagDump) || reprocessTagDump.equals("false")) {
            return false;
        }
        return true;
    }

    public static String getLutPath(String key) {
        return cubeLutPathMap.get(key);
    }

    public static void setLutPath(String key, String path) {
        cubeLutPathMap.put(key, path);
    }

    public static String getAssetThemePath() {
        return mAssetThemePath;
    }
    /**
     * Forwards to ThemeLibrary; nothing is stored in this class.
     */
    public static final void  setAssetStoreRootPath(String value){
        ThemeLibrary.setAssetStoreRootPath(value);
    }

    /**
     * Forwards to ThemeLibrary as well, with no local copy.
     */
    public static final void  setAssetInstallRootPath(String path) {
        ThemeLibrary.setAssetInstallRootPath(path);
    }
    /**
     * Returns the same value as getViewPortRatio; it is not derived from the mode.
     */
    public static float getAspectRatio() {
        return getViewPortRatio();
    }

    /**
     * Returns the fixed string "16v9" whatever mode is currently set.
     */
    public static String getAspectMode() {
        return "16v9";
    }

    /**
     * Maps the stored mode to its preset fraction, e.g. AspectRatio_4v3 gives 4/3 ≈ 1.333 and
     * AspectRatio_9v21 gives 9/21 ≈ 0.429. There is no branch for AspectRatio_16v9, so that mode,
     * AspectRatio_UserDefine and any unknown code fall to the else and return nRatio instead.
     */
    public static float getAspectRatioInScreenMode() {
        float fNumerator = 1.f;
        float fDenominator = 1.f;
        if (mAspectRatioMode == AspectRatio_1v1) {
            fNumerator = 1.f;
            fDenominator = 1.f;
        }
        else if (mAspectRatioMode == AspectRatio_9v16) {
            fNumerator = 9.f;
            fDenominator = 16.f;
        }
        else if (mAspectRatioMode == AspectRatio_2v1) {
            fNumerator = 2.f;
            fDenominator = 1.f;
        }
        else if (mAspectRatioMode == AspectRatio_1v2) {
            fNumerator = 1.f;
            fDenominator = 2.f;
        }
        else if (mAspectRatioMode == AspectRatio_4v3) {
            fNumerator = 4.f;
            fDenominator = 3.f;
        }
        else if (mAspectRatioMode == AspectRatio_3v4) {
            fNumerator = 3.f;
            fDenominator = 4.f;
        }
        else if (mAspectRatioMode == AspectRatio_21v9) {
            fNumerator = 21.f;
            fDenominator = 9f;
        }
        else if (mAspectRatioMode == AspectRatio_9v21) {
            fNumerator = 9.f;
            fDenominator = 21f;
        } else{
            return nRatio;
        }
        return fNumerator/fDenominator;
    }
    public static int getAudioEncodeBitrate() {
        return  nAudioBitrate;
    }
    public static int getAudioSampleRate() {
        return nAudioSampleRate;
    }
    public static Context getContext() {
        return mContext ;
    }

    /**
     * Reads the first API level property once and caches it. An empty or non-numeric value makes
     * parseInt throw, which is caught and leaves -1, so the next call reads again; callers then
     * get 0. For example "30" yields 30 and is kept, while "" yields 0.
     */
    public static int getFirstAPILevel(){
        if (mFirstAPILevel == -1) {
            try {
                String ver = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.board.first_api_level", "");
                mFirstAPILevel = Integer.parseInt(ver);
            } catch (Exception e){
                LogJoiner.k("getPlatformName error:",TAG,e);
                mFirstAPILevel = -1;
            }
        }

        return (mFirstAPILevel != -1 ? mFirstAPILevel : 0);
    }
    /**
     * Throws NullPointerException if called before setContext or init has stored mContext.
     */
    public static Resources getResource() {
        return mContext.getResources();
    }
    public static float getViewPortRatio(){
        return nRatio;
    }
    public static int getmAspectRatioMode(){
        return  mAspectRatioMode;
    }
    private static String TAG = "VideoEditorConfig";

    /**
     * Order matters: setContext runs first so getContext and later steps see the application
     * context. checkPlatformLimited runs here, so MAX_SUPPORT_MACROBLOCKS and the limit test in
     * isLowLevelPlatform depend on init having run.
     */
    public static void init(Context context,String cacheDir){
        Logger.i(TAG, "VideoEditorSDK Version:" + SDKVersion + ", BuildInfo:" + SDKBuildInfo + ", path:" + cacheDir);
        VideoEditorConfig.setContext(context);
        CodecUtils.init();
        // 判断是否为海外系统
        String overseas="";
        try {
            overseas = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.vivo.product.overseas", "");
        } catch (Exception e) {
            LogJoiner.k("get ro.vivo.product.overseas error:", TAG, e);
        }
        // Constant-first equals copes with a null result without throwing; any value other than
        // "no", including empty after a failed read, leaves the tracking switch as it was.
        if ("no".equals(overseas)) {
            setEnableVCode(false);
        }
        if (isEnableVCode()) {
            Application application = VideoEditorConfig.getCurApplication();
            String packageName = context.getPackageName();
            // The tracker is only configured when an Application was found, but the event below is
            // still sent either way.
            if (application != null) {
                TrackerConfig.initByComponent(application,
                        false,
                        new ModuleInfo("MODULE_ID", "1000", "1.0.0.0",
                                packageName, 1));
            }
            // Stores the package name under app_name, replacing any earlier value, and sends it as
            // a single event with id 10025.
            VideoEditorConfig_PackageName.put("app_name",packageName);
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10025, VideoEditorConfig_PackageName));
        }
        checkPlatformLimited();
        VBoostFrameworkManager.initContext(context);
    }
    /**
     * Finds the running Application without a Context by calling two non-public framework methods
     * through reflection: ActivityThread.currentApplication first, then
     * AppGlobals.getInitialApplication. Each exception is logged and skipped, and null is returned
     * if both lookups yield nothing.
     */
    public static Application getCurApplication() {
        Application application = null;
        Method method = null;
        try {
            method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication", new Class[0]);
            method.setAccessible(true);
            application = (Application) method.invoke(null, new Object[0]);
            Log.d("fw_create", "curApp class1:" + application);
        } catch (Exception e) {
            Log.d("fw_create", "e:" + e.toString());
        }
        // The fallback runs only when the first lookup threw or returned null.
        if (application != null) {
            return application;
        }
        try {
            method = Class.forName("android.app.AppGlobals").getDeclaredMethod("getInitialApplication", new Class[0]);
            method.setAccessible(true);
            application = (Application) method.invoke(null, new Object[0]);
            Log.d("fw_create", "curApp class2:" + application);
        } catch (Exception e2) {
            Log.d("fw_create", "e:" + e2.toString());
        }
        return application;
    }
    public static void setAssetThemePath(String assetThemePath) {
        mAssetThemePath = assetThemePath;
    }
    public static void setAspectMode(int nAspectRatio){
        // setViewPortRatio, called at the end, sets mAspectRatioMode to AspectRatio_UserDefine,
        // so the chosen mode is stored again after that call and getmAspectRatioMode() returns
        // nAspectRatio.
        mAspectRatioMode = nAspectRatio;
        // These defaults apply to AspectRatio_16v9 and to any code without a branch; for example
        // 99 gives the ratio 16/9 while the mode is still stored as 99.
        float fNumerator = 16.f;
        float fDenominator = 9.f;
        if (nAspectRatio == AspectRatio_16v9) {
            fNumerator = 16.f;
            fDenominator = 9.f;
        }
        else if (nAspectRatio == AspectRatio_1v1) {
            fNumerator = 1.f;
            fDenominator = 1.f;
        }
        else if (nAspectRatio == AspectRatio_9v16) {
            fNumerator = 9.f;
            fDenominator = 16.f;
        }
        else if (nAspectRatio == AspectRatio_2v1) {
            fNumerator = 2.f;
            fDenominator = 1.f;
        }
        else if (nAspectRatio == AspectRatio_1v2) {
            fNumerator = 1.f;
            fDenominator = 2.f;
        }
        else if (nAspectRatio == AspectRatio_4v3) {
            fNumerator = 4.f;
            fDenominator = 3.f;
        }
        else if (nAspectRatio == AspectRatio_3v4) {
            fNumerator = 3.f;
            fDenominator = 4.f;
        }
        else if (nAspectRatio == AspectRatio_21v9) {
            fNumerator = 21.f;
            fDenominator = 9.f;
        }
        else if (nAspectRatio == AspectRatio_9v21) {
            fNumerator = 9.f;
            fDenominator = 21.f;
        }
        VideoEditorConfig.setViewPortRatio(fNumerator/fDenominator);
        mAspectRatioMode = nAspectRatio;
        LogJoiner.x(nAspectRatio, "setAspectMode ", TAG);
    }

    public static void setViewPortRatio(float ratio) {
        // This is also the path setAspectMode takes. setAspectMode stores its preset mode again
        // afterwards, so only a custom ratio leaves the mode set to user-defined.
        nRatio = ratio;
        mAspectRatioMode = AspectRatio_UserDefine;
        if (isEnableVCode()) {
            // The ratio is sent as its float string, e.g. "1.7777778" for 16/9, under the
            // aspect_ratio key with event id 10013.
            VideoEditorConfig_AspectRatio.put("aspect_ratio", "" + ratio);
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10013, VideoEditorConfig_AspectRatio));
        }
        Logger.i(TAG, "setViewPortRatio " + ratio);
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so this static field does
        // not hold an Activity; context must be non-null.
        mContext  = context.getApplicationContext();
    }

    public static void setEnableFaceDetect(boolean enableFaceDetect) {
        // Read back by isEnableFaceDetect; the default is true.
        bEnableFaceDetect = enableFaceDetect;
    }
    public static boolean getEnableHDR() {
        return isEnableHDR;
    }
    public static void setEnableHDR(boolean enableHDR) {
        isEnableHDR = enableHDR;
    }

    public static boolean isEnableVCode() {
        return mEnableVCode;
    }
    public static void setEnableVCode(boolean enableVCode) {
        LogJoiner.v("enableVCode ", TAG, enableVCode);
        mEnableVCode = enableVCode;
    }
    public static FaceDetector getFaceDetector()
    {
        return mFaceDetector;
    }
    public static void setFaceDetector(FaceDetector faceDetector)
    {
        mFaceDetector = faceDetector;
    }
    /*
     * 判断是否是海外版本
     */
    public static boolean isUseForOversea(){
        // Changed only through setUseForOversea; the region property read in init does not set
        // this flag.
        return isOverseaOS;
    }

    /*
    * 设置使用海外版本
     */
    public static void setUseForOversea( boolean bSet ){
        LogJoiner.v("setUseForOversea ", TAG, bSet);
        isOverseaOS = bSet;
    }

    public static boolean isEnableMoviePortrait() {
        return isEnableMoviePortrait;
    }
    public static void enableMoviePortrait(boolean enableMoviePortrait) {
        LogJoiner.v("MovieMode: ", TAG, enableMoviePortrait);
        isEnableMoviePortrait = enableMoviePortrait;
    }
    public static boolean isEnableImprecisePreview() {
        return isEnableImprecisePreview;
    }
    public static void enableImprecisePreview(boolean enableImprecisePreview) {
        isEnableImprecisePreview = enableImprecisePreview;
    }

    public static boolean isEnableBrokenDecoderOnly() {
        return enableBrokenDecoderOnly;
    }
    public static void enableBrokenDecoderOnly(boolean enable) {
        LogJoiner.v("enableBrokenDecoderOnly: ", TAG, enable);
        enableBrokenDecoderOnly = enable;
    }

    public static boolean isNeedForceNV12() {
        // Exact match against the cached, upper-cased platform name, so the letter case of the
        // property value does not matter.
        return "MTK6993".equals(getPlatformName());
    }

    /**
     * Two independent tests. A name starting with SM6 or SM4 counts as low level whatever its
     * limit, e.g. SM6150 returns true by prefix. Otherwise a known limit of at most 1944000
     * counts, e.g. SM7250 sets 1944000 and returns true, while SM8150 sets 3916800 and returns
     * false. A limit of 0, before init or on unlisted platforms, returns false.
     */
    public static boolean isLowLevelPlatform() {
        String platformName = VideoEditorConfig.getPlatformName();
        if (!TextUtils.isEmpty(platformName)) {
            if (platformName.startsWith("SM6") || platformName.startsWith("SM4")) {
                return true;
            }
        }

        long maxSupportMacroblock = VideoEditorConfig.MAX_SUPPORT_MACROBLOCKS;
        if (maxSupportMacroblock > 0 && maxSupportMacroblock <= 1944000) {
            return true;
        }
        return false;
    }

    public static int getEffectLibVersion() {
        // Asks VideoOffscreen for its library version on each call; nothing is cached.
        return VideoOffscreen.getAeLibVersion();
    }

    public static boolean enableDumpFrc() {
        // Both frame-rate-conversion switches go through propertyEnable, so they are read again on
        // each call.
        return propertyEnable(PROPERTY_DUMP_FRC);
    }

    public static boolean enablePassthroughFrc() {
        return  propertyEnable(PROPERTY_PASSTHROUGH_FRC);
    }

    public static int getVideoFrameRate() {
        return nVideoFrameRate;
    }

    /**
     * Accepts any value, including zero or negative, and always returns true.
     */
    public static boolean setVideoFrameRate(int fps) {
        nVideoFrameRate = fps;
        return  true;
    }

    /**
     * Reads the export frame rate property on each call and logs the result. An empty or
     * non-numeric value makes parseInt throw, which is caught, so the method returns 0.
     */
    public static int getV3ExportFps() {
        String fpsPro = "";
        int result = 0 ;
        try {
            fpsPro = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.v3.export.fps", "");
            result = Integer.parseInt(fpsPro);
        } catch (Exception e) {
            LogJoiner.k("getV3ExportFps error:",TAG,e);
        }
        LogJoiner.x(result, "getV3ExportFps fps:", TAG);
        return  result;
    }

    public static boolean isEnableFaceDetect() {
        return bEnableFaceDetect;
    }

    public static String getAIMixLicensePath() {
        return aiMixLicensePath;
    }
    public static String getAIMixSignaturePath() {
        return aiMixSignaturePath;
    }
    public static String getAIMixSesModelPath() {
        return aiMixSesModelPath;
    }
    public static String getAIMixSedModelPath() {
        return aiMixSedModelPath;
    }

    public static void setAIMixLicensePath(String licensePath) {
        aiMixLicensePath = licensePath;
    }
    public static void setAIMixSignaturePath(String signaturePath) {
        aiMixSignaturePath = signaturePath;
    }
    public static void setAIMixSesModelPath(String sesModelPath) {
        aiMixSesModelPath = sesModelPath;
    }
    public static void setAIMixSedModelPath(String sedModelPath) {
        aiMixSedModelPath = sedModelPath;
    }

    /**
     * Same default-on rule as enableMovieEffectQueueRepeat: only an empty value or exactly "false"
     * disables it.
     */
    public static boolean enableNvConvert() {
        String reprocessTagDump = "";
        try {
            reprocessTagDump = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.enable.movieeffect.convert","true");
        }catch (Exception e){
            LogJoiner.k("enableNvConvert error:",TAG,e);
        }
        if (TextUtils.isEmpty(reprocessTagDump) || reprocessTagDump.equals("false")) {
            return false;
        }
        return true;
    }

    /**
     * Only the exact value "1" enables it, and a failed read returns false.
     */
    public static boolean enableDataBlockDebug() {
        String reprocessTagDump = "";
        try {
            reprocessTagDump = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.data.block", "");
        }catch (Exception e){
            LogJoiner.k("dumpMovieEffectOutput error:",TAG,e);
        }
        if (TextUtils.isEmpty(reprocessTagDump) || !reprocessTagDump.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * An empty value skips parseInt and returns 0; a non-numeric value throws
     * NumberFormatException, which is caught and also gives 0. For example "4" gives 4 and "abc"
     * gives 0, while negative numbers pass through unchanged.
     */
    public static int getDebugMovieEffectBqSize() {
        String value = "";
        int size = 0;
        try {
            value =  (String)ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.movie.effect.bq.size", "");
            if (!TextUtils.isEmpty(value)) {
                size = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogJoiner.k("getDebugMovieEffectBqSize error:", TAG, e);
        }
        return size;
    }

    /**
     * Same parsing and fallback as getDebugMovieEffectBqSize, for its own key.
     */
    public static int getDebugMovieEffectOutPortCacheSize() {
        String value = "";
        int size = 0;
        try {
            value =  (String)ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.movie.effect.output.size", "");
            if (!TextUtils.isEmpty(value)) {
                size = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogJoiner.k("getDebugMovieEffectOutPortCacheSize error:", TAG, e);
        }
        return size;
    }

    /**
     * Same parsing and fallback as getDebugMovieEffectBqSize, for the loop interval key.
     */
    public static int getDebugQcomV3LoopInterval() {
        String value = "";
        int size = 0;
        try {
            value =  (String)ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.qcom.v3.loop.interval", "");
            if (!TextUtils.isEmpty(value)) {
                size = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogJoiner.k("getDebugQcomV3LoopInterval error:", TAG, e);
        }
        return size;
    }

    public static boolean getIsOnlyParseCurrentAspect()
    {
        return isOnlyParseCurrentAspect;
    }

    public static void setIsOnlyParseCurrentAspect(boolean bOnly)
    {
        isOnlyParseCurrentAspect = bOnly;
    }

    /**
     * Reads once and upper-cases the value, so later exact comparisons such as isNeedForceNV12 see
     * a single letter case. After a failure it stores an empty string, which is non-null, so the
     * property is not read again for the life of the process.
     */
    public static String getPlatformName() {
        if (platFormName == null) {
            try {
                platFormName = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.vivo.product.platform", "");
                platFormName = platFormName.toUpperCase();
            } catch (Exception e){
                LogJoiner.k("getPlatformName error:",TAG,e);
                platFormName = "";
            }
        }

        return platFormName;
    }

    /**
     * Cached like getPlatformName, but the value is not upper-cased.
     */
    public static String getDeviceName() {
        if (mDeviceName == null) {
            try {
                mDeviceName = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.product.device", "");
            } catch (Exception e){
                LogJoiner.k("getDeviceName error:",TAG,e);
                mDeviceName = "";
            }
        }
        return mDeviceName;
    }

    /**
     * Goes through propertyEnable, so only "1" turns debug logging on, and the property is read
     * again on each call.
     */
    public static boolean enableDebugLog() {
        return propertyEnable(PROPERTY_ENABLE_DEBUG_LOG);
    }

    /**
     * Only the exact value "1" enables it; the property is read on every call, so a change takes
     * effect on the next call.
     */
    public static boolean getMovieEffectDisableOperatingRate() {
        String value = "";
        try {
            value = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.disable.operating.rate", "");
        }catch (Exception e){
            LogJoiner.k("getMovieEffectDisableOperatingRate error:",TAG,e);
        }
        if (TextUtils.isEmpty(value) || !value.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Same "1"-only rule, for the downscale key.
     */
    public static boolean getMovieEffectDisableDownscale() {
        String value = "";
        try {
            value = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.disable.downscale", "");
        }catch (Exception e){
            LogJoiner.k("getMovieEffectDisableDownscale error:",TAG,e);
        }
        if (TextUtils.isEmpty(value) || !value.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Same "1"-only rule, for the lens flare key.
     */
    public static boolean getMovieEffectDisableLensFlare() {
        String value = "";
        try {
            value = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.disable.lensflare", "");
        }catch (Exception e){
            LogJoiner.k("getMovieEffectDisableLensFlare error:",TAG,e);
        }
        if (TextUtils.isEmpty(value) || !value.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Shared reader for the "1"-only properties; an empty key returns false without reading
     * anything. Unlike the other readers, it logs failures through Logger.e together with the key.
     */
    private static boolean propertyEnable(String propertyKey) {
        if (TextUtils.isEmpty(propertyKey)) {
            return false;
        }
        String value = "";
        try {
            value = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", propertyKey, "");
        }catch (Exception e){
            Logger.e(TAG,"propertyEnable error:"+e + " property:" + propertyKey);
        }
        if (TextUtils.isEmpty(value) || !value.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Same "1"-only rule as propertyEnable, for the V3 input dump key.
     */
    public static boolean getMovieEffectDumpV3Input() {
        String value = "";
        try {
            value = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "debug.videoeditor.v3.dump.input", "");
        }catch (Exception e){
            LogJoiner.k("getMovieEffectDumpV3Input error:",TAG,e);
        }
        if (TextUtils.isEmpty(value) || !value.equals("1")) {
            return false;
        }
        return true;
    }
}
