/*
 * Receives loaded or updated bitmap beans through one path. It re-checks resources when an online
 * bitmap is needed but has no name, then hands the bean to the presenter's handler with dispatch
 * code 9.
 */
package app.home.presenter;

import android.text.TextUtils;

import app.tasks.DispatchRunnable;
import app.melrilia.BitmapBeanListener;
import app.melrilia.SettingsBitmapBean;

public final class ResDownloadCallback implements BitmapBeanListener {
    /**
     * Passed as the second argument of checkResBean when a re-check is needed.
     */
    public final int mode;
    public final HomePresenter presenter;

    public ResDownloadCallback(HomePresenter owner, int i) {
        this.mode = i;
        this.presenter = owner;
    }

    @Override
    public final void onBitmapBeanLoaded(SettingsBitmapBean bean) {
        onDownloadResult(bean);
    }

    @Override
    public final void onBitmapBeanUpdated(SettingsBitmapBean bean) {
        onDownloadResult(bean);
    }

    public final void onDownloadResult(SettingsBitmapBean bean) {
        // Re-checks only when an online bitmap is needed and melriLiaName is empty. A named bean
        // skips straight to dispatch.
        if (bean.needOnlineBitmap && TextUtils.isEmpty(bean.melriLiaName)) {
            HomePresenter.checkResBean(presenter, mode, 1);
        }
        // Runs for every bean, after any re-check, so the handler always receives the result.
        presenter.handler.post(new DispatchRunnable(this, 9, bean));
    }
}
