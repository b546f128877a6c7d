/*
 * Loads one page of the personalised theme list for an earbud model and writes the result into the
 * view model it was given; with taskType 0 it only refreshes the model's download records. The
 * full load builds the list URL, fetches and decrypts the server page over OkHttp, and merges it
 * with the themes already downloaded for the model. It then filters entries that carry a tone by
 * the connected device's size limit and may add a default theme entry. The view model is both
 * input (context, sourceType, pendingState, themeListData) and output, so its fields must be set
 * before run. The work is blocking I/O, and UI work is handed to the fragment's activity thread.
 */
package app.theme.list;

import app.bridge.DeviceUrlConfig;
import app.bridge.ThemeConfig;
import app.bridge.ThemeToneManager;
import app.database.schema.TypedDelegate;
import app.concurrent.TaskExecutor;
import appcontext.AppContextHolder;
import app.delegate2.DelegatingHandler;
import app.grid.GridSystemFactory;
import app.holder.HttpClient;
import app.holder.TaggedWrapper;
import logging.LogHelper;
import app.menu.ActionDispatcher;
import app.theme.tws.ThemeDataUtils;
import app.util3.TwsSettingsBitmapUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.BaseLiveData;
import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.commonbase.bean.ResourceCenterListItem;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.bean.ThemeToneBean;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.tws.theme.domain.list.ListItem;
import com.vivo.tws.theme.domain.list.ThemeListData;
import com.vivo.tws.theme.repository.data.AppParam;
import com.vivo.tws.theme.repository.data.ResListResponse;

import logutil.TwsLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that branches on taskType; its only state is the two final fields set by the
 * constructor.
 */
public final class ThemeLoadTask implements Runnable {

    /**
     * Selects the work in run: 0 only refreshes download info, and any other value performs the
     * full page load and merge.
     */
    public final int taskType;

    /**
     * The task reads all its inputs from this view model and writes results straight into its
     * fields, with no locking.
     */
    public final PersonalizedThemeListViewModel useCase;

