package app.util3;

import android.graphics.Bitmap;

import app.melrilia.BitmapBeanListener;
import app.melrilia.BitmapCallback;
import app.melrilia.SettingsBitmapBean;

/**
 * Hands the exhibit picture of the online resources to a settings bitmap listener
 * (TwsSettingsBitmapUtils.loadConnectBitmaps). A failed load delivers the default picture it was
 * started with.
 */
public final class UploadLogViewModel implements BitmapCallback {
    public final int resVersion;
    public final BitmapBeanListener listener;

    public UploadLogViewModel(int resVersion, BitmapBeanListener listener) {
        this.resVersion = resVersion;
        this.listener = listener;
    }

    private void deliver(Bitmap bitmap) {
        SettingsBitmapBean settingsBitmapBean = new SettingsBitmapBean();
        settingsBitmapBean.exhibitBitmap = bitmap;
        settingsBitmapBean.resVersion = resVersion;
        listener.onBitmapBeanUpdated(settingsBitmapBean);
    }

    @Override
    public void onBitmapLoadFailed(Bitmap bitmap, String url) {
        deliver(bitmap);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        deliver(bitmap);
    }

    @Override
    public void onBitmapResult(Object result) {
        deliver(result instanceof Bitmap ? (Bitmap) result : null);
    }
}
