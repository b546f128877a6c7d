/*
 * Builds the detail shown for one theme from up to four sources: the local download record, the
 * server detail response, the earbud's current theme and the connected device's tone.
 * requestDetail gathers them into fields, and pushDetailData rebuilds the detail from those fields
 * and passes it to detailLiveData; ThemeDataObserver replaces earbudData or downloadThemeInfo and
 * pushes again. buildDetailData writes into the single detailData made by the constructor, so
 * values a later build does not set, and applyType bits already set, carry over. supportsRingtone
 * and ringtoneFlash must be set before a build because setThemeType reads them.
 */
package app.theme7;

import app.bridge.ThemeToneManager;
import app.database.schema.TypedDelegate;
import app.theme.tws.ThemeDataUtils;
import app.util2.CommonUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.BaseLiveData;
import androidx.lifecycle.SettableLiveData;
import androidx.preference.LogJoiner;

import com.torviria.core.utils.WidgetUtils;
import com.vivo.commonbase.bean.Extra;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.bean.ThemeToneBean;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.tws.theme.domain.detail.DetailData;
import com.vivo.tws.theme.repository.data.DetailResponse;

import theme.ui.ThemeItemParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logutil.TwsLogUtils;

public final class ThemeDetailUseCase {
    public Context context;
    public DetailData detailData;

    public EarbudData earbudData;
    public DownloadThemeInfo downloadThemeInfo;
    public SettableLiveData detailLiveData;
    public DetailResponse detailResponse;
    public ThemeToneBean themeToneBean;
    public int modelId;
    /**
     * True only if ThemeToneManager reported a connection during requestDetail; it gates ringtone
     * types in setThemeType and the apply and update rules for default themes.
     */
    public boolean supportsRingtone;
    /**
     * Holds -1 when no status value was present, which disables the size limit in setThemeType.
     */
    public long ringtoneFlash;
    public int themeType;

    /** Starts with an empty detail for the item the params name; requestDetail fills it. */
    public ThemeDetailUseCase(ThemeItemParams params) {
        this.context = params.context;
        this.modelId = params.themeType;
        this.detailData = new DetailData();
        this.detailLiveData = new SettableLiveData();
    }

