/*
 * Gson fills the non-transient fields by matching JSON keys to their exact names, so renaming a
 * field changes the JSON key it reads. The transient fields are skipped by Gson and filled through
 * the setters. Each stored list of TemplateItem is handed out as a fresh List<Template>, so
 * callers see only the interface type.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * One template list of a theme package, read by Gson from the file a template root names: its
 * aspect mode ("16v9", "9v16", ...), background music, default LUT and the intro, loop and outro
 * templates. Id, thumbnail and package are set after parsing.
 */
public class TemplateListInfo {
    String mode;
    String bgm;
    String defaultlut;
    List<TemplateItem> intro;
    List<TemplateItem> loop;
    /**
     * Read from a JSON key spelled "outtro"; a key spelled otherwise leaves this list null.
     */
    List<TemplateItem> outtro;
    transient String mID;
    transient String mThumbnailImagePath;
    transient EffectPackage mEffectPackage;

    /**
     * One entry of a template list: an effect with its transition and LUT, and their durations.
     */
    public static class TemplateItem implements Template {
        String resourcetype;
        String resourcepath;
        String effect;
        String transition;
        /**
         * Gson runs these initializers through the implicit no-argument constructor, so a missing
         * key keeps the defaults 0 and 1, meaning the effect spans the whole clip unless narrowed.
         */
        float effectstart = 0.0f;
        float effectend = 1.0f;
        String lut;
        /**
         * Missing keys leave both durations at 0.
         */
        int duration;
        int transitionduration;

        @Override
        public ResourceType getResourceType() {
            // A missing resourcetype and an unknown one both give Default; only "none", "image"
            // and "video", compared case-sensitively, choose other values.
            if (resourcetype == null) {
                return ResourceType.Default;
            }
            switch (resourcetype) {
                case "none":
                    return ResourceType.None;
                case "image":
                    return ResourceType.Image;
                case "video":
                    return ResourceType.Video;
                default:
                    return ResourceType.Default;
            }
        }

        @Override
        public String getResourcePath() {
            return resourcepath;
        }

        @Override
        public String getEffectID() {
            return effect;
        }

        @Override
        public String getTransitionID() {
            return transition;
        }

        @Override
        public float getEffectStartTimeRatio() {
            return effectstart;
        }

        @Override
        public float getEffectEndTimeRatio() {
            return effectend;
        }

        @Override
        public String getLUTTextureID() {
            return lut;
        }

        @Override
        public int getEffectDuration() {
            return duration;
        }

        @Override
        public int getTransitionDuration() {
            return transitionduration;
        }
    }

    /**
     * A missing list stays null rather than becoming empty. Copying into a new ArrayList means
     * adding to or removing from the result leaves this object's list alone, though the items
     * themselves are shared.
     */
    private static List<Template> asTemplates(List<TemplateItem> items) {
        if (items == null) {
            return null;
        }
        return new ArrayList<Template>(items);
    }

    public List<Template> getIntroTemplates() {
        return asTemplates(intro);
    }

    public List<Template> getLoopTemplates() {
        return asTemplates(loop);
    }

    public List<Template> getOuttroTemplates() {
        return asTemplates(outtro);
    }

    public String getMode() {
        return mode;
    }

    public String getTemplatebgm() {
        return bgm;
    }

    public String getTemplateDefaultLUTID() {
        return defaultlut;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getThumbnailImagePath() {
        return mThumbnailImagePath;
    }

    public void setThumbnailImagePath(String path) {
        mThumbnailImagePath = path;
    }

    public EffectPackage getEffectPackage() {
        return mEffectPackage;
    }

    public void setEffectPackage(EffectPackage effectPackage) {
        mEffectPackage = effectPackage;
    }
}
