package imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.melrilia.BitmapCallback;
import logutil.TwsLogUtils;

/**
 * Shows a picture loaded from the online resources in an image view, or the placeholder when the
 * load fails; kind 12 is the island picture of the find page.
 */
public final class ImageLoadCallback implements BitmapCallback {
    public final String fileName;
    public final Bitmap placeholder;
    public final int kind;
    public final ImageView view;

    public ImageLoadCallback(String fileName, Bitmap placeholder, int kind, ImageView view) {
        this.fileName = fileName;
        this.placeholder = placeholder;
        this.kind = kind;
        this.view = view;
    }

    private void show(Bitmap bitmap) {
        if (view != null && bitmap != null) {
            view.post(() -> view.setImageBitmap(bitmap));
        }
    }

    @Override
    public void onBitmapLoadFailed(Bitmap bitmap, String url) {
        TwsLogUtils.logDebug("ImageLoadCallback", "load failed: " + fileName);
        show(placeholder);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        show(bitmap != null ? bitmap : placeholder);
    }

    @Override
    public void onBitmapResult(Object result) {
        show(result instanceof Bitmap ? (Bitmap) result : placeholder);
    }
}
