/*
 * Shows the domestic privacy terms as a local HTML asset in a web view, inside a scroll view under
 * a toolbar. onCreate first uses an intent extra and a reflective embedding check to decide
 * whether to adjust window flags. It then runs the base setup, installs a WebView provider through
 * reflection and sets up the toolbar and scroll view. Next it queues deletion of a WebView lock
 * file, configures the web view and loads the asset chosen by locale. Reflection handles are
 * cached in static fields shared by all instances. A night-mode change recolors backgrounds,
 * reapplies night CSS and reloads the page.
 */
package com.vivo.tws.privacy.view;

import app.grid.ResponsiveState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.preference.LogJoiner;

import app.compat.NightModeUtils;
import app.compat.ViewUtils;
import appcontext.AppContextHolder;
import logging.LogHelper;
import app.privacy.PrivacyManager;
import app.scroll.SpringEffectHelper;
import app.concurrent.TaskExecutor;
import app.theme2.ViewDisplayUtils;
import app.theme6.ThemeHelper;
import app.theme6.ThemeHelperHolder;
import app.util3.CommonUtils;
import webview.BaseWebViewClient;
import app.webview.WebCrashListener;
import logutil.TwsLogUtils;

import com.bumptech.glide.MiscUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.ic.multiwebview.WebCallBack;
import com.vivo.ic.multiwebview.multi.WebChecker;
import com.vivo.ic.webkit.WebView;
import com.vivo.tws.R;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.v5.webkit.V5Loader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import vivo.restrictedusage.RestrictedUsageLogUtils;

/**
 * 国内用户协议界面
 */
public class PrivacyDemesticTermsActivity extends TwsBaseActivity {

    private static final String TAG = "PrivacyTermsActivity";
    /**
     * Resolved against the parent of getFilesDir(), which is the app's private data directory, so
     * the lock is looked for under its app_webview folder.
     */
    private static final String WEBVIEW_LOCK_FILE = "app_webview/webview_data.lock";
    private VFastScrollView mScrollView;
    private String mTermsPath;
    /**
     * Intent extra key; when it is absent or false and the window is embedding, onCreate sets
     * mNoLayout and adjusts the window before the base setup.
     */
    public static final String IS_FROM_TWS = "is_from_tws";

    /**
     * Night-mode bits (uiMode & 0x30) as last seen; onConfigurationChanged compares new bits
     * against this to decide whether to re-theme.
     */
    private int mUiMode;

    private static Method method;//是否处于分屏模式

    /**
     * Reflective handles and the created provider are static, so each lookup runs at most once per
     * process and every instance reuses the result.
     */
    private static Method mGetProviderClassMethod;
    private static Class<?> mProviderClass;
    private static Class<?> mAClass;
    private static Object mSProviderInstance;

    private static Constructor<?> mAClassConstructor;
    private static Constructor<?> mDeclaredConstructor;
    private static Constructor<?> mDelegateClassDeclaredConstructor;

    private static Method mStaticFactory;
    /**
     * Cached handles for isEmbedding, filled on first successful call.
     */
    private static Class<?> configClass;
    private static Field wcField;
    private PrivacyManager mPrivacyManager;

    private CommonWebView mWebView;


    public PrivacyDemesticTermsActivity() {
    }

    @Override
    public boolean shouldBlurBottomButtonOnSlide() {
        return false;
    }

