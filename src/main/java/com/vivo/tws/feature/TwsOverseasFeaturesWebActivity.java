/*
 * Shows a web page of earphone feature information in a CommonWebView and switches between
 * loading, page and error layouts as the load progresses. onCreate first sets up the WebView
 * provider and deletes the lock file. It then inflates the layout, binds the views and configures
 * the web view, which ends by building the page address from the launching Intent and loading it.
 * The hasError flag links the load callbacks and the retry button: once an error is reported,
 * page-finished events no longer reveal the web view until a retry clears the flag. Back presses
 * step through page history before the activity closes.
 */
package com.vivo.tws.feature;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.concurrent.TaskExecutor;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.WebJsCallback;
import com.vivo.ic.webview.WebViewUtils;
import com.vivo.ic.webview.CommonWebViewClient;

import app.compat.TypefaceUtils;
import utils.DeviceUtils;
import utils.Logger;
import utils.AppUtils;
import com.torviria.core.utils.ThemeUtils;

import compat.NetworkUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import res.Drawables;
import res.Ids;
import res.Layouts;
import com.vivo.videoeditorsdk.superresolution.Strings;
import com.vivo.ai.skillkit.client.SystemInfo;
import config.ConfigUtils;

import app.AppManager;

import com.vivo.ic.webview.WebCallback;

public class TwsOverseasFeaturesWebActivity extends Activity {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "Activity:TwsOverseasFeaturesWebActivity";
    private String appName;
    private String projectName;
    private ImageView errorImage;
    private TextView errorText;
    private RelativeLayout errorLayout;
    private TextView setNetworkText;
    private String webUrl;
    /**
     * Set by onReceivedError and cleared by onCreate and by the retry click; while it is true,
     * onPageFinished leaves the error layout in place.
     */
    private boolean hasError = false;
    private RelativeLayout loadingLayout;
    private CommonWebView webView;
    private TextView refreshText;

