/*
 * Exposes a platform WebView.HitTestResult through IWebView.HitTestResult. Only the type and extra
 * are read from the wrapped result, and the block result comes from a separate field; callers
 * assign both fields directly. The picture-mode, link and anchor getters return fixed empty
 * values, and every setter discards its argument.
 */
package app.webview;

import android.webkit.WebView;

import com.vivo.v5.interfaces.IWebView;

public final class HitTestResultWrapper implements IWebView.HitTestResult {

    public WebView.HitTestResult hitTestResult;
    public HitTestResultForBlockImpl blockResult;

    @Override
    public final String getAllPictureModeUrls() {
        return "";
    }

    @Override
    public final String getExtra() {
        WebView.HitTestResult hitTestResult = this.hitTestResult;
        // Without a wrapped result, this returns an empty string rather than null.
        return hitTestResult != null ? hitTestResult.getExtra() : "";
    }

    @Override
    public final IWebView.HitTestResultForBlock getHitTestResultForBlock() {
        return this.blockResult;
    }

    @Override
    public final String getImageAnchorUrlExtra() {
        return "";
    }

    @Override
    public final String getLinkUrl() {
        return "";
    }

    @Override
    public final int getType() {
        WebView.HitTestResult hitTestResult = this.hitTestResult;
        // When nothing is wrapped, 0 is returned, which matches
        // WebView.HitTestResult.UNKNOWN_TYPE.
        return hitTestResult != null ? hitTestResult.getType() : 0;
    }

    @Override
    public final boolean isPictureModeImage() {
        return false;
    }

    @Override
    public final void setAllPictureModeUrls(String urls) {
    }

    @Override
    public final void setExtra(String extra) {
    }

    @Override
    public final void setImageAnchorUrlExtra(String extra) {
    }

    @Override
    public final void setIsPictureModeImage(boolean pictureModeImage) {
    }

    @Override
    public final void setLinkUrl(String linkUrl) {
    }

    @Override
    public final void setType(int type) {
    }
}
