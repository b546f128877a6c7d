/*
 * Stores a bitmap loaded for one config bean into a TwsConfigManager's caches, under the bean's
 * model and under its name and project name. The loaded and updated callbacks do the same work.
 */
package com.vivo.ui.base.thirdapp.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;

import app.melrilia.BitmapBeanListener;
import app.melrilia.SettingsBitmapBean;
import logutil.TwsLogUtils;

/**
 * 图片加载完成回调
 */
public final class TwsImageCallback implements BitmapBeanListener {
    public final int model;
    public final String name;
    public final TwsConfig.TwsConfigBean config;
    public final String projectName;
    public final TwsConfigManager manager;

    public TwsImageCallback(TwsConfigManager manager, int model, String name, TwsConfig.TwsConfigBean bean, String projectName) {
        this.model = model;
        this.name = name;
        this.config = bean;
        this.projectName = projectName;
        this.manager = manager;
    }

    /**
     * Each key is written only if absent, so the first bitmap for a model or name stays. An
     * updated bitmap only fills keys that are still missing, for example after getImageByModel
     * removed a recycled one.
     */
    public final void loadImages(SettingsBitmapBean bitmapBean) {

        ConcurrentHashMap<String, Bitmap> nameCache = manager.nameImageCache;
        Bitmap imageResult = bitmapBean.exhibitBitmap;

        // Beans that share a model share the first image stored for it.
        if (!manager.modelImageCache.containsKey(model)) {
            TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "loadImages model: " + model);
            manager.modelImageCache.put(model, imageResult);
        }

        // Name and project name are separate keys, so getImageByName finds the image by either
        // one.
        if (!TextUtils.isEmpty(name) && !nameCache.containsKey(name) && !TextUtils.isEmpty(name)) {
            TwsLogUtils.logInfo("ThirdAppTwsConfigManager", StringUtils2.newBuilder("loadImages name: ", name, " image: ")
                    .append(config.getBitmapData().getExhibit()).toString());
            nameCache.put(name, imageResult);
        }

        if (!TextUtils.isEmpty(projectName) && !nameCache.containsKey(projectName) && !TextUtils.isEmpty(projectName)) {
            TwsLogUtils.logInfo("ThirdAppTwsConfigManager", StringUtils2.newBuilder("loadImages projectName: ", projectName, " image: ")
                    .append(config.getBitmapData().getExhibit()).toString());
            nameCache.put(projectName, imageResult);
        }
    }

    @Override
    public final void onBitmapBeanLoaded(SettingsBitmapBean bitmapBean) {
        loadImages(bitmapBean);
    }

    @Override
    public final void onBitmapBeanUpdated(SettingsBitmapBean bitmapBean) {
        loadImages(bitmapBean);
    }
}