    /**
     * 在后台线程中强制删除 WebView 的本地锁文件 app_webview/webview_data.lock
     */
    private void forceRemoveWebViewLock() {
        TwsLogUtils.logInfo(TAG, "forceRemoveWebViewLock");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The check and delete run on a TaskExecutor thread, so this file I/O stays off
                // the UI thread; the delete result is not used.
                File lockFile = new File(PrivacyDemesticTermsActivity.this.getApplicationContext().getFilesDir().getParent(), WEBVIEW_LOCK_FILE);
                if (lockFile.exists()) {
                    boolean delete = lockFile.delete();
                }
            }
        });
    }

    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        LogHelper.logValue(sdkInt, "sdkInt = ", TAG);
        Class<?> factoryClass = null;
        try {
            factoryClass = Class.forName("android.webkit.WebViewFactory");
            // Reading a static field needs no receiver, hence null; a non-null value means a
            // provider already exists and nothing is replaced.
            Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            Object sProviderInstance = sProviderInstanceField.get(null);
            if (sProviderInstance != null) {
                return;
            }

            if (mGetProviderClassMethod == null) {
                mGetProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            }
            mGetProviderClassMethod.setAccessible(true);
            if (mProviderClass == null) {
                // getProviderClass is static, so the receiver passed to invoke is ignored.
                mProviderClass = (Class<?>) mGetProviderClassMethod.invoke(factoryClass);
            }

            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            if (mStaticFactory == null) {
                // Looks up the provider's public static create(WebViewDelegate), which yields the
                // provider instance below.
                mStaticFactory = mProviderClass.getMethod("create", delegateClass);
            }
            mStaticFactory.setAccessible(true);
            if (mDelegateClassDeclaredConstructor == null)
                mDelegateClassDeclaredConstructor = delegateClass.getDeclaredConstructor();
            mDelegateClassDeclaredConstructor.setAccessible(true);
            if (mSProviderInstance == null) {
                // Created only when no cached provider exists, so later calls in the same process
                // reuse the same object.
                mSProviderInstance = mStaticFactory.invoke(null, mDelegateClassDeclaredConstructor
                        .newInstance(null));
            }
            // For a static field Field.set ignores its first argument, so this writes
            // WebViewFactory.sProviderInstance.
            sProviderInstanceField.set("sProviderInstance", mSProviderInstance);
            TwsLogUtils.logInfo(TAG, "hookWebView finish");

        } catch (Exception e) {
            // Any reflective failure is only logged, leaving the factory as it was and letting the
            // activity carry on.
            TwsLogUtils.logErrorWithThrowable(TAG, "hookWebView", e);
        }
    }

    private void initWebView() {
        TwsLogUtils.logDebug(TAG, "initWebView");
        mWebView.setWebViewClient(new BaseWebViewClient(PrivacyDemesticTermsActivity.this, mWebView, mWebView, new WebCrashListener() {
            @Override
            public void onWebViewCrash(WebView webView) {

            }
        }) {
            @Override
            public void setFontMultiple(boolean enabled, float fontMultiple, float fontMaxPercent) {
                // 不关心传入值,强制将字体拉伸到最大
                float maxFontScaleRatio = 1.88f;
                // Uses the last element of the array from c0 as the maximum; an empty array throws
                // on index -1 and falls back to 1.88 through the catch.
                float[] counts = WidgetUtils.c0();
                if (counts != null) {
                    try {
                        maxFontScaleRatio = counts[counts.length - 1];
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("FontSizeUtils", "getMaxFontScaleRatio", e);
                        maxFontScaleRatio = 1.88f;
                    }
                }
                // The incoming arguments are ignored; the base class always gets true, -1F and the
                // computed maximum.
                super.setFontMultiple(true, -1F, maxFontScaleRatio);
            }
        });
        mWebView.setWebCallBack(new WebCallBack() {
            @Override
            public void onPageFinished(String url) {
                TwsLogUtils.logInfo(TAG, "onPageFinished isError = false");
                try {
                    // The result of u is passed as the night flag; running this on each page
                    // finish keeps the CSS matching after reloads.
                    boolean isNightMode = MiscUtils.u(AppContextHolder.context);
                    NightModeUtils.changeNightCss(mWebView, isNightMode);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("o", " loadNightCss", e);
                }
            }

            @Override
            public void onPageStarted(String s) {
                LogJoiner.l("onPageStarted  s:", s, TAG);
            }

            @Override
            public void onProgressChanged(int i) {

            }

            @Override
            public void onGoBack() {

            }

            @Override
            public boolean onVideoStart(String s) {
                return false;
            }

            @Override
            public void onReceivedTitle(String s) {

            }

            @Override
            public void onReceiverdError(String s) {
                LogJoiner.l("onReceiverdError  s == ", s, TAG);
            }

            @Override
            public void onBackToLastEmptyPage() {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                LogJoiner.l("shouldOverrideUrlLoading s == ", s, TAG);
                return false;
            }

            @Override
            public boolean shouldHandleUrl(String s) {
                LogJoiner.l("shouldHandleUrl s == ", s, TAG);
                return false;
            }

        });
        mWebView.setInitialScale(100);
        mWebView.getSettings().setCacheMode(-1);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (mWebView != null && mWebView.getWebView() != null) {
            try {
                // Tablet mode picks min_limit_screen_color, otherwise minelin_list_bg_color; the
                // same choice is repeated for the scroll view and in updateWebViewTheme.
                mWebView.getWebView().setBackgroundColor(getResources().getColor(ViewUtils.isTabletMode() ? R.color.min_limit_screen_color : R.color.minelin_list_bg_color, null));
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable(TAG, "setBackgroundColor ", e);
            }
        }

        if (mScrollView != null) {
            mScrollView.setBackgroundColor(getResources().getColor(ViewUtils.isTabletMode() ? R.color.min_limit_screen_color : R.color.minelin_list_bg_color, null));
        }
        // Loading comes last, so the client, callbacks and settings are all in place before the
        // first page starts.
        loadWebUrl();
        TwsLogUtils.logInfo(TAG, "initView finish");
    }

    private void loadWebUrl() {
        if (mWebView != null) {
            String path;
            final StringBuilder builder = new StringBuilder("file:///android_asset/");
            String key = "[vivo Earphone-Demestic-Privacy]-" + "20230530";
            String privacyPath;
            if (TextUtils.isEmpty(key)) {
                TwsLogUtils.logError("PrivacyParseUtils", "Privacy key is empty!!!");
                privacyPath = "";
            } else {
                // A locale string such as "zh_CN" overrides the device locale, giving language
                // "vzh" and country "rCN"; without "_", a device locale of en-US gives "ven" and
                // "rUS".
                String str = getString(R.string.tws_domestic_privacy_locale);
                Locale locale = Locale.getDefault();
                String language = "v" + locale.getLanguage();
                String country = "r" + locale.getCountry();
                if (str.contains("_")) {
                    String[] localeArray = str.split("_");
                    language = "v" + localeArray[0];
                    country = "r" + localeArray[1];
                }
                String pattonPath = "privacy_terms/";
                // The file name comes from CommonUtils using language, country, key, folder and a
                // "_vzh_rCN.html" fallback suffix, and is placed under privacy_terms/.
                pattonPath = pattonPath + CommonUtils.getPrivacyFileName(this, language, country, key, "privacy_terms", "_vzh_rCN.html");
                TwsLogUtils.logVerbose("PrivacyParseUtils", "assetPath: " + pattonPath);
                privacyPath = pattonPath;
            }
            mTermsPath = builder.append(privacyPath).toString();
            path = mTermsPath;
            mWebView.loadUrl(path);
        }
    }

    public void setActivity(Activity activity) {
    }

    public void initToolBar() {
        VToolbar toolbar = findViewById(R.id.vivo_toolbar);
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(3859);
        // The navigation icon only finishes the activity.
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        if (intent == null) {
            TwsLogUtils.logDebug(TAG, "intent == null");
            return;
        }
        try {
            // A failure reading the extra is logged and skips the embedding adjustment, but
            // creation still continues.
            boolean isFromTws = intent.getBooleanExtra(IS_FROM_TWS, false);
            TwsLogUtils.logDebug(TAG, "isFromTws ==" + isFromTws);
            // Runs before super.onCreate, so mNoLayout and the window flags are already in place
            // when the base class's onCreate runs.
            if (!isFromTws && isEmbedding()) {
                mNoLayout = true;
                initWindowParams(getWindow(), getApplicationContext());
            }
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable(TAG, "getBooleanExtra error ==", e);
        }
        super.onCreate(bundle);
        // Masks uiMode to its night bits, e.g. 0x21 & 0x30 = 0x20, for later comparison.
        mUiMode = getResources().getConfiguration().uiMode & 0x30;
        RestrictedUsageLogUtils.logRestrictedUsage(1);
        TwsLogUtils.logDebug(TAG, "onCreate");
        // Called before setContentView, so the provider is installed before the layout inflates
        // the web view.
        hookWebView();
        setContentView(R.layout.tws_common_term_layout);
        initToolBar();
        mWebView = findViewById(R.id.vm_webview_layout);
        // Bottom padding takes the button inset so page content is not covered at the bottom.
        mWebView.setPadding(mWebView.getPaddingLeft(), mWebView.getPaddingTop(), mWebView.getPaddingRight(), ViewDisplayUtils.getButtonInset(getApplicationContext()));
        mScrollView = (VFastScrollView) findViewById(R.id.terms_scrollview);
        // Top padding equals the toolbar's measured height so the scroll content starts below the
        // toolbar.
        mScrollView.setPadding(mScrollView.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, mScrollView.getPaddingRight(), mScrollView.getPaddingBottom());
        mScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        SpringEffectHelper.setSpringEffectOnView(PrivacyDemesticTermsActivity.this, true, mScrollView);
        mScrollView.setScrollBarEnabled(false);
        setScrollViewByChild(null, mScrollView);
        intent.getExtras();
        mPrivacyManager = PrivacyManager.getInstance(getApplication());
        int currentStyle = ThemeHelper.DEFAULT_INDEX;
        ThemeHelperHolder.helper.adaptCustomTheme(this);
        // Setup order: WebView loading is adjusted, the lock deletion is queued, then initWebView
        // configures and loads the page.
        loadV5WebView(getApplicationContext());
        forceRemoveWebViewLock();
        initWebView();
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Reflectively asks Configuration.windowConfiguration whether the window is embedding; any
     * failure, such as a missing field or method, returns false.
     */
    private boolean isEmbedding() {
        try {
            if (configClass == null) {
                configClass = Class.forName("android.content.res.Configuration");
            }
            if (wcField == null) {
                wcField = configClass.getField("windowConfiguration");
            }
            final Object windowConfiguration = wcField.get(getResources().getConfiguration());
            Class<?> windowConfigurationClass = windowConfiguration.getClass();

            if (method == null) {
                method = windowConfigurationClass.getDeclaredMethod("isEmbedding");
            }

            // A null result would fail on unboxing inside the try and so also yields false.
            Boolean isEmbedding = (Boolean) method.invoke(windowConfiguration);
            return isEmbedding;
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable(TAG, "isEmbedding error = ", e);
            return false;
        }
    }

    public static void loadV5WebView(Context context) {
        // A non-zero loader error code switches singularity on through WebChecker; a zero code
        // leaves it untouched.
        if (V5Loader.getErrorCode() != 0) {
            WebChecker.setSingularityEnable(context, true);
        }
        TwsLogUtils.logInfo(TAG, "V5Loader.getErrorCode() == " + V5Loader.getErrorCode());
    }

    private static void initWindowParams(final Window window, final Context context) {
        // With no window or context there is nothing to adjust, so the call is a no-op.
        if (window == null || context == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(9472);
        window.addFlags(Integer.MIN_VALUE);
        // Reads the secure setting with default 0, so a missing setting counts as off and
        // FLAG_LAYOUT_NO_LIMITS is not set.
        final int navigation_gesture_on = android.provider.Settings.Secure.getInt(
                context.getContentResolver(),
                "navigation_gesture_on", 0
        );
        if (navigation_gesture_on != 0) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int currentNightMode = configuration.uiMode & 0x30;
        StringBuilder builder = new StringBuilder("onConfigurationChanged uiMode=");
        androidx.activity.StringConcatHelpers.D(builder, configuration.uiMode, " newNight=", currentNightMode, " oldNight=");
        LogHelper.appendAndLog(builder, mUiMode, TAG);
        // Example: new uiMode 0x21 gives 0x20; if mUiMode was 0x10, the theme is updated and the
        // page reloaded, while other configuration changes leave the page alone.
        if (currentNightMode != mUiMode) {
            updateCardStyleColor();
            mUiMode = currentNightMode;
            int currentStyle = ThemeHelper.DEFAULT_INDEX;
            ThemeHelperHolder.helper.adaptCustomTheme(this);
            updateWebViewTheme();
            // The reload triggers onPageFinished again, which reapplies the night CSS to the fresh
            // page.
            mWebView.reload();
        }
    }

    /**
     * Repeats the background choice from initWebView and reapplies night CSS, skipping the web
     * view part when it or its inner view is null.
     */
    private void updateWebViewTheme() {

        if (mWebView != null && mWebView.getWebView() != null) {
            try {
                mWebView.getWebView().setBackgroundColor(getResources().getColor(ViewUtils.isTabletMode() ? R.color.min_limit_screen_color : R.color.minelin_list_bg_color, null));
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable(TAG, "updateWebViewTheme setBackgroundColor ", e);
            }
            try {
                boolean isNightMode = MiscUtils.u(AppContextHolder.context);
                NightModeUtils.changeNightCss(mWebView, isNightMode);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("o", " loadNightCss", e);
            }
        }
        if (mScrollView != null) {
            mScrollView.setBackgroundColor(getResources().getColor(ViewUtils.isTabletMode() ? R.color.min_limit_screen_color : R.color.minelin_list_bg_color, null));
        }
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {

    }

    @Override
    public Context getResponsiveContext() {
        return null;
    }

    @Override
    public boolean applyGlobalTheme() {
        return false;
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean b) {
    }

}
