/*
 * Forwards each IWebViewDatabase query or clear to the static android.webkit.WebViewDatabase and
 * returns the platform's answer as is, keeping no state of its own. platformDatabase must be set
 * before the first call, or that call throws NullPointerException.
 */
package app.webview;

import android.webkit.WebViewDatabase;

import com.vivo.v5.interfaces.IWebViewDatabase;

/**
 * The platform WebView database behind IWebViewDatabase, used when the web core is absent. Every
 * call goes to platformDatabase.
 */
public final class WebViewDatabaseHolder implements IWebViewDatabase {
    public static WebViewDatabase platformDatabase;
    /**
     * Nothing here reads or writes instance. Every holder object shares the one static
     * platformDatabase.
     */
    public static WebViewDatabaseHolder instance;

    @Override
    public final boolean hasUsernamePassword() {
        return platformDatabase.hasUsernamePassword();
    }

    @Override
    public final void clearUsernamePassword() {
        platformDatabase.clearUsernamePassword();
    }

    @Override
    public final boolean hasHttpAuthUsernamePassword() {
        return platformDatabase.hasHttpAuthUsernamePassword();
    }

    @Override
    public final void clearHttpAuthUsernamePassword() {
        platformDatabase.clearHttpAuthUsernamePassword();
    }

    @Override
    public final boolean hasFormData() {
        return platformDatabase.hasFormData();
    }

    @Override
    public final void clearFormData() {
        platformDatabase.clearFormData();
    }
}
