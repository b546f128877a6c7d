/*
 * Holds the settings of a group of image effects (contrast, dark corner, film grain, halation,
 * soft glow, highlights, shadows, vibrance, cool and warm tone) and turns them into an
 * ImageProcessRenderEngine.BITEffectParam for the render engine. Callers set each intensity
 * through a range-checked setter, some with a LUT bitmap array, and can switch any effect off with
 * a disabled flag. That flag makes the plain getters report 0, while the getReal getters still
 * return the stored value. transform() copies the disabled-aware intensities into one lazily
 * created BITEffectParam and uploads the base LUT and the LUT groups of active effects as textures
 * through GlUtil.initTexture, reusing ids it already holds. release() deletes those textures and
 * drops the object, so the next transform() uploads again from the current bitmaps.
 */
package com.vivo.videoeditorsdk.beauty;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeffect.ImageProcessRenderEngine;

/**
 * Each effect has an int intensity and a disabled flag, and six of them also have a LUT array. The
 * flag never changes the stored intensity; it only changes what the disabled-aware getters,
 * isDefaultValue() and transform() see.
 */
public class BitEffectParameters extends BaseParameters {
    /**
     * Log tag used by every Logger call in this class.
     */
    private static String TAG = "BitEffectParameters";
    /**
     * Stored intensities start at 0. That is the value isDefaultValue() tests for, and it keeps
     * transform() from uploading an effect's LUT group. Each field changes only through its
     * setter's range check or through clone().
     */
    private int contrastIntensity = 0;
    private int darkCornerIntensity = 0;
    private int filmGrainIntensity = 0;
    private int halationIntensity = 0;
    private int softGlowIntensity = 0;
    private int highlightsIntensity = 0;
    private int shadowsIntensity = 0;
    private int vibranceIntensity = 0;
    private int coolToneIntensity = 0;
    private int warmToneIntensity = 0;
    /**
     * Uploaded by transform() whenever it is present and not recycled, independent of any
     * intensity. Only the one-argument constructor can store null or a recycled bitmap here;
     * setBaseLutBmp() keeps the previous bitmap in that case.
     */
    private Bitmap baseLut;
    /**
     * LUT arrays are stored by reference, so element changes the caller makes in its array are
     * seen here until the group is uploaded. Highlights, shadows and vibrance need at least 8
     * elements, cool and warm tone 2, and film grain 3; elements past those counts are never read.
     */
    private Bitmap[] highlightsLuts;
    private Bitmap[] shadowsLuts;
    private Bitmap[] vibranceLuts;
    private Bitmap[] coolToneLuts;
    private Bitmap[] warmToneLuts;
    private Bitmap[] filmGrainLuts;
    /**
     * Only stored, returned by getFilterName() and printed by toString(); nothing else in this
     * class reads it.
     */
    private String filterName;

    /**
     * All flags start false, and clone() does not copy them. While a flag is true, the matching
     * plain getter, isDefaultValue() and transform() see 0 for that effect.
     */
    private boolean contrastDisabled = false;
    private boolean darkCornerDisabled = false;
    private boolean filmGrainDisabled = false;
    private boolean halationDisabled = false;
    private boolean softGlowDisabled = false;
    private boolean highlightsDisabled = false;
    private boolean shadowsDisabled = false;
    private boolean vibranceDisabled = false;
    private boolean coolToneDisabled = false;
    private boolean warmToneDisabled = false;
    /**
     * Created by the first transform() and reused by later calls, so texture ids survive between
     * calls. release() deletes its textures and sets it back to null. It is package-private, so
     * code in the same package can read or change the ids directly.
     */
    ImageProcessRenderEngine.BITEffectParam bitEffectParam = null;

    /**
     * Leaves baseLut null, so transform() uploads no base LUT until setBaseLutBmp() supplies a
     * usable bitmap.
     */
    public BitEffectParameters() {
        Logger.d(TAG, "BitEffectParameters created with default constructor");
    }

    /**
     * Unlike setBaseLutBmp(), this stores the bitmap even when it is null or recycled and only
     * warns. isUploadBaseLut() then returns false, so transform() skips the base LUT. clone() goes
     * through this constructor.
     */
    public BitEffectParameters(Bitmap baseLut) {
        // 验证baseLut参数，但允许为null
        if (baseLut == null || baseLut.isRecycled()) {
            Logger.w(TAG, "Base LUT bitmap is null or recycled in constructor");
        }
        this.baseLut = baseLut;
        Logger.d(TAG, "BitEffectParameters created with base LUT: " + bitmapToString(baseLut));
    }

