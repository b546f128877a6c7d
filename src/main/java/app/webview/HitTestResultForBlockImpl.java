/*
 * Holds the block hit-test values as plain mutable fields. Each setter stores its argument
 * unchanged and the matching getter returns it, with no validation. Until they are set, the values
 * read as false and 0.
 */
package app.webview;

import com.vivo.v5.interfaces.IWebView;

public final class HitTestResultForBlockImpl implements IWebView.HitTestResultForBlock {
    public boolean backgroundImage;
    /**
     * Any float is accepted here, including zero or a negative value.
     */
    public float pageScale;
    public int viewX;
    public int viewY;

    @Override
    public final float getPageScale() {
        return this.pageScale;
    }

    @Override
    public final int getViewX() {
        return this.viewX;
    }

    @Override
    public final int getViewY() {
        return this.viewY;
    }

    @Override
    public final boolean hasBackgroundImage() {
        return this.backgroundImage;
    }

    @Override
    public final void setBackgroundImage(boolean backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    @Override
    public final void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    @Override
    public final void setViewX(int viewX) {
        this.viewX = viewX;
    }

    @Override
    public final void setViewY(int viewY) {
        this.viewY = viewY;
    }
}
