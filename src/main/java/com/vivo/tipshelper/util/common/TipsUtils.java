/*
 * Decides whether the preinstalled Tips app supports the help-guide shortcut feature and the
 * tips-gathering index feature. The public checks go in a fixed order: first an optional probe for
 * bundled SDK classes (jarCheck), then boolean flags in the Tips app's manifest meta-data, then
 * the version code parsed from the Tips APK at a fixed system path. Overseas builds, detected from
 * a system property, always lose tips-gathering support and switch help-guide support to a
 * separate meta-data key. No state is kept, so each call queries PackageManager again.
 */
package com.vivo.tipshelper.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import app.sheet.BottomSheetDialog;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.tipshelper.annotation.NonNull;

import db.DisplayUtils;

public final class TipsUtils {
    
    // TIP帮助引导功能支持
    private static final String META_TIPS_SUPPORT = "tips_help_guide_sdk_support";
    /**
     * Meta-data keys read from the Tips app: tipsHelpGuideSupport reads the _ex key on overseas
     * builds, the _pad key on pads, and the plain key otherwise.
     */
    private static final String META_TIPS_SUPPORT_PAD = "tips_help_guide_sdk_support_pad";
    private static final String META_TIPS_SUPPORT_EX = "tips_help_guide_sdk_support_ex";
    
    // Tips搜集索引功能支持
    private static final String META_TIPS_GATHERING_SUPPORT = "tips_help_guide_tips_gathering_sdk_support";
    
    private static final String TAG = "TipsUtils";
    
    /**
     * 判断当前机型是否为海外版机型
     *
     * @return 是否为海外版机型
     */
    public static boolean isOverseas() {
        // TextUtils.equals accepts null, so a missing property gives false; only the exact value
        // "yes" counts as overseas.
        return TextUtils.equals(
                "yes",
                ReflectUtil.getSystemProperties("ro.vivo.product.overseas")
        );
    }
    
    /**
     * 获取Tips版本号
     *
     * @param context 上下文
     * @return Tips版本号
     */
    public static int getTipsVersionCode(@NonNull final Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            // A lookup failure, such as the Tips app not being installed, is caught and turned
            // into -1, so callers can treat any negative value as absent.
            final PackageInfo pi = pm.getPackageInfo("com.vivo.Tips", PackageManager.GET_GIDS);
            return pi.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * 判断Tips版本对节点快捷指令的支持情况
     *
     * @param context  上下文
     * @param needJar  是否需要依赖Jar包
     * @param optional 其他选项
     * @return true 支持Tips的“节点快捷指令”功能、false 提供TipsSDK便于App透出“节点快捷指令”的功能
     */
    public static boolean helpGuideSupport(Context context, boolean needJar, int optional) {
        // 需要依赖Jar包，并且Jar包中的Api是可用的情况，直接视为Tips支持相关功能
        if (needJar && jarCheck()) {
            // When needJar is false, jarCheck is never run and the answer comes from meta-data
            // first and then from the APK version.
            return true;
        }
        // Tips应用直接支持相关功能的情况，直接返回true支持“快捷指令”功能
        if (tipsHelpGuideSupport(context)) {
            return true;
        }
        // 只需要检查当前Tips版本号是否支持“通过SDK的功能透出快捷指令”
        return tipsHelpGuideSupportInstall(context);
    }
    
    /**
     * 判断Tips版本对tips索引能力的支持情况
     *
     * @param context  上下文
     * @param needJar  是否需要依赖Jar包
     * @param optional 其他选项
     * @return true 支持Tips“搜集索引”功能、false 不支持Tips“索引搜集”功能
     */
    public static boolean helpGuideSupportTipsGather(Context context, boolean needJar, int optional) {
        // 屏蔽海外版
        if (isOverseas()) {
            // The overseas check runs before the jar probe, so needJar cannot enable gathering on
            // overseas builds.
            return false;
        }
        // 需要依赖Jar包，并且Jar包中的Api是可用的情况，直接视为Tips支持相关功能
        if (needJar && jarCheck()) {
            return true;
        }
        // Tips应用直接支持相关功能的情况，直接返回true支持“索引搜集”功能
        if (tipsGatheringsSupport(context)) {
            return true;
        }
        // 只需要检查当前Tips安装包版本号是否支持“索引搜集”
        return tipsGatheringsSupportInstall(context);
    }
    
    /**
     * 判断Jar包内动态展示所依赖的一些功能Api的可用情况
     *
     * @return 依赖包内依赖的功能Api是否可用
     */
    private static boolean jarCheck() {
        // Catching the checked ClassNotFoundException only compiles if the try body can throw it,
        // which the constant-false branch provides.
        try {
            //noinspection ConstantConditions
            if (false) {
                //noinspection ConstantConditions
                throw new ClassNotFoundException();
            } else {
                // Reading a static field or calling getModifiers forces each class to be resolved;
                // if any is absent, NoClassDefFoundError is thrown and caught below. The values
                // themselves are discarded.
                int webViewField = CommonWebView.a;
                int gsonField = Gson.class.getModifiers();
                int sheetField = BottomSheetDialog.class.getModifiers();
                int recyclerViewField = VRecyclerView.class.getModifiers();
                int buttonField = VButton.class.getModifiers();
                int progressBarField = VProgressBar.class.getModifiers();
                return true;
            }
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            SLog.i(TAG, "CommonWebView or Gson not found.");
            // 说明App没有使用依赖包或者合并包中的功能，或者使用的TipsSDK版本是老版本（可能没有添加新功能的Api和相关类）
            return false;
        }
    }
    
    //tips是否存在
    public static boolean tipsExist(final @NonNull Context context) {
        // Stays null when getApplicationInfo throws, so the result is true only when the package
        // was found.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo("com.vivo.Tips", 0);
        } catch (Exception e) {
            SLog.e(TAG, e);
        }
        return applicationInfo != null;
    }
    
