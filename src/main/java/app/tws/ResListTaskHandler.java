/*
 * Handles the result of a resource-list check. It parses the response into a ResListBean,
 * downloads a changed config entry, and chooses which model resource files fit a storage budget.
 * handleResponse loads the stored summary first. For each entry it then either calls
 * downloadConfig or builds a DownloadResProperty for addToStorage, which grows the list of files
 * to fetch; that list is then passed to DownloadServiceHelper. loadStorageSummary rebuilds the
 * budget on each call from a Settings.Secure string, and addToStorage changes only that in-memory
 * summary and the download list.
 */
package app.tws;

import android.content.Context;
import android.os.BaseBundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.ResListBean;
import com.vivo.download.DownloadParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import app.common.StorageSummary;
import logging.LogHelper;
import logutil.TwsLogUtils;
import app.update2.CheckConfigUpdateTask;
import app.update2.DeviceNameComparator;
import app.sort.FileOrderComparator;
import app.download2.DownloadResProperty;
import app.download2.ResFileProperty;
import device2.TwsUtils;

public class ResListTaskHandler implements Observer {
    public final Context context;
    public final DataHolder watchManager;

    public ResListTaskHandler(DataHolder dataHolder, Context context) {
        this.watchManager = dataHolder;
        this.context = context;
    }

