/*
 * Pairs a View and a Presenter for the app-update screen. The presenter reads the launching
 * Intent, handles the download button and downloads the APK. It drives the view through the button
 * text, a progress value and the new-version info, and shows dialogs when there is no WLAN or the
 * download fails.
 */
package com.vivo.vivotws.contract;

import android.content.Intent;

import com.vivo.vivotwslibrary.utils.UpgradeManager;

public interface AppNewVersionContract {
    interface View extends IView {
        void updateDownloadBtnText(String text);

        void setDownloadProgress(int progress);

        void showNoWlanNetworkDialog();

        void showDownloadFailureDialog();

        void initNewVersion(UpgradeManager.AppUpgradeInfo appUpgradeInfo);

        void showNoWlanDialog();
    }

    interface Presenter extends IPresenter {
        void downloadApk();

        void initIntent(Intent intent);

        void clickDownloadBtn();

        void collectClickDownloadAndInstallEvent();
    }
}
