/*
 * Adapts an EffectPackage to the Theme interface. Name, path, background music, default colour
 * filter ID and aspect-based template selection are delegated to the package; the remaining Theme
 * queries return null or 0, and several setters do nothing. VideoTemplateTimelineEffect reads the
 * package's template lists through getEffectPackage. The delegating methods need a package, which
 * the no-argument constructor does not set.
 */
package com.vivo.videoeditorsdk.effect;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.themeloader.EffectPackage;
import com.vivo.videoeditorsdk.themeloader.TemplateListInfo;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTheme implements Theme {

    String TAG = "VideoTheme";
    protected int nViewPortWidth = 0;
    protected int nViewPortHeight = 0;
    HashMap<String, String> EffectPackage_count = new HashMap<>();
    EffectPackage mEffectPackage;

    public VideoTheme() {}
    /**
     * When VideoEditorConfig enables tracking, sends one single-event report that carries the
     * package path.
     */
    public VideoTheme(EffectPackage effectPackage) {
        mEffectPackage = effectPackage;
        if (VideoEditorConfig.isEnableVCode()) {
            EffectPackage_count.put("VideoTheme_counter", "path" + effectPackage.getPackagePath());
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10025,
                    EffectPackage_count));
        }
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return mEffectPackage.getName();
    }

    @Override
    public String getName(String localeName) {
        return null;
    }

    @Override
    public String getPath() {
        return mEffectPackage.getPackagePath();
    }

    @Override
    public Bitmap getThumbnail() {
        return null;
    }

    @Override
    public Template getTemplate(int templateType, int templateId) {
        return null;
    }

    @Override
    public List<Template> getIntroTemplates() {
        return null;
    }

    @Override
    public List<Template> getOuttroTemplates() {
        return null;
    }

    @Override
    public List<Template> getLoopTemplates() {
        return null;
    }

    @Override
    public int getDefaultImageDuration() {
        return 0;
    }

    /**
     * Returns null when the template names no music; otherwise the package resolves the music ID
     * to an audio path.
     */
    @Override
    public String getBackGroundMusic() {
        TemplateListInfo mTemplate = mEffectPackage.getThemeTempleate();
        String bgm = null;
        if (mTemplate.getTemplatebgm() != null)
            bgm = mEffectPackage.getAudioPathById(mTemplate.getTemplatebgm());

        return bgm;
    }

    /**
     * Returns null when the package has no theme template or the template has no default LUT ID.
     */
    public String getDefaultColorFilterID() {
        String strID = null;
        TemplateListInfo mTemplate = mEffectPackage.getThemeTempleate();
        if (mTemplate != null)
            strID = mTemplate.getTemplateDefaultLUTID();

        Logger.v(TAG, "getDefaultColorFilterID " + strID);
        return strID;
    }

    /**
     * A fixed strength for the default colour filter, independent of the package.
     */
    public float getDefaultColorFilterLevel() {
        return 0.7f;
    }

    @Override
    public void releaseResource() {
        mEffectPackage.releaseResource();
    }

    /**
     * Lets the package choose its template set for this aspect; VideoTemplateTimelineEffect calls
     * this once from its constructor with the configured ratio.
     */
    @Override
    public void setAspect(float aspect) {
        Logger.i(TAG, "setAspect " + aspect);
        mEffectPackage.selectTemplateByAspect(aspect);
    }

    /**
     * Only stores the size in the protected fields; nothing in this class reads them.
     */
    public void setViewPortSize(int width, int height) {
        Logger.v(TAG, "setViewPortSize nViewPortWidth " + width + " nViewPortHeight " + height);
        this.nViewPortWidth = width;
        this.nViewPortHeight = height;
    }

    /**
     * Does nothing in this class, as do setTextStringMap, setTitle and updateRenderEngine;
     * getTitle, getTitlePos and getTextTimeMap return null.
     */
    public void setRenderDuration(int duration) {
    }

    public void setTextStringMap(Map<String, String> map) {
    }

    public void setTitle(String title) {
        // do nothing
    }

    public String getTitle() {
        return null;
    }

    public RectF getTitlePos() {
        return null;
    }

    public EffectPackage getEffectPackage() {
        return mEffectPackage;
    }

    public HashMap<String, Float> getTextTimeMap() {
        return null;
    }

    public void updateRenderEngine() {

    }
}