    /**
     * A server response with stat 200 takes precedence, otherwise the download record is used;
     * with neither, only the apply, download and update rules below run on what detailData already
     * holds. Returns that shared instance, not a new one.
     */
    public final DetailData buildDetailData(DownloadThemeInfo downloadThemeInfo, DetailResponse detailResponse, EarbudData earbudData, ThemeToneBean themeToneBean, boolean z) {
        DetailData detailData = this.detailData;
        TwsLogUtils.logDebug("ThemeDetailUseCase", "buildDetailData() called with: info = [" + downloadThemeInfo + "], response = [" + detailResponse + "], earbudData = [" + earbudData + "]");
        TwsLogUtils.logDebug("ThemeDetailUseCase", "buildDetailData() themeToneBean: " + themeToneBean);
        boolean booleanValue = true;
        if (detailResponse == null || detailResponse.getStat() != 200) {
            if (downloadThemeInfo != null) {
                ArrayList arrayList = new ArrayList();
                String str = downloadThemeInfo.previewList;
                // The stored list is bracketed text: "[a.png, b.png]" loses its first and last
                // characters and splits on ", " into a.png and b.png; a length of 2 or less, such
                // as "[]", adds nothing.
                if (str != null && str.length() > 2) {
                    String str2 = downloadThemeInfo.previewList;
                    String replace = str2.substring(1, str2.length() - 1);
                    if (!TextUtils.isEmpty(replace)) {
                        arrayList.addAll(Arrays.asList(replace.split(", ")));
                    }
                }
                // A non-empty image found under filesThemeFolder/modelId/resId/preview replaces
                // the whole list with that single path.
                String imagePath = ThemeDataUtils.getImagePath(android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + downloadThemeInfo.modelId + File.separator + downloadThemeInfo.resId + File.separator + "preview");
                if (!TextUtils.isEmpty(imagePath)) {
                    arrayList.clear();
                    arrayList.add(imagePath);
                }
                String str3 = downloadThemeInfo.ringtonePreviewPath;
                // A locally stored ringtone takes precedence over the preview path
                String ringtoneLocalPath = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + downloadThemeInfo.modelId + File.separator + downloadThemeInfo.resId + File.separator + "other" + File.separator + "ringtone.mp3";
                if (!LogJoiner.r(ringtoneLocalPath)) {
                    ringtoneLocalPath = "";
                }
                if (!TextUtils.isEmpty(ringtoneLocalPath)) {
                    str3 = ringtoneLocalPath;
                }
                detailData.setResId(downloadThemeInfo.resId);
                detailData.setTitle(downloadThemeInfo.title);
                detailData.setSize(downloadThemeInfo.fileSize);
                detailData.setDescription(downloadThemeInfo.description);
                detailData.setHaveRingtone(downloadThemeInfo.haveRingtone);
                detailData.setRingtoneDescription(downloadThemeInfo.ringtoneDescription);
                detailData.setShelfTime(downloadThemeInfo.shelfDate);
                detailData.setPreviewUrl(arrayList);
                setThemeType(downloadThemeInfo.themeType, downloadThemeInfo.ringtoneSize);
                detailData.setRingtonePreviewPath(str3);
                detailData.setDefaultType(downloadThemeInfo.defaultType);
                // Resource type 1 forces default type 1 whatever the record says; the server extra
                // follows the same rule below.
                if (downloadThemeInfo.resType == 1) {
                    detailData.setDefaultType(1);
                }
            }
        } else {
            detailData.setResId(detailResponse.getResId());
            detailData.setTitle(detailResponse.getName());
            detailData.setSize(detailResponse.getFileSize());
            detailData.setDescription(detailResponse.getDescription());
            // Without an extra, ringtone flags, ringtone type, ringtone preview path and default
            // type keep whatever an earlier build left.
            if (detailResponse.getExtra() != null) {
                Extra extra = detailResponse.getExtra();
                detailData.setHaveRingtone(detailResponse.getExtra().getHaveRingtone());
                detailData.setRingtoneDescription(detailResponse.getExtra().getRingtoneDescription());
                detailData.setShelfTime(detailResponse.getExtra().getShelfTime());
                detailData.setResType(detailResponse.getExtra().getResType());
                Extra resourceExtra = detailResponse.getResourceExtra();
                if (resourceExtra != null) {
                    detailData.setHaveRingtone(resourceExtra.getHaveRingtone());
                    detailData.setRingtoneDescription(resourceExtra.getRingtoneDescription());
                    detailData.setShelfTime(resourceExtra.getShelfTime());
                }
                detailData.setRingtoneSize(extra.getRingtoneSize());
                setThemeType(extra.getThemeType(), extra.getRingtoneSize());
                if (!TextUtils.isEmpty(extra.getRingtonePreviewUrl())) {
                    detailData.setRingtonePreviewPath(CommonUtils.joinPath(detailResponse.getUrlRoot(), extra.getRingtonePreviewUrl()));
                }
                detailData.setDefaultType(extra.getDefaultType());
                if (extra.getResType() == 1) {
                    detailData.setDefaultType(1);
                }
            }
            // Checked again outside the extra block, so resource-extra values also apply when
            // getExtra() returns null; they override the extra's own ringtone and shelf-time
            // values.
            Extra resourceExtra2 = detailResponse.getResourceExtra();
            if (resourceExtra2 != null) {
                detailData.setHaveRingtone(resourceExtra2.getHaveRingtone());
                detailData.setRingtoneDescription(resourceExtra2.getRingtoneDescription());
                detailData.setShelfTime(resourceExtra2.getShelfTime());
            }
            String urlRoot = detailResponse.getUrlRoot();
            List<String> previewList2 = detailResponse.getPreviewList();
            ArrayList arrayList2 = new ArrayList();
            // Preview URLs are plain concatenation, e.g. root "root/" and entry "p1.jpg" give
            // "root/p1.jpg"; a null root or null list yields an empty list.
            if (urlRoot != null && previewList2 != null) {
                for (String str4 : previewList2) {
                    arrayList2.add(urlRoot + str4);
                }
            }
            detailData.setPreviewUrl(arrayList2);
        }
        // The edition comparison needs both record and response: server 3 against local 2 gives
        // not downloaded and needs update; 3 against 3, or 2 against 3, gives downloaded with no
        // update.
        if (downloadThemeInfo != null) {
            if (detailResponse != null) {
                detailData.setDownloaded(detailResponse.getEdition() <= downloadThemeInfo.edition);
                detailData.setNeedUpdate(detailResponse.getEdition() > downloadThemeInfo.edition);
            }
            // Bit 1 of applyType marks the earbud's theme; bits are only ORed in here, never
            // cleared.
            if (earbudData != null && earbudData.resId == detailData.getResId()) {
                detailData.setApplyType(detailData.getApplyType() | 1);
            }
        }
        // Bit 2 marks the device tone: a matching resId, or a tone resId of 0 paired with default
        // type 1.
        if (themeToneBean != null && (themeToneBean.getResId() == detailData.getResId() || (themeToneBean.getResId() == 0 && detailData.getDefaultType() == 1))) {
            detailData.setApplyType(detailData.getApplyType() | 2);
        }
        Boolean valueOf = Boolean.valueOf(detailData.getDownloaded());
        // The default or current theme is recognised by its title matching one of two string
        // resources, and only when a default theme file exists for modelId.
        if ((TextUtils.equals(detailData.getTitle(), this.context.getString(R.string.torviria_theme_tws_default_theme_name)) || TextUtils.equals(detailData.getTitle(), this.context.getString(R.string.torviria_theme_tws_current_theme_name))) && ThemeDataUtils.hasDefaultThemeFile(this.modelId)) {
            // With no earbud data, or an earbud resId of -1, the default theme gets apply bit 1.
            if (earbudData == null || earbudData.resId == -1) {
                detailData.setApplyType(detailData.getApplyType() | 1);
            }
            if (ThemeDataUtils.isSpecialThemeType(detailData.getRingtoneType()) && z && themeToneBean != null && (detailData.getResId() == themeToneBean.getResId() || themeToneBean.getResId() == 0)) {
                detailData.setApplyType(detailData.getApplyType() | 2);
            }
            // Without a download record, a special ringtone type with ringtone support passed as
            // true is shown as not downloaded and needing update; every other case in this branch
            // counts as downloaded.
            if (downloadThemeInfo == null && ThemeDataUtils.isSpecialThemeType(detailData.getRingtoneType()) && z) {
                valueOf = false;
                detailData.setNeedUpdate(true);
            } else {
                valueOf = true;
            }
        }
        detailData.setDownloaded(valueOf.booleanValue());
        TwsLogUtils.logDebug("ThemeDetailUseCase", "buildDetailData, data: " + detailData);
        return detailData;

    }

