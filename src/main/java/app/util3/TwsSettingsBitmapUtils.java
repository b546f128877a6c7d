/*
 * Static helpers that find and decode device images, either from a per-model folder on disk or
 * from the app's bundled assets, and hand the result to a BitmapBeanListener. loadConnectBitmaps
 * drives the flow: it picks a model folder and decodes from it with loadBitmapFromDir if that
 * folder exists. Otherwise it looks up a prefix-matched asset with loadAssetBitmapByPrefix, and if
 * that misses it takes a default asset by device type through loadAssetBitmap. The asset helpers
 * read through the application context in AppContextHolder and return null or false when it is
 * null or when loading throws.
 */
package app.util3;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.config.TwsConfigClient;
import com.vivo.melriLia.MelriLiaUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.compat.DeviceTypeUtils;
import appcontext.AppContextHolder;
import app.melrilia.BitmapBeanListener;
import app.melrilia.SettingsBitmapBean;
import logutil.TwsLogUtils;

public abstract class TwsSettingsBitmapUtils {

    private static final String TAG = "TwsSettingsBitmapUtils";
    private static final String DIR_SETTING_CONNECT = "setting_connect";
    /**
     * Asset subfolder holding the default images used when no prefix match is found.
     */
    private static final String DIR_DEFAULT = "flash_connect" + File.separator + "default";
    /**
     * Tags passed to MelriLiaUtils.loadIslandRes along with a default image.
     */
    private static final String TWS_BIG_BITMAP_SUFFIX = "_home_bigbox";
    private static final String TWS_BIG_EARPHONE_SUFFIX = "_home_big_earphone";

    /**
     * Decodes the first file in dir whose name starts with sname. It returns null when dir is
     * missing or not a directory, when sname is empty, or when nothing matches.
     */
    public static Bitmap loadBitmapFromDir(File dir, String sname) {
        if (!dir.exists() || !dir.isDirectory() || TextUtils.isEmpty(sname)) {
            TwsLogUtils.logDebug(TAG, "error: " + dir + " not config, or sname[" + sname + "] is empty");
            return null;
        }

        // Matching is by prefix only, so device_1 also matches device_12.webp. File.list gives no
        // set order, so with several matches which file loads is not fixed. On an I/O error
        // File.list returns null, which the check below treats as no match.
        String[] videoRes = dir.list((dir1, name) -> name.startsWith(sname));
        TwsLogUtils.logDebug(TAG, "videoRes: " + Arrays.toString(videoRes) + " , sname == " + sname);
        if (videoRes != null && videoRes.length > 0) {
            String res = videoRes[0];

            // BitmapFactory.decodeFile returns null rather than throwing when the file cannot be
            // decoded.
            return BitmapFactory.decodeFile(dir + File.separator + res);
        }
        return null;
    }


