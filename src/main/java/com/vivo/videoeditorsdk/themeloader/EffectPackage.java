/*
 * Loads a theme package from assets or external storage and serves its resources to the editor:
 * audio, colour-filter LUTs, backgrounds, effects, transitions, text overlays, templates and
 * textures. loadPackage reads the package info file, and the constructor then walks its item roots
 * once, parsing each root's _info.json into per-kind lookup maps keyed by item id. Getters resolve
 * an id against those maps and build paths under the package path, adding the assets prefix for
 * asset packages. Effect, transition, text-overlay and texture objects are created on first
 * request and cached; releaseResource frees the cached textures and Lottie effects. createTheme
 * picks the theme class from the package format, and selectTemplateByAspect chooses which parsed
 * template getThemeTempleate returns.
 */
package com.vivo.videoeditorsdk.themeloader;

import app.effect.PicFilmTheme;
import app.effect.SameStyleTheme;

import android.graphics.Bitmap;

import androidx.activity.CollapseState;
import androidx.preference.LogHelper;

import com.google.gson.reflect.TypeToken;
import com.vivo.videoeditorsdk.effect.ExtensibleTextOverlayEffect;
import com.vivo.videoeditorsdk.effect.LottieEffect;
import com.vivo.videoeditorsdk.effect.LottieTextOverlayEffect;
import com.vivo.videoeditorsdk.effect.TextOverlayEffect;
import com.vivo.videoeditorsdk.effect.VideoTheme;
import com.vivo.videoeditorsdk.layer.MixEffect;
import com.vivo.videoeditorsdk.layer.Transition;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.EffectResourceLoader;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.utils.JsonParser;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.BuilderLog;

import toolbar.MessageBuilder;

public class EffectPackage implements EffectResourceLoader {
    private static String TAG = "EffectPackage";
    TemplateListInfo mTemplateListInfo;
    /**
     * Index into mTemplateListInfoMap.values().toArray(), set by selectTemplateByAspect and read
     * by getThemeTempleate; both rely on the same map iteration order.
     */
    int nTemplateIndex;
    /**
     * True only when the loader is an AssetsThemeFileLoader; decides whether returned paths get
     * the assets prefix.
     */
    boolean isAssetsPakcage;
    Map<String, EffectPackageDefines.AudioInfo> mAudioMap = new HashMap<>();
    Map<String, EffectPackageDefines.FilterInfoJson> mFilterInfoJsonMap = new HashMap<>();
    /**
     * Cache of texture name to texture id filled by getTextureByName; only ids above zero are
     * stored, and releaseResource deletes and clears them.
     */
    Map<String, Integer> mTextureMap = new HashMap<>();
    /**
     * Parsed info for roots under EffectRootPrefix, keyed by effect id.
     */
    Map<String, EffectPackageDefines.EffectInfoJson> mEffectInfoJsonMap = new HashMap<>();
    /**
     * Parsed info for transition roots; loadEffect sends every non-effect-prefixed path here.
     */
    Map<String, EffectPackageDefines.EffectInfoJson> mTransitionInfoJsonMap = new HashMap<>();
    Map<String, TemplateListInfo> mTemplateListInfoMap = new HashMap<>();
    /**
     * Lazily built effects keyed by id; entries are reused on later getEffectById calls.
     */
    Map<String, MixEffect> mEffectMap = new HashMap<>();
    Map<String, EffectPackageDefines.ItemInfoJsonObject> mResourceInfoJsonMap = new HashMap<>();
    Map<String, MixEffect> mTransitionMap = new HashMap<>();
    Map<String, TextOverlayEffect> mTextOverlayEffectMap = new HashMap<>();
    public String VideoThemePackageName = "com.vivo.videoeditor.videothemepackage";
    public String VendorPhotoMovieThemeName = "com.vivo.videoeditor.videoeffect.photomovietheme";
    public String VendorSameStyleThemeName = "com.vivo.videoeditor.videoeffect.samestyle";
    private String mPackagePath;
    private ThemeFileLoader mThemeFileLoader;
    private ThemePackageInfo mThemePackageInfo;