    /**
     * Deletes webview_data.lock under app_webview in the app data directory (the parent of the
     * files directory). The file work runs inside a Runnable handed to TaskExecutor, not inline,
     * and a missing file is skipped.
     */
    private void removeWebViewLock() {
        Logger.info(TAG, "forceRemoveWebViewLock");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(TwsOverseasFeaturesWebActivity.this.getApplicationContext().getFilesDir().getParent(), "app_webview/webview_data.lock");
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Uses reflection on android.webkit.WebViewFactory to build and store the WebView provider
     * when none exists yet. If sProviderInstance is already set, the method returns at once.
     * Otherwise it gets the provider class from the factory and calls that class's static create
     * method with a WebViewDelegate made through its no-argument constructor. It then writes the
     * result into the static field. Any reflective failure is logged and swallowed, so the
     * activity carries on with the usual WebView start-up.
     */
    public static void hookWebView() {
        Logger.debug(TAG, "sdkInt = " + Build.VERSION.SDK_INT);
        try {
            Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstanceField = webViewFactoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            Object sProviderInstance = sProviderInstanceField.get(null);
            if (sProviderInstance != null) {
                return;
            }
            Method getProviderClassMethod = webViewFactoryClass.getDeclaredMethod("getProviderClass");
            getProviderClassMethod.setAccessible(true);
            Class factoryProviderClass = (Class) getProviderClassMethod.invoke(webViewFactoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Method staticFactoryMethod = factoryProviderClass.getMethod("create", delegateClass);
            staticFactoryMethod.setAccessible(true);
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            sProviderInstance = staticFactoryMethod.invoke(null, delegateConstructor.newInstance());
            // The field is static, so reflection ignores the object passed as the first argument.
            sProviderInstanceField.set("sProviderInstance", sProviderInstance);
            Logger.info(TAG, "hookWebView finish");
        } catch (Exception e) {
            Logger.error(TAG, "hookWebView", e);
        }
    }

    /**
     * Must run after setContentView and before initWebView, which uses every field bound here.
     */
    private void initView() {
        webView = findViewById(Ids.webview);
        errorText = (TextView) findViewById(Ids.error_text);
        errorImage = (ImageView) findViewById(Ids.error_image);
        setNetworkText = (TextView) findViewById(Ids.set_network);
        refreshText = (TextView) findViewById(Ids.refresh);
        errorLayout = (RelativeLayout) findViewById(Ids.error_layout);
        loadingLayout = (RelativeLayout) findViewById(Ids.loading);
        Logger.debug(TAG, "initView");
    }

    /**
     * Installs the JS bridge client and the page callbacks, sets caching and file access, and then
     * starts the first load.
     */
    private void initWebView() {
        Logger.debug(TAG, "initWebView");
        webView.setWebViewClient(new CommonWebViewClient(this, webView, webView) {
            @Override
            protected WebJsCallback createJsCallback() {
                return new WebJsCallback() {
                    // Holds the outer activity so webViewFull can pass it to WebViewUtils.
                    public Object activity = TwsOverseasFeaturesWebActivity.this;

                    @Override
                    public void login(String s, String s1) {

                    }

                    @Override
                    public void share(String s, String s1) {

                    }

                    @Override
                    public void webViewFull(String data, String step) {
                        Logger.info(TAG, "webViewFull data == " + data);
                        if (!TextUtils.isEmpty(data)) {
                            WebViewUtils.setFullScreen((Activity) activity, false, null);
                        }
                    }
                };
            }
        });
        webView.setWebCallBack(new WebCallback() {
            @Override
            public void onPageStarted(String url) {
                Logger.info(TAG, "onPageStarted  s:" + url);
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(String url) {
                Logger.info(TAG, "onPageFinished isError = " + hasError);
                if (!hasError) {
                    webView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            // This hook and shouldOverrideUrlLoading both return false for every URL.
            @Override
            public boolean shouldHandleUrl(String url) {
                Logger.info(TAG, "shouldHandleUrl s == " + url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

            // Marks the load as failed before showing the error layout, so a later onPageFinished
            // does not hide it.
            @Override
            public void onReceivedError(String s) {
                Logger.info(TAG, "onReceiverdError isError = " + hasError + " , s == " + s);
                hasError = true;
                showErrorText();
            }

            @Override
            public void onReceivedTitle(String s) {

            }

            @Override
            public void onLoadBegin() {

            }

            @Override
            public void onLoadEnd() {

            }
        });
        // The first load uses normal caching. A retry from the error screen switches to
        // LOAD_NO_CACHE, and that mode stays for later loads.
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowFileAccess(false);
        loadWebUrl();
        Logger.info(TAG, "initView finish");
    }

    /**
     * Reads project_name, app_name and web_url from the launching Intent, adjusts the theme flag
     * and loads the formatted address.
     */
    private void loadWebUrl() {
        Intent httpIntent = getIntent();
        try {
            projectName = httpIntent.getStringExtra("project_name");
            appName = httpIntent.getStringExtra("app_name");
            webUrl = httpIntent.getStringExtra("web_url");
            if (webUrl != null) {
                // Only the first isDark=true or isDark=false pair is rewritten to the current
                // theme; for example, isDark=false becomes isDark=true in dark mode.
                webUrl = webUrl.replaceFirst("isDark=(true|false)", "isDark=" + ThemeUtils.isDarkMode(this));
            }
            // web_url is used as a format string filled, in order, with app name, system info, app
            // version, feature flag, dark mode, the title text built from the project name, and
            // tablet flag. A null web_url, or specifiers that need more than these seven values or
            // a different type, throws and ends in the warning below with nothing loaded.
            webView.loadUrl(String.format(webUrl, appName, SystemInfo.getInfo(this), AppUtils.getAppVersion(this), ConfigUtils.isFeatureEnabled(this), ThemeUtils.isDarkMode(this), getString(Strings.vivo_tws_features_new, projectName), DeviceUtils.isTabletDevice(this)));
        } catch (Exception exception) {
            Logger.warn(TAG, "loadWebUrl", exception);
        }
    }

    /**
     * Hides the web view and the loading layout and shows the error layout, whose content depends
     * on connectivity.
     */
    private void showErrorText() {
        Logger.info(TAG, "showErrorText");
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.GONE);
        refreshText.setTypeface(TypefaceUtils.getTypeface(65));
        setNetworkText.setTypeface(TypefaceUtils.getTypeface(65));
        // With a connection, the load-failed message is shown with the retry and network-settings
        // links. Without one, the network-disabled message is shown and both links are hidden.
        if (NetworkUtils.isNetworkConnected(this)) {
            errorText.setText(Strings.vivo_tws_network_failed);
            errorImage.setImageResource(Drawables.network_failed);
            refreshText.setVisibility(View.VISIBLE);
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flag first so the next onPageFinished can reveal the page, and
                    // bypasses the cache for the retry.
                    hasError = false;
                    webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
                    loadWebUrl();
                }
            });
            setNetworkText.setVisibility(View.VISIBLE);
        } else {
            errorText.setText(Strings.vivo_tws_network_disable);
            errorImage.setImageResource(Drawables.network_error);
            refreshText.setVisibility(View.GONE);
            setNetworkText.setVisibility(View.GONE);
        }
        // Starts the error image only when the drawable set above is animatable.
        Drawable errorImageDraw = errorImage.getDrawable();
        if ((errorImageDraw instanceof Animatable)) {
            ((Animatable) errorImageDraw).start();
        }
        // Opens the system network settings and logs, rather than throws, a failure to start them.
        // The listener is set in both branches, but the link is visible only when connected.
        setNetworkText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.settings.NETWORK_SETTINGS"));
                } catch (Exception exception) {
                    Logger.error(TAG, "startActivity error", exception);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes every result to the web view; super is not called.
        webView.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        // Registers with AppManager before super.onCreate runs.
        AppManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // Provider setup and lock removal come before setContentView, which inflates the web view.
        hookWebView();
        removeWebViewLock();
        setContentView(Layouts.activity_tws_web_overseas);
        hasError = false;
        initView();
        initWebView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view after the superclass teardown has run.
        webView.destroy();
        Logger.info(TAG, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info(TAG, "onKeyDown");
        // Back with page history steps back in the web view and consumes the event. Back without
        // history finishes the activity and returns false. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
    }
}
