/*
 * Looks up resource URLs in the list that CheckAllResUrlTask caches in MMKV under "key_res_urls_"
 * plus the model, and loads the matching resources. getUrl2 builds the URL by finding the entry
 * whose identifier is the model followed by the resource name and prefixing it with the list's
 * redirect. loadIslandRes turns that URL into a Lottie composition or a Glide bitmap, and
 * loadWearMp4 hands the URL to a background TaskRunnable.
 */
package com.vivo.melriLia;

import app.melrilia.BitmapCallback;
import app.melrilia.BitmapResultListener;
import app.melrilia.BitmapTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.evnonix.LottieResultListener;
import app.media.ui.TaskRunnable;
import app.wrapper.DelegateHost;
import app.concurrent.TaskExecutor;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import appcontext.AppContextHolder;

import java.util.List;

import app.compat.MMKVUtil;
import logutil.TwsLogUtils;

public abstract class MelriLiaUtils {

    /**
     * Returns null when no list is cached, the feature is disabled, no entry matches, or the
     * result equals the bare redirect. Example: model 3 and resName "_wear_detect_mp4" match
     * identifier "3_wear_detect_mp4", giving redirect plus that entry's url.
     */
    public static String getUrl2(int model, Bitmap bitmap, String resName,
            BitmapCallback bitmapListener) {
        // Gson returns null for a null string, which covers the case where nothing has been cached
        // yet.
        ResUrlsBean resUrlsBean = (ResUrlsBean) new Gson()
                .fromJson(MMKVUtil.getMultiProcessString("key_res_urls_" + model, "res_urls_mmapid"),
                        ResUrlsBean.class);
        TwsLogUtils.logInfo("MelriLiaUtils", "getUrl resUrlsBean:" + resUrlsBean);
        if (resUrlsBean == null || AppContextHolder.isMelriLiaDisabled()) {
            TwsLogUtils.logWarn("MelriLiaUtils", "loadIslandBitmapFromOnline: resUrlsBean: " + resUrlsBean);
            if (bitmapListener != null) {
                bitmapListener.onBitmapLoadFailed(bitmap, resName);
                return null;
            }
            return null;
        }
        String redirect = resUrlsBean.getData().getRedirect();
        List<ResUrlsBean.DataDTO.PtsouIconDetailListDTO> ptsouIconDetailList = resUrlsBean.getData().getPtsouIconDetailList();
        String url = redirect;
        int i = 0;
        while (true) {
            if (ptsouIconDetailList == null || i >= ptsouIconDetailList.size()) {
                break;
            }
            String model_res = model + resName;
            if (model_res.equals(ptsouIconDetailList.get(i).getIdef())) {
                url = redirect + ptsouIconDetailList.get(i).getUrl();
                break;
            }
            i++;
        }
        TwsLogUtils.logInfo("MelriLiaUtils", resName + " url:" + url);
        // An unmatched search leaves url equal to redirect, as does a match whose url is empty;
        // both return null.
        if (TextUtils.equals(url, redirect)) {
            return null;
        }
        return url;
    }

    public static void loadIslandRes(Context context, int model, Bitmap bitmap, String resName,
            BitmapCallback bitmapListener) {
        TwsLogUtils.logInfo("MelriLiaUtils", "loadIslandEarphonesResOrDefByModel, model = " + model);
        // Passes a null listener so the failure is reported once, below, rather than also inside
        // getUrl2.
        String url = getUrl2(model, bitmap, resName, null);
        if (url == null) {
            if (bitmapListener != null) {
                TwsLogUtils.logInfo("MelriLiaUtils", "url is null");
                bitmapListener.onBitmapLoadFailed(bitmap, resName);
                return;
            }
            return;
        }
        // Names ending in "_json" are Lottie animations, with success and failure reported through
        // separate listeners; everything else is decoded as a bitmap.
        if (resName.endsWith("_json")) {
            LottieTask jsonTask = LottieCompositionFactory.fromUrl(context, url);
            jsonTask.addListener(new BitmapResultListener(bitmapListener, resName, model));
            jsonTask.addFailureListener(new LottieResultListener(2, resName, bitmapListener));
            return;
        }
        // AUTOMATIC disk caching keeps downloaded images until CheckAllResUrlTask clears the cache
        // after a sha256 change.
        RequestBuilder<Bitmap> imgRequest = Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        imgRequest.into(new BitmapTarget(bitmapListener, resName, bitmap));
    }

    public static void loadWearMp4(Context context, int model, DelegateHost systemController) {
        String resName = "_wear_detect_mp4";
        String url = getUrl2(model, null, resName, null);
        // A null context or missing URL only logs, and the caller gets no failure callback.
        if (context == null || TextUtils.isEmpty(url)) {
            TwsLogUtils.logDebug("MelriLiaUtils", "loadWearMp4FromOnline: context is null or videoUrl is empty");
        } else {
            TaskExecutor.getInstance().execute(new TaskRunnable(context, url, 13, systemController));
        }
    }
}
