/*
 * Loads the frames of an earbud model's connection animations, either whole from the bundled
 * flash_connect assets or in chunks from a downloaded folder under EarbudHelpers.resFolder.
 * loadBitmapsNameBean uses the TwsConfig list to work out which asset model to use and the name
 * prefix of each of the seven animations. loadBitmaps decodes all seven from assets when the
 * downloaded folder or its name list is missing, and otherwise defers to the OnlineBitmapHelper.
 * For downloaded frames, continueLoadNormalBitmaps and getNextBitmapBean call each other and
 * change the helper's currentState, bitmapBean and per-state lists, which keep chunks loaded by
 * nested calls.
 */
package com.android.vivo.tws.caltavo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean.BitmapBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudModels;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import appcontext.AppContextHolder;
import logging.LogHelper;
import logutil.TwsLogUtils;

public abstract class CaltaVoBitmapUtils {
    /**
     * Decodes every asset in directory str whose name starts with the prefix str2, in the order
     * FrameNameComparator gives, and returns them as a list. It returns null when there is no
     * application context, when nothing matches or str2 is empty, or when any single file throws
     * while opening or decoding; in that last case frames already decoded are discarded. A file
     * that BitmapFactory returns null for is simply skipped.
     */
    public static ArrayList loadBitmapsByName(int model, String str, String str2) {
        Context applicationContext = AppContextHolder.context.getApplicationContext();
        if (applicationContext != null) {
            String[] legalArray = new String[0];
            ArrayList names = new ArrayList();
            InputStream inputStream = null;
            try {
                // A listing failure is only logged; the empty array then leads to the "not config"
                // null return below.
                legalArray = applicationContext.getAssets().list(str);
            } catch (IOException e) {
                StringBuilder sb_2 = new StringBuilder();
                sb_2.append("loadBitmapsByName  e: ");
                String str_10 = "TwsCaltaVoBitmapUtils";
                TwsLogUtils.logDebugWithThrowable(str_10, sb_2.toString(), e);
            }
            // In the default directory, in-ear models use their own open, left and right frames.
            // Example: name "open", directory "flash_connect/default" and an in-ear model give the
            // prefix "in_ear_open", so "in_ear_open_01.png" matches and "open_01.png" does not.
            if ((TextUtils.equals(str2, "open") || TextUtils.equals(str2, "left") || TextUtils.equals(str2, "right")) && str.endsWith("default") && DeviceTypeUtils.isInEarModel(model) && !str2.startsWith("in_ear_")) {
                StringBuilder sb = new StringBuilder();
                sb.append("in_ear_");
                sb.append(str2);
                str2 = sb.toString();
            }
            // Matching is by prefix only, so the prefix "open" also picks up any longer name that
            // begins with "open".
            for (String str3 : legalArray) {
                if (!TextUtils.isEmpty(str3)) {
                    String baseName = str3;
                    if (str3.startsWith(str2)) {
                        names.add(baseName);
                    }
                }
            }
            String resArray[] = (String[]) names.toArray(new String[0]);
            // An empty prefix would match every entry, so it is refused here even when entries
            // were found.
            if (resArray == null || resArray.length <= 0 || TextUtils.isEmpty(str2)) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("error: ");
                sb3.append(str);
                sb3.append(" not config, or sname[");
                sb3.append(str2);
                sb3.append("] is empty");
                String aTag_2 = "TwsCaltaVoBitmapUtils";
                TwsLogUtils.logDebug(aTag_2, sb3.toString());
                return null;
            }
            // This sort fixes the playback order of the frames; the comparator is given the
            // prefix.
            Arrays.sort(resArray, new androidx.compose.ui.platform.FrameNameComparator(2, str2));
            AssetManager am = applicationContext.getResources().getAssets();
            StringBuilder logAssets = new StringBuilder();
            logAssets.append("loadBitmapsByName parentDirStr: ");
            logAssets.append(str);
            logAssets.append(", sname: ");
            logAssets.append(str2);
            logAssets.append(", list: ");
            logAssets.append(Arrays.toString(legalArray));
            logAssets.append(", videoRes: ");
            LogHelper.appendAndLog(logAssets, Arrays.toString(resArray), "TwsCaltaVoBitmapUtils");
            ArrayList<Bitmap> bitmaps = new ArrayList();
            for (String resolutionDirStr : resArray) {
                try {
                    try {
                        inputStream = am.open(str + File.separator + resolutionDirStr);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                        inputStream.close();
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("getAssets() parentDirStr");
                        sb.append(str);
                        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", sb.toString(), e);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e1) {
                                StringBuilder sb1 = new StringBuilder();
                                sb1.append("getAssets() Exception e1");
                                sb1.append(str);
                                TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", sb1.toString(), e1);
                            }
                        }
                        return null;
                    }
                    try {
                        inputStream.close();
                    } catch (Exception e2) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("getAssets() Exception e1");
                        sb2.append(str);
                        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", sb2.toString(), e2);
                    }
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e3) {
                            String tag_3 = "TwsCaltaVoBitmapUtils";
                            StringBuilder sb_3 = new StringBuilder();
                            sb_3.append("getAssets() Exception e1");
                            sb_3.append(str);
                            String msg_3 = sb_3.toString();
                            TwsLogUtils.logErrorWithThrowable(tag_3, msg_3, e3);
                        }
                    }
                    throw th;
                }
            }
            return bitmaps;
        }
        // Without an application context nothing can be listed, so null is returned.
        return null;
    }

    /**
     * Builds the animation names and asset model for model. It returns null only when the config
     * or its list is absent or model is -1; otherwise it returns a bean, whose names may still be
     * unset.
     */
    public static EarbudCaltaVo.BitmapNameBean loadBitmapsNameBean(TwsConfig twsConfig, int model, int conversionModel, boolean fileModelIsEveryPowerOfTwo) {
        if (twsConfig == null || twsConfig.getTwsConfig() == null) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "loadBitmapsNameBean failed, copy assets is not finished");
            return null;
        } else if (model == -1) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "loadBitmapsNameBean failed, cause no model");
            return null;
        } else {
            // With the flag set, the model is rounded down to its group of four: model 13 gives 13
            // / 4 = 3, times 4 = 12. Without the flag, fileModel is the model itself.
            int i = model / 4;
            int fileModel = i * 4;
            fileModel = fileModelIsEveryPowerOfTwo ? i * 4 : model;
            String pathStr = android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + model;
            File mFilePath = new File(pathStr);
            EarbudCaltaVo.BitmapNameBean caltaVoBitmapNameBean = new EarbudCaltaVo.BitmapNameBean();
            // Online frame names are read only when the downloaded folder for the model exists and
            // EarbudHelpers.b0 returns true for its path.
            if (mFilePath.exists() && android.support.v4.media.session.EarbudHelpers.b0(pathStr)) {
                List<TwsConfig.TwsConfigBean> twsConfigBean = twsConfig.getTwsConfig();
                int size = twsConfigBean.size();
                for (int index = 0; index < size; index++) {
                    try {
                        TwsConfig.TwsConfigBean bean = twsConfigBean.get(index);
                        // Entries are matched against the group model, not the model itself. The
                        // list is the pre name followed by the normal names, and a later matching
                        // entry replaces an earlier one's list.
                        if (bean != null && fileModel == bean.getModel()) {
                            TwsConfig.TwsConfigBean.BitmapOnlineDataBean bitmapOnlineData = bean.getBitmapOnlineData();
                            if (bitmapOnlineData != null) {
                                String pre = bitmapOnlineData.getPre();
                                List<String> bitmapOnlineNameList = bitmapOnlineData.getNormal();
                                ArrayList<String> bitmapOnlineName = new ArrayList<>();
                                if (!TextUtils.isEmpty(pre)) {
                                    bitmapOnlineName.add(pre);
                                }
                                if (bitmapOnlineNameList != null) {
                                    bitmapOnlineName.addAll(bitmapOnlineNameList);
                                }
                                if (!bitmapOnlineName.isEmpty()) {
                                    caltaVoBitmapNameBean.setBitmapOnlineName(bitmapOnlineName);
                                }
                            }
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", "readBitmapNameBean exception", e);
                    }
                }
            }
            // fileModel_2 names the asset directory. It starts as the group model and may be
            // replaced by the exact model's entry.
            int fileModel_2 = fileModel;
            List<TwsConfig.TwsConfigBean> twsConfigBean_2 = twsConfig.getTwsConfig();
            int size_2 = twsConfigBean_2.size();
            for (int index = 0; index < size_2; index++) {
                try {
                    TwsConfig.TwsConfigBean bean2 = twsConfigBean_2.get(index);
                    if (bean2 != null) {
                        // The exact model's entry picks the directory. A bitmap fileModel of 0 or
                        // more wins; otherwise, if flash_connect/<model> lists any files, the
                        // model's own directory is used. Example: model 13 with bitmap fileModel 5
                        // gives 5; with no bitmap data and a non-empty flash_connect/13 it gives
                        // 13.
                        if (model == bean2.getModel()) {
                            TwsConfig.TwsConfigBean.BitmapDataBean bitmapData = bean2.getBitmapData();
                            if (bitmapData != null && bitmapData.getFileModel() >= 0) {
                                fileModel_2 = bitmapData.getFileModel();
                            } else {
                                // Use the model's own asset directory when it ships one
                                String modelAssetDir = "flash_connect" + File.separator + model;
                                if (AppContextHolder.context.getApplicationContext() != null) {
                                    try {
                                        String[] modelFiles = AppContextHolder.context.getApplicationContext().getAssets().list(modelAssetDir);
                                        if (modelFiles != null && modelFiles.length > 0) {
                                            fileModel_2 = model;
                                        }
                                    } catch (Exception e) {
                                        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "getFileModel Exception", e);
                                    }
                                }
                            }
                            caltaVoBitmapNameBean.setFileModel(fileModel_2);
                        }
                        // The names come from the group model's entry. When model equals the group
                        // model, both blocks run for the same entry. Entries are scanned in list
                        // order, so a group entry that comes before the exact entry stores
                        // fileModel_2 before it is replaced, and the exact entry's setFileModel
                        // then overwrites it.
                        if (fileModel == bean2.getModel()) {
                            TwsConfig.TwsConfigBean.BitmapDataBean bitmapDataBean = bean2.getBitmapData();
                            if (bitmapDataBean != null) {
                                caltaVoBitmapNameBean.setFileModel(fileModel_2);
                                caltaVoBitmapNameBean.setEnter(bitmapDataBean.getEnter());
                                caltaVoBitmapNameBean.setChange(bitmapDataBean.getChange());
                                caltaVoBitmapNameBean.setCircle(bitmapDataBean.getCircle());
                                caltaVoBitmapNameBean.setConnecting(bitmapDataBean.getConnecting());
                                caltaVoBitmapNameBean.setLeft(bitmapDataBean.getLeft());
                                caltaVoBitmapNameBean.setRight(bitmapDataBean.getRight());
                                caltaVoBitmapNameBean.setBox(bitmapDataBean.getBox());
                            }
                        }
                    }
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", "loadBitmapsNameBean exception", e2);
                }
            }
            // This path is built only for the log message below.
            StringBuilder sb = new StringBuilder();
            sb.append("flash_connect");
            sb.append(File.separator);
            sb.append(fileModel_2);
            String assetsfilePath = sb.toString();
            // When the file model is still 0, the model itself is used. Conversion models 11 and
            // 12 get built-in names, and any other conversion model keeps whatever names were set.
            if (caltaVoBitmapNameBean.getFileModel() == 0) {
                caltaVoBitmapNameBean.setFileModel(model);
                if (conversionModel == 11) {
                    caltaVoBitmapNameBean.setEnter("open");
                    caltaVoBitmapNameBean.setChange("open");
                    caltaVoBitmapNameBean.setCircle("open");
                    caltaVoBitmapNameBean.setConnecting("open");
                    caltaVoBitmapNameBean.setLeft("left");
                    caltaVoBitmapNameBean.setRight("right");
                    caltaVoBitmapNameBean.setBox("close");
                } else if (conversionModel == 12) {
                    caltaVoBitmapNameBean.setEnter("open");
                    caltaVoBitmapNameBean.setChange("wait_no_button");
                    caltaVoBitmapNameBean.setCircle("wait_no_button");
                    caltaVoBitmapNameBean.setConnecting("open");
                    caltaVoBitmapNameBean.setLeft("left");
                    caltaVoBitmapNameBean.setRight("right");
                    caltaVoBitmapNameBean.setBox("close");
                }
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("loadBitmapsNameBean,model:");
            sb2.append(model);
            sb2.append(",conversionModel:");
            sb2.append(fileModel);
            sb2.append(",fileModel:");
            sb2.append(fileModel_2);
            sb2.append(", filePath:");
            sb2.append(assetsfilePath);
            sb2.append(", caltaVoBitmapNameBean:");
            sb2.append(caltaVoBitmapNameBean);
            TwsLogUtils.logInfo("TwsCaltaVoBitmapUtils", sb2.toString());
            return caltaVoBitmapNameBean;
        }
    }

    /**
     * Returns the frames for the helper's current setup. It returns null for a missing UI, empty
     * names or no model, for a missing animation, or on any exception.
     */
    public static CaltaVoBitmapBean loadBitmaps(OnlineBitmapHelper mOnlineBitmapHelper) {
        if (mOnlineBitmapHelper.caltaVoUI == null) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "loadBitmaps failed, copy assets is not finished, caltaVoUI == null");
            return null;
        } else if (mOnlineBitmapHelper.caltaVoUI.isBitmapNameEmpty()) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "loadBitmaps failed, bitmap name is empty");
            return null;
        } else if (mOnlineBitmapHelper.caltaVoUI.getModel() == -1) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "loadBitmaps failed, cause no model");
            return null;
        } else {
            try {
                String pathStr = android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + mOnlineBitmapHelper.caltaVoUI.getModel();
                File mFilePath = new File(pathStr);
                // Assets are used when the downloaded model folder is missing or the helper's
                // online name list is empty. Otherwise the helper's prepareStateBitmaps builds the
                // bean for its current state and assets are not read.
                if (!mFilePath.exists() || mOnlineBitmapHelper.caltaVoUI.isBitmapListNameEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("loadBitmaps , filePath is not exists == ");
                    sb.append(pathStr);
                    sb.append(" , caltaVoUI == ");
                    sb.append(mOnlineBitmapHelper.caltaVoUI);
                    TwsLogUtils.logInfo("TwsCaltaVoBitmapUtils", sb.toString());
                    // All seven animations are decoded here at once from the same asset directory,
                    // each with its own name prefix from the name bean.
                    String assets_dirName = getAssetsFilePath(mOnlineBitmapHelper.caltaVoUI);
                    EarbudCaltaVo.BitmapNameBean caltaVoBitmapNameBean = mOnlineBitmapHelper.caltaVoUI.getBitmapName();
                    CaltaVoBitmapBean caltaVoBitmapBean = new CaltaVoBitmapBean();
                    BitmapBean bitmapBean = createBitmapBean(caltaVoBitmapNameBean.getEnter(), loadBitmapsByName(mOnlineBitmapHelper.caltaVoUI.getModel(), assets_dirName, caltaVoBitmapNameBean.getEnter()));
                    caltaVoBitmapBean.setEnter(bitmapBean);
                    bitmapBean = createBitmapBean(caltaVoBitmapNameBean.getChange(), loadBitmapsByName(mOnlineBitmapHelper.caltaVoUI.getModel(), assets_dirName, caltaVoBitmapNameBean.getChange()));
                    caltaVoBitmapBean.setChange(bitmapBean);
                    bitmapBean = createBitmapBean(caltaVoBitmapNameBean.getCircle(), loadBitmapsByName(mOnlineBitmapHelper.caltaVoUI.getModel(), assets_dirName, caltaVoBitmapNameBean.getCircle()));
                    caltaVoBitmapBean.setCircle(bitmapBean);
                    bitmapBean = createBitmapBean(caltaVoBitmapNameBean.getConnecting(), loadBitmapsByName(mOnlineBitmapHelper.caltaVoUI.getModel(), assets_dirName, caltaVoBitmapNameBean.getConnecting()));
                    caltaVoBitmapBean.setConnecting(bitmapBean);
                    bitmapBean = createBitmapBean(caltaVoBitmapNameBean.getLeft(), loadBitmapsByName(mOnlineBitmapHelper.caltaVoUI.getModel(), assets_dirName, caltaVoBitmapNameBean.getLeft()));
                    caltaVoBitmapBean.setLeft(bitmapBean);
                    bitmapBean = createBitmapBean(caltaVoBitmapNameBean.getRight(), loadBitmapsByName(mOnlineBitmapHelper.caltaVoUI.getModel(), assets_dirName, caltaVoBitmapNameBean.getRight()));
                    caltaVoBitmapBean.setRight(bitmapBean);
                    bitmapBean = createBitmapBean(caltaVoBitmapNameBean.getBox(), loadBitmapsByName(mOnlineBitmapHelper.caltaVoUI.getModel(), assets_dirName, caltaVoBitmapNameBean.getBox()));
                    caltaVoBitmapBean.setBox(bitmapBean);
                    // If any animation has no frames, all seven are dropped and null is returned,
                    // so callers never get a partial set.
                    if (caltaVoBitmapBean.getEnter() == null || caltaVoBitmapBean.getChange() == null || caltaVoBitmapBean.getCircle() == null || caltaVoBitmapBean.getConnecting() == null || caltaVoBitmapBean.getLeft() == null || caltaVoBitmapBean.getRight() == null || caltaVoBitmapBean.getBox() == null) {
                        TwsLogUtils.logError("TwsCaltaVoBitmapUtils", "loadBitmaps not exception but load null");
                        return null;
                    } else {
                        sb = new StringBuilder();
                        sb.append("loadBitmaps , return assets twsCaltaVoBitmapBean ");
                        sb.append(pathStr);
                        TwsLogUtils.logInfo("TwsCaltaVoBitmapUtils", sb.toString());
                        return caltaVoBitmapBean;
                    }
                }
                StringBuilder sb_2 = new StringBuilder();
                sb_2.append("loadBitmaps , filePath is exists == ");
                sb_2.append(pathStr);
                sb_2.append(" , currentState == ");
                sb_2.append(mOnlineBitmapHelper.currentState);
                sb_2.append(" , caltaVoUI == ");
                sb_2.append(mOnlineBitmapHelper.caltaVoUI);
                TwsLogUtils.logInfo("TwsCaltaVoBitmapUtils", sb_2.toString());
                return mOnlineBitmapHelper.prepareStateBitmaps(mOnlineBitmapHelper.currentState, false);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", "loadBitmaps exception", e);
                return null;
            }
        }
    }

    /**
     * Picks the flash_connect directory for the bean's file model: the exact model directory, else
     * its group of four, else the default directory. Example: file model 14 with no "14" directory
     * becomes 12; if flash_connect/12 lists nothing, flash_connect/default is returned. The
     * default path is returned even when it is empty too, with only an error logged.
     */
    public static String getAssetsFilePath(CaltaVoUI caltaVoUI) {
        if (AppContextHolder.context.getApplicationContext() == null) {
            return null;
        }
        int fileModel = caltaVoUI.getBitmapName().getFileModel();
        String assetDir = "flash_connect" + File.separator;
        StringBuilder builder = new StringBuilder();
        builder.append(assetDir);
        if (AppContextHolder.context.getApplicationContext() != null) {
            // When the remap is enabled, models accepted by EarbudModels.isTwsNeo use directory
            // 17.
            if (ViewUtils.isNeoRemapEnabled() && EarbudModels.isTwsNeo(fileModel)) {
                fileModel = 17;
            }
            try {
                String[] modelDirs = AppContextHolder.context.getApplicationContext().getAssets().list(assetDir);
                boolean found = false;
                if (modelDirs != null && modelDirs.length > 0) {
                    for (String modelDir : modelDirs) {
                        if (TextUtils.equals(modelDir, String.valueOf(fileModel))) {
                            found = true;
                            break;
                        }
                    }
                }
                // Without an exact asset directory, fall back to the group's base model (multiple of 4)
                if (!found) {
                    fileModel = fileModel / 4 * 4;
                }
            } catch (Exception e) {
                // If the listing fails, fileModel keeps its value rather than being rounded.
                TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "getFileModel Exception", e);
            }
        }
        String assetsfilePath = builder.append(fileModel).toString();
        try {
            String[] files = AppContextHolder.context.getApplicationContext().getAssets().list(assetsfilePath);
            // The rounded group directory was not checked above, so this listing catches it; an
            // empty or absent directory switches to default.
            if (files == null || files.length <= 0) {
                assetsfilePath = assetDir + "default";
                String[] defaultFiles = AppContextHolder.context.getApplicationContext().getAssets().list(assetsfilePath);
                if (defaultFiles == null || defaultFiles.length <= 0) {
                    TwsLogUtils.logError("TwsCaltaVoBitmapUtils", "getAssetsFile is not exists , assetsfilePath == " + assetsfilePath);
                }
            }
            return assetsfilePath;
        } catch (Exception e) {
            // On a listing exception the path built so far is still returned.
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", "getAssets() assetsfilePath" + assetsfilePath, e);
            return assetsfilePath;
        }
    }

    /**
     * A null or empty frame list gives null, which is how loadBitmaps detects a missing animation.
     */
    public static BitmapBean createBitmapBean(String name, ArrayList bitmaps) {
        if (bitmaps == null || bitmaps.size() < 1) {
            return null;
        }
        BitmapBean bitmapBean = new BitmapBean();
        bitmapBean.setName(name);
        bitmapBean.setBitmaps(bitmaps);
        return bitmapBean;
    }

    /**
     * Loads the next chunk of frames of bitmapBean's animation from parentDirStr/<name>. Once the
     * last frame has been loaded, it instead decides what plays next and returns null.
     * bitmapStateCallback is cast to OnlineBitmapHelper, so it must be one; with null the frames
     * are never read.
     */
    public static CaltaVoBitmapBean.BitmapBean getNextBitmapBean(String parentDirStr, CaltaVoBitmapBean.BitmapBean bitmapBean, BitmapStateCallback bitmapStateCallback) {
        if (bitmapBean == null || TextUtils.isEmpty(bitmapBean.getName())) {
            return null;
        }
        String name = bitmapBean.getName();
        String resDirStr = parentDirStr + File.separator + name;
        File resDirFile = new File(resDirStr);
        // A missing folder is logged as an error and a file in its place only at debug level; both
        // give null.
        if (!resDirFile.exists()) {
            TwsLogUtils.logError("TwsCaltaVoBitmapUtils", "getNextBitmapBean , filePath is not exists");
        }
        if (!resDirFile.exists() || !resDirFile.isDirectory()) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "getNextViewResource error: " + resDirFile + " not config");
            return null;
        }
        // Sorting makes array index equal frame order, and every endIndex below indexes this
        // sorted array.
        String[] videoRes = resDirFile.list(new NonEmptyNameFilter());
        if (videoRes != null) {
            Arrays.sort(videoRes, new VideoResSublevelComparator());
        }
        LogHelper.appendAndLog(new StringBuilder("getNextViewResource videoRes: "), Arrays.toString(videoRes), "TwsCaltaVoBitmapUtils");
        if (bitmapStateCallback == null) {
            return null;
        }
        OnlineBitmapHelper mOnlineBitmapHelper = (OnlineBitmapHelper) bitmapStateCallback;
        if (TextUtils.isEmpty(bitmapBean.getName())) {
            return null;
        }
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        BitmapFactory.Options option = null;
        // videoRestLen is the last index, not the length: 30 files give 29.
        int videoRestLen = videoRes.length - 1;
        int bitmapBeanEndIndex = bitmapBean.getEndIndex();
        String bitmapBeanName = bitmapBean.getName();
        int bitmapBeanState = bitmapBean.getState();
        // A chunk that ended at the last index stores that index as its endIndex, so the call
        // after it lands here. Only circle and continue animations go on; any other name ends with
        // null.
        if (bitmapBeanEndIndex >= videoRestLen) {
            StringBuilder sb = new StringBuilder();
            sb.append("getCaltaVoBitmapBean name: ");
            sb.append(bitmapBeanName);
            sb.append(" , LastStartIndex: ");
            sb.append(bitmapBeanEndIndex);
            sb.append(" , ResEndIndex: ");
            sb.append(videoRestLen);
            TwsLogUtils.logInfo("OnlineBitmapHelper", sb.toString());
            if (TextUtils.isEmpty(bitmapBeanName) || !(bitmapBeanName.contains("circle") || bitmapBeanName.contains("continue"))) {
                return null;
            }
            // A circle bean with count 3 replays with 2, then with 1, and moves on when that play
            // ends, three plays in all.
            int circleCount = bitmapBean.getCircleCount() - 1;
            BitmapBean nextBitmapBean = new BitmapBean();
            // A continue animation: states 80 and 70 step to 81 and 71. A fresh empty list is
            // stored in the helper's map for the new state, so continueLoadNormalBitmaps finds a
            // stored list to add the chunk to.
            if (!bitmapBeanName.contains("circle")) {
                LogHelper.appendIntAndLog(mOnlineBitmapHelper.currentState, new StringBuilder("getCaltaVoBitmapBean next animation mCurrentState = "), "OnlineBitmapHelper");
                if (mOnlineBitmapHelper.currentState == 80) {
                    mOnlineBitmapHelper.currentState = 81;
                    mOnlineBitmapHelper.bitmapBean.getOnlineBitmaps().put(Integer.valueOf(mOnlineBitmapHelper.currentState), new ArrayList());
                } else if (mOnlineBitmapHelper.currentState == 70) {
                    mOnlineBitmapHelper.currentState = 71;
                    mOnlineBitmapHelper.bitmapBean.getOnlineBitmaps().put(Integer.valueOf(mOnlineBitmapHelper.currentState), new ArrayList());
                }
                // The name is looked up for the possibly updated state. The third argument is true
                // here, since a name reaching this branch contains continue.
                String nextName = OnlineBitmapHelper.getBitmapName(mOnlineBitmapHelper.caltaVoUI.getBitmapName(), mOnlineBitmapHelper.currentState, bitmapBeanName.contains("continue"));
                if (!TextUtils.isEmpty(nextName) && nextName.contains("circle")) {
                    nextBitmapBean.setState(OnlineBitmapHelper.getStateByName(nextName));
                    nextBitmapBean.setName(nextName);
                    // before_tip circles get Integer.MAX_VALUE, a count that in practice never
                    // runs out; on_tip and any other circle play once.
                    if (nextName.contains("before_tip")) {
                        nextBitmapBean.setCircleCount(Integer.MAX_VALUE);
                    } else if (nextName.contains("on_tip")) {
                        nextBitmapBean.setCircleCount(1);
                    } else {
                        nextBitmapBean.setCircleCount(1);
                    }
                    StringBuilder sb_2 = new StringBuilder();
                    sb_2.append("getCaltaVoBitmapBean next circle animation filesName == ");
                    sb_2.append(nextName);
                    sb_2.append(" , state == ");
                    sb_2.append(nextBitmapBean.getState());
                    sb_2.append(" , CircleCount == ");
                    sb_2.append(nextBitmapBean.getCircleCount());
                    TwsLogUtils.logInfo("OnlineBitmapHelper", sb_2.toString());
                }
                // The chunk loaded by this nested call is kept only through the helper's map. Its
                // returned list is ignored, and this method still returns null.
                continueLoadNormalBitmaps(mOnlineBitmapHelper, nextBitmapBean, mOnlineBitmapHelper);
            } else if (circleCount > 0) {
                StringBuilder sb_3 = new StringBuilder();
                sb_3.append("getCaltaVoBitmapBean circle , circleCount: ");
                sb_3.append(circleCount);
                TwsLogUtils.logInfo("OnlineBitmapHelper", sb_3.toString());
                nextBitmapBean.setName(bitmapBeanName);
                nextBitmapBean.setCircleCount(circleCount);
                nextBitmapBean.setState(bitmapBeanState);
                nextBitmapBean.setEndIndex(0);
                continueLoadNormalBitmaps(mOnlineBitmapHelper, nextBitmapBean, mOnlineBitmapHelper);
            } else {
                // The circle is used up, so the name for state + 1 is looked up. Only if that
                // name's state is later than the current one does the helper switch its bean and
                // currentState to it; otherwise nothing more is loaded.
                String nextname = OnlineBitmapHelper.getBitmapName(mOnlineBitmapHelper.caltaVoUI.getBitmapName(), bitmapBeanState + 1, false);
                int stateByFileName = OnlineBitmapHelper.getStateByName(nextname);
                StringBuilder sb_4 = new StringBuilder();
                sb_4.append("getCaltaVoBitmapBean loadByState finish filesName: ");
                sb_4.append(nextname);
                sb_4.append(" , stateByFileName: ");
                sb_4.append(stateByFileName);
                TwsLogUtils.logInfo("OnlineBitmapHelper", sb_4.toString());
                if (stateByFileName > bitmapBeanState) {
                    mOnlineBitmapHelper.bitmapBean = mOnlineBitmapHelper.prepareStateBitmaps(stateByFileName, false);
                    mOnlineBitmapHelper.currentState = stateByFileName;
                }
            }
            return null;
        }
        // Frames load in chunks so a long sequence is not decoded all at once. If more than 10
        // frames remain past endIndex, five are loaded; otherwise the chunk runs to the last
        // index. With 30 files the last index is 29: endIndex 0 loads 0..4 and returns endIndex 5,
        // while endIndex 20 (9 left) loads 20..29 and returns endIndex 29. The loop stops before
        // loadEndIndex, except that the final chunk also decodes the file at the last index.
        int loadEndIndex = bitmapBeanEndIndex < videoRestLen ? videoRestLen - bitmapBeanEndIndex > 10 ? bitmapBeanEndIndex + 5 : videoRestLen : videoRestLen;
        for (int i = bitmapBeanEndIndex; i < loadEndIndex || i == videoRestLen; i++) {
            String resFileName = videoRes[i];
            // Options are built once per chunk from the first frame's bounds and reused for its
            // other frames.
            if (option == null) {
                String path_2 = resDirFile + File.separator + resFileName;
                // The target height is 159 dp, converted to pixels with the helper's context.
                int height = ViewUtils.dpToPixel(mOnlineBitmapHelper.context, 159.0F);
                option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.ARGB_4444;
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path_2, option);
                option.inSampleSize = 1;
                option.inJustDecodeBounds = false;
                // A zero target or a frame shorter than the target is only logged; in both
                // branches inSampleSize stays 1.
                if (height == 0 || height > option.outHeight) {
                    TwsLogUtils.logInfo("TwsCaltaVoBitmapUtils", "height is zero or view bigger than bitmap");
                } else {
                    float mScale = ((float) height) / ((float) option.outHeight);
                    option.outHeight = (int) (((float) option.outHeight) * mScale);
                    option.outWidth = (int) (((float) option.outWidth) * mScale);
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(resDirFile + File.separator + resFileName, option);
            // A frame that does not decode is skipped, so a chunk can hold fewer frames than its
            // range.
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        // The returned bean continues by default and carries the chunk's end as the next start,
        // with state and circle count copied.
        BitmapBean nextBitmapBean2 = new BitmapBean();
        nextBitmapBean2.setNeedContinue(true);
        nextBitmapBean2.setEndIndex(loadEndIndex);
        nextBitmapBean2.setBitmaps(bitmaps);
        nextBitmapBean2.setState(bitmapBean.getState());
        nextBitmapBean2.setCircleCount(bitmapBean.getCircleCount());
        StringBuilder sb_5 = new StringBuilder();
        sb_5.append("getCaltaVoBitmapBean name:");
        sb_5.append(bitmapBeanName);
        sb_5.append(", state:");
        sb_5.append(nextBitmapBean2.getState());
        sb_5.append(", circleCount:");
        sb_5.append(nextBitmapBean2.getCircleCount());
        sb_5.append(", startIndex: ");
        sb_5.append(bitmapBeanEndIndex);
        sb_5.append(", endIndex: ");
        sb_5.append(loadEndIndex);
        TwsLogUtils.logInfo("OnlineBitmapHelper", sb_5.toString());
        if (!TextUtils.isEmpty(bitmapBeanName)) {
            nextBitmapBean2.setName(bitmapBeanName);
            // The last chunk is marked as the last animation part. Only circle and continue
            // animations keep needContinue, matching the names the end-of-sequence branch above
            // carries on.
            if (loadEndIndex == videoRes.length - 1) {
                nextBitmapBean2.setLastAnim(true);
                if (bitmapBeanName.contains("circle") || bitmapBeanName.contains("continue")) {
                    nextBitmapBean2.setNeedContinue(true);
                } else {
                    nextBitmapBean2.setNeedContinue(false);
                }
            }
            // An after_tip animation on its final play (count 1) stops at its last chunk even when
            // its name contains circle.
            if (bitmapBeanName.contains("after_tip") && nextBitmapBean2.getCircleCount() == 1 && loadEndIndex == videoRes.length - 1) {
                nextBitmapBean2.setNeedContinue(false);
            }
        }
        return nextBitmapBean2;
    }

    /**
     * Loads the next chunk for getBitmapOptionUtils and returns the chunk list for its state. It
     * returns null for missing helper data, names or model, a null bean, or a bean whose state is
     * behind the helper's currentState. Otherwise it returns the list even when nothing new was
     * loaded.
     */
    public static List continueLoadNormalBitmaps(OnlineBitmapHelper mOnlineBitmapHelper, BitmapBean getBitmapOptionUtils, BitmapStateCallback callback) {
        if (mOnlineBitmapHelper == null || mOnlineBitmapHelper.caltaVoUI == null || mOnlineBitmapHelper.bitmapBean == null || mOnlineBitmapHelper.bitmapBean.getOnlineBitmaps() == null) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "continueLoadNormalBitmaps failed, copy assets is not finished, caltaVoUI == null");
            return null;
        } else if (mOnlineBitmapHelper.caltaVoUI.isBitmapNameEmpty()) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "continueLoadNormalBitmaps failed, bitmap name is empty");
            return null;
        } else if (mOnlineBitmapHelper.caltaVoUI.getModel() == -1) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "continueLoadNormalBitmaps failed, cause no model");
            return null;
        } else if (getBitmapOptionUtils == null) {
            TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "continueLoadNormalBitmaps failed, cause no getBitmapOptionUtils");
            return null;
        } else {
            int helperCurrentState = mOnlineBitmapHelper.currentState;
            int currentState = getBitmapOptionUtils.getState();
            if (helperCurrentState > currentState) {
                TwsLogUtils.logDebug("TwsCaltaVoBitmapUtils", "continueLoadNormalBitmaps failed, cause no helperCurrentState bigger");
                return null;
            }
            List<BitmapBean> lists;
            // Reusing the list stored in the helper's map lets an added chunk reach it. For a
            // state with no stored list, a new list is made that the map never sees, so only the
            // returned value holds the chunk.
            if (mOnlineBitmapHelper.bitmapBean.getOnlineBitmaps().containsKey(Integer.valueOf(currentState))) {
                lists = (List) mOnlineBitmapHelper.bitmapBean.getOnlineBitmaps().get(Integer.valueOf(currentState));
            } else {
                lists = new ArrayList();
            }
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(android.support.v4.media.session.EarbudHelpers.resFolder);
                sb.append(File.separator);
                sb.append(mOnlineBitmapHelper.caltaVoUI.getModel());
                String filePath = sb.toString();
                File file_2 = new File(filePath);
                if (file_2.exists()) {
                    StringBuilder sb_2 = new StringBuilder();
                    sb_2.append("continueLoadNormalBitmaps , filePath is exists == ");
                    sb_2.append(filePath);
                    sb_2.append(" , currentState == ");
                    sb_2.append(currentState);
                    TwsLogUtils.logInfo("TwsCaltaVoBitmapUtils", sb_2.toString());
                    // Frames are read from the downloaded model folder, and a null or empty result
                    // is not added.
                    BitmapBean bitmapBean = getNextBitmapBean(filePath, getBitmapOptionUtils, callback);
                    if (!(bitmapBean == null || bitmapBean.getBitmaps() == null || bitmapBean.getBitmaps().size() <= 0)) {
                        lists.add(bitmapBean);
                    }
                    // When the helper's UI data was cleared during loading, the frames just loaded
                    // are recycled at once.
                    if (callback != null && ((OnlineBitmapHelper) callback).caltaVoUI == null) {
                        TwsLogUtils.logDebug("OnlineBitmapHelper", "view is none so recycle");
                        bitmapBean.recycle();
                    }
                    return lists;
                }
                StringBuilder sb_3 = new StringBuilder();
                sb_3.append("continueLoadNormalBitmaps , filePath is not exists == ");
                sb_3.append(filePath);
                sb_3.append(" , currentState == ");
                sb_3.append(currentState);
                TwsLogUtils.logInfo("TwsCaltaVoBitmapUtils", sb_3.toString());
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", "continueLoadNormalBitmaps exception", e);
            }
            // Reached when the downloaded folder is missing or an exception was thrown; the list
            // is returned, normally without a new chunk.
            TwsLogUtils.logError("TwsCaltaVoBitmapUtils", "continueLoadNormalBitmaps not exception but load null");
            return lists;
        }
    }
}