    public EffectPackage(String fileFullPath, ThemeFileLoader loader, ThemePackageInfo info) {
        this.nTemplateIndex = 0;
        this.mPackagePath = fileFullPath;
        this.mThemeFileLoader = loader;
        this.mThemePackageInfo = info;
        // The package kind is fixed at construction from the loader type, so path prefixing stays
        // consistent for the object's lifetime.
        boolean isAsset = loader instanceof AssetsThemeFileLoader;
        this.isAssetsPakcage = isAsset;
        LogHelper.logWithFlag(new StringBuilder().append("new EffectPackage ").append(this.mPackagePath).append(" is asset package "), isAsset, TAG);
        // Without package info there are no item roots to parse, so all lookup maps stay empty.
        if (info != null) {
            loadPackageItemInfo();
        }
    }

    private void loadAudioInfo(String path) {
        // The audio metadata sits in _info.json inside the item root, e.g. root "audio/a" reads
        // "audio/a/_info.json" through the loader.
        String itemJsonPath = StringUtils2.appendToString(CollapseState.builderOf(path), File.separator, "_info.json");
        String audioInfoJson = this.mThemeFileLoader.loadStringFromFile(itemJsonPath);
        Logger.v(TAG, "audioInfoJson path " + itemJsonPath);
        EffectPackageDefines.AudioInfo mAudioInfo = (EffectPackageDefines.AudioInfo) JsonParser.stringToObject(audioInfoJson, new TypeToken<EffectPackageDefines.AudioInfo>() {
        }.getType());
        // The first audio seen with a given id is kept; later roots with the same id are ignored.
        if (mAudioInfo != null && !this.mAudioMap.containsKey(mAudioInfo.id)) {
            // The root is stored relative to the package; getAudioPathById later prepends the
            // package path.
            mAudioInfo.setRoot(path);
            this.mAudioMap.put(mAudioInfo.id, mAudioInfo);
        }
    }

    private void loadBackground(String path) {
        StringUtils2.logJoined("loadBackground ", path, TAG);
        // A missing info file skips this background silently apart from the warning, leaving other
        // roots unaffected.
        String json = this.mThemeFileLoader.loadStringFromFile(CollapseState.builderOf(path).append(File.separator).append("_info.json").toString());
        if (json == null) {
            Logger.w(TAG, "loadBackground failed " + path);
            return;
        }
        EffectPackageDefines.ItemInfoJsonObject obj = (EffectPackageDefines.ItemInfoJsonObject) JsonParser.stringToObject(json,
                new TypeToken<EffectPackageDefines.ItemInfoJsonObject>() {
                }.getType());
        if (obj != null) {
            // Unlike audio, the item root is stored with the package path already prepended, and a
            // later background with the same id replaces an earlier one.
            obj.setItemRoot(this.mPackagePath + File.separator + path);
            this.mResourceInfoJsonMap.put(obj.id, obj);
        }
    }

    private void loadColorFilter(String path) {
        String json = this.mThemeFileLoader.loadStringFromFile(CollapseState.builderOf(path).append(File.separator).append("_info.json").toString());
        if (json == null) {
            Logger.w(TAG, "load color filter failed " + path);
            return;
        }
        EffectPackageDefines.FilterInfoJson colorFilterInfo = (EffectPackageDefines.FilterInfoJson) JsonParser.stringToObject(json,
                new TypeToken<EffectPackageDefines.FilterInfoJson>() {
                }.getType());
        if (colorFilterInfo != null) {
            // The root includes the package path, so getFilterImagePath yields a full path;
            // getColorFilterLUTPath only adds the assets prefix.
            colorFilterInfo.setItemRoot(this.mPackagePath + File.separator + path);
            this.mFilterInfoJsonMap.put(colorFilterInfo.id, colorFilterInfo);
            BuilderLog.appendAndLog(new StringBuilder("loadColorFilter "), colorFilterInfo.id, TAG);
        }
    }

    private void loadEffect(String path) {
        String effectInfoJsonPath = CollapseState.builderOf(path).append(File.separator).append("_info.json").toString();
        String effectInfoJsonText = this.mThemeFileLoader.loadStringFromFile(effectInfoJsonPath);
        // A missing info file yields no log and no entry.
        if (effectInfoJsonText != null) {
            EffectPackageDefines.EffectInfoJson effectInfoJson = (EffectPackageDefines.EffectInfoJson) JsonParser.stringToObject(effectInfoJsonText, new TypeToken<EffectPackageDefines.EffectInfoJson>() {
            }.getType());
            if (effectInfoJson == null) {
                Logger.w(TAG, "loadEffect parse info failed " + path);
                return;
            }
            // The relative root is recorded before the id check so getEffectDataPath and the image
            // paths resolve against it.
            effectInfoJson.setPath(path);
            if (effectInfoJson.id == null) {
                StringUtils2.logJoined("loadEffect effect id is null: ", path, TAG);
            } else {
                Logger.v(TAG, "add effect: " + ((Object) effectInfoJson.id));
                // Only called for effect and transition roots, so anything not starting with the
                // effect prefix is a transition.
                if (path.startsWith(EffectPackageDefines.EffectRootPrefix)) {
                    this.mEffectInfoJsonMap.put(effectInfoJson.id, effectInfoJson);
                } else {
                    this.mTransitionInfoJsonMap.put(effectInfoJson.id, effectInfoJson);
                }
            }
        }
    }