    public final void pushDetailData() {
        // Posted: the detail is requested off the main thread.
        this.detailLiveData.k(buildDetailData(this.downloadThemeInfo, this.detailResponse, this.earbudData, this.themeToneBean, this.supportsRingtone));
    }

    /**
     * Reads all four sources and the ringtone state in sequence, then pushes; supportsRingtone and
     * ringtoneFlash are assigned before pushDetailData because setThemeType reads them during the
     * build.
     */
    public final void requestDetail(Context context, int modelId, long resId) {
        TwsLogUtils.logDebug("ThemeDetailUseCase", "requestDetail() called with: context = [" + context + "], modelId = [" + modelId + "], resId = [" + resId + "]");
        downloadThemeInfo = QuickStartHelper.findThemeInfoByResIdAndModel(modelId, resId);
        detailResponse = TypedDelegate.getInstance().fetchThemeDetail(context, resId);
        earbudData = WidgetUtils.C(modelId);
        ThemeToneManager instance = ThemeToneManager.getInstance();
        // The tone is kept only while connected, and supportsRingtone reads the same connection
        // state, so a disconnected device yields a null tone and false support.
        themeToneBean = !instance.isConnected() ? null : instance.themeTone;
        supportsRingtone = ThemeToneManager.getInstance().isConnected();
        BaseLiveData statusLiveData = ThemeToneManager.getInstance().statusLiveData;
        // A null result from statusLiveData.d() becomes -1; otherwise its Long value is the limit
        // setThemeType compares ringtone sizes against.
        ringtoneFlash = statusLiveData.d() == null ? -1L : ((Long) statusLiveData.d()).longValue();
        pushDetailData();
        buildDetailData(downloadThemeInfo, detailResponse, earbudData, themeToneBean, supportsRingtone);
    }

    /**
     * Maps a theme type to detailData's ringtone type: type 1 becomes 0 when ringtones are
     * unsupported, or when supported and ringtoneSize exceeds a known ringtoneFlash, e.g. size
     * 2000 with flash 1000 gives 0 but size 500 keeps 1.
     */
    public final void setThemeType(int themeType, long ringtoneSize) {
        DetailData detailData = this.detailData;
        TwsLogUtils.logDebug("ThemeDetailUseCase", "setThemeType, sourceThemeType" + themeType + " isSupportRingtone: " + this.supportsRingtone + ", ringtoneSize: " + ringtoneSize + ", mRingtoneFlash: " + this.ringtoneFlash);
        if (!this.supportsRingtone) {
            if (themeType == 1) {
                detailData.setRingtoneType(0);
                return;
            }
        } else {
            long flash = this.ringtoneFlash;
            if (themeType == 1 && (flash != -1 && ringtoneSize > flash)) {
                detailData.setRingtoneType(0);
                return;
            }
        }
        // Negative types clamp to 0, e.g. -1 becomes 0; other values pass through unchanged.
        if (themeType < 0) {
            themeType = 0;
        }
        detailData.setRingtoneType(themeType);
    }
}