    /**
     * tips信息抓取是否支持
     *
     * @param context 上下文
     * @return {@code true} 支持、{@code false} 不支持
     */
    public static boolean tipsGatheringsSupport(Context context) {
        // 屏蔽海外版
        if (isOverseas()) {
            return false;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    "com.vivo.Tips", PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data; the resulting
            // NullPointerException is caught and gives false.
            return appInfo.metaData.getBoolean(META_TIPS_GATHERING_SUPPORT, false);
        } catch (Exception ignored) {
            return false;
        }
    }
    
    /**
     * tips信息抓取是否通过tips的安装包进行提示
     *
     * @param context 上下文
     * @return {@code true} 支持、{@code false} 不支持
     */
    public static boolean tipsGatheringsSupportInstall(Context context) {
        // 屏蔽海外版
        if (isOverseas()) {
            return false;
        }
        //noinspection TryWithIdenticalCatches
        try {
            // getPackageArchiveInfo parses the APK file itself and returns null if it cannot.
            // Reading versionCode from null then throws, which is caught and reaches the false at
            // the end.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo("/system/custom/app/VivoTips/VivoTips.apk", PackageManager.GET_ACTIVITIES);
            // pad不支持
            if (DisplayUtils.isPad()) {
                // The pad check comes after parsing, so on a pad the result is false whatever the
                // APK version.
                return false;
            } else {
                // Example: versionCode 11810 gives true and 11809 gives false.
                return info.versionCode >= 11810;
            }
        } catch (Exception ignored) {
            // do nothing
        }
    
        return false;
    }
    
    /**
     * 判断Tips应用中是否包含对“节点快捷指令”的支持
     * 注意，该方法不涉及对特定TipsSDK版本的要求，只有在SDK版本支持相关功能时，本方法才有意义
     *
     * @param context 上下文
     * @return true Tips支持节点快捷指令、false Tips不支持节点快捷指令
     */
    public static boolean tipsHelpGuideSupport(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    "com.vivo.Tips", PackageManager.GET_META_DATA);
            // Overseas is tested before pad, so an overseas pad uses the _ex key and not the _pad
            // key.
            if (isOverseas()) {
                return appInfo.metaData.getBoolean(META_TIPS_SUPPORT_EX, false);
            } else if (DisplayUtils.isPad()) {
                return appInfo.metaData.getBoolean(META_TIPS_SUPPORT_PAD, false);
            } else {
                return appInfo.metaData.getBoolean(META_TIPS_SUPPORT, false);
            }
        } catch (Exception ignored) {
            // do nothing
        }
        
        return false;
    }
    
    /**
     * 判断Tips版本是否是支持通过SDK的功能透出快捷指令的版本
     * 注意，该方法不涉及对特定TipsSDK版本的要求，只有在SDK版本支持相关功能时，本方法才有意义
     *
     * @param context 上下文
     * @return true Tips支持通过SDK的功能透出快捷指令、false Tips不支持通过SDK的功能透出快捷指令
     */
    public static boolean tipsHelpGuideSupportInstall(Context context) {
        //noinspection TryWithIdenticalCatches
        try {
            // Reads the same fixed APK path as tipsGatheringsSupportInstall; a null result or a
            // parse failure ends in the false at the end.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                    "/system/custom/app/VivoTips/VivoTips.apk", PackageManager.GET_ACTIVITIES
            );
            // Pads and phones use different thresholds. Example: a phone with 11700 passes, while
            // a pad needs at least 2100000.
            if (DisplayUtils.isPad()) {
                // pad
                return info.versionCode >= 2_100_000;
            } else {
                // 手机
                return info.versionCode >= 11_700;
            }
        } catch (Exception ignored) {
            // do nothing
        }
        
        return false;
    }
}