    /**
     * Rejects null and recycled bitmaps and keeps the old one, so this setter cannot clear the
     * base LUT. A new bitmap set after transform() has uploaded the base LUT gets no texture of
     * its own until release() zeroes baseLutTexId.
     */
    public void setBaseLutBmp(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            Logger.w(TAG, "Attempt to set null or recycled base LUT bitmap");
            return;
        }
        this.baseLut = bmp;
        Logger.d(TAG, "Base LUT set: " + bitmapToString(bmp));
    }

    /**
     * The intensity is stored before the array is checked, so a refused array still changes the
     * intensity while the previous array, possibly null, stays. Example:
     * setHighlightsIntensity(40, an array of 5) stores 40 and keeps highlightsLuts null;
     * isUploadHighlightsLuts() then returns false, and transform() sends 40 with no highlights
     * textures. An intensity outside -100..100 changes neither field.
     */
    public void setHighlightsIntensity(int intensity, Bitmap[] LUTs) {
        // 验证intensity范围
        if (intensity < -100 || intensity > 100) {
            Logger.w(TAG, "Highlights intensity out of range: " + intensity + ", should be -100-100");
            return;
        }

        this.highlightsIntensity = intensity;

        // 验证LUTs参数
        if (LUTs == null) {
            Logger.w(TAG, "Highlights LUT array is null");
            return;
        }

        // Only a lower bound is checked, and elements are counted, not inspected. An array of 10
        // is accepted, but transform() reads indexes 0 to 7 only.
        if (LUTs.length < 8) {
            Logger.w(TAG, "Highlights LUT array size insufficient: " + LUTs.length + ", expected 8");
            return;
        }

        this.highlightsLuts = LUTs;
        Logger.d(TAG, "Highlights intensity set to: " + intensity + " with " + LUTs.length + " LUTs");
    }

    /**
     * Same checks in the same order as setHighlightsIntensity: range, then store, then a null or
     * shorter-than-8 array is refused without undoing the stored intensity.
     */
    public void setShadowsIntensity(int intensity, Bitmap[] LUTs) {
        // 验证intensity范围
        if (intensity < -100 || intensity > 100) {
            Logger.w(TAG, "Shadows intensity out of range: " + intensity + ", should be -100-100");
            return;
        }

        this.shadowsIntensity = intensity;

        // 验证LUTs参数
        if (LUTs == null) {
            Logger.w(TAG, "Shadows LUT array is null");
            return;
        }

        if (LUTs.length < 8) {
            Logger.w(TAG, "Shadows LUT array size insufficient: " + LUTs.length + ", expected 8");
            return;
        }

        this.shadowsLuts = LUTs;
        Logger.d(TAG, "Shadows intensity set to: " + intensity + " with " + LUTs.length + " LUTs");
    }

    /**
     * Follows the highlights setter: -100..100, and the intensity is kept even when the array is
     * refused. A refused array leaves any earlier accepted array in place, so a later transform()
     * may upload that earlier set.
     */
    public void setVibranceIntensity(int intensity, Bitmap[] LUTs) {
        // 验证intensity范围
        if (intensity < -100 || intensity > 100) {
            Logger.w(TAG, "Vibrance intensity out of range: " + intensity + ", should be -100-100");
            return;
        }

        this.vibranceIntensity = intensity;

        // 验证LUTs参数
        if (LUTs == null) {
            Logger.w(TAG, "Vibrance LUT array is null");
            return;
        }

        if (LUTs.length < 8) {
            Logger.w(TAG, "Vibrance LUT array size insufficient: " + LUTs.length + ", expected 8");
            return;
        }

        this.vibranceLuts = LUTs;
        Logger.d(TAG, "Vibrance intensity set to: " + intensity + " with " + LUTs.length + " LUTs");
    }

    /**
     * Contrast has no LUT array; transform() only forwards its value. Out-of-range input is logged
     * and ignored, keeping the previous value.
     */
    public void setContrastIntensity(int intensity) {
        if (intensity < -100 || intensity > 100) {
            Logger.w(TAG, "Contrast intensity out of range: " + intensity + ", should be -100-100");
            return;
        }
        this.contrastIntensity = intensity;
        Logger.v(TAG, "Contrast intensity set to: " + intensity);
    }

    /**
     * Unlike contrast, the range is 0..100, so negative values are refused; for example, -5 is
     * logged and the earlier value kept. No LUT is attached.
     */
    public void setDarkCornerIntensity(int intensity) {
        if (intensity < 0 || intensity > 100) {
            Logger.w(TAG, "Dark corner intensity out of range: " + intensity + ", should be 0-100");
            return;
        }
        this.darkCornerIntensity = intensity;
        Logger.v(TAG, "Dark corner intensity set to: " + intensity);
    }

    /**
     * Only 0, 1 and 2 pass. transform() forwards the value unchanged and sets no texture for
     * halation.
     */
    public void setHalationIntensity(int halationIntensity) {
        if (halationIntensity < 0 || halationIntensity > 2) {
            Logger.w(TAG, "Halation intensity out of range: " + halationIntensity + ", should be 0-2");
            return;
        }
        this.halationIntensity = halationIntensity;
        Logger.v(TAG, "Halation intensity set to: " + halationIntensity);
    }

    /**
     * Same 0..2 check as halation; for example, 3 is logged and the earlier value stays.
     */
    public void setSoftGlowIntensity(int softGlowIntensity) {
        if (softGlowIntensity < 0 || softGlowIntensity > 2) {
            Logger.w(TAG, "Soft glow intensity out of range: " + softGlowIntensity + ", should be 0-2");
            return;
        }
        this.softGlowIntensity = softGlowIntensity;
        Logger.v(TAG, "Soft glow intensity set to: " + softGlowIntensity);
    }

    /**
     * Accepts 0..2 and needs at least two LUTs, which transform() reads in the order given. As
     * with the other LUT setters, a refused array does not undo the stored intensity.
     */
    public void setWarmToneIntensity(int warmToneintensity, Bitmap[] LUTs) {
        if (warmToneintensity < 0 || warmToneintensity > 2) {
            Logger.w(TAG, "Warm tone intensity out of range: " + warmToneintensity + ", should be 0-2");
            return;
        }
        this.warmToneIntensity = warmToneintensity;

        if (LUTs == null) {
            Logger.w(TAG, "Warm tone LUT array is null");
            return;
        }

        if (LUTs.length < 2) {
            Logger.w(TAG, "Warm tone LUT array size insufficient: " + LUTs.length + ", expected 2");
            return;
        }
        this.warmToneLuts = LUTs;
        Logger.d(TAG, "Warm tone intensity set to: " + warmToneintensity + " with " + LUTs.length + " LUTs");
    }

    /**
     * Mirror of setWarmToneIntensity for the cool-tone fields: intensity 0..2, at least two LUTs,
     * and the intensity is kept when the array is refused.
     */
    public void setCoolToneIntensity(int coolToneintensity, Bitmap[] LUTs) {
        if (coolToneintensity < 0 || coolToneintensity > 2) {
            Logger.w(TAG, "Cool tone intensity out of range: " + coolToneintensity + ", should be 0-2");
            return;
        }
        this.coolToneIntensity = coolToneintensity;

        if (LUTs == null) {
            Logger.w(TAG, "Cool tone LUT array is null");
            return;
        }

        if (LUTs.length < 2) {
            Logger.w(TAG, "Cool tone LUT array size insufficient: " + LUTs.length + ", expected 2");
            return;
        }
        this.coolToneLuts = LUTs;
        Logger.d(TAG, "Cool tone intensity set to: " + coolToneintensity + " with " + LUTs.length + " LUTs");
    }

    /**
     * Accepts 0..3, one level more than the tone effects, and at least three LUTs. Example:
     * setFilmGrainIntensity(3, null) stores 3 but leaves filmGrainLuts as it was, so with no
     * earlier array no grain texture is uploaded.
     */
    public void setFilmGrainIntensity(int filmGrainIntensity, Bitmap[] LUTs) {
        if (filmGrainIntensity < 0 || filmGrainIntensity > 3) {
            Logger.w(TAG, "Film grain intensity out of range: " + filmGrainIntensity + ", should be 0-3");
            return;
        }
        this.filmGrainIntensity = filmGrainIntensity;

        if (LUTs == null) {
            Logger.w(TAG, "Film grain LUT array is null");
            return;
        }

        if (LUTs.length < 3) {
            Logger.w(TAG, "Film grain LUT array size insufficient: " + LUTs.length + ", expected 3");
            return;
        }
        this.filmGrainLuts = LUTs;
        Logger.d(TAG, "Film grain intensity set to: " + filmGrainIntensity + " with " + LUTs.length + " LUTs");
    }

    /**
     * Returns 0 while shadowsDisabled is true, else the stored value. transform() reads this
     * getter, so disabling shadows both sends 0 and prevents a first upload of the shadows group.
     */
    public int getShadowsIntensity() {
        int intensity = shadowsDisabled ? 0 : shadowsIntensity;
        Logger.v(TAG, "Get shadows intensity: " + intensity + " (disabled: " + shadowsDisabled + ")");
        return intensity;
    }

    /**
     * Same disabled-aware rule as getShadowsIntensity(); getRealVibranceIntensity() bypasses the
     * flag.
     */
    public int getVibranceIntensity() {
        int intensity = vibranceDisabled ? 0 : vibranceIntensity;
        Logger.v(TAG, "Get vibrance intensity: " + intensity + " (disabled: " + vibranceDisabled + ")");
        return intensity;
    }

    /**
     * Disabled-aware; for example, a stored 60 with highlightsDisabled true returns 0.
     */
    public int getHighlightsIntensity() {
        int intensity = highlightsDisabled ? 0 : highlightsIntensity;
        Logger.v(TAG, "Get highlights intensity: " + intensity + " (disabled: " + highlightsDisabled + ")");
        return intensity;
    }

    /**
     * Disabled-aware; with the flag false, this returns the stored 0..100 value.
     */
    public int getDarkCornerIntensity() {
        int intensity = darkCornerDisabled ? 0 : darkCornerIntensity;
        Logger.v(TAG, "Get dark corner intensity: " + intensity + " (disabled: " + darkCornerDisabled + ")");
        return intensity;
    }

    /**
     * Disabled-aware. transform() forwards this value, and no halation texture depends on it.
     */
    public int getHalationIntensity() {
        int intensity = halationDisabled ? 0 : halationIntensity;
        Logger.v(TAG, "Get halation intensity: " + intensity + " (disabled: " + halationDisabled + ")");
        return intensity;
    }

    public int getSoftGlowIntensity() {
        int intensity = softGlowDisabled ? 0 : softGlowIntensity;
        Logger.v(TAG, "Get soft glow intensity: " + intensity + " (disabled: " + softGlowDisabled + ")");
        return intensity;
    }

    /**
     * Disabled-aware. A 0 here also keeps transform() from uploading the warm tone LUTs.
     */
    public int getWarmToneIntensity() {
        int intensity = warmToneDisabled ? 0 : warmToneIntensity;
        Logger.v(TAG, "Get warm tone intensity: " + intensity + " (disabled: " + warmToneDisabled + ")");
        return intensity;
    }

    /**
     * Disabled-aware. A 0 here also keeps transform() from uploading the cool tone LUTs.
     */
    public int getCoolToneIntensity() {
        int intensity = coolToneDisabled ? 0 : coolToneIntensity;
        Logger.v(TAG, "Get cool tone intensity: " + intensity + " (disabled: " + coolToneDisabled + ")");
        return intensity;
    }

    /**
     * Disabled-aware; contrast is the only effect besides highlights, shadows and vibrance whose
     * value can be negative.
     */
    public int getContrastIntensity() {
        int intensity = contrastDisabled ? 0 : contrastIntensity;
        Logger.v(TAG, "Get contrast intensity: " + intensity + " (disabled: " + contrastDisabled + ")");
        return intensity;
    }

    /**
     * Disabled-aware. A 0 here also keeps transform() from uploading the grain textures.
     */
    public int getFilmGrainIntensity() {
        int intensity = filmGrainDisabled ? 0 : filmGrainIntensity;
        Logger.v(TAG, "Get film grain intensity: " + intensity + " (disabled: " + filmGrainDisabled + ")");
        return intensity;
    }

    /**
     * Does not touch textures. If the shadows group was uploaded earlier, it stays in
     * bitEffectParam while transform() sends intensity 0, and re-enabling reuses it without a new
     * upload.
     */
    public void setShadowsDisabled(boolean disabled) {
        this.shadowsDisabled = disabled;
        Logger.v(TAG, "Shadows " + (disabled ? "disabled" : "enabled"));
    }

    /**
     * Flag only; stored intensity, LUT array and any uploaded vibrance textures are left as they
     * are.
     */
    public void setVibranceDisabled(boolean disabled) {
        this.vibranceDisabled = disabled;
        Logger.v(TAG, "Vibrance " + (disabled ? "disabled" : "enabled"));
    }

    public void setHighlightsDisabled(boolean disabled) {
        this.highlightsDisabled = disabled;
        Logger.v(TAG, "Highlights " + (disabled ? "disabled" : "enabled"));
    }

    /**
     * Flag only. Dark corner has no texture, so this changes just the value transform() sends.
     */
    public void setDarkCornerDisabled(boolean disabled) {
        this.darkCornerDisabled = disabled;
        Logger.v(TAG, "Dark corner " + (disabled ? "disabled" : "enabled"));
    }

    public void setHalationDisabled(boolean disabled) {
        this.halationDisabled = disabled;
        Logger.v(TAG, "Halation " + (disabled ? "disabled" : "enabled"));
    }

    public void setSoftGlowDisabled(boolean disabled) {
        this.softGlowDisabled = disabled;
        Logger.v(TAG, "Soft glow " + (disabled ? "disabled" : "enabled"));
    }

    /**
     * Flag only; uploaded warm tone textures stay until release().
     */
    public void setWarmToneDisabled(boolean disabled) {
        this.warmToneDisabled = disabled;
        Logger.v(TAG, "Warm tone " + (disabled ? "disabled" : "enabled"));
    }

    public void setCoolToneDisabled(boolean disabled) {
        this.coolToneDisabled = disabled;
        Logger.v(TAG, "Cool tone " + (disabled ? "disabled" : "enabled"));
    }

    public void setContrastDisabled(boolean disabled) {
        this.contrastDisabled = disabled;
        Logger.v(TAG, "Contrast " + (disabled ? "disabled" : "enabled"));
    }

    /**
     * Flag only; uploaded grain textures stay until release().
     */
    public void setFilmGrainDisabled(boolean disabled) {
        this.filmGrainDisabled = disabled;
        Logger.v(TAG, "Film grain " + (disabled ? "disabled" : "enabled"));
    }

    /**
     * Raw flag, independent of the stored intensity. The is…Disabled methods return the flags
     * unchanged.
     */
    public boolean isShadowsDisabled() {
        return this.shadowsDisabled;
    }

    public boolean isVibranceDisabled() {
        return this.vibranceDisabled;
    }

    public boolean isHighlightsDisabled() {
        return this.highlightsDisabled;
    }

    public boolean isDarkCornerDisabled() {
        return this.darkCornerDisabled;
    }

    public boolean isHalationDisabled() {
        return this.halationDisabled;
    }

    public boolean isSoftGlowDisabled() {
        return this.softGlowDisabled;
    }

    public boolean isWarmToneDisabled() {
        return this.warmToneDisabled;
    }

    public boolean isCoolToneDisabled() {
        return this.coolToneDisabled;
    }

    public boolean isContrastDisabled() {
        return this.contrastDisabled;
    }

    public boolean isFilmGrainDisabled() {
        return this.filmGrainDisabled;
    }

    /**
     * Uses the disabled-aware getters, so it is true when every effect is either 0 or disabled.
     * For example, contrast 50 with setContrastDisabled(true) and all else 0 gives true. The base
     * LUT and filterName play no part.
     */
    public boolean isDefaultValue() {
        boolean ret = getContrastIntensity() == 0 && getDarkCornerIntensity() == 0 && getFilmGrainIntensity() == 0
                && getHalationIntensity() == 0 && getSoftGlowIntensity() == 0 && getHighlightsIntensity() == 0
                && getShadowsIntensity() == 0 && getVibranceIntensity() == 0 && getCoolToneIntensity() == 0
                && getWarmToneIntensity() == 0;
        Logger.v(TAG, "Is default value: " + ret);
        return ret;
    }

    /**
     * 设置所有效果的禁用状态
     */
    public void setAllDisabled(boolean disabled) {
        // Only the flags change; stored intensities, LUT arrays and uploaded textures stay. After
        // setAllDisabled(false), transform() sends the stored values again and reuses any group
        // already uploaded.
        this.shadowsDisabled = disabled;
        this.vibranceDisabled = disabled;
        this.highlightsDisabled = disabled;
        this.darkCornerDisabled = disabled;
        this.halationDisabled = disabled;
        this.softGlowDisabled = disabled;
        this.warmToneDisabled = disabled;
        this.coolToneDisabled = disabled;
        this.contrastDisabled = disabled;
        this.filmGrainDisabled = disabled;
        Logger.v(TAG, "All effects " + (disabled ? "disabled" : "enabled"));
    }

    /**
     * 将Bitmap转换为描述字符串
     */
    private static String bitmapToString(Bitmap bitmap) {
        // Null is tested before isRecycled() so a missing bitmap does not throw; a live 4x2 bitmap
        // prints as [4x2].
        if (bitmap == null) {
            return "null";
        }
        if (bitmap.isRecycled()) {
            return "recycled";
        }
        return "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
    }

    /**
     * 将Bitmap数组转换为描述字符串
     */
    private static String bitmapArrayToString(Bitmap[] bitmaps) {
        // Null and empty arrays get their own texts. Otherwise each element goes through
        // bitmapToString, so an array holding a 4x2 bitmap and a null prints as [[4x2], null].
        if (bitmaps == null) {
            return "null";
        }
        if (bitmaps.length == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < bitmaps.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(bitmapToString(bitmaps[i]));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Prints the stored intensities, not the disabled-aware ones, and leaves out the flags and
     * texture ids, so a disabled effect still shows its number here.
     */
    @Override
    public String toString() {
        return "BitEffectParameters{" + "contrastIntensity=" + contrastIntensity + ", darkCornerIntensity="
                + darkCornerIntensity + ", filmGrainIntensity=" + filmGrainIntensity + ", halationIntensity="
                + halationIntensity + ", softGlowIntensity=" + softGlowIntensity + ", highlightsIntensity="
                + highlightsIntensity + ", shadowsIntensity=" + shadowsIntensity + ", vibranceIntensity="
                + vibranceIntensity + ", coolToneIntensity=" + coolToneIntensity + ", warmToneIntensity="
                + warmToneIntensity + ", baseLut=" + bitmapToString(baseLut) + ", highlightsLuts="
                + bitmapArrayToString(highlightsLuts) + ", shadowsLuts=" + bitmapArrayToString(shadowsLuts)
                + ", vibranceLuts=" + bitmapArrayToString(vibranceLuts)
                        + ", coolToneLuts=" + bitmapArrayToString(coolToneLuts)
                        + ", warmToneLuts=" + bitmapArrayToString(warmToneLuts)
                        + ", filmGrainLuts=" + bitmapArrayToString(filmGrainLuts)
                + ", filterName=" + filterName + '}';
    }

    /**
     * Says only whether baseLut can be uploaded, not whether a texture already exists; transform()
     * checks baseLutTexId before calling this.
     */
    public boolean isUploadBaseLut() {
        boolean ret = baseLut != null && !baseLut.isRecycled();
        Logger.v(TAG, "Base LUT upload status: " + ret);
        return ret;
    }


    /**
     * Repeats the setter's length rule so transform() never indexes past the array; elements are
     * checked later, slot by slot. The log reports a count of 0 for a null array.
     */
    public boolean isUploadHighlightsLuts() {
        boolean ret = highlightsLuts != null && highlightsLuts.length >= 8;
        Logger.v(TAG, "Highlights LUTs upload status: " + ret + " (count: " + (highlightsLuts != null ? highlightsLuts.length : 0) + ")");
        return ret;
    }

    /**
     * Eight or more elements, as required by setShadowsIntensity.
     */
    public boolean isUploadShadowsLuts() {
        boolean ret = shadowsLuts != null && shadowsLuts.length >= 8;
        Logger.v(TAG, "Shadows LUTs upload status: " + ret + " (count: " + (shadowsLuts != null ? shadowsLuts.length : 0) + ")");
        return ret;
    }

    /**
     * Eight or more elements, as required by setVibranceIntensity.
     */
    public boolean isUploadVibranceLuts() {
        boolean ret = vibranceLuts != null && vibranceLuts.length >= 8;
        Logger.v(TAG, "Vibrance LUTs upload status: " + ret + " (count: " + (vibranceLuts != null ? vibranceLuts.length : 0) + ")");
        return ret;
    }

    /**
     * Two or more elements, the weak and the strong cool-tone LUT.
     */
    public boolean isUploadCoolToneLuts() {
        boolean ret = coolToneLuts != null && coolToneLuts.length >= 2;
        Logger.v(TAG, "Cool tone LUTs upload status: " + ret + " (count: " + (coolToneLuts != null ? coolToneLuts.length : 0) + ")");
        return ret;
    }

    /**
     * Two or more elements, the weak and the strong warm-tone LUT.
     */
    public boolean isUploadWarmToneLuts() {
        boolean ret = warmToneLuts != null && warmToneLuts.length >= 2;
        Logger.v(TAG, "Warm tone LUTs upload status: " + ret + " (count: " + (warmToneLuts != null ? warmToneLuts.length : 0) + ")");
        return ret;
    }

    /**
     * Three or more elements, one for each grain level transform() uploads.
     */
    public boolean isUploadFilmGrainLuts() {
        boolean ret = filmGrainLuts != null && filmGrainLuts.length >= 3;
        Logger.v(TAG, "Film grain LUTs upload status: " + ret + " (count: " + (filmGrainLuts != null ? filmGrainLuts.length : 0) + ")");
        return ret;
    }

    /**
     * Stores the label as given, null included, with no check.
     */
    public void setFilterName(String title) {
        this.filterName = title;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Ignores vibranceDisabled: a stored 30 is returned here even while getVibranceIntensity()
     * returns 0, so the setting stays readable while the effect is off.
     */
    public int getRealVibranceIntensity() {
        Logger.v(TAG, "Get real vibrance intensity: " + vibranceIntensity);
        return vibranceIntensity;
    }

    /**
     * Stored value, flag ignored.
     */
    public int getRealShadowsIntensity() {
        Logger.v(TAG, "Get real shadows intensity: " + shadowsIntensity);
        return shadowsIntensity;
    }

    /**
     * Stored value, flag ignored.
     */
    public int getRealHighlightsIntensity() {
        Logger.v(TAG, "Get real highlights intensity: " + highlightsIntensity);
        return highlightsIntensity;
    }

    public int getRealWarmToneIntensity() {
        Logger.v(TAG, "Get real warm tone intensity: " + warmToneIntensity);
        return warmToneIntensity;
    }

    public int getRealCoolToneIntensity() {
        Logger.v(TAG, "Get real cool tone intensity: " + coolToneIntensity);
        return coolToneIntensity;
    }

    public int getRealContrastIntensity() {
        Logger.v(TAG, "Get real contrast intensity: " + contrastIntensity);
        return contrastIntensity;
    }

    /**
     * Stored value, flag ignored; transform() uses the disabled-aware getter instead.
     */
    public int getRealDarkCornerIntensity() {
        Logger.v(TAG, "Get real dark corner intensity: " + darkCornerIntensity);
        return darkCornerIntensity;
    }

    public int getRealFilmGrainIntensity() {
        Logger.v(TAG, "Get real film grain intensity: " + filmGrainIntensity);
        return filmGrainIntensity;
    }

    public int getRealSoftGlowIntensity() {
        Logger.v(TAG, "Get real soft glow intensity: " + softGlowIntensity);
        return softGlowIntensity;
    }

    /**
     * Stored value, flag ignored.
     */
    public int getRealHalationIntensity() {
        Logger.v(TAG, "Get real halation intensity: " + halationIntensity);
        return halationIntensity;
    }

    /**
     * Copies the disabled-aware intensities into the shared BITEffectParam and uploads any missing
     * LUT textures. Intensities are refreshed on every call. Each texture group is uploaded only
     * while every id of the group is not positive, so it is replaced only after release() zeroes
     * the ids.
     */
    @Override
    public Object transform() {
        // The same object is returned on every call, so a caller holds the live instance that
        // later transform() calls and release() change.
        if (bitEffectParam == null) {
            bitEffectParam = new ImageProcessRenderEngine.BITEffectParam();
        }

        // Intensities are written before any upload, so the upload checks below read the
        // disabled-aware values just stored in bitEffectParam.
        bitEffectParam.contrastIntensity = getContrastIntensity();
        bitEffectParam.darkCornerIntensity = getDarkCornerIntensity();
        bitEffectParam.filmGrainIntensity = getFilmGrainIntensity();
        bitEffectParam.halationIntensity = getHalationIntensity();
        bitEffectParam.softGlowIntensity = getSoftGlowIntensity();
        bitEffectParam.highlightsIntensity = getHighlightsIntensity();
        bitEffectParam.shadowsIntensity = getShadowsIntensity();
        bitEffectParam.vibranceIntensity = getVibranceIntensity();
        bitEffectParam.warmToneIntensity = getWarmToneIntensity();
        bitEffectParam.coolToneIntensity = getCoolToneIntensity();
        // The base LUT is not gated by any intensity. If bitmapToTexture returns 0, the id stays
        // non-positive and the next call tries again; a positive id is kept until release(), even
        // if setBaseLutBmp() changes the bitmap.
        if (bitEffectParam.baseLutTexId <= 0) {
            if (isUploadBaseLut()) {
                bitEffectParam.baseLutTexId = bitmapToTexture(baseLut);
            }
        }
        // A group is uploaded only when its effect is active and every id of the group is not
        // positive. Setting a new LUT array after the upload does not change the textures until
        // release(). All eight slots are filled in one pass, and a bad element leaves just its own
        // slot at 0.
        if (bitEffectParam.highlightsIntensity != 0) {
            // If all eight slots failed and stayed 0, the group counts as missing and the next
            // call retries it. If at least one slot succeeded, the failed slots stay 0 until
            // release().
            if (!hasHighlightsTexture(bitEffectParam)) {
                // This can only fail for a null array, because only the setter and clone() assign
                // highlightsLuts and both keep the length at 8 or more.
                if (isUploadHighlightsLuts()) {
                    bitEffectParam.highlightsLut0TexId = safeBitmapToTexture(highlightsLuts, 0, "highlightsLut0");
                    bitEffectParam.highlightsLut1TexId = safeBitmapToTexture(highlightsLuts, 1, "highlightsLut1");
                    bitEffectParam.highlightsLut2TexId = safeBitmapToTexture(highlightsLuts, 2, "highlightsLut2");
                    bitEffectParam.highlightsLut3TexId = safeBitmapToTexture(highlightsLuts, 3, "highlightsLut3");
                    bitEffectParam.highlightsLut4TexId = safeBitmapToTexture(highlightsLuts, 4, "highlightsLut4");
                    bitEffectParam.highlightsLut5TexId = safeBitmapToTexture(highlightsLuts, 5, "highlightsLut5");
                    bitEffectParam.highlightsLut6TexId = safeBitmapToTexture(highlightsLuts, 6, "highlightsLut6");
                    bitEffectParam.highlightsLut7TexId = safeBitmapToTexture(highlightsLuts, 7, "highlightsLut7");
                }
            }
        }

        // Shadows follow the same eight-slot rule as highlights, gated on the disabled-aware
        // intensity written above.
        if (bitEffectParam.shadowsIntensity != 0) {
            if (!hasShadowsTexture(bitEffectParam)) {
                if (isUploadShadowsLuts()) {
                    bitEffectParam.shadowsLut0TexId = safeBitmapToTexture(shadowsLuts, 0, "shadowsLut0");
                    bitEffectParam.shadowsLut1TexId = safeBitmapToTexture(shadowsLuts, 1, "shadowsLut1");
                    bitEffectParam.shadowsLut2TexId = safeBitmapToTexture(shadowsLuts, 2, "shadowsLut2");
                    bitEffectParam.shadowsLut3TexId = safeBitmapToTexture(shadowsLuts, 3, "shadowsLut3");
                    bitEffectParam.shadowsLut4TexId = safeBitmapToTexture(shadowsLuts, 4, "shadowsLut4");
                    bitEffectParam.shadowsLut5TexId = safeBitmapToTexture(shadowsLuts, 5, "shadowsLut5");
                    bitEffectParam.shadowsLut6TexId = safeBitmapToTexture(shadowsLuts, 6, "shadowsLut6");
                    bitEffectParam.shadowsLut7TexId = safeBitmapToTexture(shadowsLuts, 7, "shadowsLut7");
                }
            }
        }

        // Vibrance follows the same eight-slot rule, gated on its disabled-aware intensity.
        if (bitEffectParam.vibranceIntensity != 0) {
            if (!hasVibranceTexture(bitEffectParam)) {
                if (isUploadVibranceLuts()) {
                    bitEffectParam.vibranceLut0TexId = safeBitmapToTexture(vibranceLuts, 0, "vibranceLut0");
                    bitEffectParam.vibranceLut1TexId = safeBitmapToTexture(vibranceLuts, 1, "vibranceLut1");
                    bitEffectParam.vibranceLut2TexId = safeBitmapToTexture(vibranceLuts, 2, "vibranceLut2");
                    bitEffectParam.vibranceLut3TexId = safeBitmapToTexture(vibranceLuts, 3, "vibranceLut3");
                    bitEffectParam.vibranceLut4TexId = safeBitmapToTexture(vibranceLuts, 4, "vibranceLut4");
                    bitEffectParam.vibranceLut5TexId = safeBitmapToTexture(vibranceLuts, 5, "vibranceLut5");
                    bitEffectParam.vibranceLut6TexId = safeBitmapToTexture(vibranceLuts, 6, "vibranceLut6");
                    bitEffectParam.vibranceLut7TexId = safeBitmapToTexture(vibranceLuts, 7, "vibranceLut7");
                }
            }
        }

        // Index 0 is the weak LUT and index 1 the strong one. Both are uploaded together, while
        // neither id is positive.
        if (bitEffectParam.coolToneIntensity != 0) {
            // If only one of the two ids is positive, for example the weak one uploaded and the
            // strong one failed, neither is uploaded again until release().
            if (bitEffectParam.coolToneLutWeakTexId <= 0 && bitEffectParam.coolToneLutStrongTexId <= 0) {
                if (isUploadCoolToneLuts()) {
                    bitEffectParam.coolToneLutWeakTexId = safeBitmapToTexture(coolToneLuts, 0, "coolToneLutWeak");
                    bitEffectParam.coolToneLutStrongTexId = safeBitmapToTexture(coolToneLuts, 1, "coolToneLutStrong");
                }
            }
        }

        if (bitEffectParam.warmToneIntensity != 0) {
            // Same pairing rule as cool tone, using the warm tone ids and array.
            if (bitEffectParam.warmToneLutWeakTexId <= 0 && bitEffectParam.warmToneLutStrongTexId <= 0) {
                if (isUploadWarmToneLuts()) {
                    bitEffectParam.warmToneLutWeakTexId = safeBitmapToTexture(warmToneLuts, 0, "warmToneLutWeak");
                    bitEffectParam.warmToneLutStrongTexId = safeBitmapToTexture(warmToneLuts, 1, "warmToneLutStrong");
                }
            }
        }

        // Indexes 0, 1 and 2 map to the weak, standard and strong grain textures, uploaded while
        // no id of the group is positive.
        if (bitEffectParam.filmGrainIntensity != 0) {
            // Any one positive id among the three blocks a new upload, so a partial failure is
            // kept until release().
            if (bitEffectParam.filmGrainWeakTexId <= 0 && bitEffectParam.filmGrainStandardTexId <= 0 && bitEffectParam.filmGrainStrongTexId <= 0) {
                if (isUploadFilmGrainLuts()) {
                    bitEffectParam.filmGrainWeakTexId = safeBitmapToTexture(filmGrainLuts, 0, "filmGrainWeak");
                    bitEffectParam.filmGrainStandardTexId = safeBitmapToTexture(filmGrainLuts, 1, "filmGrainStandard");
                    bitEffectParam.filmGrainStrongTexId = safeBitmapToTexture(filmGrainLuts, 2, "filmGrainStrong");
                }
            }
        }

        // Halation, soft glow, contrast and dark corner carry only their intensities; this method
        // sets no texture for them.
        return bitEffectParam;
    }

    /**
     * Builds the copy through the one-argument constructor, so the base LUT bitmap is shared, and
     * a null or recycled one is only warned about. The disabled flags and bitEffectParam are not
     * copied: the copy starts with every effect enabled and uploads its own textures on its first
     * transform().
     */
    @Override
    public BitEffectParameters clone() {
        BitEffectParameters dst = new BitEffectParameters(this.baseLut);
        dst.contrastIntensity = this.contrastIntensity;
        dst.darkCornerIntensity = this.darkCornerIntensity;
        dst.filmGrainIntensity = this.filmGrainIntensity;
        dst.halationIntensity = this.halationIntensity;
        dst.softGlowIntensity = this.softGlowIntensity;
        dst.highlightsIntensity = this.highlightsIntensity;
        dst.shadowsIntensity = this.shadowsIntensity;
        dst.vibranceIntensity = this.vibranceIntensity;
        dst.coolToneIntensity = this.coolToneIntensity;
        dst.warmToneIntensity = this.warmToneIntensity;
        dst.filterName = this.filterName;
        // Array clone() is shallow. The copy gets its own array, so replacing an element in one
        // does not affect the other, but both point to the same Bitmap objects.
        dst.highlightsLuts = this.highlightsLuts != null ? this.highlightsLuts.clone() : null;
        dst.shadowsLuts = this.shadowsLuts != null ? this.shadowsLuts.clone() : null;
        dst.vibranceLuts = this.vibranceLuts != null ? this.vibranceLuts.clone() : null;
        dst.coolToneLuts = this.coolToneLuts != null ? this.coolToneLuts.clone() : null;
        dst.warmToneLuts = this.warmToneLuts != null ? this.warmToneLuts.clone() : null;
        dst.filmGrainLuts = this.filmGrainLuts != null ? this.filmGrainLuts.clone() : null;
        return dst;
    }

    /**
     * Deletes the textures held in bitEffectParam and drops the object, so the next transform()
     * builds a fresh one and uploads again. A group is handled only when any id of the group is
     * positive; then every id in that group is removed and zeroed together. The bitmaps themselves
     * are not recycled. Nothing happens if transform() was never called or release() already ran.
     */
    public void release() {
        Logger.d(TAG, "release start");
        if (bitEffectParam == null) {
            Logger.d(TAG, "release: bitEffectParam is null, nothing to release");
            return;
        } else {
            // Logged before zeroing so the deleted id appears in the log.
            if (bitEffectParam.baseLutTexId > 0) {
                GlUtil.removeTexutre(bitEffectParam.baseLutTexId);
                Logger.v(TAG, "release baseLutTexId: " + bitEffectParam.baseLutTexId);
                bitEffectParam.baseLutTexId = 0;
            }
            // Uses the same any-slot test as transform(), so a partly uploaded group is found and
            // removed here. Only slot 0 is logged; the other seven ids are removed without a log
            // line.
            if (hasHighlightsTexture(bitEffectParam)) {
                GlUtil.removeTexutre(bitEffectParam.highlightsLut0TexId);
                GlUtil.removeTexutre(bitEffectParam.highlightsLut1TexId);
                GlUtil.removeTexutre(bitEffectParam.highlightsLut2TexId);
                GlUtil.removeTexutre(bitEffectParam.highlightsLut3TexId);
                GlUtil.removeTexutre(bitEffectParam.highlightsLut4TexId);
                GlUtil.removeTexutre(bitEffectParam.highlightsLut5TexId);
                GlUtil.removeTexutre(bitEffectParam.highlightsLut6TexId);
                GlUtil.removeTexutre(bitEffectParam.highlightsLut7TexId);
                Logger.v(TAG, "release highlightsLutTexId: " + bitEffectParam.highlightsLut0TexId);
                bitEffectParam.highlightsLut0TexId = 0;
                bitEffectParam.highlightsLut1TexId = 0;
                bitEffectParam.highlightsLut2TexId = 0;
                bitEffectParam.highlightsLut3TexId = 0;
                bitEffectParam.highlightsLut4TexId = 0;
                bitEffectParam.highlightsLut5TexId = 0;
                bitEffectParam.highlightsLut6TexId = 0;
                bitEffectParam.highlightsLut7TexId = 0;
            }
            if (hasShadowsTexture(bitEffectParam)) {
                GlUtil.removeTexutre(bitEffectParam.shadowsLut0TexId);
                GlUtil.removeTexutre(bitEffectParam.shadowsLut1TexId);
                GlUtil.removeTexutre(bitEffectParam.shadowsLut2TexId);
                GlUtil.removeTexutre(bitEffectParam.shadowsLut3TexId);
                GlUtil.removeTexutre(bitEffectParam.shadowsLut4TexId);
                GlUtil.removeTexutre(bitEffectParam.shadowsLut5TexId);
                GlUtil.removeTexutre(bitEffectParam.shadowsLut6TexId);
                GlUtil.removeTexutre(bitEffectParam.shadowsLut7TexId);
                Logger.v(TAG, "release shadowsLutTexId: " + bitEffectParam.shadowsLut0TexId);
                bitEffectParam.shadowsLut0TexId = 0;
                bitEffectParam.shadowsLut1TexId = 0;
                bitEffectParam.shadowsLut2TexId = 0;
                bitEffectParam.shadowsLut3TexId = 0;
                bitEffectParam.shadowsLut4TexId = 0;
                bitEffectParam.shadowsLut5TexId = 0;
                bitEffectParam.shadowsLut6TexId = 0;
                bitEffectParam.shadowsLut7TexId = 0;
            }
            if (hasVibranceTexture(bitEffectParam)) {
                GlUtil.removeTexutre(bitEffectParam.vibranceLut0TexId);
                GlUtil.removeTexutre(bitEffectParam.vibranceLut1TexId);
                GlUtil.removeTexutre(bitEffectParam.vibranceLut2TexId);
                GlUtil.removeTexutre(bitEffectParam.vibranceLut3TexId);
                GlUtil.removeTexutre(bitEffectParam.vibranceLut4TexId);
                GlUtil.removeTexutre(bitEffectParam.vibranceLut5TexId);
                GlUtil.removeTexutre(bitEffectParam.vibranceLut6TexId);
                GlUtil.removeTexutre(bitEffectParam.vibranceLut7TexId);
                Logger.v(TAG, "release vibranceLutTexId: " + bitEffectParam.vibranceLut0TexId);
                bitEffectParam.vibranceLut0TexId = 0;
                bitEffectParam.vibranceLut1TexId = 0;
                bitEffectParam.vibranceLut2TexId = 0;
                bitEffectParam.vibranceLut3TexId = 0;
                bitEffectParam.vibranceLut4TexId = 0;
                bitEffectParam.vibranceLut5TexId = 0;
                bitEffectParam.vibranceLut6TexId = 0;
                bitEffectParam.vibranceLut7TexId = 0;
            }
            // Either id being positive releases both, matching transform(), which uploads the pair
            // only while both are non-positive.
            if (bitEffectParam.coolToneLutWeakTexId > 0 || bitEffectParam.coolToneLutStrongTexId > 0) {
                GlUtil.removeTexutre(bitEffectParam.coolToneLutWeakTexId);
                GlUtil.removeTexutre(bitEffectParam.coolToneLutStrongTexId);
                Logger.v(TAG, "release coolToneLutTexId: " + bitEffectParam.coolToneLutWeakTexId);
                bitEffectParam.coolToneLutWeakTexId = 0;
                bitEffectParam.coolToneLutStrongTexId = 0;
            }
            if (bitEffectParam.warmToneLutWeakTexId > 0 || bitEffectParam.warmToneLutStrongTexId > 0) {
                GlUtil.removeTexutre(bitEffectParam.warmToneLutWeakTexId);
                GlUtil.removeTexutre(bitEffectParam.warmToneLutStrongTexId);
                Logger.v(TAG, "release warmToneLutTexId: " + bitEffectParam.warmToneLutWeakTexId);
                bitEffectParam.warmToneLutWeakTexId = 0;
                bitEffectParam.warmToneLutStrongTexId = 0;
            }
            // Any positive grain id releases all three, mirroring the upload test in transform().
            if (bitEffectParam.filmGrainWeakTexId > 0 || bitEffectParam.filmGrainStandardTexId > 0 || bitEffectParam.filmGrainStrongTexId > 0) {
                GlUtil.removeTexutre(bitEffectParam.filmGrainWeakTexId);
                GlUtil.removeTexutre(bitEffectParam.filmGrainStandardTexId);
                GlUtil.removeTexutre(bitEffectParam.filmGrainStrongTexId);
                Logger.v(TAG, "release filmGrainTexId: " + bitEffectParam.filmGrainWeakTexId);
                bitEffectParam.filmGrainWeakTexId = 0;
                bitEffectParam.filmGrainStandardTexId = 0;
                bitEffectParam.filmGrainStrongTexId = 0;
            }
            // The next transform() creates a new BITEffectParam. Anyone still holding this one
            // sees every id that passed a group check above set to 0.
            bitEffectParam = null;
            Logger.d(TAG, "release done");
        }
    }

    /**
     * Returns whatever GlUtil.initTexture gives; callers here treat any non-positive result as no
     * texture. A null or recycled bitmap returns 0 without calling GlUtil.
     */
    private int bitmapToTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.e(TAG, "Bitmap is null or recycled, cannot create texture");
            return 0;
        }
        int textureId = GlUtil.initTexture(bitmap);
        if (textureId <= 0) {
            Logger.e(TAG, "Failed to create texture from bitmap");
        } else {
            Logger.d(TAG, "Bitmap converted to texture ID: " + textureId + " [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        }
        return textureId;
    }

    /**
     * Wraps bitmapToTexture with null-array and index checks and tags each log line with
     * bitmapName. Every failure returns 0, which transform() stores in the slot. Example: index 7
     * on a 7-element array logs an out-of-bounds error and returns 0 instead of throwing.
     */
    private int safeBitmapToTexture(Bitmap[] bitmaps, int index, String bitmapName) {
        if (bitmaps == null) {
            Logger.e(TAG, bitmapName + ": Bitmap array is null");
            return 0;
        }
        if (index < 0 || index >= bitmaps.length) {
            Logger.e(TAG, bitmapName + ": Index " + index + " out of bounds, array length=" + bitmaps.length);
            return 0;
        }
        Bitmap bitmap = bitmaps[index];
        // Checked here so the log names the slot; bitmapToTexture's own null check is then not
        // reached on this path.
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.e(TAG, bitmapName + ": Bitmap is null or recycled");
            return 0;
        }
        int textureId = bitmapToTexture(bitmap);
        if (textureId <= 0) {
            Logger.e(TAG, bitmapName + ": Failed to convert bitmap to texture");
        }
        return textureId;
    }

    /**
     * True if any of the eight slots holds a positive id, not only when all do. A partly uploaded
     * group therefore counts as present, which blocks a re-upload in transform() and makes
     * release() delete the whole group.
     */
    private static boolean hasHighlightsTexture(ImageProcessRenderEngine.BITEffectParam p) {
        return p.highlightsLut0TexId > 0 || p.highlightsLut1TexId > 0 || p.highlightsLut2TexId > 0
                || p.highlightsLut3TexId > 0 || p.highlightsLut4TexId > 0 || p.highlightsLut5TexId > 0
                || p.highlightsLut6TexId > 0 || p.highlightsLut7TexId > 0;
    }

    /**
     * Same any-slot test for the shadows ids.
     */
    private static boolean hasShadowsTexture(ImageProcessRenderEngine.BITEffectParam p) {
        return p.shadowsLut0TexId > 0 || p.shadowsLut1TexId > 0 || p.shadowsLut2TexId > 0
                || p.shadowsLut3TexId > 0 || p.shadowsLut4TexId > 0 || p.shadowsLut5TexId > 0
                || p.shadowsLut6TexId > 0 || p.shadowsLut7TexId > 0;
    }

    /**
     * Same any-slot test for the vibrance ids.
     */
    private static boolean hasVibranceTexture(ImageProcessRenderEngine.BITEffectParam p) {
        return p.vibranceLut0TexId > 0 || p.vibranceLut1TexId > 0 || p.vibranceLut2TexId > 0
                || p.vibranceLut3TexId > 0 || p.vibranceLut4TexId > 0 || p.vibranceLut5TexId > 0
                || p.vibranceLut6TexId > 0 || p.vibranceLut7TexId > 0;
    }

}
