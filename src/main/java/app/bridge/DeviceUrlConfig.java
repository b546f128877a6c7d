/*
 * Builds the device description that theme-server requests carry, and holds the server's endpoint
 * URLs. initDeviceInfo reads system properties, the screen and the ROM version into the public
 * fields. buildQueryParams then joins those fields with an AppParam's package name and version
 * (see createAppParam) into one query string. toSecurityUrl and urlEncodeIfNeed choose between the
 * security cipher and plain URL encoding according to securityEnabled. initDeviceInfo must run
 * before buildQueryParams for the query to describe the real device. The three endpoint URLs are
 * fixed once, when the class loads.
 */
package app.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;

import androidx.preference.LogJoiner;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.tws.theme.repository.data.AppParam;

import appcontext.AppContextHolder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import app.compat.DisplayUtils;
import app.compat.RomVersionUtils;
import app.compat.SystemPropertiesUtils;
import app.delegate2.DelegatingHandler;
import logutil.TwsLogUtils;
import toolbar.MessageBuilder;

public final class DeviceUrlConfig {

    /**
     * When true, toSecurityUrl passes URLs through the cipher and urlEncodeIfNeed leaves
     * parameters as they are. When false, toSecurityUrl returns URLs unchanged and urlEncodeIfNeed
     * encodes parameters.
     */
    public boolean securityEnabled;
    /**
     * URL-encoded model name that initDeviceInfo takes from the internet name, then the market
     * name, then the product model, or else a default name based on screen width.
     */
    public String model;
    /**
     * Milliseconds since boot, read once by initDeviceInfo, not at query time.
     */
    public long elapsedTime;
    public int width;
    public int height;
    public String systemVersion;
    /**
     * SDK level; buildQueryParams sends it twice, once as androidVersion and once as av.
     */
    public int androidVersion;
    /**
     * Product model with spaces removed and no prefix added; it is "unknown" when the property is
     * missing.
     */
    public String proModel;

    public DeviceUrlConfig() {
    }

    static {
        // The theme server's address: the debug setting names another one (a test's local
        // server), else the built-in host serves.
        String sz = SystemPropertiesUtils.getProperty("sys.tws.debug.theme_domain", "https://theme.example");
        // The log records fixed values for app type and area; only the domain varies.
        TwsLogUtils.logInfo("DomainUtils", "getThemeDomain isThirdApp: " + true + ", FLAVOR_area: " + "demestic" + ", domain = " + sz);

        // Each endpoint path is appended to the chosen host and ends with '?', so the string from
        // buildQueryParams can follow it directly.
        THEME_LIST_URL = sz + "/resource/center/query/list.do?";
        THEME_DETAIL_URL = sz + "/resource/center/query/detail.do?";
        THEME_DOWNLOAD_URL = sz + "/resource/center/download.do?";
    }


    /**
     * Assigned in the static block above. Java allows a static initializer to assign a final field
     * declared later, as long as it doesn't read it first.
     */
    public static final String THEME_LIST_URL;
    public static final String THEME_DETAIL_URL;
    public static final String THEME_DOWNLOAD_URL;

    /**
     * Always sets the package name. The version name and code are set only when the package
     * manager finds this package. On NameNotFoundException the failure is logged and the version
     * fields keep AppParam's own defaults.
     */
    public static AppParam createAppParam(Context context) {
        AppParam appParam = new AppParam();
        appParam.setPackageName(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            TwsLogUtils.logWarningWithThrowable("ResUriUtils", "getPackageInfo", e);
        }
        if (pi != null) {
            appParam.setVersionName(pi.versionName);
            appParam.setVersionCode(pi.versionCode);
        }
        return appParam;
    }

    /**
     * Appends each value as it is, with no encoding and no leading '?' or '&'; a null field prints
     * as "null". Example: model "acmeFoo5" and width 1080 give
     * "model=acmeFoo5&elapsedTime=...&width=1080&...", ending with "&category=108".
     */
    public final String buildQueryParams(AppParam appParam) {
        // Country code comes from SystemPropertiesUtils, using the application context held by
        // AppContextHolder.
        String countrycode = SystemPropertiesUtils.getCountryCode(AppContextHolder.context.getApplicationContext());
        StringBuilder query = new StringBuilder();
        query.append("model=").append(this.model);
        query.append("&elapsedTime=").append(this.elapsedTime);
        query.append("&appVersion=").append(appParam.getVersionName());
        query.append("&width=").append(this.width);
        query.append("&height=").append(this.height);
        query.append("&systemVersion=").append(this.systemVersion);
        query.append("&androidVersion=").append(this.androidVersion);
        query.append("&av=").append(this.androidVersion);
        query.append("&appVerCode=").append(appParam.getVersionCode());
        // The service version name and code are fixed literals, not read from any package.
        query.append("&serviceVerName=1.0.0.0&serviceVerCode=1000");
        query.append("&proModel=").append(this.proModel);
        query.append("&countrycode=").append(countrycode);
        // lang and locale carry the same string resource, so both follow the app's current
        // resource configuration.
        query.append("&lang=").append(AppContextHolder.context.getApplicationContext().getString(R.string.current_locale_lang));
        query.append("&locale=").append(AppContextHolder.context.getApplicationContext().getString(R.string.current_locale_lang));
        query.append("&appPkgName=").append(appParam.getPackageName());
        String queryStr = query.toString();

        // The category pair always comes last, after the shared device part.
        String category = "&category=";
        String themeType = "108";

        String param = category + themeType;
        return queryStr + param;
    }