    /**
     * Works like loadBitmapFromDir but over the asset folder path: the first asset whose name
     * starts with sname is opened and decoded. Any exception from listing, opening or decoding is
     * logged and yields null.
     */
    public static Bitmap loadAssetBitmapByPrefix(String path, String sname) {
        if (AppContextHolder.appContext.getApplicationContext() == null) {
            return null;
        }
        if (TextUtils.isEmpty(sname)) {
            return null;
        }
        String[] videoRes;
        AssetManager am = null;
        am = AppContextHolder.appContext.getApplicationContext().getResources().getAssets();
        InputStream inputStream = null;
        try {
            ArrayList<String> list = new ArrayList<>();
            // Empty names are skipped, and only entries directly under path are listed.
            for (String s : am.list(path)) {
                if (!TextUtils.isEmpty(s) && s.startsWith(sname)) {
                    list.add(s);
                }
            }
            videoRes = list.toArray(new String[0]);
            if (videoRes.length <= 0 || TextUtils.isEmpty(sname)) {

                TwsLogUtils.logDebug(TAG, "error: " + path + " not config, or sname[" + sname + "] is empty");
                return null;
            }

            TwsLogUtils.logDebug(TAG, "videoRes: " + Arrays.toString(videoRes) + " , sname == " + sname);
            if (videoRes.length <= 0) {
                return null;
            }
            String res = videoRes[0];

            inputStream = am.open(path + File.separator + res);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getViewResourceForAssets", e);
        } finally {
            // Closes the stream when an exception skipped the close inside the try block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "getViewResourceForAssets Exception e2", e2);
                }
            }
        }
        return null;
    }

    /**
     * Opens and decodes the single asset version/fileName; version serves only as a folder name,
     * as with DIR_DEFAULT below. A missing asset throws inside, is logged, and gives null.
     */
    public static Bitmap loadAssetBitmap(String version, String fileName) {
        if (AppContextHolder.appContext.getApplicationContext() == null) {
            return null;
        }
        AssetManager am = AppContextHolder.appContext.getApplicationContext().getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open(version + File.separator + fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getViewResourceForAssets", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "getViewResourceForAssets Exception e2", e2);
                }
            }
        }
        return null;
    }


    /**
     * True only when listing the asset path version gives at least one entry; a null context, a
     * null or empty listing, or an exception all give false.
     */
    public static boolean assetFolderExists(String version) {

        if (AppContextHolder.appContext.getApplicationContext() == null) {
            return false;
        }

        try {
            String[] list = AppContextHolder.appContext.getApplicationContext().getAssets().list(version);

            if (list == null || list.length <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getFileModel Exception", e);
            return false;
        }
    }

    /**
     * True when an entry directly under the setting_connect asset folder equals path exactly;
     * prefixes and subfolders do not match. Listing errors are logged and give false.
     */
    public static boolean isSettingConnectAssetExists(String path) {
        if (AppContextHolder.appContext.getApplicationContext() == null) {
            return false;
        }
        AssetManager am = AppContextHolder.appContext.getApplicationContext().getResources().getAssets();
        try {
            for (String s : am.list(DIR_SETTING_CONNECT)) {
                if (!TextUtils.isEmpty(s) && TextUtils.equals(s, path)) {
                    return true;
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "isViewResourceForAssetsExists", e);
        }
        return false;
    }

    /**
     * Delivers the exhibit bitmap for resVersion to the listener. A downloaded folder wins, then
     * an asset matched by prefix. If the asset lookup misses, a default image goes to
     * MelriLiaUtils.loadIslandRes instead of the listener. If the config or its bitmap data is
     * null, the listener is never called.
     */
    public static void loadConnectBitmaps(TwsConfig.TwsConfigBean earbudCaltaVo, int resVersion, boolean isUseLogo, BitmapBeanListener listener) {
        // Checked first because bitmapData.getExhibit() below supplies the asset prefix.
        if (earbudCaltaVo == null || earbudCaltaVo.getBitmapData() == null) {
            TwsLogUtils.logDebug(TAG, "loadBitmaps failed, copy assets is not finished, earbudCaltaVo == null");
            return;
        }
        // The first candidate is the folder named after resVersion itself.
        File dir = new File(android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + resVersion + File.separator + DIR_SETTING_CONNECT);
        // Without a resource folder or a config for this model, the model id rounded down to a multiple of 4 is used
        int modelVersion = resVersion;
        // The fallback applies only when the folder is missing and no config exists for
        // resVersion. For example, 14 and 13 both become 12, while a model with its own config
        // keeps its id even without a folder.
        if (!dir.exists() || !dir.isDirectory()){
            if(TwsConfigClient.EARBUD.getConfigByModelId(resVersion) == null) {
                modelVersion = resVersion / 4 * 4;
            }
        }
        TwsConfig.TwsConfigBean.BitmapDataBean bitmapData = earbudCaltaVo.getBitmapData();
        // This path uses modelVersion, so it may name another model's folder.
        String name = android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + modelVersion + File.separator + DIR_SETTING_CONNECT;
        File fileTag = new File(name);
        if (fileTag.exists()) {
            LogJoiner.l("loadBitmapsNameBean , filePath is exists == ", name, TAG);

            try {
                SettingsBitmapBean settingsBitmapBean = new SettingsBitmapBean();
                // The file prefix still uses resVersion, not modelVersion, so a folder reached
                // through the fallback may hold no match; the bean is then sent with a null
                // exhibitBitmap.
                settingsBitmapBean.exhibitBitmap = loadBitmapFromDir(fileTag, "device_" + resVersion);
                settingsBitmapBean.resVersion = resVersion;
                listener.onBitmapBeanUpdated(settingsBitmapBean);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "loadBitmaps exception", e);
            }
            // Returns whether or not a bitmap was decoded, so once the folder exists the asset
            // path is never tried.
            return;
        } else {
            LogJoiner.u("loadBitmapsNameBean , filePath is not exists == ", name, TAG);
            try {
                // Looks for an asset under setting_connect whose name starts with the config's
                // exhibit name.
                Bitmap mExhibitBitmap = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(DIR_SETTING_CONNECT, bitmapData.getExhibit());
                boolean isExist = false;
                if (mExhibitBitmap == null) {
                    // isExist records that the prefix lookup missed and a default image is
                    // substituted.
                    isExist = true;
                    // Checks run in this order and the first that holds picks the image:
                    // in-ear-open by modelVersion, then headwear and OWS by the config's device
                    // type, else the generic open image.
                    if (DeviceTypeUtils.isInEarOpen(modelVersion)) {
                        mExhibitBitmap = TwsSettingsBitmapUtils.loadAssetBitmap(DIR_DEFAULT, "in_ear_open_1.webp");
                    } else if (DeviceTypeUtils.isHeadwear(earbudCaltaVo.getDeviceType())) {
                        mExhibitBitmap = TwsSettingsBitmapUtils.loadAssetBitmap(DIR_DEFAULT, "headwear_1.webp");
                    } else if (DeviceTypeUtils.isOws(earbudCaltaVo.getDeviceType())) {
                        // OWS devices take the logo image only when isUseLogo is set.
                        mExhibitBitmap = TwsSettingsBitmapUtils.loadAssetBitmap(DIR_DEFAULT, isUseLogo ? "ows_logo_nobox_1.webp" : "ows_open_1.webp");
                    } else {
                        mExhibitBitmap = TwsSettingsBitmapUtils.loadAssetBitmap(DIR_DEFAULT, "open_1.webp");
                    }
                }
                if (isExist) {
                    String resTag = TWS_BIG_BITMAP_SUFFIX;
                    // resTag switches to the earphone suffix only for an OWS device with isUseLogo
                    // set; every other case keeps the big-box suffix.
                    if (!DeviceTypeUtils.isOws(earbudCaltaVo.getDeviceType()) || !isUseLogo){
                    } else {
                        resTag = TWS_BIG_EARPHONE_SUFFIX;
                    }
                    // Because of the return below, the listener is not called here. Instead it
                    // goes, with resVersion, into a new UploadLogViewModel that is given to
                    // loadIslandRes along with the default bitmap and tag.
                    MelriLiaUtils.loadIslandRes(AppContextHolder.appContext.getApplicationContext(), resVersion,
                            mExhibitBitmap, resTag, new UploadLogViewModel(resVersion, listener));
                    return;
                }

                // Reached only when the prefix lookup found an asset, which is then delivered as
                // is.
                SettingsBitmapBean settingsBitmapBean = new SettingsBitmapBean();
                settingsBitmapBean.exhibitBitmap = mExhibitBitmap;
                settingsBitmapBean.resVersion = resVersion;
                listener.onBitmapBeanUpdated(settingsBitmapBean);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "loadBitmaps exception", e);
            }
        }
    }

}
