/*
 * Wraps VivoUpgradeClient behind a lazily created single instance. The constructor initialises the
 * client with an Identifier that supplies device ids, and checkUpgrade, downloadApk and installApk
 * forward the client's callbacks to this class's own listener interfaces. AppUpgradeInfo wraps the
 * library's upgrade data, which gsonToString turns into a JSON string and getUpgradeInfo rebuilds
 * from one. downloadApk and installApk are static and never create the instance, so the client is
 * only initialised if getInstance has run before them.
 */
package com.vivo.vivotwslibrary.utils;

import android.app.Application;
import android.content.Context;

import com.vivo.identifier.IdentifierManager;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgradelibrary.common.bean.Identifier;

public class UpgradeManager {

    /**
     * Built once from the first JSON passed to getUpgradeInfo and reused afterwards; checkUpgrade
     * does not update it.
     */
    private AppUpgradeInfo upgradeInfo;
    private static UpgradeManager mInstance;

    /**
     * Initialises the upgrade client with the application context. The Identifier methods query
     * IdentifierManager with the context passed here, while Gaid and Guid are reported empty and
     * the Gaid limit as false.
     */
    private UpgradeManager(Context context) {
        VivoUpgradeClient.init((Application) context.getApplicationContext(), new Identifier() {
            public String getOaid() {
                return IdentifierManager.getOAID(context);
            }

            public String getAaid() {
                return IdentifierManager.getAAID(context);
            }

            @Override
            public String getVaid() {
                return IdentifierManager.getVAID(context);
            }

            @Override
            public String getGaid() {
                return "";
            }

            @Override
            public boolean getGaidLimited() {
                return false;
            }

            @Override
            public String getGuid() {
                return "";
            }
        });

        VivoUpgradeClient.setDebugMode(false);
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument. The inner null check under the class lock stops two threads that both saw null
     * from creating two instances.
     */
    public static UpgradeManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UpgradeManager.class) {
                if (mInstance == null) {
                    mInstance = new UpgradeManager(context);
                }
            }
        }
        return mInstance;
    }

    public boolean isApkExists(Context context, String fileName) {
        return VivoUpgradeClient.isApkExists(context, fileName);
    }

    public void deleteApk(Context context, String fileName) {
        VivoUpgradeClient.deleteApk(context, fileName);
    }

    public void checkUpgrade(OnCheckUpgradeListener onCheckUpgradeListener) {
        // Each result is wrapped in a new AppUpgradeInfo around the library object, and the code
        // is passed on unchanged so it matches CheckUpgradeStatusCode. With a null listener the
        // result is discarded.
        VivoUpgradeClient.checkUpgrade(new com.vivo.upgrade.library.callback.OnCheckUpgradeListener() {
            @Override
            public void onCheckUpgrade(int code, com.vivo.upgrade.library.data.AppUpgradeInfo appUpgradeInfo) {
                if (onCheckUpgradeListener != null) {
                    AppUpgradeInfo appUpgradeInfo1 = new AppUpgradeInfo();
                    appUpgradeInfo1.setAppUpgradeInfo(appUpgradeInfo);
                    onCheckUpgradeListener.onCheckUpgrade(code, appUpgradeInfo1);
                }
            }
        });
    }

    public static void installApk(OnInstallListener onInstallListener) {
        // The path and the start flag are relayed exactly as received; a null listener only drops
        // the callback.
        VivoUpgradeClient.installApk(new com.vivo.upgrade.library.callback.OnInstallListener() {
            @Override
            public void onInstall(String path, boolean isStartInstall) {
                if (onInstallListener != null) {
                    onInstallListener.onInstall(path, isStartInstall);
                }
            }
        });
    }

    public static void downloadApk(OnDownloadListener onDownloadListener) {
        // Completion codes follow DownloadStatusCode, and progress values are relayed without
        // conversion.
        VivoUpgradeClient.downloadApk(new com.vivo.upgrade.library.callback.OnDownloadListener() {
            @Override
            public void onApkDownload(int code, String path) {
                if (onDownloadListener != null) {
                    onDownloadListener.onApkDownload(code, path);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (onDownloadListener != null) {
                    onDownloadListener.onProgress(progress);
                }
            }
        }, true);
    }

    /**
     * The argument is only parsed when nothing is cached yet; once the cache is set, later JSON
     * strings are ignored and the first result is returned.
     */
    public AppUpgradeInfo getUpgradeInfo(String upgradeJson) {
        if (upgradeInfo == null) {
            upgradeInfo = new AppUpgradeInfo(upgradeJson);
        }
        return upgradeInfo;
    }

    /**
     * Returns the JSON form of the wrapped library object, the same format that
     * AppUpgradeInfo(String) parses back; a null wrapper gives an empty string.
     */
    public String gsonToString(AppUpgradeInfo upgradeInfo) {
        if (upgradeInfo != null) {
            return GsonUtil.gsonToString(upgradeInfo.getAppUpgradeInfo());
        }
        return "";
    }

    /**
     * 检查更新code
     */
    public interface OnCheckUpgradeListener {

        /**
         * 同com.vivo.upgrade.library.callback.OnCheckUpgradeListener的值
         *
         * @param code 更新code
         * @param appUpgradeInfo 数据类
         */
        void onCheckUpgrade(int code, AppUpgradeInfo appUpgradeInfo);
    }

    /**
     * True only for CODE_SUCCESS, CODE_DOWNLOADING, CODE_DOWNLOADED and CODE_DOWNLOADED_DELETE_MAX
     * (0, 6, 7, 8). CODE_LATEST_VERSION (2), the error codes and CODE_CHECK_UPGRADING (5) all give
     * false.
     */
    public boolean checkAppUpgradeCode(int status) {
        return status == CheckUpgradeStatusCode.CODE_SUCCESS ||
                status == CheckUpgradeStatusCode.CODE_DOWNLOADING ||
                status == CheckUpgradeStatusCode.CODE_DOWNLOADED ||
                status == CheckUpgradeStatusCode.CODE_DOWNLOADED_DELETE_MAX;
    }

    /**
     * These values arrive unchanged in OnCheckUpgradeListener.onCheckUpgrade. They overlap
     * DownloadStatusCode numerically with different meanings; for example, 2 means latest version
     * here but network failure there.
     */
    public static class CheckUpgradeStatusCode {
        /**
         * 检查更新成功
         */
        public static final int CODE_SUCCESS = 0;
        /**
         * 参数错误：检查更新时方法的参数错误
         */
        public static final int CODE_PARAM_ERROR = 1;
        /**
         * 已是最新版本
         */
        public static final int CODE_LATEST_VERSION = 2;
        /**
         * 网络异常：检查更新的网络请求异常
         */
        public static final int CODE_NETWORK_FAILED = 3;
        /**
         * 没有所需权限：客户端没有所需权限
         */
        public static final int CODE_NO_PERMISSION = 4;
        /**
         * 正在检测更新
         */
        public static final int CODE_CHECK_UPGRADING = 5;
        /**
         * 正在下载apk
         */
        public static final int CODE_DOWNLOADING = 6;
        /**
         * 已下载apk
         */
        public static final int CODE_DOWNLOADED = 7;
        /**
         * 下载的APK已达上限
         */
        public static final int CODE_DOWNLOADED_DELETE_MAX = 8;
    }

    /**
     * 下载apk code
     */
    public interface OnDownloadListener {

        /**
         * 同com.vivo.upgrade.library.callback.OnDownloadListener的值
         *
         * @param code 下载code
         * @param absPath 绝对路径
         */
        void onApkDownload(int code, String absPath);

        /**
         * 下载进度
         * @param progress 进度
         */
        void onProgress(float progress);
    }

    /**
     * These are the codes delivered to OnDownloadListener.onApkDownload. Only 0 is success, 9 is
     * cancellation, and 1 to 8 and 10 are failures.
     */
    public static class DownloadStatusCode {
        /**
         * 下载apk成功。
         */
        public static final int CODE_SUCCESS = 0;
        /**
         * 下载apk失败，参数类型错误。
         */
        public static final int CODE_PARAM_ERROR = 1;
        /**
         * 下载apk失败，网络连接/网络传输异常。
         */
        public static final int CODE_NETWORK_FAILED = 2;
        /**
         * 下载apk失败，缺少权限。
         */
        public static final int CODE_NO_PERMISSION = 3;
        /**
         * 下载apk失败，更新信息为空。
         */
        public static final int CODE_UPGRADE_INFO_EMPTY = 4;
        /**
         * 下载apk失败，正在执行检测更新的操作。
         */
        public static final int CODE_CHECK_UPGRADING = 5;
        /**
         * 下载apk失败，已有任务在下载apk。
         */
        public static final int CODE_DOWNLOADING = 6;
        /**
         * 下载apk失败，磁盘未挂载/磁盘空间不足。
         */
        public static final int CODE_DISK_NOT_ENOUGH = 7;
        /**
         * 下载apk失败，文件写出异常。
         */
        public static final int CODE_IO_EXCEPTION = 8;
        /**
         * 下载apk已取消。
         */
        public static final int CODE_CANCELED = 9;
        /**
         * 下载apk失败，未知原因
         */
        public static final int CODE_UNKNOWN = 10;
    }

    /**
     * 安装apk code
     */
    public interface OnInstallListener {

        /**
         * 安装回调
         *
         * @param absPath 绝对路径
         * @param isStartInstall true表示能跳转安装界面，false表示下载失败或者文件被删除了
         */
        void onInstall(String absPath, boolean isStartInstall);
    }

    /**
     * Because the constructors are package-private, only this package creates instances. Every
     * getter tolerates a missing inner object and returns null for text and 0 for size, for
     * instance when built with the no-argument constructor and never filled.
     */
    public static class AppUpgradeInfo {
        private com.vivo.upgrade.library.data.AppUpgradeInfo mAppUpgradeInfo;

        AppUpgradeInfo() {

        }

        /**
         * Parses JSON produced by gsonToString back into the library's data class through
         * GsonUtil.
         */
        AppUpgradeInfo(String upgradeJson) {
            mAppUpgradeInfo = GsonUtil.parseJson(upgradeJson, com.vivo.upgrade.library.data.AppUpgradeInfo.class);
        }

        public String getNewVerName() {
            if (mAppUpgradeInfo != null) {
                return mAppUpgradeInfo.getNewVerName();
            }
            return null;
        }

        public int getApkSize() {
            if (mAppUpgradeInfo != null) {
                return mAppUpgradeInfo.getApkSize();
            }
            return 0;
        }

        public String getUpdateContent() {
            if (mAppUpgradeInfo != null) {
                return mAppUpgradeInfo.getUpdateContent();
            }
            return null;
        }

        com.vivo.upgrade.library.data.AppUpgradeInfo getAppUpgradeInfo() {
            return mAppUpgradeInfo;
        }

        /**
         * Used by checkUpgrade to attach the library's result to a freshly created wrapper.
         */
        void setAppUpgradeInfo(com.vivo.upgrade.library.data.AppUpgradeInfo appUpgradeInfo) {
            this.mAppUpgradeInfo = appUpgradeInfo;
        }
    }
}