    /**
     * Returns the URL unchanged when security is off. Otherwise it casts DelegatingHandler's
     * target to SecurityKeyCipher and calls toSecurityUrlV2 with argument 1. Any exception,
     * including a failed cast or a null target, is logged and the original URL is returned.
     */
    public final String toSecurityUrl(String url) {
        if (!this.securityEnabled) {
            return url;
        }
        DelegatingHandler instance = DelegatingHandler.getInstance();
        try {
            TwsLogUtils.logInfo("VivoCipher", "toSecurityUrlV2AES");
            return ((SecurityKeyCipher) instance.target).toSecurityUrlV2(url, 1);
        } catch (Exception e) {
            TwsLogUtils.logError("VivoCipher", "getSecKeySdkUrl ex:" + e.getMessage());
            return url;
        }
    }

    /**
     * Fills the device fields from system state and caches the multidisplay service, its reflected
     * method and the display list in DisplayUtils' static fields, where later calls reuse them.
     * Each model source has spaces removed and gets the prefix "acme" unless it already contains
     * it in any letter case.
     */
    public final void initDeviceInfo() {
        String str = SystemPropertiesUtils.getProperty("ro.vivo.internet.name", "unknown");
        boolean empty = TextUtils.isEmpty(str);
        String modelX = "";
        // Example: internet name "Foo 5" becomes "acmeFoo5", while "ACMEfoo" is kept because the
        // check ignores case. Empty or "unknown" names are left as they are for the fallback
        // below.
        if (!empty && !"unknown".equals(str)) {
            str = str.replace(" ", "");
            if (!str.toLowerCase().contains("acme")) {
                str = "acme".concat(str);
            }
        }

        String string;
        try {
            // UTF-8 is always available, so the catch only satisfies the checked exception; it
            // keeps the raw name.
            string = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            string = str;
        }

        // Without an internet name, fall back to the market name and then the product model
        if ("unknown".equals(str) || TextUtils.isEmpty(str)) {
            String modelY = "ro.vivo.market.name";
            // Build.MODEL is the default when the market-name property is absent.
            String fallbackModel = SystemPropertiesUtils.getProperty(modelY, Build.MODEL);
            if (!TextUtils.isEmpty(fallbackModel) && !"unknown".equals(fallbackModel)) {
                fallbackModel = fallbackModel.replace(" ", "");
                if (!fallbackModel.toLowerCase().contains("acme")) {
                    fallbackModel = "acme".concat(fallbackModel);
                }
            }
            if ("unknown".equals(fallbackModel) || TextUtils.isEmpty(fallbackModel)) {
                // Third source: the product model, used only when the market name is empty or
                // "unknown".
                fallbackModel = SystemPropertiesUtils.getProperty("ro.vivo.product.model", "unknown");
                if (!TextUtils.isEmpty(fallbackModel) && !"unknown".equals(fallbackModel)) {
                    fallbackModel = fallbackModel.replace(" ", "");
                    if (!fallbackModel.toLowerCase().contains("acme")) {
                        fallbackModel = "acme".concat(fallbackModel);
                    }
                }
            }
            String encodedModel;
            try {
                encodedModel = URLEncoder.encode(fallbackModel, "UTF-8");
            } catch (Exception e) {
                encodedModel = fallbackModel;
            }
            try {
                // Encoded names that contain "unknow", "PD", "RD" or "TD", end with "XX", or are
                // empty are replaced by a width-based default. Widths of exactly 1440, 1080, 720
                // and 540 each get their own name, and any other width, e.g. 1200, gets the 480P
                // name.
                if (encodedModel.contains("unknow") || encodedModel.endsWith("XX") || encodedModel.contains("PD") || encodedModel.contains("RD") || encodedModel.contains("TD") || TextUtils.isEmpty(encodedModel)) {
                    int width = DisplayUtils.getScreenWidth();
                    if (width == 1440) {
                        encodedModel = "acmeDefault1440P";
                    } else if (width == 1080) {
                        encodedModel = "acmeDefault1080P";
                    } else if (width == 720) {
                        encodedModel = "acmeDefault720P";
                    } else if (width == 540) {
                        encodedModel = "acmeDefault540P";
                    } else {
                        encodedModel = "acmeDefault480P";
                    }
                }
            } catch (Exception e) {
                encodedModel = fallbackModel;
            }
            // Only this fallback path can end in a default name; a usable internet name is kept as
            // encoded without the marker check.
            string = encodedModel;
        }
        this.model = string;
        this.elapsedTime = SystemClock.elapsedRealtime();
        this.width = DisplayUtils.getScreenWidth();

        // Ask the multidisplay service which screen has focus
        if (DisplayUtils.multiDisplayManager == null) {
            // The service is looked up once and cached. Without it, the focus id stays 0 and
            // display 0 is used.
            DisplayUtils.multiDisplayManager = AppContextHolder.context.getApplicationContext().getSystemService("multidisplay");
        }
        Object multiDisplayManager = DisplayUtils.multiDisplayManager;
        int focusScreenId;
        if (multiDisplayManager == null) {
            focusScreenId = 0;
        } else {
            if (DisplayUtils.focusedDisplayIdMethod == null) {
                try {
                    // The reflected method is looked up once. If it is missing, the null method
                    // makes invoke throw below, which is caught and gives id 0.
                    DisplayUtils.focusedDisplayIdMethod = multiDisplayManager.getClass().getMethod("getFocusedDisplayId", null);
                } catch (NoSuchMethodException e) {
                    TwsLogUtils.logDebugWithThrowable("Display", "getFocusScreenId", e);
                }
            }
            try {
                Method method = DisplayUtils.focusedDisplayIdMethod;
                Object id = method.invoke(DisplayUtils.multiDisplayManager);
                if (id != null) {
                    focusScreenId = (Integer) id;
                } else {
                    focusScreenId = 0;
                }
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("Display", "getFocusScreenId", e);
                focusScreenId = 0;
            }
            TwsLogUtils.logVerbose("Display", "getFocusScreen id = " + focusScreenId);
        }
        SparseArray displays = DisplayUtils.displays;
        // The display list is filled only while empty, keyed by display id, and reused on later
        // calls.
        if (displays.size() <= 0) {
            for (Display display : ((DisplayManager) AppContextHolder.context.getApplicationContext().getSystemService("display"))
                    .getDisplays()) {
                displays.put(display.getDisplayId(), display);
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Display display;
        // Focus id 0 selects display 0, and any other id selects the display stored under 4096. If
        // that display is absent, the metrics stay zero and realScreenHeight keeps its earlier
        // value.
        if (focusScreenId == 0) {
            display = (Display) displays.get(0);
        } else {
            display = (Display) displays.get(4096);
        }
        if (display != null) {
            display.getRealMetrics(metrics);
            DisplayUtils.realScreenHeight = metrics.heightPixels;
        }
        int widthPixels = metrics.widthPixels;
        // Makes the height the longer side: a 2400-wide, 1080-tall landscape reading gives height
        // 2400. A zero width skips this.
        if (widthPixels > DisplayUtils.realScreenHeight && widthPixels != 0) {
            LogJoiner.n(MessageBuilder.build(widthPixels, "realScreenHeight maybe error: screenWidth:", ","), DisplayUtils.realScreenHeight, "Display");
            DisplayUtils.realScreenHeight = widthPixels;
        }
        this.height = DisplayUtils.realScreenHeight;

        // systemVersion keeps its previous value when the ROM version is empty.
        String str2 = RomVersionUtils.getRomVersion();
        if (!TextUtils.isEmpty(str2)) {
            this.systemVersion = str2;
        }

        this.androidVersion = Build.VERSION.SDK_INT;
        // proModel uses the product model without the prefix; modelX stays empty only if the
        // property is empty.
        String str3 = SystemPropertiesUtils.getProperty("ro.vivo.product.model", "unknown");
        if (!TextUtils.isEmpty(str3)) {
            str3 = str3.replace(" ", "");
            modelX = str3;
        }
        TwsLogUtils.logVerbose("OsUtils", "innerModel = " + modelX);

        this.proModel = modelX;
    }

    /**
     * Encodes the parameter as UTF-8 only when security is off, e.g. "a b" becomes "a+b". With
     * security on, the parameter is returned untouched.
     */
    public final String urlEncodeIfNeed(String param) {
        if (!this.securityEnabled) {
            try {
                return URLEncoder.encode(param, "utf-8");
            } catch (UnsupportedEncodingException e) {
                TwsLogUtils.logError("ResUriUtils", "urlEncodeIfNeed ex:" + e.getMessage());
                return param;
            }
        }
        return param;
    }
}
