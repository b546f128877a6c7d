/*
 * Keeps the downloaded-resource folder under a size threshold. trimCache removes resources in
 * ascending order of the value from listResourcesByUsage until the incoming size fits.
 * removeResource deletes one resource's files and rewrites the stored list without it. Connected
 * devices get the current time as their value, so they are removed last.
 */
package tws.download;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.config.TwsConfigClient;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import core.data.IntKey;
import core.data.ShaderConfig;
import device2.TwsUtils;
import app.jovi.FileUtils2;
import logutil.TwsLogUtils;
import app.json.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ResManageUtils {

    public static void trimCache(Context context, long size) {
        File deviceResDirFile = new File(StringUtils2.joinPath(new StringBuilder()
                        .append(context.getFilesDir().getAbsolutePath()),
                File.separator,
                "res"));

        // The client's config comes first, and the service's config is the fallback.
        TwsConfig.TwsDownloadConfig config = TwsConfigClient.APPLICATION.getTwsDownloadConfig();
        if (config == null) {
            config = DownloadTriggerManager.getTwsDownloadConfig();
        }
        //文件超过的最大大小.小于剩余空间
        long maxThreshold = config != null ? config.getMaxThreshold() : 1024 * 1024 * 120;//默认最大120MB
        // Trimming starts when the new size exceeds the free room under the limit. For example,
        // with a 120 MB limit, a 100 MB folder and a 30 MB download, 30 > 20, so resources are
        // removed.
        if ((size > maxThreshold * 1 - FileUtils2.getFolderSize(deviceResDirFile))) {
            try {
                ArrayList<Map.Entry<Integer, Long>> entryArrayList = listResourcesByUsage(context);
                if (entryArrayList.size() == 0) return;
                for (Map.Entry<Integer, Long> entry : entryArrayList) {
                    // The folder size is measured again after each removal, so trimming stops as
                    // soon as the download fits.
                    if (size > maxThreshold * 1 - FileUtils2.getFolderSize(deviceResDirFile)) {
                        ShaderConfig download = TwsUtils.findDownloadRes(context, entry.getKey());
                        // Entries with no stored record or an empty label are skipped, and nothing
                        // is deleted for them.
                        if (download != null && !TextUtils.isEmpty(download.label)) {
                            removeResource(context, download);
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                // An exception stops the trim, and it is only logged.
                TwsLogUtils.logDebugWithThrowable("ResManageUtils", "shouldDownload", e);
            }
        }
    }


    /**
     * The label is used as the folder path. Every stored entry with the same startIndex is
     * removed, and the shortened list is saved again as JSON under download_res.
     */
    public static void removeResource(Context context, ShaderConfig device) {
        //删除文件
        FileUtils2.deleteRecursively(new File(device.label));
        //更新列表
        ArrayList<ShaderConfig> downloadResList = TwsUtils.getDownloadAllRes(context);
        if (downloadResList.size() != 0) {
            for (int i = 0; i < downloadResList.size(); i++) {
                if (downloadResList.get(i).startIndex == device.startIndex) {
                    // Stepping i back keeps the next entry from being skipped once the list shifts
                    // left. For example, removing index 2 puts the old index 3 at 2, which is
                    // checked next.
                    downloadResList.remove(i--);
                }
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(downloadResList, List.class);
        CommonUtils.commitStringPref(context, "download_res", json, "updater");
    }

    /**
     * 根据列表key在map中找值。根据值进行排序
     */
    public static ArrayList<Map.Entry<Integer, Long>> listResourcesByUsage(Context context) {
        ArrayList<IntKey> devicesInfos = TwsUtils.getConnectDevices(context);
        ArrayList<ShaderConfig> downloadResList = TwsUtils.getDownloadAllRes(context);

        Map<Integer, Long> lastAccessMap = new HashMap<>();

        if (devicesInfos.size() > 0) {
            for (IntKey devicesInfo : devicesInfos) {
                // Connected devices get the current time, which puts them at the end of the
                // ascending order.
                lastAccessMap.put(devicesInfo.value, System.currentTimeMillis());
            }
        }
        if (downloadResList.size() != 0) {
            for (ShaderConfig res : downloadResList) {
                if (!lastAccessMap.containsKey(res.startIndex)) {
                    // Other resources use their startIndex as the value. An int is below any
                    // current millisecond time, so these sort before connected devices.
                    lastAccessMap.put(res.startIndex, (long) res.startIndex);
                }
            }
        }

        ArrayList<Map.Entry<Integer, Long>> entryList = new ArrayList<>(lastAccessMap.entrySet());
        entryList.sort(Map.Entry.comparingByValue());
        return entryList;
    }
}
