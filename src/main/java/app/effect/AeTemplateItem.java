/*
 * Mutable template record whose public fields are filled by PicFilmTheme.loadTemplates and read by
 * the editor through the Template interface. Its effect always spans the whole item, and the
 * transition duration is reported separately from the effect duration.
 */
package app.effect;

import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.utils.Logger;

/**
 * @class AeTemplateItem
 */
public final class AeTemplateItem implements Template {

    public String effectId;
    public String resourceType;
    public String transitionId;
    public int effectDuration;
    public int startOffset = 0;
    public String resourcePath;
    public int transitionDuration;
    public boolean enabled;

    @Override
    public Template.ResourceType getResourceType() {
        // Matching is exact and case-sensitive, and null or any other string maps to Default.
        // loadTemplates leaves this field null for user slots, so those items report Default.
        if (resourceType == null) {
            return Template.ResourceType.Default;
        }
        String upperCase = resourceType;
        switch (upperCase) {
            case "none":
                return Template.ResourceType.None;
            case "res_image":
                return Template.ResourceType.Image;
            case "res_video":
                return Template.ResourceType.Video;
            default:
                return Template.ResourceType.Default;
        }
    }

    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public String getEffectID() {
        return effectId;
    }


    @Override
    public String getTransitionID() {
        return transitionId;
    }

    @Override
    public float getEffectStartTimeRatio() {
        return 0.0f;
    }

    @Override
    public float getEffectEndTimeRatio() {
        return 1.0f;
    }

    @Override
    public String getLUTTextureID() {
        // No lookup table is set, so this always returns null.
        String id = null;
        Logger.v("AeTemplateItem_", "getLUTTextureID lut: " + id);
        return id;
    }

    @Override
    public int getEffectDuration() {
        Logger.v("AeTemplateItem_", "getEffectDuration " + effectDuration + " " +
                transitionDuration + " total " +
                (effectDuration + transitionDuration));
        // The log shows the sum with the transition, but only the effect part is returned.
        return effectDuration;
    }

    @Override
    public int getTransitionDuration() {
        return transitionDuration;
    }

    public boolean bFirst = false;
}
