/*
 * Keeps the earbud configuration and answers lookups by model, name and address for the widget.
 * setTwsConfig stores a left or right config, picks mainConfig from them, queues image loading and
 * merges the address-to-model cache from SharedPreferences. saveModelCache adds to that cache both
 * in memory and on disk. Image lookups read the bitmap caches that TwsImageCallback fills, start a
 * load through TwsConfigLoadTask when a cache is empty, and drop entries whose bitmaps have been
 * recycled. Name and model lookups walk mainConfig's bean list and take the first match.
 */
package com.vivo.ui.base.thirdapp.util;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudModels;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.compat.ViewUtils;
import app.concurrent.TaskExecutor;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

public final class TwsConfigManager {
    public boolean configLoaded = false;
    /** Set once the config has been queued for loading. */
    public boolean initialized;
    /**
     * Bitmaps keyed by both config name and project name, filled by TwsImageCallback.
     */
    public final ConcurrentHashMap<String, Bitmap> nameImageCache = new ConcurrentHashMap<>();
    /**
     * Bitmaps keyed by model number, filled by TwsImageCallback.
     */
    public final ConcurrentHashMap<Integer, Bitmap> modelImageCache = new ConcurrentHashMap<>();
    /**
     * Address to model, filled from saveModelCache and from the SharedPreferences file merged in
     * setTwsConfig.
     */
    public final ConcurrentHashMap<String, Integer> addressModelMap = new ConcurrentHashMap<>();
    public TwsConfig leftConfig;
    /**
     * The config every lookup reads; setTwsConfig chooses it from leftConfig and rightConfig.
     */
    public TwsConfig mainConfig;
    public TwsConfig rightConfig;

    public TwsConfigManager() {
        super();
    }

    /**
     * Returns the cached bitmap for the model, falling back to the image of the model rounded down
     * to a multiple of four, or null.
     */
    public final Bitmap getImageByModel(int model) {
        LogJoiner.h(model, "getImageByModel model: ", "ThirdAppTwsConfigManager");
        // For model 4, when isSouthAfricaRegion() is true, a bundled resource image is decoded
        // instead of reading the cache.
        if (model == 4 && ViewUtils.isSouthAfricaRegion()) {
            return BitmapFactory.decodeResource(AppContextHolder.application.getApplicationContext().getResources(),
                    2131232038);
        }

        ConcurrentHashMap<Integer, Bitmap> cache = this.modelImageCache;
        Bitmap bitmap = null;
        // An empty cache queues loading, but nothing here waits for it, so this call reads the
        // cache as it is and may return null.
        if (cache.isEmpty()) {
            loadImages();
        }

        // A negative model skips the lookup and returns null.
        if (model >= 0) {
            cache = this.modelImageCache;
            bitmap = cache.get(model);
            // Fallback example: if model 7 has no usable image, 7 / 4 * 4 = 4 is tried.
            if (bitmap == null || bitmap.isRecycled()) {
                // fall back to the base model's image
                bitmap = cache.get(model / 4 * 4);
            }

            // A recycled result is removed under the model key, and under the base key only if
            // that key still maps to this same bitmap. Null is then returned, so a later load can
            // refill both keys.
            if (bitmap != null && bitmap.isRecycled()) {
                TwsLogUtils.logWarning("ThirdAppTwsConfigManager", "getImageByModel bitmap is recycled, removing: " + model);
                cache.remove(model);
                cache.remove(model / 4 * 4, bitmap);
                bitmap = null;
            }
        }

        LogJoiner.q(new StringBuilder("getImageByModel bitmap is null:"), bitmap == null, "ThirdAppTwsConfigManager");
        return bitmap;
    }


    /**
     * Looks a bitmap up by exact name or project name; returns null for an empty name, a missing
     * entry, or a recycled bitmap, which is also removed.
     */
    public final Bitmap getImageByName(String deviceName) {
        TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "getImageByName deviceName: " + deviceName);
        Bitmap bitmap = null;

        // For one fixed device name, when isSouthAfricaRegion() is true, the same bundled resource
        // as in getImageByModel is returned.
        if (TextUtils.equals("vivo TWS Neo", deviceName) && ViewUtils.isSouthAfricaRegion()) {
            return BitmapFactory.decodeResource(AppContextHolder.application.getApplicationContext().getResources(),
                    2131232038);
        }