    /**
     * Chooses the loader by storage kind, then reads and parses the package info file; returns
     * null if the file cannot be read or parsed, otherwise a package whose items are already
     * indexed.
     */
    public static EffectPackage loadPackage(String path, boolean isAsset) {
        ThemeFileLoader loader;
        Logger.i(TAG, "loadPackage " + path + " is asset " + isAsset);
        if (isAsset) {
            loader = new AssetsThemeFileLoader(path);
        } else {
            loader = new ExternalThemeFileLoader(path);
        }
        String packageInfo = loader.loadStringFromFile(EffectPackageDefines.ThemeInfoFileName);
        if (packageInfo == null) {
            Logger.w(TAG, "read packageinfo failed");
            return null;
        }
        ThemePackageInfo info = (ThemePackageInfo) JsonParser.stringToObject(packageInfo, new TypeToken<ThemePackageInfo>() {
        }.getType());
        if (info == null) {
            Logger.e(TAG, "Parse packageInfo failed!");
            return null;
        }
        Logger.i(TAG, "loadPackage format " + info.format);
        return new EffectPackage(path, loader, info);
    }

    private void loadTemplateInfo(String path) {
        // When the config limits parsing to the current aspect, only roots whose path contains the
        // aspect mode string are loaded; otherwise every template root is loaded.
        if (!VideoEditorConfig.getIsOnlyParseCurrentAspect() || path.contains(VideoEditorConfig.getAspectMode())) {
            String strTemplateInfo = this.mThemeFileLoader.loadStringFromFile(CollapseState.builderOf(path).append(File.separator).append("_info.json").toString());
            if (strTemplateInfo == null) {
                Logger.e(TAG, "load template json data failed, path " + path + File.separator + "_info.json");
                return;
            }
            EffectPackageDefines.TemplateInfo templateInfo = (EffectPackageDefines.TemplateInfo) JsonParser.stringToObject(strTemplateInfo, new TypeToken<EffectPackageDefines.TemplateInfo>() {
            }.getType());
            if (templateInfo == null) {
                Logger.e(TAG, "parse template json data failed, path " + path);
                return;
            }
            // The template's _info.json names a separate list file and an icon, both resolved
            // relative to the template root.
            String templateListFilePath = CollapseState.joinedBuilder(path, File.separator).append(templateInfo.filename).toString();
            TemplateListInfo mTemplateListInfo = (TemplateListInfo) JsonParser.stringToObject(this.mThemeFileLoader.loadStringFromFile(templateListFilePath), new TypeToken<TemplateListInfo>() {
            }.getType());
            if (mTemplateListInfo != null) {
                mTemplateListInfo.setThumbnailImagePath(CollapseState.joinedBuilder(path, File.separator).append(templateInfo.icon).toString());
                mTemplateListInfo.setID(templateInfo.id);
                // The back reference lets the template resolve its resources through this package.
                mTemplateListInfo.setEffectPackage(this);
                // Templates are keyed by template id, so two roots with the same id leave only the
                // later one.
                this.mTemplateListInfoMap.put(templateInfo.id, mTemplateListInfo);
            }
        }
    }

    /**
     * Checks formats in order: video theme, photo-movie, same-style; any other format gets an
     * ExtensibleTheme only if at least one template was parsed, and null otherwise.
     */
    public Theme createTheme() {
        if (getPackageFormat().equals(this.VideoThemePackageName)) {
            Logger.v(TAG, "createTheme");
            return new VideoTheme(this);
        } else if (this.VendorPhotoMovieThemeName.equals(this.mThemePackageInfo.format)) {
            return new PicFilmTheme(this);
        } else {
            if (this.VendorSameStyleThemeName.equals(this.mThemePackageInfo.format)) {
                return new SameStyleTheme(this);
            }
            if (haveThemeTemplate()) {
                return new ExtensibleTheme(this);
            }
            return null;
        }
    }

