package pritadex;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import app.color.IconColor;
import app.color.IconId;

/**
 * What to draw for one symbol icon and how. Ints use -1 (floats -1.0f) for "not set"; maps are
 * empty when unset. Callers fill it under several names: resolveAliases() folds those into the
 * fields PritaDexHelper reads.
 */
public final class SymbolRequest {
    // ---- the fields PritaDexHelper reads ----
    public int symbolId;
    public IconId iconId;
    public IconColor defaultColor;
    public Drawable defaultDrawable;
    public int defaultResId;
    public int weight = -1;
    public int size = -1;
    public int sizeResId = -1;
    public int frame = -1;
    public float animProgress = -1.0f;
    public int animationStyle = -1;
    public int animationType = -1;
    public int animationDirection = -1;
    public int animationRange = -1;
    public int inactiveLayersStyle = -1;
    public int replaceDirection = -1;
    public boolean autoMirror;
    public boolean fixedDrawableSize;
    /** The engine follows the system colour unless this is set to false. */
    public boolean followSystemColorMode = true;
    public final Map<Integer, String> animEndColorNames = new HashMap<>();
    public final Map<Integer, Integer> animEndColors = new HashMap<>();
    public final Map<Integer, ColorStateList> colorStateLists = new HashMap<>();
    public final Map<Integer, Integer> colors = new HashMap<>();

    // ---- the same settings under the names other callers use ----
    public int symbolCode;
    public int code;
    public int requestId;
    public int iconCode;
    public int typeValue;
    public IconColor iconColor;
    public Drawable drawable;
    public Drawable fallbackDrawable;
    public int fallbackResId;
    public int drawableRes;
    public int resId;
    public int colorRes;
    public boolean autoMirrored;
    public int symbolWeight = -1;
    public int textSize = -1;
    public int sizePx = -1;
    public boolean fixedSize;
    public boolean followSystemColor;
    public boolean followTheme;

    // ---- drawing flags ----
    public boolean fastDraw;
    public int sizeMode = -1;
    public boolean animated;
    public boolean offset;
    public boolean tintEnabled;
    public boolean applyTint;
    public boolean useTheme;
    public boolean useFallback;
    public boolean multiColor;
    public boolean filled;
    public boolean enabled;
    public int style = -1;
    public Object symbolSet;
    public Object iconType;

    /** Colour of layer 0, the default layer. */
    public final void setColor(int color) {
        colors.put(0, color);
    }

    public final void setDefaultColor(int color) {
        colors.put(0, color);
    }

    /** Copies each alias into its field when the field itself is unset. */
    final void resolveAliases() {
        if (symbolId == 0) {
            symbolId = firstSet(symbolCode, code, requestId, iconCode, typeValue);
        }
        if (defaultDrawable == null) {
            defaultDrawable = drawable != null ? drawable : fallbackDrawable;
        }
        if (defaultResId == 0) {
            defaultResId = firstSet(fallbackResId, drawableRes, resId);
        }
        if (defaultColor == null) {
            defaultColor = iconColor;
        }
        if (weight == -1) {
            weight = symbolWeight;
        }
        if (size == -1) {
            size = textSize != -1 ? textSize : sizePx;
        }
        autoMirror |= autoMirrored;
        fixedDrawableSize |= fixedSize;
        if (followSystemColor || followTheme) {
            followSystemColorMode = true;
        }
    }

    private static int firstSet(int... values) {
        for (int value : values) {
            if (value != 0) {
                return value;
            }
        }
        return 0;
    }
}