        ConcurrentHashMap<String, Bitmap> cache = this.nameImageCache;
        // As in getImageByModel, an empty cache only queues loading, and this call goes on with
        // the cache as it is.
        if (cache.isEmpty()) {
            loadImages();
        }

        if (!TextUtils.isEmpty(deviceName) && !cache.isEmpty() && cache.containsKey(deviceName)) {
            bitmap = cache.get(deviceName);
            if (bitmap != null && bitmap.isRecycled()) {
                TwsLogUtils.logWarning("ThirdAppTwsConfigManager", "getImageByName bitmap is recycled, removing: " + deviceName);
                cache.remove(deviceName);
                bitmap = null;
            }
        } else {
            TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "getImageByName null");
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Returns the model of the first bean whose name or project name equals the name; returns -1
     * for an empty name, no config or no match.
     */
    public final int getModelByName(String name) {
        TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "getModelByName name: " + name);
        int model = -1;
        if (!TextUtils.isEmpty(name)) {
            TwsConfig mainConfig = this.mainConfig;
            if (mainConfig != null && mainConfig.getTwsConfig() != null) {
                List<TwsConfig.TwsConfigBean> configBeans = this.mainConfig.getTwsConfig();
                if (!configBeans.isEmpty()) {
                    for (TwsConfig.TwsConfigBean config : configBeans) {
                        if (config != null) {
                            String tmp = config.getName();
                            String projectName = config.getProjectName();
                            if (TextUtils.equals(name, tmp) || TextUtils.equals(name, projectName)) {
                                model = config.getModel();
                                break;
                            }
                        }
                    }
                }
            }
        }
        LogJoiner.h(model, "getModelByName model: ", "ThirdAppTwsConfigManager");
        return model;
    }

    /**
     * The config bean of the model, rounded down to a multiple of four for TWS 1 models as in
     * getNameByModel; null for a negative model, no config or no match.
     */
    public final TwsConfig.TwsConfigBean getByModel(int model) {
        TwsConfig mainConfig = this.mainConfig;
        if (model < 0 || mainConfig == null || mainConfig.getTwsConfig() == null) {
            return null;
        }
        if (EarbudModels.isTws1(model)) {
            model = model / 4 * 4;
        }
        for (TwsConfig.TwsConfigBean config : mainConfig.getTwsConfig()) {
            if (config != null && config.getModel() == model) {
                return config;
            }
        }
        return null;
    }

    /**
     * The first config bean whose name or project name equals the name, as in getModelByName;
     * null for an empty name, no config or no match.
     */
    public final TwsConfig.TwsConfigBean getByName(String name) {
        TwsConfig mainConfig = this.mainConfig;
        if (TextUtils.isEmpty(name) || mainConfig == null || mainConfig.getTwsConfig() == null) {
            return null;
        }
        for (TwsConfig.TwsConfigBean config : mainConfig.getTwsConfig()) {
            if (config != null && (TextUtils.equals(name, config.getName()) || TextUtils.equals(name, config.getProjectName()))) {
                return config;
            }
        }
        return null;
    }

    /**
     * Reads only the in-memory map, so an address is known only once saveModelCache or
     * setTwsConfig has put it there; -1 otherwise.
     */
    public final int getModelByAddress(String address) {
        int model = -1;
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug("ThirdAppTwsConfigManager", "INVALID_MODEL, please check address");
        } else {
            ConcurrentHashMap<String, Integer> map = this.addressModelMap;
            if (!map.isEmpty()) {
                Integer integer = map.get(address);
                if (integer != null) {
                    model = integer;
                }
            }
        }
        return model;
    }

    /**
     * Unlike getByModel, only beans with bitmap data count here. A model for which
     * EarbudModels.isTws1 is true, say 6, is first rounded down to 4. Returns the empty string for
     * a negative model, no config or no match.
     */
    public final String getNameByModel(int model) {
        String name = "";
        if (model < 0) {
            return name;
        } else {
            TwsConfig mainConfig = this.mainConfig;
            if (mainConfig == null || mainConfig.getTwsConfig() == null) {
                return name;
            } else {
                if (EarbudModels.isTws1(model)) {
                    model = model / 4 * 4;
                }

                for (TwsConfig.TwsConfigBean config : this.mainConfig.getTwsConfig()) {
                    if (config != null && config.getBitmapData() != null && config.getModel() == model) {
                        return config.getName();
                    }
                }

                return name;
            }
        }
    }

    /**
     * Same matching as getNameByModel, with bitmap data required; returns 0 for a negative model,
     * no config or no match.
     */
    public final int getKeyPositionByModel(int model) {
        if (model < 0) {
            return  0;
        } else {
            TwsConfig mainConfig = this.mainConfig;
            if (mainConfig != null && mainConfig.getTwsConfig() != null) {
                if (EarbudModels.isTws1(model)) {
                    model = model / 4 * 4;
                }

                for (TwsConfig.TwsConfigBean config : this.mainConfig.getTwsConfig()) {
                    if (config != null && config.getBitmapData() != null && config.getModel() == model) {
                        return config.getKeyPosition();
                    }
                }

                return 0;
            } else {
                return 0;
            }
        }
    }

    /**
     * Uses the name as returned by EarbudHelpers.T and matches it against names and project names
     * the same way as getModelByName.
     */
    public final boolean isDisplayable(String devicName) {
        String name = android.support.v4.media.session.EarbudHelpers.T(devicName);
        boolean isMatch = false;
        if (!TextUtils.isEmpty(name)) {
            TwsConfig mainConfig = this.mainConfig;
            if (mainConfig != null && mainConfig.getTwsConfig() != null) {
                List<TwsConfig.TwsConfigBean> configBeans = this.mainConfig.getTwsConfig();
                if (!configBeans.isEmpty()) {
                    for (TwsConfig.TwsConfigBean config : configBeans) {
                        if (config != null) {
                            String tmp = config.getName();
                            String projectName = config.getProjectName();
                            if (TextUtils.equals(name, tmp) || TextUtils.equals(name, projectName)) {
                                isMatch = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isMatch;
    }

    /**
     * Queues a TwsConfigLoadTask on TaskExecutor and does not wait for it; the caches fill as each
     * bitmap callback arrives.
     */
    public final void loadImages() {
        TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "loadImages");
        TaskExecutor.getInstance().execute(new TwsConfigLoadTask(this, TwsConfigLoadTask.TYPE_LOAD_CONFIG));
    }

    /**
     * Stores the model for each address both in memory and in the SharedPreferences file that
     * setTwsConfig reads.
     */
    public final void saveModelCache(int model, String... addresses) {
        if (addresses.length == 0) {
            TwsLogUtils.logDebug("ThirdAppTwsConfigManager", "no address");
        } else {
            SharedPreferences.Editor editor = AppContextHolder.application.getApplicationContext()
                    .getSharedPreferences("SP_FILE_THIRD_MAIN_CACHE_MODEL", 0).edit();
            for (String address : addresses) {
                // An empty address ends the loop: later addresses are skipped, while those already
                // put are still applied below.
                if (TextUtils.isEmpty(address)) {
                    TwsLogUtils.logDebug("ThirdAppTwsConfigManager", "address or peerAddress is empty");
                    break;
                }
                addressModelMap.put(address, model);
                editor.putInt(address, model);
            }
            editor.apply();
        }
    }


    /**
     * mainConfig follows rightConfig only while leftConfig is null, and follows leftConfig while
     * rightConfig is null; with both set, it keeps its previous value. Example: storing left and
     * then right leaves mainConfig as the left config.
     */
    public final void setTwsConfig(TwsConfig config, boolean isRight) {
        if (isRight) {
            this.rightConfig = config;
        } else {
            this.leftConfig = config;
        }
        if (this.rightConfig != null && this.leftConfig == null) {
            this.mainConfig = this.rightConfig;
        } else if (this.rightConfig == null) {
            TwsConfig tmp = this.leftConfig;
            if (tmp != null) {
                this.mainConfig = tmp;
            }
        }
        // Images are queued on every call, even when mainConfig did not change.
        loadImages();

        SharedPreferences record = AppContextHolder.application.getApplicationContext()
                .getSharedPreferences("SP_FILE_THIRD_MAIN_CACHE_MODEL", 0);

        try {
            // Every entry in the file is merged into the address map; an error here is logged, and
            // the config set above stays in place.
            Map<String, Integer> map = (Map<String, Integer>) record.getAll();
            addressModelMap.putAll(map);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppTwsConfigManager", "loadModelFromCache: ", e);
        }
    }
}
