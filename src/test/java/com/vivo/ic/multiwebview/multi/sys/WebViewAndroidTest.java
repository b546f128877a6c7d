package com.vivo.ic.multiwebview.multi.sys;

import android.app.Application;

import com.vivo.ic.multiwebview.multi.compat.SuperCallInterceptor;

import app.webview.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web view's event interceptor is removed by setting null, as WebView's own setters do, and
 * the platform web view without a proxy is still destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewAndroidTest {

    @Test
    public void aNullInterceptorRemovesTheEarlierOne() {
        WebViewAndroid view = new WebViewAndroid(RuntimeEnvironment.getApplication());
        view.setEventInterceptor(new SuperCallInterceptor(view, 1));
        view.setEventInterceptor(null);
        assertNull(view.mInterceptor);
    }

    @Test
    public void aViewWithoutAProxyIsDestroyed() {
        GridView view = new GridView(RuntimeEnvironment.getApplication(), null, 0);
        view.destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }
}
