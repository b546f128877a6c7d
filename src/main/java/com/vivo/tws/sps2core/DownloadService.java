/*
 * Handles download requests delivered as intents and picks a path by the intent's action:
 * resource, APK, firmware or config. A resource request must pass three gates before it downloads:
 * a size cap, a check against the stored record for the same index, and a space budget for the res
 * folder. When the budget is short, older entries listed by ResManageUtils may be deleted to make
 * room. Each download that passes goes through enqueueDownload, which rewrites the storage path,
 * queues it on DownloadClient and registers a LocalDownloadListener. A LongTask is held from
 * onCreate to onDestroy.
 */
package com.vivo.tws.sps2core;

import app.longtask.LongTask;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;

import com.vivo.commonbase.bean.ResListBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.config.TwsConfigClient;
import com.vivo.download.DownloadParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.data.ShaderConfig;

import app.tws.LocalDownloadListener;
import app.tws.TwsIdentifierProvider;

import app.jovi.FileUtils2;
import app.core.ComponentHub;
import app.download.DownloadClient;
import tws.download.DownloadTriggerManager;
import tws.download.ResManageUtils;
import device2.TwsUtils;
import logutil.TwsLogUtils;

public class DownloadService extends IntentService {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Passed to the APK download path as its callback; built with this service.
     */
    public final TwsIdentifierProvider downloadCallback = new TwsIdentifierProvider(this);
    public LongTask downloader;

    public DownloadService() {
        super(DownloadService.class.getSimpleName());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Acquired for 5 * 60 * 1000 = 300000 ms. The matching release is in onDestroy, so the
        // pair spans the service's life.
        downloader = new LongTask(this, "download");
        downloader.acquire(5 * 60 * 1000L);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        downloader.release();
    }