    /**
     * Only stores the arguments; no work happens until run is called.
     */
    public ThemeLoadTask(PersonalizedThemeListViewModel viewModel, int taskType) {
        super();
        this.taskType = taskType;
        this.useCase = viewModel;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0: {
                PersonalizedThemeListViewModel viewModel = this.useCase;
                int modelId = viewModel.sourceType;
                // The earbud data and the downloaded-theme list for the model are passed together,
                // so updateDownloadInfo gets both without a network request.
                EarbudData earbudData = WidgetUtils.C(modelId);
                ArrayList downloadList = QuickStartHelper.getThemeInfoListByModelId(modelId);
                viewModel.updateDownloadInfo(downloadList, earbudData);
                break;
            }
            default: {
                PersonalizedThemeListViewModel viewModel = this.useCase;
                GridSystemFactory gridSystemFactory = viewModel.resourceManager;
                Context context = viewModel.context;
                int modelId = viewModel.sourceType;
                // pendingState is used as the page index, and the page size is fixed at 10 in the
                // log text and in the URL built below.
                int pageIndex = viewModel.pendingState;  // 页码
                ThemeListData themeListData = viewModel.themeListData;
                // getClass here, and at the later bare getClass calls, only throws
                // NullPointerException when the receiver is null; the returned class is discarded.
                gridSystemFactory.getClass();
                TwsLogUtils.logDebug("ThemeListUseCase", "getThemeListData() called with: context = [" + context + "], modelId = [" + modelId + "], pageIndex = [" + pageIndex + "], pageSize = [" + 10 + "]");
                // Entries that match a server item are removed from this list during the merge, so
                // what remains afterwards are the downloads the server page did not return.
                List<DownloadThemeInfo> downloadThemeInfoList = QuickStartHelper.getThemeInfoListByModelId(modelId);  // 已下载主题
                TypedDelegate typedDelegate = TypedDelegate.getInstance();
                typedDelegate.getClass();
                TwsLogUtils.logDebug("HttpRepository", "requestThemeList() called with: context = [" + context + "], modelId = [" + modelId + "], pageIndex = [" + pageIndex + "], pageSize = [" + 10 + "]");
                DeviceUrlConfig deviceUrlConfig = ThemeConfig.config;
                deviceUrlConfig.getClass();
                LogHelper.logWithSuffix(new StringBuilder("getResourceListUri() called with: modelId = [").append(modelId).append("], pageIndex = [").append(pageIndex), "], pageSize = [10], isDefaultList = [false]", "ResUriUtils");
                Context applicationContext = AppContextHolder.appContext.getApplicationContext();
                // These app parameters become the leading query parameters of the list URL.
                AppParam appParam = DeviceUrlConfig.createAppParam(applicationContext);
                String extra = "";
                // Only a non-negative model id gets a springExtra object holding earbudModel and
                // supportStaticPicture; for a negative id extra stays empty and no extra pairs are
                // appended.
                if (modelId >= 0) {  // spring对应的值
                    JSONObject extraJson = new JSONObject();
                    JSONObject springJson = new JSONObject();
                    try {
                        extraJson.put("springExtra", springJson);
                        springJson.put("earbudModel", modelId);
                        springJson.put("supportStaticPicture", "static");
                    } catch (JSONException jSONException) {
                        TwsLogUtils.logErrorWithThrowable("ResUriUtils", "json error.", jSONException);
                    }
                    extra = extraJson.toString();
                }
                // URL layout: THEME_LIST_URL, then the app query parameters, then pageIndex,
                // pageSize 10 and sceneCode 5 in that order; the extra pairs are appended after
                // these at 147.
                String url = androidx.activity.StringConcatHelpers.w(DeviceUrlConfig.THEME_LIST_URL).append(deviceUrlConfig.buildQueryParams(appParam)).toString();
                String pageIndexKey = "&pageIndex=";
                url = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.f(url, pageIndexKey) + pageIndex;
                String pageSizeKey = "&pageSize=";
                url = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.f(url, pageSizeKey) + "10";
                String sceneCodeKey = "&sceneCode=";
                url = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.f(url, sceneCodeKey) + "5";
                StringBuilder urlBuilder = androidx.activity.StringConcatHelpers.w(url);
                // The JSON built above is parsed again and flattened into pairs of the form
                // "&extra" + encoded "[key]" + "=" + value, so model 13 yields one pair for
                // earbudModel with value 13 and one for supportStaticPicture with value static. A
                // parse error keeps whatever pairs were already built.
                if (TextUtils.isEmpty(extra)) {
                    extra = "";
                } else {
                    StringBuilder sb_extra = new StringBuilder();
                    try {
                        JSONObject springjsonObject = new JSONObject(extra).optJSONObject("springExtra");
                        if (springjsonObject != null) {
                            Iterator<String> it = springjsonObject.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                String value = springjsonObject.optString(key);
                                StringBuilder sb = new StringBuilder();
                                sb.append("[");
                                sb.append(key);
                                sb.append("]");
                                // Only the bracketed key goes through urlEncodeIfNeed; the value
                                // is appended as it is.
                                String key_name = deviceUrlConfig.urlEncodeIfNeed(sb.toString());
                                sb_extra.append("&extra");
                                sb_extra.append(key_name);
                                sb_extra.append("=");
                                sb_extra.append(value);
                            }
                        } else {
                            TwsLogUtils.logDebug("ResUriUtils", "extra object don't have spring");
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("ResUriUtils", "extract extra from json error:", e);
                    }
                    extra = sb_extra.toString();
                }
                // urlBuilder was taken from the URL before any extra pairs, so the pairs end the
                // query string.
                String requestUrl = urlBuilder.append(extra).toString();
                TwsLogUtils.logVerbose("ResUriUtils", "query list url before encrypt:" + requestUrl);
                // toSecurityUrl runs after every parameter is in place, so the whole query is
                // transformed; the verbose logs show the URL before and after.
                requestUrl = deviceUrlConfig.toSecurityUrl(requestUrl);
                TwsLogUtils.logVerbose("ResUriUtils", "query list url after encrypt:" + requestUrl);
                // Stays null when the request is skipped, the HTTP call fails, the decrypted body
                // is empty or Gson throws; the merge then works from local downloads alone.
                ResListResponse resListResponse = null;
                try {
                    TaggedWrapper taggedWrapper = TaggedWrapper.getInstance(context);
                    taggedWrapper.getClass();
                    Response httpResponse = null;
                    // If the user has declined recommendations, no request is sent and
                    // httpResponse stays null.
                    if (AppContextHolder.isDisAgreeRecommendation()) {
                        TwsLogUtils.logError("HttpClient", "executeNewGet doCheckList Condition not satisfied: isDisAgreeRecommendation: true");
                    } else {
                        HttpClient httpClient = (HttpClient) taggedWrapper.value;
                        ConcurrentLinkedQueue pendingCalls = httpClient.pendingRequests;
                        if (TextUtils.isEmpty(requestUrl)) {
                            TwsLogUtils.logDebug("HttpClient", "executeNewGet failed !!! called with: request = [" + requestUrl + "]");
                        } else {
                            // The OkHttp client is built on first use and kept on the shared
                            // HttpClient instance for later loads.
                            if (httpClient.client == null) {
                                httpClient.client = httpClient.buildClient();
                            }
                            Request.Builder requestBuilder = new Request.Builder();
                            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
                            // The max-age of 10 seconds lets a response up to 10 seconds old
                            // satisfy the request if the client has a cache, so quick repeated
                            // loads of a page may not reach the server.
                            cacheControlBuilder.maxAge(10, TimeUnit.SECONDS);
                            requestBuilder.cacheControl(cacheControlBuilder.build());
                            Request request = requestBuilder.get().url(requestUrl).build();
                            Call call = httpClient.client.newCall(request);
                            // The call is in pendingRequests only while execute blocks; the
                            // finally removes it whether execute returns or throws.
                            pendingCalls.offer(call);
                            try {
                                httpResponse = call.execute();
                            } finally {
                                pendingCalls.remove(call);
                            }
                        }
                    }
                    TwsLogUtils.logDebug("HttpRepository", "requestThemeList response : " + httpResponse);
                    // Only a successful response with a body is read; its text is decrypted by
                    // DelegatingHandler before Gson parses it into ResListResponse.
                    if (httpResponse != null && httpResponse.isSuccessful() && httpResponse.body() != null) {
                        String encodeResponse = httpResponse.body().string();
                        TwsLogUtils.logDebug("HttpRepository", "requestThemeList response(encode) : " + encodeResponse);
                        String decodeResponse = DelegatingHandler.getInstance().decryptResponse2(encodeResponse);
                        TwsLogUtils.logDebug("HttpRepository", "requestThemeList response(decode) : " + decodeResponse);
                        if (!TextUtils.isEmpty(decodeResponse)) {
                            try {
                                Gson gson = new Gson();
                                resListResponse = gson.fromJson(decodeResponse, ResListResponse.class);  // 服务端返回值
                            } catch (Exception jsonex) {
                                TwsLogUtils.logErrorWithThrowable("HttpRepository", "requestThemeList-fromJson failed", jsonex);
                            }
                        }
                    } else if (httpResponse != null) {
                        // An unsuccessful response is closed here without reading its body.
                        httpResponse.close();
                    }
                } catch (Exception e4) {
                    // Any exception from building, sending or decoding the request is logged and
                    // swallowed, leaving resListResponse null.
                    TwsLogUtils.logErrorWithThrowable("HttpRepository", "requestThemeList", e4);
                }
                EarbudData earbudData = WidgetUtils.C(modelId);
                ThemeToneManager themeToneManager = ThemeToneManager.getInstance();
                // Tone data is used only while ThemeToneManager reports a connection; otherwise
                // themeToneBean is null and no item gets apply bit 2.
                ThemeToneBean themeToneBean = themeToneManager.isConnected() ? themeToneManager.themeTone : null;
                BaseLiveData statusLiveData = ThemeToneManager.getInstance().statusLiveData;
                Object status = statusLiveData.d();
                // themeFlash is -1 when the status LiveData holds no value. The server-item check
                // at 283 then applies no size limit, while the local-item check at 334 treats -1
                // as no tone being settable.
                long themeFlash = status == null ? -1L : ((long) ((Long) statusLiveData.d()));
                boolean isSupportRingtone = ThemeToneManager.getInstance().isConnected();  // 是否支持铃声
                TwsLogUtils.logDebug("ThemeListUseCase", "getThemeListData, themeFlash: " + themeFlash + ", isSupportRingtone: " + isSupportRingtone + ", themeToneData: " + themeToneBean);
                // Snapshot taken before the merge removes matched entries, so the default-theme
                // check at 409 can still find download records for items the server returned.
                ArrayList<DownloadThemeInfo> downloadThemeInfoListCopy = new ArrayList<>(downloadThemeInfoList);
                // themeList holds the items gathered from earlier pages; this page's new items are
                // appended to it at 353.
                List<ListItem> themeList = themeListData.getThemeList();
                List<ListItem> listItemsFromHttp = new ArrayList<>();
                // hasNext and urlRoot come from this page, and each thumbnail URL is urlRoot
                // followed by the item's thumbPath.
                if (resListResponse != null && resListResponse.getResourceCenterList() != null) {
                    themeListData.setHasNext(resListResponse.getHasNext());
                    themeListData.setUrlRoot(resListResponse.getUrlRoot());
                    boolean isExistDefault = false;
                    for (ResourceCenterListItem resourceItem : resListResponse.getResourceCenterList()) {
                        ListItem listItem = new ListItem();  // 来自网络列表项目
                        listItem.setResId(resourceItem.getResId());
                        listItem.setTitle(resourceItem.getName());
                        listItem.setEdition(resourceItem.getEdition());
                        listItem.setDownloadUrl(resourceItem.getDownloadUrl());
                        listItem.setThumbUrl(themeListData.getUrlRoot() + resourceItem.getThumbPath());
                        if (resourceItem.getExtra() != null) {
                            listItem.setThemeType(resourceItem.getExtra().getThemeType());  // 铃声类型等资源
                            listItem.setRingtoneSize(resourceItem.getExtra().getRingtoneSize());
                            // Only the first item flagged defaultType 1 in this page keeps the
                            // flag, and resType 1 then forces defaultType 1 regardless. Example:
                            // defaultType 1, 1, 0 with resType 0, 0, 1 ends as 1, 0, 1.
                            if (resourceItem.getExtra().getDefaultType() == 1) {
                                if (isExistDefault) {
                                    listItem.setDefaultType(0);
                                } else {
                                    listItem.setDefaultType(1);
                                    isExistDefault = true;
                                }
                            } else {
                                listItem.setDefaultType(0);
                            }
                            if (resourceItem.getExtra().getResType() == 1) {
                                listItem.setDefaultType(1);
                            }
                        }
                        // Finds the first downloaded entry whose resId matches this server item.
                        if (downloadThemeInfoList != null && !downloadThemeInfoList.isEmpty()) {
                            int resId = listItem.getResId();
                            Iterator<DownloadThemeInfo> it = downloadThemeInfoList.iterator();
                            DownloadThemeInfo downloadThemeInfo = null;
                            while (it.hasNext()) {
                                DownloadThemeInfo next = it.next();
                                if (next.resId == resId) {
                                    downloadThemeInfo = next;
                                    break;  // 找到匹配的已下载主题，退出循环
                                }
                            }
                            if (downloadThemeInfo != null) {
                                TwsLogUtils.logDebug("ThemeListUseCase", "buildThemeListData item.getEdition()=" + resourceItem.getEdition() + ", info.edition=" + downloadThemeInfo.edition);
                                // Example: server edition 5 against local edition 4 gives download
                                // false and needUpdate true, while 4 against 4 gives download true
                                // and needUpdate false.
                                listItem.setDownload(resourceItem.getEdition() <= downloadThemeInfo.edition);
                                listItem.setNeedUpdate(resourceItem.getEdition() > downloadThemeInfo.edition);
                                if (earbudData != null && earbudData.resId == listItem.getResId()) {
                                    TwsLogUtils.logDebug("ThemeListUseCase", "buildThemeListData, earbudData: " + earbudData.resId);
                                    // Bit 1 of applyType marks the item whose resId equals
                                    // earbudData.resId; on this path it is set only for items with
                                    // a download record.
                                    listItem.setApplyType(listItem.getApplyType() | 1);
                                }
                                // Removing the match keeps it from being added a second time as a
                                // local item in the leftover pass at 299.
                                downloadThemeInfoList.remove(downloadThemeInfo);  // 已处理的需要移出来
                            }
                        } else {
                            listItem.setDownload(false);  // 来自网络列表
                            listItem.setNeedUpdate(false);
                        }
                        // Bit 2 is set when the tone data names this resId, or names resId 0 and
                        // this item is the default.
                        if (themeToneBean != null && (themeToneBean.getResId() == listItem.getResId() || (themeToneBean.getResId() == 0 && listItem.getDefaultType() == 1))) {
                            listItem.setApplyType(listItem.getApplyType() | 2);
                        }
                        // True when an earlier page already holds this resId; it is only consulted
                        // in the ringtone branch to skip such items.
                        boolean isContainsMoring = false;
                        for (ListItem item : themeList) {
                            if (item != null && listItem.getResId() == item.getResId()) {
                                isContainsMoring = true;
                            }
                        }
                        // Without ringtone support, type 1 is lowered to 0 and type 2 items are
                        // dropped.
                        if (!isSupportRingtone) {  // 不支持铃声
                            if (listItem.getThemeType() == 1) {
                                listItem.setThemeType(0);
                            }
                            if (listItem.getThemeType() != 2) {
                                listItemsFromHttp.add(listItem);
                            }
                        } else {
                            boolean cannotSetTone;
                            // Example: with themeFlash 500 and ringtoneSize 800, cannotSetTone is
                            // true, so a type 1 item becomes 0 and a type 2 item is dropped; with
                            // themeFlash -1 both keep their type and are added.
                            if (themeFlash != -1L && listItem.getRingtoneSize() > themeFlash) {
                                cannotSetTone = true;
                            } else {
                                cannotSetTone = false;
                            }
                            TwsLogUtils.logDebug("ThemeListUseCase", "buildThemeListData, cannotSetTone: " + cannotSetTone);
                            if (listItem.getThemeType() == 1 && cannotSetTone) {
                                listItem.setThemeType(0);
                            }
                            boolean canAdd = listItem.getThemeType() != 2 || !cannotSetTone;
                            if (!isContainsMoring && canAdd) {
                                listItemsFromHttp.add(listItem);
                            }
                        }
                    }
                }
                // The downloads left over after matching become local list items.
                if (downloadThemeInfoList != null && !downloadThemeInfoList.isEmpty()) {
                    List<DownloadThemeInfo> missingThumbList = new ArrayList<>();
                    for (DownloadThemeInfo downloadThemeInfo2 : downloadThemeInfoList) {
                        boolean needLocalThumb = false;
                        boolean isInList = false;
                        // A local thumbnail is looked up only when earlier pages exist and none of
                        // them holds this resId; with an empty themeList the stored thumbPath is
                        // used directly.
                        if (themeList != null && !themeList.isEmpty()) {
                            needLocalThumb = true;
                            for (ListItem item2 : themeList) {
                                if (item2 != null && downloadThemeInfo2.resId == item2.getResId()) {
                                    needLocalThumb = false;
                                    isInList = true;
                                    break;
                                }
                            }
                        }
                        String thumbUrl = downloadThemeInfo2.thumbPath;
                        // For model 13 and resId 42 the folder looked up is
                        // filesThemeFolder/13/42/thumb; an empty result queues the entry in
                        // missingThumbList and skips it for this load.
                        if (needLocalThumb && TextUtils.isEmpty(thumbUrl = ThemeDataUtils.getImagePath(android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + downloadThemeInfo2.modelId + File.separator + downloadThemeInfo2.resId + File.separator + "thumb"))) {
                            missingThumbList.add(downloadThemeInfo2);
                            continue;
                        }
                        ListItem localItem = new ListItem();
                        localItem.setResId(downloadThemeInfo2.resId);
                        localItem.setTitle(downloadThemeInfo2.title);
                        localItem.setThumbUrl(thumbUrl);
                        localItem.setDownload(true);
                        localItem.setNeedUpdate(false);
                        // A negative stored themeType is clamped to 0.
                        localItem.setThemeType(downloadThemeInfo2.themeType < 0 ? 0 : downloadThemeInfo2.themeType);
                        localItem.setRingtoneSize(downloadThemeInfo2.ringtoneSize);
                        if (earbudData != null && earbudData.resId == localItem.getResId()) {
                            localItem.setApplyType(localItem.getApplyType() | 1);
                        }
                        localItem.setDefaultType(downloadThemeInfo2.defaultType);
                        if (downloadThemeInfo2.resType == 1) {
                            localItem.setDefaultType(1);
                        }
                        // Here a tone counts as settable only with a positive limit: themeFlash -1
                        // or 0 lowers a type 1 item to 0 and drops a type 2 item, and with
                        // themeFlash 500, a ringtoneSize of 500 still fits.
                        boolean canSetTone = themeFlash > 0L && localItem.getRingtoneSize() <= themeFlash;
                        if (localItem.getThemeType() == 1 && !canSetTone) {
                            localItem.setThemeType(0);
                        }
                        boolean isAddToList = localItem.getThemeType() != 2 || canSetTone;
                        //isAddToList为TRUE表示需要将主题加到列表
                        if (!isInList) {
                            // An item titled with the morning-call string goes to the front of the
                            // new items even when isAddToList is false; others are appended only
                            // when isAddToList holds, and items already in themeList are not
                            // added.
                            if (TextUtils.equals(localItem.getTitle(), context.getString(R.string.string_morningcall))) {
                                listItemsFromHttp.add(0, localItem);
                            } else if (isAddToList) {
                                listItemsFromHttp.add(localItem);
                            }
                        }
                        // Same tone rule as at 265; setting the bit after the add still shows in
                        // the list because the list holds this same object.
                        if (themeToneBean != null && (themeToneBean.getResId() == localItem.getResId() || (themeToneBean.getResId() == 0 && localItem.getDefaultType() == 1))) {
                            localItem.setApplyType(localItem.getApplyType() | 2);
                        }
                    }
                    // The entries without a thumbnail, possibly none, are passed to an
                    // ActionDispatcher with code 6 and run on TaskExecutor.
                    TaskExecutor.getInstance().execute(new ActionDispatcher(6, missingThumbList));
                }
                // This page's new items follow those of earlier pages, and the same list object is
                // stored back.
                themeList.addAll(listItemsFromHttp);
                themeListData.setThemeList(themeList);
                TwsLogUtils.logDebug("ThemeListUseCase", "checkOTADefaultTheme() called with: context = [" + context + "], modelId = [" + modelId + "], earbudData = [" + earbudData + "], themeListData = [" + themeListData + "]");
                // A synthetic default entry is built only when hasDefaultThemeFile reports a
                // default theme for the model.
                boolean isDefaultList = ThemeDataUtils.hasDefaultThemeFile(modelId);
                ListItem defaultItem = null;
                if (isDefaultList) {
                    defaultItem = new ListItem();  // 增加默认主题
                    // resId -1 marks the synthetic default; the earbudData check at 388 uses the
                    // same value.
                    defaultItem.setResId(-1);
                    defaultItem.setTitle(context.getString(R.string.listselection_default));
                    defaultItem.setDefaultType(1);
                    // Thumbnail search order: device_<modelId>.webp, then .png, under
                    // resFolder/<modelId>/setting_connect; then the bundled setting_connect asset
                    // named by getDevicePreviewPath; then the same asset for the parent model.
                    String baseBitmapPath = android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + modelId + File.separator + "setting_connect";
                    String imagePath = baseBitmapPath + File.separator + "device_" + modelId;
                    String path = imagePath + ".webp";  // 尝试webp文件
                    // If LogJoiner.r rejects the webp path, the png path is tried, and the chosen
                    // path is checked again at 369 before use.
                    if (!LogJoiner.r(path)) {
                        path = imagePath + ".png";
                    }
                    if (LogJoiner.r(path)) {
                        defaultItem.setThumbUrl(path);
                    } else {  // 试图找setting_connect路径下资源图片
                        String name = ThemeDataUtils.getDevicePreviewPath(modelId);
                        if (TwsSettingsBitmapUtils.isSettingConnectAssetExists(name)) {
                            defaultItem.setThumbUrl("setting_connect" + File.separator + name);
                        } else {
                            //试图找对应父设备的自带图片
                            int parentModelId = modelId / 4 * 4;
                            // Integer division rounds the id down to a multiple of 4: 13 gives 12,
                            // 12 stays 12, 3 gives 0. If this asset is missing too, the default
                            // item has no thumbnail.
                            name = ThemeDataUtils.getDevicePreviewPath(parentModelId);
                            if (TwsSettingsBitmapUtils.isSettingConnectAssetExists(name)) {
                                defaultItem.setThumbUrl("setting_connect" + File.separator + name);
                            }
                            else
                                LogJoiner.l("has not filePath: ", name, "PersonalizedThemeDataUtils");
                        }
                    }
                    defaultItem.setDownload(false);
                    defaultItem.setNeedUpdate(false);
                    // The default entry gets bit 1 when there is no earbud data or its resId is
                    // -1.
                    if (earbudData == null || earbudData.resId == -1) {
                        defaultItem.setApplyType(defaultItem.getApplyType() | 1);
                    }
                    TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "getDefaultThemeListInfo i == " + defaultItem);
                }
                // The merged list is scanned so that an existing item with the default title is
                // used instead of the synthetic entry.
                if (defaultItem != null) {
                    List<ListItem> currentList = themeListData.getThemeList();
                    boolean isExistDefault = false;
                    boolean isExistDefault2 = false;
                    for (ListItem item3 : currentList) {
                        String defaultTitle = context.getString(R.string.listselection_default);
                        // isExistDefault reflects only items seen so far in list order, so a
                        // title-matched item is promoted unless an earlier item already has
                        // defaultType 1. Example: a default-titled item of type 0 before another
                        // of type 1 is still promoted.
                        if (item3 != null && item3.getDefaultType() == 1) {
                            isExistDefault = true;
                        }
                        if (item3 != null && TextUtils.equals(item3.getTitle(), defaultTitle)) {
                            isExistDefault2 = true;
                            if (item3.getDefaultType() != 1 && !isExistDefault) {
                                item3.setDefaultType(1);
                                isExistDefault = true;
                            }
                            DownloadThemeInfo defaultDownloadThemeInfo = null;
                            // Searches the snapshot from 209, because the live download list had
                            // its matched entries removed.
                            if (!downloadThemeInfoListCopy.isEmpty()) {
                                int resId = item3.getResId();
                                Iterator<DownloadThemeInfo> it = downloadThemeInfoListCopy.iterator();
                                while (it.hasNext()) {
                                    DownloadThemeInfo next = it.next();
                                    if (next.resId == resId) {
                                        defaultDownloadThemeInfo = next;
                                        break;
                                    }
                                }
                            }
                            TwsLogUtils.logDebug("ThemeListUseCase", "checkOTADefaultTheme, defaultDownloadThemeInfo = " + defaultDownloadThemeInfo);
                            // A title-matched item counts as downloaded unless the special-type
                            // check at 430 reverses it.
                            item3.setDownload(true);
                            if (earbudData == null) {
                                TwsLogUtils.logInfo("ThemeListUseCase", "checkOTADefaultTheme earbudData == null so setDefault Applied");
                                item3.setApplyType(item3.getApplyType() | 1);
                            }
                            boolean isSpecialThemeType = ThemeDataUtils.isSpecialThemeType(item3.getThemeType());
                            // With ringtone support, a special-type default gets bit 2 when the
                            // tone data names its resId or resId 0.
                            if (isSpecialThemeType && isSupportRingtone && themeToneBean != null && (item3.getResId() == themeToneBean.getResId() || themeToneBean.getResId() == 0)) {
                                item3.setApplyType(item3.getApplyType() | 2);
                            }
                            // A special-type default with no download record, while ringtone is
                            // supported, is shown as not downloaded and needing an update.
                            if (defaultDownloadThemeInfo == null && ThemeDataUtils.isSpecialThemeType(item3.getThemeType()) && isSupportRingtone) {
                                item3.setDownload(false);
                                item3.setNeedUpdate(true);
                            }
                        }
                    }
                    LogHelper.logFlag("checkOTADefaultTheme isContainDefaultTheme == ", "ThemeListUseCase", isExistDefault2);
                    // The synthetic entry is inserted at the front, marked downloaded, only when
                    // no item carries the default title; otherwise it is discarded.
                    if (!isExistDefault2) {
                        defaultItem.setDownload(true);
                        currentList.add(0, defaultItem);
                    }
                    themeListData.setThemeList(currentList);
                }
                // The result is written back, although this object was already changed in place
                // above.
                viewModel.themeListData = themeListData;
                // Only the first completed load flips isSupported and posts to the fragment. The
                // listener below is called on every run, on the main thread (this task runs on the
                // executor).
                if (!viewModel.isSupported) {
                    viewModel.isSupported = true;
                    viewModel.notifyChange();
                    enforceActivityThread(viewModel);
                }
                viewModel.themeListener.k(viewModel.themeListData);
            }
        }
    }

    /**
     * Posts a DispatchRunnableWrapper with code 23 and the fragment to the activity's UI thread;
     * it does nothing when the fragment is null or getActivity returns null.
     */
    private static void enforceActivityThread(PersonalizedThemeListViewModel viewModel) {
        Fragment fragment = viewModel.secondaryAction;
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new com.vivo.videoeditorsdk.editor.api.DispatchRunnableWrapper(23, fragment));
            }
        }
    }
}
