/*
 * Reads a text-appearance style into fields and applies them to a TextPaint. updateDrawState is
 * the main path: it settles a fallback typeface, applies it with the size, colour and shadow, and
 * starts a font load whose result is applied to the same paint through PaintFontCallback. loadFont
 * answers at once with the fallback when no font resource is given or fontLoadFailed is already
 * set. Otherwise it goes through FontRequestHelper, with FallbackFontCallback recording the
 * result.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.binding2.AttrIds;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;

import fonts.FontCallback;
import fonts.FontRequestHelper;

public final class TextAppearance {

    public final float letterSpacing;

    public float textSize;

    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    /**
     * Set on failure and also after a successful load; while it is true, loadFont skips the
     * request and returns the stored typeface.
     */
    public boolean fontLoadFailed = false;

    public final String fontFamilyName;

    public final ColorStateList textColor;
    public final int textStyle;

    public final int fontFamily;

    public final ColorStateList shadowColor;
    public final boolean hasLetterSpacing;

    public final int fontId;

    /**
     * Filled lazily by ensureTypeface and replaced by FallbackFontCallback once a font loads.
     */
    public Typeface typeface;

    public TextAppearance(Context context, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, AttrIds.textAppearanceAttrs);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = CommonUtilsAliases.x(context, obtainStyledAttributes, 3);

        CommonUtilsAliases.x(context, obtainStyledAttributes, 4);
        CommonUtilsAliases.x(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        this.fontFamily = obtainStyledAttributes.getInt(1, 1);
        // A value at index 12 takes precedence over index 10, and the chosen index supplies both
        // the font resource id and the family name.
        int fontIndex = obtainStyledAttributes.hasValue(12) ? 12 : 10;
        this.fontId = obtainStyledAttributes.getResourceId(fontIndex, 0);
        this.fontFamilyName = obtainStyledAttributes.getString(fontIndex);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = CommonUtilsAliases.x(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(i, AttrIds.letterSpacingAttrs);
        boolean hasValue = obtainStyledAttributes2.hasValue(0);
        this.hasLetterSpacing = hasValue;
        // hasLetterSpacing lets applyToPaint leave the paint's spacing alone when the style sets
        // none.
        this.letterSpacing = !hasValue ? 0.0f : obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    public final void ensureTypeface() {
        String str;
        // A family name wins over the fontFamily value, and Typeface.create with a name already
        // applies the style.
        if (this.typeface == null && (str = this.fontFamilyName) != null) {
            this.typeface = Typeface.create(str, this.textStyle);
        }
        if (this.typeface == null) {
            int i = this.fontFamily;
            // fontFamily values 1, 2 and 3 select sans-serif, serif and monospace, and any other
            // value selects the default; a missing attribute reads as 1.
            if (i == 1) {
                this.typeface = Typeface.SANS_SERIF;
            } else if (i == 2) {
                this.typeface = Typeface.SERIF;
            } else if (i != 3) {
                this.typeface = Typeface.DEFAULT;
            } else {
                this.typeface = Typeface.MONOSPACE;
            }
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public final void loadFont(Context context, FontCallbackAndHelpers callback) {
        ensureTypeface();
        // With no font resource there is nothing to request, so the fallback is delivered
        // synchronously with true.
        if (this.fontId == 0) {
            this.fontLoadFailed = true;
        }
        if (this.fontLoadFailed) {
            callback.M(this.typeface, true);
            return;
        }
        try {
            FontCallback helper = new FallbackFontCallback(this, callback);
            ThreadLocal<TypedValue> threadLocal = FontRequestHelper.handlerCache;
            // A restricted context fails at once with code -4 instead of making a request.
            if (context.isRestricted()) {
                helper.onRequestFailed(-4);
            } else {
                FontRequestHelper.requestFont(context, this.fontId, new TypedValue(), 0, helper, false);
            }
        } catch (Resources.NotFoundException e) {
            this.fontLoadFailed = true;
            callback.L(1);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            this.fontLoadFailed = true;
            callback.L(-3);
        }
    }

    public final void updateDrawState(Context context, TextPaint paint, FontCallbackAndHelpers callback) {
        ensureTypeface();
        // The fallback typeface is applied before loading so the paint is already set before any
        // load result arrives.
        applyToPaint(paint, this.typeface);
        loadFont(context, new PaintFontCallback(this, paint, callback));
        ColorStateList colorStateList = this.textColor;
        // Without a colour list the text is opaque black, and the shadow colour below defaults to
        // 0, which is fully transparent.
        paint.setColor(colorStateList != null ? colorStateList.getColorForState(paint.drawableState, colorStateList.getDefaultColor()) : -16777216);
        ColorStateList colorStateList2 = this.shadowColor;
        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, colorStateList2 != null ? colorStateList2.getColorForState(paint.drawableState, colorStateList2.getDefaultColor()) : 0);
    }

    public final void applyToPaint(TextPaint paint, Typeface t) {
        paint.setTypeface(t);
        // Styles the typeface itself lacks are faked on the paint.
        int i = (~t.getStyle()) & this.textStyle;
        paint.setFakeBoldText((i & 1) != 0);
        paint.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        paint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }
    }
}