    @Override
    public final void onHandleIntent(final Intent intent) {
        if (null == intent || null == intent.getAction()) {
            return;
        }
        final String action = intent.getAction();
        TwsLogUtils.d("DownloadService", "onHandleIntent() called with: action = [" + action + "]");
        switch (action) {
            case "com.vivo.tws.action.download.RES": {
                final DownloadParam downloadParam = intent.getParcelableExtra("com.vivo.tws.extra.PARAM1");
                final ResListBean.DataBean resp = intent.getParcelableExtra("com.vivo.tws.extra.PARAM2");
                final String versionName = resp.getDeviceName();
                // The index is the text after the first underscore of the device name: "x_12"
                // splits into ["x", "12"], so index is 12. A name with no underscore, or with no
                // number in that part, makes the split or the parse throw.
                final String device2 = versionName.split("_")[1];
                final int index = Integer.valueOf(device2);
                long size = 0;
                // A zip length that is missing or not a number leaves size at 0. A size of 0
                // passes both the size cap and the space check below.
                try {
                    size = Long.parseLong(resp.getZip().getLen());
                } catch (final Exception e) {
                    TwsLogUtils.w("DownloadService", "parseLong exception", e);
                }
                final TwsConfig.TwsDownloadConfig twsDownloadConfig1 = DownloadTriggerManager.getTwsDownloadConfig();
                // With no config the cap is 50 * 1024 * 1024 = 52428800 bytes. Anything larger is
                // dropped without downloading.
                final long singleThreshold = null != twsDownloadConfig1 ? twsDownloadConfig1.getSingleThreshold() : 50 * 1024 * 1024;
                if (size > singleThreshold) {
                    TwsLogUtils.d("DownloadService", "resource is too large");
                    return;
                }

                final ShaderConfig resConfig = TwsUtils.findDownloadRes(getApplicationContext(), index);
                // Skip when the stored record for this index has the same version code and a flags
                // value of 3 or more.
                if (null != resConfig && resp.getVercode() == resConfig.endIndex && resConfig.flags >= 3) {
                    TwsLogUtils.d("DownloadService", "Resources do not meet requirements");
                    return;
                } else {
                    // With the same version code, a true result from EarbudHelpers.b0 on the
                    // stored label also skips the download.
                    if (null != resConfig && resConfig.endIndex == resp.getVercode() && EarbudHelpers.b0(resConfig.label)) {
                        TwsLogUtils.d("DownloadService", "resource is newest，needn't download");
                        return;
                    }
                }

                final Context applicationContext = getApplicationContext();
                final File resDir = new File(new StringBuilder().append(applicationContext.getFilesDir().getAbsolutePath())
                        .append(File.separator).append("res").toString());
                // The application-level config wins; DownloadTriggerManager supplies one only when
                // that is null.
                TwsConfig.TwsDownloadConfig twsDownloadConfig = TwsConfigClient.APPLICATION.getTwsDownloadConfig();
                if (null == twsDownloadConfig) {
                    twsDownloadConfig = DownloadTriggerManager.getTwsDownloadConfig();
                }
                // The budget is the max threshold (120 * 1024 * 1024 = 125829120 bytes by default)
                // minus what the res folder under the files directory already holds. Example:
                // 125829120 minus 100000000 used leaves 25829120.
                long freeSpace = (null != twsDownloadConfig ? twsDownloadConfig.getMaxThreshold() : 120 * 1024 * 1024L) * 1
                        - FileUtils2.getFileSize(resDir);
                // Not enough room: collect older resources to delete until the new one fits
                download:
                if (size > freeSpace) {
                    try {
                        final ArrayList resList = ResManageUtils.listResourcesByUsage(applicationContext);
                        if (resList.size() != 0) {
                            List<ShaderConfig> toDelete = null;
                            for (int i = 0; i < resList.size(); i++) {
                                final Map.Entry entry = (Map.Entry) resList.get(i);
                                // This check runs at the top of each pass. Once the freed total
                                // covers size, the collected entries are removed and "break
                                // download" goes on to enqueueDownload. Example: size 30 MB,
                                // freeSpace 10 MB, entries of 15 MB and 10 MB, then a third entry.
                                // After two passes freeSpace is 35 MB, so the third pass deletes
                                // both and downloads.
                                if (size <= freeSpace) {
                                    if (toDelete != null && toDelete.size() > 0) {
                                        for (final ShaderConfig deletedRes : toDelete) {
                                            ResManageUtils.removeResource(applicationContext, deletedRes);
                                        }
                                    }
                                    break download;
                                }
                                // The scan ends at the first entry whose value is at least the
                                // requested index. The plain break reaches the return below, so
                                // nothing collected is deleted and nothing is downloaded.
                                if ((Long) entry.getValue() >= index) {
                                    break;
                                }
                                final ShaderConfig oldRes = TwsUtils.findDownloadRes(applicationContext, (Integer) entry.getKey());
                                // Entries with no record or an empty label free nothing and are
                                // not deleted.
                                if (oldRes != null && !TextUtils.isEmpty(oldRes.label)) {
                                    if (toDelete == null) {
                                        toDelete = new ArrayList<>();
                                    }
                                    // The file's size counts as freed before anything is removed.
                                    // removeResource runs only once the scan decides the outcome.
                                    freeSpace += FileUtils2.getFileSize(new File(oldRes.label));
                                    toDelete.add(oldRes);
                                }
                                // On the last entry the collected resources are deleted either
                                // way. The download goes ahead only if the freed total now covers
                                // size.
                                if (i == resList.size() - 1) {
                                    if (toDelete != null && toDelete.size() > 0) {
                                        for (final ShaderConfig deletedRes : toDelete) {
                                            ResManageUtils.removeResource(applicationContext, deletedRes);
                                        }
                                    }
                                    if (size <= freeSpace) {
                                        break download;
                                    }
                                    break;
                                }
                            }
                        }
                        // Reached when the list is empty, the scan stopped early, or deleting did
                        // not make enough room. The request is dropped.
                        return;
                    } catch (final Exception e) {
                        TwsLogUtils.error("ResManageUtils", "shouldDownload", e);
                        return;
                    }
                }
                enqueueDownload(downloadParam);
                break;
            }
            case "com.vivo.tws.action.download.APK": {
                // No extras are read. The APK download is started through ComponentHub with this
                // app's package name and downloadCallback.
                ComponentHub.getInstance(getApplicationContext()).downloadApk2(getPackageName(), downloadCallback, false);
                break;
            }
            case "com.vivo.tws.action.download.FIRMWARE": {
                final DownloadParam downloadParam = intent.getParcelableExtra("com.vivo.tws.extra.PARAM1");
                // Firmware requests are queued with no version, size or space check.
                enqueueDownload(downloadParam);
                break;
            }
            case "com.vivo.tws.action.download.CONFIG": {
                final DownloadParam downloadParam = intent.getParcelableExtra("com.vivo.tws.extra.PARAM1");
                final ResListBean.DataBean resp = intent.getParcelableExtra("com.vivo.tws.extra.PARAM2");
                final ShaderConfig config = TwsUtils.getDownloadConfig(getApplicationContext());
                // Skip only when all of these hold: the stored version code matches, the path is
                // set, the file exists and its MD5 equals the zip's. Any other case downloads
                // again.
                if (null != config && config.endIndex == resp.getVercode() && !TextUtils.isEmpty(config.label)) {
                    final File file = new File(config.label);
                    if (file.exists() && FileUtils2.verifyFileMd5(file, resp.getZip().getMd5())) {
                        TwsLogUtils.d("DownloadService", "tws_config is newest，needn't download");
                        return;
                    }
                }
                enqueueDownload(downloadParam);
                break;
            }
        }
    }

    public final void enqueueDownload(DownloadParam downloadParam) {
        // storageUri is overwritten in place. For example, "a.zip" becomes "<cacheDir>/res/a.zip".
        downloadParam.storageUri = new StringBuilder().append(getCacheDir()).append(File.separator).append("res")
                .append(File.separator)
                .append(downloadParam.storageUri).toString();
        final long uniqueId = DownloadClient.getInstance().enqueue2(downloadParam);
        // The listener is created with the id returned by enqueue2. It is given the application
        // context before it is registered.
        final LocalDownloadListener localDownloadListener = new LocalDownloadListener(uniqueId);
        localDownloadListener.context = getApplicationContext();
        DownloadClient.getInstance().addListener2(localDownloadListener);
    }
}
