/*
 * Holds the eleven colors of one theme as packed long values: a primary, surface and background,
 * each with its matching "on" color, four text shades and an icon tint. Every field is final and
 * set once by the constructor, so a scheme never changes after it is built. equals, hashCode and
 * toString each walk the fields in declaration order. equals tests each pair with PackedColor.c,
 * while hashCode works on the raw long values.
 */
package app.theme3;

import androidx.compose.ui.graphics.PackedColor;

/**
 * 颜色方案
 *
 * @property primary 主色
 * @property onPrimary 主色上的文字颜色
 * @property surface 主要表面色
 * @property onSurface 表面色上的文字颜色
 * @property background 主要背景色
 * @property onBackground 背景色上的文字颜色
 * @property textPrimary 主要文字颜色
 * @property textSecondary 主要辅助文字颜色
 * @property textHint 主要提示文字颜色
 * @property textDisabled 主要禁用文字颜色
 * @property iconTint 图标色
 */
public final class DeepXColorScheme {
    /**
     * Each field is a color in the same packed long form that PrimaryColorProvider and
     * SystemThemeHost wrap in a PackedColor, and the fields are public and read directly.
     */
    public final long primary;
    public final long onPrimary;
    public final long surface;
    public final long onSurface;
    public final long background;
    public final long onBackground;
    public final long textPrimary;
    public final long textSecondary;
    public final long textHint;
    public final long textDisabled;
    public final long iconTint;

    /**
     * Parameters are taken in field order and stored as given, with no check or conversion, so
     * callers must pass already packed colors in that exact sequence; swapping two arguments
     * compiles without complaint because all are long.
     */
    public DeepXColorScheme(long primary, long onPrimary, long surface, long onSurface, long background, long onBackground, long textPrimary, long textSecondary, long textHint, long textDisabled, long iconTint) {
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.surface = surface;
        this.onSurface = onSurface;
        this.background = background;
        this.onBackground = onBackground;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textHint = textHint;
        this.textDisabled = textDisabled;
        this.iconTint = iconTint;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument fails the instanceof test, so equals(null) returns false rather than
        // throwing.
        if (!(obj instanceof DeepXColorScheme)) {
            return false;
        }
        DeepXColorScheme deepXColorScheme = (DeepXColorScheme) obj;
        // All eleven fields are compared through PackedColor.c in declaration order. The first
        // mismatch returns false.
        if (PackedColor.c(this.primary, deepXColorScheme.primary) && PackedColor.c(this.onPrimary, deepXColorScheme.onPrimary) && PackedColor.c(this.surface, deepXColorScheme.surface) && PackedColor.c(this.onSurface, deepXColorScheme.onSurface) && PackedColor.c(this.background, deepXColorScheme.background) && PackedColor.c(this.onBackground, deepXColorScheme.onBackground) && PackedColor.c(this.textPrimary, deepXColorScheme.textPrimary) && PackedColor.c(this.textSecondary, deepXColorScheme.textSecondary) && PackedColor.c(this.textHint, deepXColorScheme.textHint) && PackedColor.c(this.textDisabled, deepXColorScheme.textDisabled) && PackedColor.c(this.iconTint, deepXColorScheme.iconTint)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int colorConstant = PackedColor.h_2;
        // The hash starts from primary's Long.hashCode times 31. Each later field is folded in, in
        // declaration order, through StringConcatHelpers.h with 31, and iconTint's Long.hashCode is
        // added last.
        return Long.hashCode(this.iconTint) + androidx.activity.StringConcatHelpers.h(this.textDisabled, androidx.activity.StringConcatHelpers.h(this.textHint, androidx.activity.StringConcatHelpers.h(this.textSecondary, androidx.activity.StringConcatHelpers.h(this.textPrimary, androidx.activity.StringConcatHelpers.h(this.onBackground, androidx.activity.StringConcatHelpers.h(this.background, androidx.activity.StringConcatHelpers.h(this.onSurface, androidx.activity.StringConcatHelpers.h(this.surface, androidx.activity.StringConcatHelpers.h(this.onPrimary, Long.hashCode(this.primary) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    public String toString() {
        // Each E call below is given the label of the next field together with the value of the
        // field before it, so labels and values alternate after the opening
        // "DeepXColorScheme(primary=" text. iconTint, the last value, is added through
        // PackedColor.i and followed by the closing parenthesis.
        StringBuilder builder = new StringBuilder();
        builder.append("DeepXColorScheme(primary=");
        androidx.activity.StringConcatHelpers.E(builder, ", onPrimary=", this.primary);
        androidx.activity.StringConcatHelpers.E(builder, ", surface=", this.onPrimary);
        androidx.activity.StringConcatHelpers.E(builder, ", onSurface=", this.surface);
        androidx.activity.StringConcatHelpers.E(builder, ", background=", this.onSurface);
        androidx.activity.StringConcatHelpers.E(builder, ", onBackground=", this.background);
        androidx.activity.StringConcatHelpers.E(builder, ", textPrimary=", this.onBackground);
        androidx.activity.StringConcatHelpers.E(builder, ", textSecondary=", this.textPrimary);
        androidx.activity.StringConcatHelpers.E(builder, ", textHint=", this.textSecondary);
        androidx.activity.StringConcatHelpers.E(builder, ", textDisabled=", this.textHint);
        androidx.activity.StringConcatHelpers.E(builder, ", iconTint=", this.textDisabled);
        builder.append((Object) PackedColor.i(this.iconTint));
        builder.append(')');
        return builder.toString();
    }
}