    /**
     * Returns null for a null or unknown id; otherwise builds prefix (assets only) + package path
     * + separator + the audio's relative path.
     */
    public String getAudioPathById(String id) {
        String path = null;
        if (id != null) {
            EffectPackageDefines.AudioInfo ainfo = this.mAudioMap.get(id);
            if (ainfo != null) {
                StringBuilder sb = new StringBuilder();
                if (this.mThemeFileLoader instanceof AssetsThemeFileLoader) {
                    sb.append(VideoEditorConfig.ASSTESFILEPREFIX);
                }
                sb.append(this.mPackagePath);
                sb.append(File.separator);
                sb.append(ainfo.getPath());
                path = sb.toString();
            }
        }
        return path;
    }

    /**
     * Returns null for an unknown id; asset packages get the assets prefix in front of the stored
     * filter image path.
     */
    public String getColorFilterLUTPath(String id) {
        EffectPackageDefines.FilterInfoJson filterInfoJson = this.mFilterInfoJsonMap.get(id);
        if (filterInfoJson == null) {
            return null;
        }
        if (this.isAssetsPakcage) {
            return VideoEditorConfig.ASSTESFILEPREFIX + filterInfoJson.getFilterImagePath();
        }
        return filterInfoJson.getFilterImagePath();
    }

    /**
     * Returns -1 for an unknown id; the texture is loaded on every call and is not stored in
     * mTextureMap.
     */
    public int getColorFilterTextureByID(String id) {
        EffectPackageDefines.FilterInfoJson info = this.mFilterInfoJsonMap.get(id);
        if (info == null) {
            return -1;
        }
        return this.mThemeFileLoader.loadTextureAbsolutePath(info.getFilterImagePath());
    }

