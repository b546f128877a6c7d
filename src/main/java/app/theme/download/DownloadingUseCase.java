/*
 * Drives the download of one theme resource for one device through the shared DownloadHelper and
 * exposes progress through downloadState. The constructor looks for a running task and replays its
 * progress. startDownload either queues a new task or rebinds the callback to the task already
 * running. Progress reported to progressCallback is written into downloadState, which
 * getDownloadingState() returns. buildDownloadInfo turns a detail response into a stored record,
 * and requestEarInfo fetches earbud information; neither depends on the other.
 */
package app.theme.download;

import app.home.presenter.EarInfoReporter;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.SettableLiveData;

import appcontext.AppContextHolder;
import app.bridge.DeviceUrlConfig;
import app.bridge.ThemeConfig;
import app.concurrent.TaskExecutor;
import app.delegate.ActionDispatcher;
import logging.LogHelper;
import app.util2.CommonUtils;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.commonbase.bean.Extra;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.theme.repository.data.DetailResponse;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import download.DownloadHelper;
import logutil.TwsLogUtils;
import theme.ui.ThemeItemParams;
import vipc.helper.VipcHelper2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadingUseCase {

    public final Context context;
    public final BluetoothDevice device;
    public final String address;
    public final Handler handler;
    public final ThemeItemParams params;
    /**
     * Cached earbud information: when it is null, requestEarInfo issues an async request instead
     * of answering at once. Nothing in this class assigns it.
     */
    public SimpleEarInfo earInfo;
    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor hands it to DownloadHelper.
     */
    public final DownloadingCallback progressCallback = new DownloadingCallback(this);
    public final SettableLiveData downloadState = new SettableLiveData();

    public final SettableLiveData getDownloadingState() {
        return downloadState;
    }

    public int resId = -1;
    public int modelId = -1;
    /**
     * This is set only when the constructor finds a running task for resId; startDownload does not
     * update it.
     */
    public boolean downloading = false;
    public DownloadThemeInfo themeInfo;

    public DownloadingUseCase(ThemeItemParams params, boolean register) {
        TwsLogUtils.logDebug("DownloadingUseCase", "DownloadingUseCase construct");
        this.params = params;
        this.context = params.context;
        this.modelId = params.themeType;
        this.resId = params.itemId;
        this.device = params.device;
        this.address = params.title;
        if (register) {
            TaskExecutor.getInstance().execute(new app.menu.ActionDispatcher(3, this));
        }
        // DownloadHelper is a shared singleton, and its context is filled only if it is still
        // null. startDownload later reads this context for the title string and the files
        // directory, so it must be set before any download starts.
        DownloadHelper downloadHelper = DownloadHelper.getInstance();
        if (downloadHelper.context == null) {
            downloadHelper.context = this.context;
        }
        // observeRunningTask receives the callback; a positive return marks this use case as
        // downloading, and zero or less leaves the flag false.
        if (DownloadHelper.getInstance().observeRunningTask(this.resId, this.progressCallback) > 0L) {
            LogHelper.logValue(this.resId, "downloading resId=", "DownloadingUseCase");
            this.downloading = true;
        }
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one.
        this.handler = new Handler();
        TwsLogUtils.logDebug("ThemeDownloadHelper", "init end");
        DownloadingInfo info = DownloadHelper.getInstance().findByResId(resId);
        // Replays an existing download whose status is 190 or 192, so observers of downloadState
        // get a value straight away. Progress is current bytes over total bytes: 512 of 2048 gives
        // 0.25. If either count is zero or negative, progress stays 0, which also avoids dividing
        // by zero.
        if (info != null && (190 == info.getStatus() || 192 == info.getStatus())) {
            float progress = 0;
            if (info.getCurrentBytes() > 0 && info.getTotalBytes() > 0) {
                progress = (float) info.getCurrentBytes() / info.getTotalBytes();
            }
            this.progressCallback.onProgressChanged(info, progress);
        }
    }

    public final DownloadThemeInfo buildDownloadInfo(DetailResponse response) {
        // A null response yields null rather than an empty record, so callers must check the
        // result.
        if (response == null) {
            TwsLogUtils.logError("DownloadingUseCase", "buildDownloadInfo detail == null");
            return null;
        }
        // The string fields go through String.valueOf, so a null name, description, URL, author or
        // cp id becomes the text "null" rather than a null field.
        DownloadThemeInfo.Builder builder = new DownloadThemeInfo.Builder().setResId(response.getResId()).setTitle(String.valueOf(response.getName())).setDescription(String.valueOf(response.getDescription())).setModelId(this.modelId).setDownloadUrl(String.valueOf(response.getDownloadUrl())).setAuthor(String.valueOf(response.getAuthor())).setCategory(response.getCategory()).setCpId(String.valueOf(response.getCpId())).setEdition(response.getEdition()).setFileSize(response.getFileSize());
        String urlRoot = String.valueOf(response.getUrlRoot());
        List<String> list = response.getPreviewList();
        ArrayList arrayList = new ArrayList();
        // Each preview path is prefixed with urlRoot by plain concatenation, with no separator
        // added: root "r/" and path "a.png" give "r/a.png".
        for (String path : list) {
            arrayList.add(urlRoot + path);
        }
        builder.setPreviewList(arrayList);
        builder.setThemeShaLight(new ArrayList<>());
        builder.setThemeShaDark(new ArrayList<>());
        Extra extra = response.getExtra();
        if (extra != null) {
            // Ringtone paths are joined with CommonUtils.joinPath, while the thumb path uses plain
            // concatenation with urlRoot.
            builder.setHaveRingtone(extra.getHaveRingtone()).setThemeType(response.getExtra().getThemeType()).setResType(response.getExtra().getResType()).setRingtoneSize(extra.getRingtoneSize()).setRingtonePreviewPath(CommonUtils.joinPath(response.getUrlRoot(), extra.getRingtonePreviewPath())).setRingtonePreviewUrl(CommonUtils.joinPath(response.getUrlRoot(), extra.getRingtonePreviewUrl())).setShelfDate(String.valueOf(extra.getShelfTime())).setRingtoneDescription(String.valueOf(extra.getRingtoneDescription())).setThumbPath(urlRoot + response.getThumbPath()).setThemeColor(String.valueOf(extra.getThemeColor())).setDefaultType(extra.getDefaultType());
        }
        Extra resourceExtra = response.getResourceExtra();
        // resourceExtra is applied after extra. Where both are present, its ringtone flag, shelf
        // date, ringtone description, thumb path and theme color replace the values taken from
        // extra.
        if (resourceExtra != null) {
            builder.setHaveRingtone(resourceExtra.getHaveRingtone()).setShelfDate(String.valueOf(resourceExtra.getShelfTime())).setRingtoneDescription(String.valueOf(resourceExtra.getRingtoneDescription())).setThumbPath(urlRoot + response.getThumbPath()).setThemeColor(String.valueOf(resourceExtra.getThemeColor()));
        }
        return builder.build();
    }

    public final void requestEarInfo(EarInfoReporter reporter) {
        // A cached value is reported synchronously; otherwise the reporter is handed to an
        // asynchronous request and answered later.
        if (earInfo != null) {
            reporter.reportInfo(earInfo);
        } else {
            // Without a device, the request is sent with an empty address.
            String address = device != null ? device.getAddress() : "";
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", address, ""), new ActionDispatcher(this, 2, reporter));
        }
    }

    public final void startDownload() {
        DownloadingInfo info = DownloadHelper.getInstance().findByResId(this.resId);
        DownloadingCallback progressCallback = this.progressCallback;
        // A new task is queued only if no record exists for resId or the existing record is not
        // running; otherwise the running task is reused.
        if (info == null || !Downloads.Impl.isRunning(info.getStatus())) {
            ContentValues contentValues = new ContentValues();
            DeviceUrlConfig urlConfig = ThemeConfig.config;
            // Base download URL plus common query parameters, then the resource id; encrypted before use
            String url = StringUtils2.concat(androidx.activity.StringConcatHelpers.w(DeviceUrlConfig.THEME_DOWNLOAD_URL).append(urlConfig.buildQueryParams(DeviceUrlConfig.createAppParam(AppContextHolder.appContext.getApplicationContext()))).toString(), "&resId=") + (long) this.resId;
            TwsLogUtils.logVerbose("ResUriUtils", "download url before encrypt is :" + url);
            // Only the output of toSecurityUrl is stored as the task uri; the plain URL is only
            // logged.
            String encryptedUrl = urlConfig.toSecurityUrl(url);
            TwsLogUtils.logVerbose("ResUriUtils", "download url after encrypt is :" + encryptedUrl);
            contentValues.put("uri", encryptedUrl);
            DownloadHelper downloadHelper = DownloadHelper.getInstance();
            // This relies on the context set in the constructor; a null context would throw here.
            contentValues.put("title", downloadHelper.context.getString(2131820635));
            contentValues.put("allowed_network_types", Integer.valueOf(0));
            contentValues.put("visibility", Integer.valueOf(3));
            contentValues.put("extra_one", Integer.valueOf(this.resId));
            contentValues.put("extra_five", "theme");
            // The target file is <filesDir>/theme/<resId>/theme.zip, so each resource gets its own
            // folder. For example, resId 7 writes theme/7/theme.zip under the app files directory.
            contentValues.put("hint", String.valueOf(downloadHelper.context.getFilesDir()) + File.separator + "theme" + File.separator + this.resId + File.separator + "theme.zip");
            long start = DownloadManager.getInstance().start(contentValues);
            // A non-negative result is the new task's id and is used to register the callback. A
            // negative result is only logged, and no observer is registered.
            if (start >= 0) {
                DownloadHelper.getInstance().registerObserver(start, progressCallback);
                TwsLogUtils.logInfo("ThemeDownloadHelper", "start success dbId == " + start);
                return;
            }
            TwsLogUtils.logError("ThemeDownloadHelper", "start error dbId == 0");
            return;
        }
        TwsLogUtils.logWarning("ThemeDownloadHelper", "download task is running, dbId[" + info.getDbId() + "] , status: " + info.getStatus());
        // For a running task, the callback is registered against its existing id, so progress is
        // followed without starting a second download.
        DownloadHelper.getInstance().registerObserver(info.getDbId(), progressCallback);
        info.getDbId();
    }
}
