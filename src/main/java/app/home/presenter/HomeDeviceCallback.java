/*
 * Reacts to visibility events for the presenter. onShow resets a stale download progress and
 * checks resources for the resolved model with mode 2. onHide clears the fragment's privacy dialog
 * listener. onClear shows the dialog with a ConfigPrivacyListener, so accepting it leads to a
 * resource check with mode 1. The presenter's receiver must be a HomeFragment.
 */
package app.home.presenter;

import app.compat.VisibilityListener;
import app.core3.Listener;
import home.HomeFragment;
import logutil.TwsLogUtils;

public final class HomeDeviceCallback implements VisibilityListener {
    public final HomePresenter presenter;

    public HomeDeviceCallback(HomePresenter owner) {
        this.presenter = owner;
    }

    @Override
    public final void onShow() {
        HomePresenter p = presenter;
        // With no config bean there is no model to resolve, so the method logs and returns.
        if (p.getHomeDeviceBean2().getConfigBean() == null) {
            TwsLogUtils.logError("HomePresenter", "getHomeDeviceBean().getConfigBean() != null");
            return;
        }

        // A progress of exactly -2.0f is reset to 0 in both the config bean and the bitmap bean
        // before the check starts.
        if (p.getHomeDeviceBean2().getBitmapBean().resDownloadProgress == -2.0f) {
            p.getHomeDeviceBean2().getConfigBean().setResDownloadPrograss(0.0f);
            p.getHomeDeviceBean2().getBitmapBean().resDownloadProgress = 0.0f;
        }
        HomePresenter.checkResBean(p, p.resolveModel(p.getHomeDeviceBean2().getConfigBean()), 2);
    }

    @Override
    public final void onHide() {
        ((HomeFragment) (Listener) presenter.receiver).showPrivacyDialog(null);
    }

    @Override
    public final void onClear() {
        Listener listener = (Listener) presenter.receiver;
        ConfigPrivacyListener dialog = new ConfigPrivacyListener(this);
        ((HomeFragment) listener).showPrivacyDialog(dialog);
    }
}
