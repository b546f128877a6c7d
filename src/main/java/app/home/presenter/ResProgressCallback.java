/*
 * Receives loaded or updated bitmap beans and copies their exhibit bitmap and online-bitmap flag
 * into the presenter's current device bean. It then publishes the whole device bean through
 * presenterLifecycle so observers redraw.
 */
package app.home.presenter;

import logutil.TwsLogUtils;
import app.melrilia.BitmapBeanListener;
import app.melrilia.SettingsBitmapBean;

public final class ResProgressCallback implements BitmapBeanListener {
    public final HomePresenter presenter;

    public ResProgressCallback(HomePresenter owner) {
        this.presenter = owner;
    }

    @Override
    public final void onBitmapBeanLoaded(SettingsBitmapBean bean) {
        updateProgress(bean);
    }

    @Override
    public final void onBitmapBeanUpdated(SettingsBitmapBean bean) {
        updateProgress(bean);
    }

    public final void updateProgress(SettingsBitmapBean bean) {
        HomePresenter p = presenter;
        // Reads the config bean without a null check, so a config bean must be set before any bean
        // arrives.
        TwsLogUtils.logInfo("HomePresenter", "updateTwsResDownloadProgress : model = " + p.getHomeDeviceBean2().getConfigBean().getModel() + " : " + p.resolveModel(p.getHomeDeviceBean2().getConfigBean()));
        // Only these two fields are copied; the rest of the stored bitmap bean, including the
        // download progress, is kept.
        p.getHomeDeviceBean2().getBitmapBean().exhibitBitmap = bean.exhibitBitmap;
        p.getHomeDeviceBean2().getBitmapBean().needOnlineBitmap = bean.needOnlineBitmap;
        // Published after both fields are copied, so observers see them updated together.
        p.presenterLifecycle.postValue(p.getHomeDeviceBean2());
    }
}
