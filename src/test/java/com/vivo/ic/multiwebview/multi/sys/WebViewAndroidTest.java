package com.vivo.ic.multiwebview.multi.sys;

import android.app.Application;

import com.vivo.ic.multiwebview.multi.compat.SuperCallInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;

/**
 * The web view's event interceptor is removed by setting null, as WebView's own setters do.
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
}
