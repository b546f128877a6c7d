/*
 * Drives the app update screen. initIntent reads an upgrade code and serialized upgrade info from
 * the launching intent, fills the view and may start a download at once. After that,
 * clickDownloadBtn chooses among installing an APK that is already present, starting a download,
 * or showing a network dialog, based on the connection type and a stored mobile-data preference.
 * downloadApk's callbacks set the button text and progress. They also toggle downBtCouldClick,
 * which clickDownloadBtn reads to ignore clicks while a download runs. Every view call is
 * null-checked because BasePresenter.destroy clears the view reference.
 */
package com.vivo.weldezo.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.vivotws.contract.AppNewVersionContract;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.vivotws.utils.VCodeUtil;
import com.vivo.vivotwslibrary.utils.NetworkUtil;
import com.vivo.vivotwslibrary.utils.UpgradeManager;

/**
 * <p>Title:AppNewVersionPresenter.java</p>
 * <p>Description: AppNewVersionPresenter</p>
 */
public class AppNewVersionPresenter extends BasePresenter<AppNewVersionContract.View>
        implements AppNewVersionContract.Presenter {
    private static final String TAG = "AppNewVersionPresenter";
    /**
     * Holds -1 when the intent has no "appUpgradeCode" extra, so no switch case in initIntent
     * matches. The callback parameter in downloadApk shadows this field.
     */
    private int appUpgradeCode;
    /**
     * Parsed from the intent string by UpgradeManager and passed unchanged to view.initNewVersion.
     */
    private UpgradeManager.AppUpgradeInfo appUpgradeInfo;
    /**
     * Goes false when a progress report rounds down to zero percent, and true again on any
     * download result other than code 6. It is volatile so that a write from a callback on any
     * thread is seen by the next click check.
     */
    private volatile boolean downBtCouldClick = true;

    /**
     * Used for string resources, network checks, preferences and every UpgradeManager.getInstance
     * call.
     */
    private Context mContext;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param view    视图
     */
    public AppNewVersionPresenter(Context context, AppNewVersionContract.View view) {
        super(view);
        this.mContext = context;

    }

    @Override
    public void initIntent(Intent intent) {
        appUpgradeCode = intent.getIntExtra("appUpgradeCode", -1);
        String appUpgradeInfoStr = intent.getStringExtra("appUpgradeInfo");
        // A missing or empty info string skips all setup, so the view keeps its layout defaults
        // and no download starts.
        if (!TextUtils.isEmpty(appUpgradeInfoStr)) {
            appUpgradeInfo = UpgradeManager.getInstance(mContext).getUpgradeInfo(appUpgradeInfoStr);

            if (appUpgradeInfoStr != null) {
                if (view != null) {
                    view.initNewVersion(appUpgradeInfo);
                }
                VOSManager.i(TAG, "initIntent: appUpgradeCode = " + appUpgradeCode);
                // Code 0 labels the button for download, 6 starts a download right away, 7 and 8
                // label it for install, and any other code (including -1) changes nothing.
                switch (appUpgradeCode) {
                    case 0:
                        if (view != null) {
                            view.updateDownloadBtnText(mContext.getString(R.string.download_and_install));
                        }
                        break;
                    case 6:
                        downloadApk();
                        break;
                    case 7:
                    case 8:
                        if (view != null) {
                            view.updateDownloadBtnText(mContext.getString(R.string.install_now));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void clickDownloadBtn() {

        // Ignores the click entirely while a download is in progress, so repeated taps cannot
        // start parallel downloads.
        if (!downBtCouldClick) {
            VOSManager.i(TAG, "clickDownloadBtn is DownApking");
            return;
        }
        // An APK already on disk is installed rather than downloaded again. If the install fails,
        // the file is deleted and this method runs again so that the existence check is repeated
        // after the delete.
        if (UpgradeManager.getInstance(mContext).isApkExists(mContext, mContext.getPackageName())) {
            UpgradeManager.getInstance(mContext).installApk((String apkPath, boolean result) -> {
                if (!result) {
                    UpgradeManager.getInstance(mContext)
                            .deleteApk(mContext, apkPath);
                    clickDownloadBtn();
                }
            });

        } else {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if (NetworkUtil.getNetworkType(mContext).equals(NetworkUtil.NetWorkTpye.MOBILE)) {

                    // The preference is stored as a string with default "0". For example, "2" maps
                    // to position 2 and shows the information-only dialog without downloading. A
                    // value outside "0" to "2" leaves position at -1, so the click does nothing.
                    String updateCheckState = SharedPreferenceUtil.getString(
                            "tws_devices_update_data_traffic_download", "0", mContext);
                    int position = -1;
                    switch (updateCheckState) {
                        case "0":
                            position = 0;
                            break;
                        case "1":
                            position = 1;
                            break;
                        case "2":
                            position = 2;
                            break;
                        default:
                            break;
                    }
                    // Position 0 asks for confirmation, and that dialog's continue button calls
                    // downloadApk directly. Position 1 downloads on mobile data without asking.
                    switch (position) {
                        case 0:
                            if (view != null) {
                                view.showNoWlanNetworkDialog();
                            }
                            break;
                        case 1:
                            downloadApk();
                            break;
                        case 2:
                            if (view != null) {
                                view.showNoWlanDialog();
                            }
                            break;
                        default:
                            break;
                    }

                } else if (NetworkUtil.getNetworkType(mContext).equals(NetworkUtil.NetWorkTpye.WIFI)) {
                    // wifi下
                    downloadApk();
                } else {
                    // 当前网络无网络
                    if (view != null) {
                        // A connection reported as available but of neither mobile nor Wi-Fi type
                        // is handled the same as having no network.
                        view.showDownloadFailureDialog();
                    }
                }
            } else {
                // 当前网络无网络
                if (view != null) {
                    view.showDownloadFailureDialog();
                }
            }

        }
    }

    @Override
    public void downloadApk() {
        // Each call registers a new listener, so a second download started from the mobile-data
        // dialog gets its own set of callbacks.
        UpgradeManager.getInstance(mContext).downloadApk(new UpgradeManager.OnDownloadListener() {
            @Override
            public void onApkDownload(int appUpgradeCode, String apkPath) {

                VOSManager.i(TAG, "onApkDownload: code = " + appUpgradeCode);
                // Any result except 6 ends the locked period and clicks are accepted again,
                // whether the download succeeded or failed.
                if (appUpgradeCode != 6) {
                    VOSManager.i(TAG, "onApkDownload finish");
                    downBtCouldClick = true;
                }
                switch (appUpgradeCode) {
                    case 0:
                        if (view != null) {
                            view.updateDownloadBtnText(mContext.getString(R.string.install_now));
                        }
                        // After a failed install the file is deleted and the button offers a new
                        // download, which the user starts through the click handler.
                        UpgradeManager.getInstance(mContext).installApk((String installedPath, boolean result) -> {
                            if (!result) {
                                UpgradeManager.getInstance(mContext).deleteApk(mContext, installedPath);
                                if (view != null) {
                                    view.updateDownloadBtnText(mContext.getString(R.string.download_and_install));
                                }
                            }
                        });
                        break;
                    /** 下载中*/
                    case 6:

                        VOSManager.i(TAG, "onApkDownload: 下载中。。。");
                        if (view != null) {
                            view.updateDownloadBtnText(mContext.getString(R.string.downloading));
                        }
                        break;
                    // These codes only reset the label. The next group also shows the failure
                    // dialog and sets the progress bar to 100.
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 9:
                        if (view != null) {
                            view.updateDownloadBtnText(mContext.getString(R.string.download_and_install));
                        }
                        break;
                    case 1:
                    case 2:
                    case 8:
                    case 10:
                        if (view != null) {
                            view.updateDownloadBtnText(mContext.getString(R.string.download_and_install));
                            view.showDownloadFailureDialog();
                            view.setDownloadProgress(100);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProgress(float progress) {
                // Truncates rather than rounds: progress 0.456 gives 45, and 0.999 gives 99.
                int percent = (int) (progress * 100);
                VOSManager.i(TAG, "onProgress: progress = " + percent);
                // Any progress below 0.01 gives 0 and locks the button. For example, 0.004 becomes
                // percent 0, so clicks stop being accepted from the first small report.
                if (percent == 0) {
                    VOSManager.i(TAG, "onProgress start");
                    downBtCouldClick = false;
                }
                // Exactly 0 changes nothing on screen. A value of 1 or more shows "install now"
                // and passes the truncated percent, for example 100 for 1.0.
                if (progress > 0 && progress < 1) {
                    if (view != null) {
                        view.updateDownloadBtnText(mContext.getString(R.string.downloading_progress, String.valueOf(percent)));
                        view.setDownloadProgress(percent);
                    }
                } else if (progress >= 1) {
                    if (view != null) {
                        view.updateDownloadBtnText(mContext.getString(R.string.install_now));
                        view.setDownloadProgress(percent);
                    }
                }
            }
        });

    }

    @Override
    public void collectClickDownloadAndInstallEvent() {
        // Records a tracing event with a fixed identifier and no parameters.
        VCodeUtil.onTraceEvent("A312|2|3|10", null);
    }


}
