/*
 * Adapts an EffectPackage to the Theme interface. The template-based getters ask the package for
 * its current template list on every call rather than keeping it. After setAspect makes the
 * package select another list, the id, thumbnail, templates, default image duration and music all
 * follow that list. Each of these getters returns null when the package has no current list;
 * getDefaultImageDuration falls back to 3000 ms instead.
 */
package com.vivo.videoeditorsdk.themeloader;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.List;

/**
 * A theme built from the template lists of an effect package. The template in use follows the
 * aspect chosen by setAspect.
 */
public class ExtensibleTheme implements Theme {
    static String TAG = "ExtensibleTheme";
    /**
     * Template types for getTemplate.
     */
    public static final int TemplateIntro = 0;
    public static final int TemplateLoop = 1;
    public static final int TemplateOuttro = 2;
    EffectPackage mEffectPackage;

    public ExtensibleTheme(EffectPackage effectPackage) {
        mEffectPackage = effectPackage;
    }

    public EffectPackage getEffectPackage() {
        return mEffectPackage;
    }

    @Override
    public String getId() {
        TemplateListInfo template = mEffectPackage.getThemeTempleate();
        return template == null ? null : template.getID();
    }

    @Override
    public String getName() {
        return mEffectPackage.getName();
    }

    @Override
    public String getName(String localeName) {
        return mEffectPackage.getName(localeName);
    }

    @Override
    public String getPath() {
        return mEffectPackage.getPackagePath();
    }

    /**
     * The icon of the current template, or null when there is none.
     */
    @Override
    public Bitmap getThumbnail() {
        TemplateListInfo template = mEffectPackage.getThemeTempleate();
        // Either a missing list or a missing icon path gives null without calling the package's
        // bitmap loader.
        if (template == null || template.getThumbnailImagePath() == null) {
            return null;
        }
        return mEffectPackage.loadBitmap(template.getThumbnailImagePath());
    }

    @Override
    public Template getTemplate(int templateType, int templateId) {
        List<Template> list;
        switch (templateType) {
            case TemplateIntro:
                list = getIntroTemplates();
                break;
            case TemplateLoop:
                list = getLoopTemplates();
                break;
            case TemplateOuttro:
                list = getOuttroTemplates();
                break;
            default:
                list = null;
                break;
        }
        // Gives null for an unknown type, a missing list, or an index outside the list; a loop
        // list of 2 entries returns null for templateId 2.
        if (list == null || templateId < 0 || templateId >= list.size()) {
            return null;
        }
        return list.get(templateId);
    }

    @Override
    public List<Template> getIntroTemplates() {
        TemplateListInfo template = mEffectPackage.getThemeTempleate();
        return template == null ? null : template.getIntroTemplates();
    }

    @Override
    public List<Template> getOuttroTemplates() {
        TemplateListInfo template = mEffectPackage.getThemeTempleate();
        return template == null ? null : template.getOuttroTemplates();
    }

    @Override
    public List<Template> getLoopTemplates() {
        TemplateListInfo template = mEffectPackage.getThemeTempleate();
        return template == null ? null : template.getLoopTemplates();
    }

    /**
     * Images last as long as the first loop template's effect, or 3 seconds without one.
     */
    @Override
    public int getDefaultImageDuration() {
        List<Template> loop = getLoopTemplates();
        if (loop != null && !loop.isEmpty()) {
            // A first loop template with an effect duration of 2500 gives 2500 ms; an empty or
            // missing list falls back to 3000.
            return loop.get(0).getEffectDuration();
        }
        return 3000;
    }

    @Override
    public String getBackGroundMusic() {
        TemplateListInfo template = mEffectPackage.getThemeTempleate();
        // The bgm value is an audio id, not a path; the package maps it to a file path.
        if (template == null || template.getTemplatebgm() == null) {
            return null;
        }
        return mEffectPackage.getAudioPathById(template.getTemplatebgm());
    }

    @Override
    public void releaseResource() {
        mEffectPackage.releaseResource();
    }

    @Override
    public void setAspect(float aspect) {
        Logger.i(TAG, "setAspect " + aspect);
        // This only logs and asks the package to switch; the rule for choosing a template lives in
        // the package.
        mEffectPackage.selectTemplateByAspect(aspect);
    }
}
