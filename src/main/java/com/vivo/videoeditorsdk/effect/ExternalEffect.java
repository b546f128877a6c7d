/*
 * Loads an effect package from a directory path and serves it as both an Effect and a Transition.
 * The path is either an asset path carrying VideoEditorConfig.ASSTESFILEPREFIX or a file path. The
 * constructor reads the package's _info.json, parses it into EffectPackageDefines.EffectInfoJson,
 * and builds a LottieEffect for Lottie-style packages or an ExtensibleEffectProxy otherwise.
 * release and both renderFrame forms then forward to that MixEffect. isSupportedPath checks
 * whether the info file exists for a given path.
 */
package com.vivo.videoeditorsdk.effect;

import android.content.Context;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.google.gson.reflect.TypeToken;
import com.vivo.videoeditorsdk.layer.Effect;
import com.vivo.videoeditorsdk.layer.MixEffect;
import com.vivo.videoeditorsdk.layer.Transition;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.EffectResourceLoader;
import com.vivo.videoeditorsdk.themeloader.EffectPackageDefines;
import com.vivo.videoeditorsdk.themeloader.ExtensibleEffectProxy;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.JsonParser;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.util.List;

import logging.TagLogger;

public class ExternalEffect implements Effect, Transition {
    static String TAG = "ExternalEffect";
    String EffectPath;
    boolean isAsset = false;
    MixEffect mEffect;

    public ExternalEffect(String str) {
        MixEffect mixEffect;
        String infoPath = StringUtils2.appendToString(StringConcatHelpers.w(str), File.separator, "_info.json");
        // The asset prefix is detected on the info path and stripped before the asset loader is
        // called, so the loader receives the path without the prefix.
        boolean startsWith = infoPath.startsWith(VideoEditorConfig.ASSTESFILEPREFIX);
        this.isAsset = startsWith;
        this.EffectPath = str;
        String stringFromAsset = startsWith ? FileUtil.loadStringFromAsset(infoPath.substring(VideoEditorConfig.ASSTESFILEPREFIX.length())) : FileUtil.loadStringFromFile(infoPath);
        EffectPackageDefines.EffectInfoJson effectInfoJson = (EffectPackageDefines.EffectInfoJson) JsonParser.stringToObject(stringFromAsset, new TypeToken<EffectPackageDefines.EffectInfoJson>() {
        }.getType());
        // The parsed info must be an object here, since its methods are called directly, and it is
        // given the package path before any data or image path is read from it.
        effectInfoJson.setPath(str);
        if (effectInfoJson.isLottieStyle()) {
            List<String> effectImagePaths = effectInfoJson.getEffectImagePaths();
            int size = effectImagePaths.size();
            String[] strArr = new String[size];
            // Each image name becomes EffectPath, separator, merge, separator, name. For
            // EffectPath /fx/snow and the name a.png with separator /, this gives
            // /fx/snow/merge/a.png.
            for (int i = 0; i < size; i++) {
                StringBuilder builder = new StringBuilder();
                builder.append(this.EffectPath);
                StringUtils2.appendAll(builder, File.separator, "merge", File.separator);
                builder.append(effectImagePaths.get(i));
                strArr[i] = new String(builder.toString());
            }
            Context context = VideoEditorConfig.getContext();
            mixEffect = new LottieEffect(context, effectInfoJson.getEffectDataPath(), strArr);
        } else {
            String effectDataPath = effectInfoJson.getEffectDataPath();
            String effectImagePath = effectInfoJson.getEffectImagePath();
            mixEffect = new ExtensibleEffectProxy(new EffectResourceLoader() {
                @Override
                public int getTextureByName(String str2) {
                    return 0;
                }

                @Override
                public byte[] loadBufferFromFile(String str2) {
                    TagLogger.logConcat("loadBufferFromFile ", str2, ExternalEffect.TAG);
                    return str2.startsWith(VideoEditorConfig.ASSTESFILEPREFIX) ? FileUtil.loadBufferFromAssets(str2.substring(VideoEditorConfig.ASSTESFILEPREFIX.length())) : FileUtil.loadBufferFromFile(str2);
                }
            }, effectDataPath, effectImagePath);
        }
        this.mEffect = mixEffect;
    }

    /**
     * The effect and transition factories create the same kind of object; the returned interface
     * type decides which renderFrame overload callers reach.
     */
    public static Effect createEffectByPath(String str) {
        return new ExternalEffect(str);
    }

    public static Transition createTransitionByPath(String str) {
        Logger.i(TAG, "createTransitionByPath " + str);
        return new ExternalEffect(str);
    }

    public static boolean isSupportedPath(String str) {
        Logger.i(TAG, "isSupportedPath " + str);
        // Builds the same path-plus-separator-plus-_info.json name as the constructor. An asset
        // path is probed by opening and closing the asset stream, and any exception there,
        // including a missing asset, returns false.
        String infoPath = StringUtils2.appendToString(new StringBuilder().append(str), File.separator, "_info.json");
        if (str.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
            try {
                VideoEditorConfig.getResource().getAssets().open(infoPath.substring(VideoEditorConfig.ASSTESFILEPREFIX.length())).close();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (LogJoiner.r(infoPath)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void release() {
        this.mEffect.release();
    }

    @Override
    public int renderFrame(LayerRender layerRender, RenderData renderData, int i, int i2) {
        return this.mEffect.renderFrame(layerRender, renderData, i, i2);
    }

    @Override
    public void renderFrame(LayerRender layerRender, RenderData renderData, RenderData renderData2, int i, int i2) {
        this.mEffect.renderFrame(layerRender, renderData, renderData2, i, i2);
    }
}