    /**
     * Only ids registered as effects qualify; transitions are served by getTransitionById.
     */
    public MixEffect getEffectById(String id) {
        MixEffect extensible;
        if (!this.mEffectInfoJsonMap.containsKey(id)) {
            return null;
        }
        EffectPackageDefines.EffectInfoJson effectInfo = getEffectInfoJson(id);
        Logger.v(TAG, StringUtils2.joinedBuilder("getEffectById id ", id, " path ").append(effectInfo.getEffectDataPath()).toString());
        // A cached effect is returned before any construction, so each id maps to one effect
        // instance.
        if (this.mEffectMap.containsKey(id)) {
            return this.mEffectMap.get(id);
        }
        String path = getEffectInfoJson(id).getEffectDataPath();
        // Non-Lottie effects are wrapped in ExtensibleEffectProxy with this package as resource
        // loader; Lottie effects receive absolute image and data paths.
        if (!effectInfo.isLottieStyle()) {
            extensible = new ExtensibleEffectProxy(this, path, getEffectInfoJson(id).getEffectImagePath());
        } else {
            List<String> imageList = getEffectInfoJson(id).getEffectImagePaths();
            String[] images = new String[imageList.size()];
            // Each image name resolves under the package's merge folder, e.g. package "/p" and
            // image "a.png" give "/p/merge/a.png".
            for (int i = 0; i < images.length; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.mPackagePath);
                StringUtils2.appendParts(sb, File.separator, "merge", File.separator);
                sb.append(imageList.get(i));
                images[i] = new String(sb.toString());
            }
            // The Lottie data path is the package path joined with the effect's data path, without
            // the assets prefix.
            String dataPath = StringUtils2.appendToString(new StringBuilder().append(this.mPackagePath), File.separator, path);
            extensible = new LottieEffect(VideoEditorConfig.getContext(), dataPath, images);
        }
        this.mEffectMap.put(id, extensible);
        return extensible;
    }

    public EffectPackageDefines.EffectInfoJson getEffectInfoJson(String id) {
        return this.mEffectInfoJsonMap.get(id);
    }

    /**
     * Prefers the zh_cn asset name and falls back to en_us when it is null; returns null without
     * package info.
     */
    public String getName() {
        ThemePackageInfo themePackageInfo = this.mThemePackageInfo;
        if (themePackageInfo == null) {
            return null;
        }
        ThemePackageInfo.AssetName localObj = this.mThemePackageInfo.assetName;
        String packageName = localObj.zh_cn;
        if (packageName == null) {
            return this.mThemePackageInfo.assetName.en_us;
        }
        return packageName;
    }

    public String getPackageFormat() {
        return this.mThemePackageInfo.format;
    }

    /**
     * Adds the assets prefix only for asset packages whose stored path does not already carry it,
     * so the prefix never appears twice.
     */
    public String getPackagePath() {
        if (!this.isAssetsPakcage || this.mPackagePath.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
            return this.mPackagePath;
        }
        return VideoEditorConfig.ASSTESFILEPREFIX + this.mPackagePath;
    }

    /**
     * Returns null for an unknown id; the stored file path already contains the package root, and
     * asset packages get the assets prefix added.
     */
    public String getResourcePathByID(String id) {
        StringUtils2.logJoined("getResourcePathByID ", id, TAG);
        if (!this.mResourceInfoJsonMap.containsKey(id)) {
            return null;
        }
        EffectPackageDefines.ItemInfoJsonObject obj = this.mResourceInfoJsonMap.get(id);
        Logger.v(TAG, "getResourcePathByID file path " + obj.getFilePath());
        if (this.isAssetsPakcage) {
            return VideoEditorConfig.ASSTESFILEPREFIX + obj.getFilePath();
        }
        return obj.getFilePath();
    }

    /**
     * Returns the first text-overlay-typed effect in HashMap iteration order, so with several
     * candidates the choice is not defined by insertion order; null if none exist.
     */
    public TextOverlayEffect getTextOverlayEffect() {
        for (Map.Entry<String, EffectPackageDefines.EffectInfoJson> entry : this.mEffectInfoJsonMap.entrySet()) {
            EffectPackageDefines.EffectInfoJson infoJson = entry.getValue();
            if (EffectPackageDefines.EffectInfoJson.EffectTypeLottieTextOverlay.equals(infoJson.getType()) || EffectPackageDefines.EffectInfoJson.EffectTypeTextOverlay.equals(infoJson.getType())) {
                return getTextOverlayEffectById(entry.getKey());
            }
        }
        return null;
    }

    /**
     * Looks up effect info, not effect type, so a non-text effect id would still be built here, as
     * an extensible overlay.
     */
    public TextOverlayEffect getTextOverlayEffectById(String id) {
        TextOverlayEffect effect;
        EffectPackageDefines.EffectInfoJson effectInfo = getEffectInfoJson(id);
        if (effectInfo == null) {
            return null;
        }
        // Text overlays have their own cache, separate from mEffectMap, so one id can yield both
        // an effect and a text overlay object.
        if (this.mTextOverlayEffectMap.containsKey(id)) {
            return this.mTextOverlayEffectMap.get(id);
        }
        String path = effectInfo.getEffectDataPath();
        if (EffectPackageDefines.EffectInfoJson.EffectTypeLottieTextOverlay.equals(effectInfo.getType())) {
            List<String> imageList = effectInfo.getEffectImagePaths();
            String[] images = new String[imageList.size()];
            for (int i = 0; i < images.length; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.mPackagePath);
                StringUtils2.appendParts(sb, File.separator, "merge", File.separator);
                sb.append(imageList.get(i));
                images[i] = new String(sb.toString());
            }
            String dataPath = StringUtils2.appendToString(new StringBuilder().append(this.mPackagePath), File.separator, path);
            LottieTextOverlayEffect lottieEffect = new LottieTextOverlayEffect(dataPath, images);
            // Lottie text overlays also read a user-field file listing the editable text entries
            // passed to the effect.
            String userTextPath = effectInfo.getUserFiledFilePath();
            EffectPackageDefines.UserTextInfoJson textInfoJson = (EffectPackageDefines.UserTextInfoJson) JsonParser.stringToObject(this.mThemeFileLoader.loadStringFromFile(userTextPath), new TypeToken<EffectPackageDefines.UserTextInfoJson>() {
            }.getType());
            lottieEffect.setUserTextInfoList(textInfoJson.getUserTextList());
            effect = lottieEffect;
        } else {
            // Any other type becomes an ExtensibleTextOverlayEffect around a proxy built from the
            // effect's data and image paths.
            effect = new ExtensibleTextOverlayEffect(new ExtensibleEffectProxy(this, path, effectInfo.getEffectImagePath()));
        }
        this.mTextOverlayEffectMap.put(id, effect);
        return effect;
    }

    @Override
    public int getTextureByName(String name) {
        // Texture names are relative to the package's merge folder, e.g. "logo.png" loads
        // "merge/logo.png".
        Integer texture = this.mTextureMap.get(name);
        if (texture == null) {
            String path = StringUtils2.appendToString(new StringBuilder("merge"), File.separator, name);
            texture = Integer.valueOf(this.mThemeFileLoader.loadTexture(path));
            // Only a positive id counts as success, so a failed load is not cached and is retried
            // on the next call.
            if (texture.intValue() > 0) {
                this.mTextureMap.put(name, texture);
            }
        }
        return texture.intValue();
    }

    public String getTextureFullPathByName(String name) {
        // Builds package path/merge/name, and prefixes it for asset packages so callers get a
        // loadable location.
        String path = MessageBuilder.joinToString(new StringBuilder().append(this.mPackagePath), File.separator, "merge", File.separator, name);
        if (this.mThemeFileLoader instanceof AssetsThemeFileLoader) {
            return StringUtils2.appendToString(new StringBuilder(), VideoEditorConfig.ASSTESFILEPREFIX, path);
        }
        return path;
    }

    public TemplateListInfo getThemeTempleate() {
        if (this.mTemplateListInfoMap.isEmpty()) {
            return null;
        }
        // Returns the template at nTemplateIndex, which is 0 until selectTemplateByAspect picks
        // another one.
        return (TemplateListInfo) this.mTemplateListInfoMap.values().toArray()[this.nTemplateIndex];
    }

    /**
     * Returns the first transition in map iteration order, or null when the package has none.
     */
    public Transition getTransition() {
        if (this.mTransitionInfoJsonMap.size() > 0) {
            Iterator<Map.Entry<String, EffectPackageDefines.EffectInfoJson>> it = this.mTransitionInfoJsonMap.entrySet().iterator();
            if (it.hasNext()) {
                return getTransitionById(it.next().getKey());
            }
            return null;
        }
        return null;
    }

    public MixEffect getTransitionById(String id) {
        MixEffect extensible;
        if (!this.mTransitionInfoJsonMap.containsKey(id)) {
            return null;
        }
        // Like getEffectById, each transition id is built once and then reused from
        // mTransitionMap.
        if (this.mTransitionMap.containsKey(id)) {
            return this.mTransitionMap.get(id);
        }
        EffectPackageDefines.EffectInfoJson transitionInfo = getTransitionInfoJson(id);
        String path = transitionInfo.getEffectDataPath();
        // Non-Lottie transitions use ExtensibleEffectProxy; Lottie transitions get the
        // merge-folder image paths and package-relative data path.
        if (!transitionInfo.isLottieStyle()) {
            extensible = new ExtensibleEffectProxy(this, getTransitionInfoJson(id).getEffectDataPath(), getTransitionInfoJson(id).getEffectImagePath());
        } else {
            List<String> imageList = transitionInfo.getEffectImagePaths();
            String[] images = new String[imageList.size()];
            for (int i = 0; i < images.length; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.mPackagePath);
                StringUtils2.appendParts(sb, File.separator, "merge", File.separator);
                sb.append(imageList.get(i));
                images[i] = new String(sb.toString());
            }
            String dataPath = StringUtils2.appendToString(new StringBuilder().append(this.mPackagePath), File.separator, path);
            extensible = new LottieEffect(VideoEditorConfig.getContext(), dataPath, images);
        }
        this.mTransitionMap.put(id, extensible);
        return extensible;
    }

    public EffectPackageDefines.EffectInfoJson getTransitionInfoJson(String id) {
        return this.mTransitionInfoJsonMap.get(id);
    }

    public boolean haveColorFilterLUTTexture(String id) {
        return this.mFilterInfoJsonMap.containsKey(id);
    }

    /**
     * True when any template was parsed, or when the format is photo-movie or same-style, which do
     * not depend on template roots.
     */
    public boolean haveThemeTemplate() {
        Map<String, TemplateListInfo> map = this.mTemplateListInfoMap;
        if (map != null && !map.isEmpty()) {
            return true;
        }
        ThemePackageInfo themePackageInfo = this.mThemePackageInfo;
        if (this.VendorPhotoMovieThemeName.equals(themePackageInfo.format)) {
            return true;
        }
        if (this.VendorSameStyleThemeName.equals(this.mThemePackageInfo.format)) {
            return true;
        }
        return false;
    }

    public Bitmap loadBitmap(String path) {
        return this.mThemeFileLoader.loadBitmap(path);
    }

    @Override
    public byte[] loadBufferFromFile(String path) {
        return this.mThemeFileLoader.loadBufferFromFile(path);
    }

    /**
     * Dispatches each item root by its path prefix to the matching loader; null roots are skipped
     * and unknown prefixes are only logged, so the order in itemRoots decides which duplicate id
     * wins where loaders overwrite.
     */
    public void loadPackageItemInfo() {
        List<String> itemRoots = this.mThemePackageInfo.itemRoots;
        if (itemRoots != null) {
            for (String rootPath : itemRoots) {
                if (rootPath != null) {
                    if (rootPath.startsWith(EffectPackageDefines.TemplateRootPrefix)) {
                        loadTemplateInfo(rootPath);
                    } else if (rootPath.startsWith(EffectPackageDefines.AudioRootPrefix)) {
                        loadAudioInfo(rootPath);
                    } else if (rootPath.startsWith(EffectPackageDefines.EffectRootPrefix) || rootPath.startsWith(EffectPackageDefines.TransitionRootPrefix)) {
                        loadEffect(rootPath);
                    } else if (rootPath.startsWith(EffectPackageDefines.ColorFilterRootPrefix)) {
                        loadColorFilter(rootPath);
                    } else if (rootPath.startsWith(EffectPackageDefines.BackGroundRootPrefix)) {
                        loadBackground(rootPath);
                    } else {
                        Logger.w(TAG, "unknown effect type " + rootPath);
                    }
                }
            }
        }
    }

    /**
     * Deletes every cached texture id and empties the cache, then releases the Lottie effects; the
     * effect entries remain in mEffectMap.
     */
    public void releaseResource() {
        Logger.v(TAG, "releaseResource");
        Map<String, Integer> map = this.mTextureMap;
        if (map != null) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                GlUtil.removeTexutre(entry.getValue().intValue());
            }
            this.mTextureMap.clear();
        }
        for (Map.Entry<String, MixEffect> entry2 : this.mEffectMap.entrySet()) {
            MixEffect effect = entry2.getValue();
            if (effect instanceof LottieEffect) {
                ((LottieEffect) effect).release();
            }
        }
    }

    /**
     * Picks the template whose width-to-height ratio is closest to the given aspect and releases
     * cached resources when the choice changes.
     */
    public void selectTemplateByAspect(float aspect) {
        this.mTemplateListInfoMap.size();
        Logger.v(TAG, "selectTemplateByAspect " + aspect + " template count " + this.mTemplateListInfoMap.size());
        if (this.mTemplateListInfoMap.size() == 0) {
            return;
        }
        // The starting delta of 100 means any finite difference below it replaces the default
        // candidate 0; ties keep the earlier index because the test is strict.
        float delta = 100.0f;
        int candidate = 0;
        Object[] templateList = this.mTemplateListInfoMap.values().toArray();
        for (int i = 0; i < templateList.length; i++) {
            float step = 1.0f;
            String mode = ((TemplateListInfo) templateList[i]).getMode();
            // A mode like "16v9" splits into "16" and "9"; the cast makes the division floating
            // point, giving about 1.778. Modes that do not split into two parts count as ratio
            // 1.0.
            String[] split = mode.split("v");
            if (split.length == 2) {
                step = (float) Integer.valueOf(split[0]).intValue() / Integer.valueOf(split[1]).intValue();
                Logger.v(TAG, "selectTemplateByAspect template aspect " + mode + " " + step);
            }
            // E.g. aspect 1.7 against "16v9" (difference 0.078) and "9v16" (0.5625, difference
            // 1.1375) selects the 16v9 template.
            if (Math.abs(aspect - step) < delta) {
                delta = Math.abs(aspect - step);
                candidate = i;
            }
        }
        // Switching templates frees textures and Lottie effects built for the previous one;
        // reselecting the same template keeps them.
        if (this.nTemplateIndex != candidate) {
            releaseResource();
        }
        this.nTemplateIndex = candidate;
        Logger.v(TAG, "switch template to aspect " + ((TemplateListInfo) templateList[candidate]).getID());
    }

    /**
     * Delegates the language lookup to the package info; returns null when the package has no
     * info.
     */
    public String getName(String language) {
        ThemePackageInfo themePackageInfo = this.mThemePackageInfo;
        if (themePackageInfo != null) {
            return themePackageInfo.getname(language);
        }
        return null;
    }
}