    /**
     * Adds a resource to the summary and to the download list when it fits the remaining budget,
     * evicting files with a lower model number if needed. Files of size zero or less are skipped,
     * and so are files that match a stored file on both model and size.
     */
    public static void addToStorage(DownloadResProperty downloadResProperty, StorageSummary storageSummary, ArrayList arrayList) {
        ArrayList arrayList2 = (ArrayList) storageSummary.files;
        long j = downloadResProperty.size;
        int i = downloadResProperty.model;
        if (j <= 0) {
            TwsLogUtils.logWarning("AutoCheckComponent", downloadResProperty.name + " size=" + j);
            return;
        }
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            ResFileProperty resFileProperty = (ResFileProperty) it.next();
            // A match needs both model and size to be equal, so a new size for the same model
            // counts as a new file.
            if (resFileProperty.model == i && resFileProperty.size == j) {
                TwsLogUtils.logWarning("AutoCheckComponent", "already have file: " + i);
                return;
            }
        }
        // limitSize is the remaining budget and is reduced by each accepted file.
        long j2 = storageSummary.limitSize;
        if (j2 >= j) {
            arrayList2.add(downloadResProperty);
            arrayList.add(downloadResProperty);
            storageSummary.limitSize = j2 - j;
            return;
        }
        // FileOrderComparator(26) decides which file comes first. The eviction pass runs only when
        // that first file's model is not above the new file's model.
        arrayList2.sort(new FileOrderComparator(26));
        int i2 = ((ResFileProperty) arrayList2.get(0)).model;
        if (i2 <= i) {
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                ResFileProperty resFileProperty2 = (ResFileProperty) it2.next();
                // Only files with a lower model number are removed, and each frees its size. The
                // new file is added as soon as the freed budget covers it. Example: budget 10, new
                // model 5 of size 30, stored model 3 of size 25: model 3 is removed, the budget
                // becomes 35, and the new file is added, leaving 5.
                if (resFileProperty2.model < i) {
                    it2.remove();
                    // A file queued earlier in the same response can be evicted here too, and is
                    // then dropped from the download list.
                    arrayList.remove(resFileProperty2);
                    j2 += resFileProperty2.size;
                    storageSummary.limitSize = j2;
                }
                if (j2 >= j) {
                    arrayList2.add(downloadResProperty);
                    arrayList.add(downloadResProperty);
                    storageSummary.limitSize = j2 - j;
                    return;
                }
            }
        }
    }

    /**
     * Starts a config download only when the entry's file name ends in .json and its vercode
     * differs from the stored config version i. Any difference, higher or lower, triggers the
     * download. The timestamp is recorded before either check, and the file name keeps its leading
     * slash, as in "/cfg.json".
     */
    public final void downloadConfig(int i, String str, ResListBean.DataBean dataBean, ResListBean.Zip zip, String str2) {
        String url = dataBean.getZip().getUrl();
        String substring = url.substring(url.lastIndexOf("/"));
        ((HashMap) this.watchManager.primary).put("key_config_timestamp", System.currentTimeMillis());
        if (!substring.endsWith(".json")) {
            TwsLogUtils.logDebug("AutoCheckComponent", "tws_config abnormal file format");
        } else if (i != dataBean.getVercode()) {
            DownloadParam downloadParam = new DownloadParam(androidx.activity.StringConcatHelpers.w(str).append(zip.getUrl()).toString(), 0, str2, "", "tag_download_config");
            // The vercode and the device name travel with the download as extra_one and
            // extra_three.
            downloadParam.appendProperty(dataBean.getVercode(), "extra_one");
            downloadParam.appendProperty(dataBean.getDeviceName(), "extra_three");
            DownloadServiceHelper.startDownloadConfig(this.context, downloadParam, dataBean);
        }
    }

    public void handleResponse(ResultHolder resultHolder) {
        Context context = this.context;
        StorageSummary loadStorageSummary = loadStorageSummary();
        BaseBundle baseBundle = resultHolder.bundle;
        if (baseBundle.getInt("code", -1) != 0) {
            TwsLogUtils.logDebug("AutoCheckComponent", baseBundle.getString("tag") + "||CheckUpdateRunnable failed, code: " + baseBundle.getInt("code", -1));
            return;
        }
        String string = baseBundle.getString("response");
        ResListBean resListBean = null;
        String str = null;
        // The response arrives as an escaped string. Every backslash is removed, one surrounding
        // pair of quotes is stripped, and a quoted zip object followed by icon is unwrapped so
        // Gson sees an object. Example: "{\"zip\":\"{...}\",\"icon\"..." becomes
        // {"zip":{...},"icon"...
        String replaceAll = string == null ? null : string.replaceAll("\\\\", "");
        if (replaceAll != null) {
            if (replaceAll.startsWith("\"")) {
                replaceAll = replaceAll.substring(1);
            }
            if (replaceAll.endsWith("\"")) {
                replaceAll = replaceAll.substring(0, replaceAll.length() - 1);
            }
            replaceAll.indexOf("zip");
            replaceAll.indexOf("icon");
            str = replaceAll.replace("\"zip\":\"{", "\"zip\":{").replace("}\",\"icon\"", "},\"icon\"");
        }
        TwsLogUtils.logDebug("AutoCheckComponent", baseBundle.getString("tag") + "||CheckUpdateRunnable success, response: " + str);
        Gson gson = new Gson();
        try {
            resListBean = gson.fromJson(str, ResListBean.class);
            if (resListBean != null && resListBean.getRetcode() == 0 && resListBean.getData() != null) {
                ArrayList arrayList = new ArrayList();
                // An item that is not a DataBean fails the cast and is rebuilt by serialising it
                // to JSON and parsing it back as a DataBean.
                for (int i2 = 0; i2 < resListBean.getData().size(); i2++) {
                    Object obj = resListBean.getData().get(i2);
                    try {
                        obj = (ResListBean.DataBean) obj;
                    } catch (Exception unused) {
                        obj = (ResListBean.DataBean) gson.fromJson(gson.toJson(obj), ResListBean.DataBean.class);
                    }
                    arrayList.add(obj);
                }
                resListBean.setData(arrayList);
            }
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("CheckResListTask", "resolveResListInfo", e);
        } finally {
            // The check time is recorded whether parsing succeeded or threw.
            TwsUtils.updateCheckListTime(context);
        }
        if (resListBean == null) {
            TwsLogUtils.logWarning("AutoCheckComponent", "oops, resolveResListInfo to nothing");
            return;
        }
        int retcode = resListBean.getRetcode();
        if (retcode != 0) {
            TwsLogUtils.logWarning("AutoCheckComponent", baseBundle.getString("tag") + ", retcode=" + retcode);
            return;
        }
        // Besides retcode 0, a usable list needs non-null data, a non-null redirect prefix and at
        // least one entry.
        boolean z = resListBean.getRetcode() == 0 && resListBean.getData() != null && resListBean.getRedirect() != null && resListBean.getData().size() != 0;
        LogHelper.logResult("isValidZip ret:", "CheckResListTask", z);
        if (!z) {
            TwsLogUtils.logWarning("AutoCheckComponent", baseBundle.getString("tag") + ", isValidResListInfo false");
            return;
        }
        // DeviceNameComparator sets the order in which models reach addToStorage, and that order
        // affects which ones are kept or evicted.
        Collections.sort(resListBean.getData(), new DeviceNameComparator());
        ArrayList arrayList2 = new ArrayList();
        for (ResListBean.DataBean dataBean2 : resListBean.getData()) {
            if (dataBean2 != null) {
                ResListBean.Zip zip = dataBean2.getZip();
                if (CheckConfigUpdateTask.isValidZip(zip)) {
                    String url = zip.getUrl();
                    String substring = url.substring(url.lastIndexOf("/"));
                    TwsLogUtils.logDebug("AutoCheckComponent", "process fileName: " + substring);
                    // The tws_config entry goes to downloadConfig with the stored config version.
                    // Entries named model_<n> become resource candidates, and all other names are
                    // ignored.
                    if ("tws_config".equals(dataBean2.getDeviceName())) {
                        downloadConfig(loadStorageSummary.configVersion, resListBean.getRedirect(), dataBean2, zip, substring);
                    } else if (dataBean2.getDeviceName().startsWith("model_")) {
                        try {
                            // For model_12 the model is 12. A name with no number after the
                            // underscore, or a length that is not numeric, throws; the error is
                            // logged and only this entry is skipped.
                            int intValue = Integer.valueOf(dataBean2.getDeviceName().split("_")[1]).intValue();
                            long parseLong = Long.parseLong(dataBean2.getZip().getLen());
                            String url1 = zip.getUrl();
                            int vercode = dataBean2.getVercode();
                            DownloadResProperty downloadResProperty = new DownloadResProperty(intValue, substring, parseLong);
                            downloadResProperty.url = url1;
                            downloadResProperty.versionCode = vercode;
                            downloadResProperty.dataBean = dataBean2;
                            addToStorage(downloadResProperty, loadStorageSummary, arrayList2);
                        } catch (Exception e2) {
                            TwsLogUtils.logErrorWithThrowable("AutoCheckComponent", "insertToStorageSummary exception", e2);
                        }
                    }
                }
            }
        }
        // Only entries that are still in the list after addToStorage and its evictions are
        // downloaded. Each URL is the redirect prefix plus the entry's zip URL.
        for (int i4 = 0; i4 < arrayList2.size(); i4++) {
            DownloadResProperty downloadResProperty = (DownloadResProperty) arrayList2.get(i4);
            String str2 = downloadResProperty.name;
            ResListBean.DataBean dataBean3 = downloadResProperty.dataBean;
            TwsLogUtils.logDebug("AutoCheckComponent", "download fileName: " + str2 + ", " + dataBean3.getVercode());
            DownloadParam downloadParam = new DownloadParam(resListBean.getRedirect() + downloadResProperty.url, 2, downloadResProperty.name, "", "tag_download_res");
            downloadParam.appendProperty(dataBean3.getVercode(), "extra_one");
            downloadParam.appendProperty(dataBean3.getDeviceName(), "extra_three");
            DownloadServiceHelper.startDownloadRes(context, downloadParam, dataBean3);
        }
    }

    /**
     * Builds the budget from a Settings.Secure string of the form
     * version;name,model,size;name,model,size, starting from the fixed budget and subtracting each
     * stored file's size. Example: "3;a,5,1000;b,6,2000" gives configVersion 3, two files and
     * limitSize 125826120. Entries without exactly three comma-separated parts are skipped, and
     * entries that fail to parse are logged and skipped.
     */
    public final StorageSummary loadStorageSummary() {
        String string = Settings.Secure.getString(this.context.getContentResolver(), "auto_check_param_res");
        StorageSummary storageSummary = new StorageSummary(2);
        storageSummary.limitSize = 0L;
        storageSummary.files = new ArrayList();
        storageSummary.configVersion = 0;
        // 120 MB
        storageSummary.limitSize = 125829120L;
        if (TextUtils.isEmpty(string)) {
            TwsLogUtils.logWarning("ResStorageSummary", "no storage summary");
            return storageSummary;
        }
        // With no semicolon, indexOf returns -1. The version parse then fails and stays 0, and the
        // whole string is read as file entries.
        int indexOf = string.indexOf(";");
        try {
            storageSummary.configVersion = Integer.parseInt(string.substring(0, indexOf));
        } catch (Exception unused) {
            TwsLogUtils.logWarning("ResStorageSummary", "parser config error, text:[" + string + "] , index: " + indexOf);
        }
        for (String str : string.substring(indexOf + 1).split(";")) {
            String[] splitStorageBean = str.split(",");
            if (splitStorageBean != null && splitStorageBean.length == 3) {
                try {
                    String trim = splitStorageBean[0].trim();
                    int parseInt = Integer.parseInt(splitStorageBean[1].trim());
                    long size = Integer.parseInt(splitStorageBean[2].trim());
                    ResFileProperty resFileProperty = new ResFileProperty(parseInt, trim, size);
                    ((ArrayList) storageSummary.files).add(resFileProperty);
                    // A stored file uses up its part of the budget; eviction gives it back.
                    storageSummary.limitSize -= size;
                } catch (Exception e) {
                    TwsLogUtils.logWarningWithThrowable("ResStorageSummary", "parseInt failed text: ".concat(str), e);
                }
            }
        }
        return storageSummary;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        handleResponse((ResultHolder) obj);
    }
}
