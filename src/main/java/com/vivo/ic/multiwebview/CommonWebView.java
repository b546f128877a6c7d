package com.vivo.ic.multiwebview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.vivo.ic.multiwebview.model.PermissionModel;
import com.vivo.ic.webkit.BaseWebView;
import com.vivo.ic.webkit.WebChromeClient;
import com.vivo.ic.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The web view the pages run in: a BaseWebView with a JavaScript bridge (the page calls named
 * native handlers, the native side calls page functions), the host's page callback and a file
 * chooser answered through the activity.
 */
public class CommonWebView extends BaseWebView implements IBridge {
    private static final String TAG = "CommonWebView";
    /** The name the page reaches the bridge under. */
    public static final String JS_INTERFACE_NAME = "AppWebBridge";
    private static final int REQUEST_FILE_CHOOSER = 0x5f1;

    public Context mContext;
    public PermissionModel mPermissionModel;
    private WebCallBack mWebCallBack;
    private final HashMap<String, CallBack> mJavaHandlers = new HashMap<>();
    private ValueCallback<Uri[]> mFilePathCallback;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        addJavaHandler("applyPermissions", new PermissionCallBack(this));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mWebCallBack != null) {
                    mWebCallBack.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebCallBack != null) {
                    mWebCallBack.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Activity activity = getActivity();
                if (activity == null) {
                    return false;
                }
                // A chooser still open is answered empty before the new one takes its place.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                try {
                    activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
                } catch (Exception e) {
                    LogUtils.w(TAG, "open file chooser error.");
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        mWebCallBack = webCallBack;
    }

    public WebCallBack getWebCallBack() {
        return mWebCallBack;
    }

    /**
     * The activity the view's context belongs to, or null.
     */
    public Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The host hands its activity results on; the file chooser's result goes to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        mFilePathCallback = null;
    }

    @Override
    public void addJavaHandler(String name, CallBack callBack) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mJavaHandlers.put(name, callBack);
    }

    /**
     * Calls the page function with the data as one string argument; the function's result goes to
     * the callback (with the function's name) when one is given.
     */
    @Override
    public void callJs(final String function, final CallBack callBack, String data) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        final String script = function + "(" + JSONObject.quote(data == null ? "" : data) + ")";
        if (callBack == null) {
            post(new JsExecuteRunnable(this, script, 0));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, value -> callBack.onCallBack(value, function));
            }
        });
    }

    /**
     * Hook for subclasses to change the text selection menu before it shows.
     */
    public void onCustomPrepareActionMode(Menu menu) {
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new ActionModeCallbackWrapper(this, callback), type);
    }

    /**
     * The object the page calls: the handler's name, its data and the page function that takes
     * the answer. Calls come on the bridge thread and are run on the main thread.
     */
    public final class JsInterface {
        @JavascriptInterface
        public void invoke(final String name, final String data, final String jsCallback) {
            post(new Runnable() {
                @Override
                public void run() {
                    CallBack callBack = mJavaHandlers.get(name);
                    if (callBack == null) {
                        LogUtils.w(TAG, "no handler for " + name);
                        return;
                    }
                    callBack.onCallBack(data, jsCallback);
                }
            });
        }
    }
}
