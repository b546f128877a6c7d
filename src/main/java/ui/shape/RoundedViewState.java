/*
 * Holds the styling state of a rounded view and pushes it into a RoundedStrokeDrawable, that
 * drawable's RoundRectDrawable content, the view's background and the view's outline. The drawable
 * and outline operations first check isValid, and getStrokeDrawable returns null while the state
 * is invalid. The corner radius flows from getCornerRadius into applyCornerRadius through
 * updateOutline. setStroke and updateStrokeInsets change the stroke width and the padding and then
 * let the drawable recompute its bounds.
 */
package ui.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ColorUtils;
import com.torviria.core.utils.RadiusOutlineProvider;
import com.torviria.core.utils.ResourceSelector;
import com.torviria.core.utils.RoundRectDrawable;

import helper.AppContextHolder;
import com.vivo.ai.skillkit.client.ClientUtils;
import app.analytics.DeviceHelper;

public final class RoundedViewState extends ViewState {

    public int colorResId;

    public int colorStateListResId;

    public int defaultColor;

    /**
     * When set, this wins over defaultColor in getColorValue.
     */
    public Integer colorOverride;

    public int strokeState;

    public int fillColorRes;

    /**
     * A value of zero or below turns rounding off: getCornerRadius returns 0 and updateOutline
     * does nothing.
     */
    public int cornerRadius;

    public int secondaryColorResId;

    public int tintResId;

    /**
     * Mode 2 switches both colour resolvers, under their other conditions, to fixed colour
     * resources.
     */
    public int mode;

    public ColorStateList tintList;

    /**
     * Takes precedence over every resource colour in resolveTintList.
     */
    public Integer tintOverride;

    public RoundedStrokeDrawable strokeDrawable;

    /**
     * Start and end stroke padding, read by getStrokeInsets only when useInsets is set.
     */
    public int insetStart;

    public int insetVertical;

    public int insetEnd;

    public boolean useInsets;

    /**
     * Gates the radius and outline work, and makes getCornerRadius use device dimensions instead
     * of cornerRadius.
     */
    public boolean clipEnabled;

    /**
     * Stroke sides whose stroke is pushed out of the drawn area, as bit flags.
     */
    public int extraPadding;

    public int strokeInnerInset;

    // The edit text's background style as its style helper first sets it: dash width and gap of
    // the stroke (-1 for a solid line), the state colour resources and the colour overrides
    // (Integer.MIN_VALUE while unset).
    public boolean style;

    public int fillMode;

    public int dashWidth;

    public int dashGap;

    public int normalColorRes;

    public int pressedColorRes;

    public int disabledColorRes;

    public int strokeColorOverride;

    public int fillColorOverride;

    public boolean initialized;

    @Override
    public final boolean isValid() {
        // Valid only for a clean state bound to one fixed resource id; any other resId fails,
        // unlike ViewState, which accepts any id that is set.
        return !dirty && resId == 2131232584;
    }

    public final void updateOutline(View view) {
        if (!clipEnabled || !isValid()) {
            return;
        }
        RoundedStrokeDrawable drawable = getStrokeDrawable();
        // Only a RoundRectDrawable content with a positive cornerRadius gets the device-specific
        // radius applied.
        if (drawable != null && drawable.getDrawable() instanceof RoundRectDrawable && cornerRadius > 0) {
            applyCornerRadius(getCornerRadius(), view);
        }
    }

    public final int getCornerRadius() {
        if (cornerRadius <= 0) {
            return 0;
        }
        if (clipEnabled) {
            Context context = this.context;
            float romVersion = ClientUtils.getMergedRomVersion(context);
            int resId;
            // Devices that are not low-end and either use the new style or run a ROM above 14 take
            // the first set of four dimensions; all others take the second set.
            if (!DeviceHelper.isLowEndDevice(romVersion) && (app.json.CommonUtils.isNewStyle() || !(romVersion <= 14.0F))) {
                resId = ResourceSelector.select(2131166500, 2131166499, 2131166498, 2131166501);
            } else {
                resId = ResourceSelector.select(2131166494, 2131166495, 2131166496, 2131166497);
            }
            return ByteUtils.getDimensionPixelSize(context, resId);
        }
        return cornerRadius;
    }

    public final RoundedStrokeDrawable getStrokeDrawable() {
        return !isValid() ? null : strokeDrawable;
    }

    public final ColorStateList resolveTintList() {
        if (tintOverride != null) {
            return AppContextHolder.toColorStateList(tintOverride);
        }
        Context context = this.context;
        int tintColor = ByteUtils.getColor(context, tintResId);
        int secondaryColor = ByteUtils.getColor(context, secondaryColorResId);
        // A non-zero tint in mode 2 ignores both configured colours and picks a fixed colour.
        // Low-end devices and ROMs below 15 share one resource for it.
        if (tintColor != 0 && mode == 2) {
            float romVersion = ClientUtils.getMergedRomVersion(context);
            return AppContextHolder.toColorStateList(
                    DeviceHelper.isLowEndDevice(romVersion) ? ByteUtils.getColor(context, 2131100438) : ByteUtils.getColor(context, !ClientUtils.isVersionBelow15(romVersion) ? 2131100439 : 2131100438));
        }
        // With no secondary colour the list holds only the tint; otherwise the secondary colour
        // goes in the second slot and the tint fills the other four.
        if (secondaryColor == 0) {
            return AppContextHolder.toColorStateList(tintColor);
        }
        return ColorUtils.createColorStateList(tintColor, secondaryColor, tintColor, tintColor, tintColor);
    }

    public final ColorStateList resolveColorStateList() {
        if (tintList != null) {
            return tintList;
        }
        Context context = this.context;
        if (hasTint()) {
            if (mode == 2) {
                return AppContextHolder.toColorStateList(ByteUtils.getColor(context, 2131100451));
            }
            float romVersion = ClientUtils.getMergedRomVersion(context);
            return AppContextHolder.toColorStateListForRom(ByteUtils.getColor(context, colorResId), romVersion);
        }
        return AppContextHolder.toColorStateList(ByteUtils.getColor(context, colorResId));
    }

    public final int getColorValue() {
        return colorOverride != null ? colorOverride : defaultColor;
    }

    public final boolean hasTint() {
        // The fixed colour resource used by the mode-2 branch of resolveColorStateList never
        // counts as a tint, and neither does a colour that resolves to zero.
        if (colorResId == 2131100451) {
            return false;
        }
        if (ByteUtils.getColor(context, colorResId) == 0) {
            return false;
        }
        return isValid();
    }

    public final void applyCornerRadius(int radius, View view) {
        if (!clipEnabled || !isValid()) {
            return;
        }
        RoundedStrokeDrawable drawable = getStrokeDrawable();
        if (drawable == null) {
            return;
        }
        Drawable roundedDrawable = drawable.getDrawable();
        if (!(roundedDrawable instanceof RoundRectDrawable)) {
            return;
        }
        RoundRectDrawable rounded = (RoundRectDrawable) roundedDrawable;
        // Each drawable is mutated before it is changed, so the new radius does not leak into
        // other drawables that share its constant state.
        rounded.mutate();
        float cornerRadius = radius;
        rounded.setRadius(cornerRadius);
        drawable.mutate();
        drawable.setCornerRadius(cornerRadius);
        // The radius is clamped at zero, and clipping is turned on only for a positive value: -5
        // gives radius 0 and no clip, while 12 gives 12 and a clip.
        float[] radii = {cornerRadius};
        radii[0] = Math.max(cornerRadius, 0.0F);
        boolean clip = radii[0] > 0.0F;
        // Look for a rounded background directly or as the content of an inset/layer wrapper
        Drawable background = view.getBackground();
        if (!(background instanceof GradientDrawable) && !(background instanceof RoundRectDrawable)) {
            if (background instanceof InsetDrawable) {
                background = ((InsetDrawable) background).getDrawable();
            } else if (background instanceof LayerDrawable) {
                LayerDrawable layers = (LayerDrawable) background;
                // Only a layer list with more than one layer offers its first layer; a
                // single-layer list leaves the background untouched.
                if (layers.getNumberOfLayers() > 1) {
                    background = layers.getDrawable(0);
                } else {
                    background = null;
                }
            } else {
                background = null;
            }
        }
        Drawable target = null;
        if (background instanceof GradientDrawable || background instanceof RoundRectDrawable) {
            target = background;
        }
        // The background that was found gets the same radius so it matches the outline; a
        // RoundRectDrawable also has all four corners turned on.
        if (target instanceof GradientDrawable) {
            ((GradientDrawable) target).setCornerRadius(radii[0]);
        } else if (target instanceof RoundRectDrawable) {
            RoundRectDrawable roundTarget = (RoundRectDrawable) target;
            roundTarget.radius = Math.max(radii[0], 0.0F);
            roundTarget.roundTopLeft = true;
            roundTarget.roundTopRight = true;
            roundTarget.roundBottomLeft = true;
            roundTarget.roundBottomRight = true;
            roundTarget.invalidateSelf();
        }
        view.setOutlineProvider(new RadiusOutlineProvider(radii));
        view.setClipToOutline(clip);
    }

    public final void setStroke(int width, ColorStateList state) {
        RoundedStrokeDrawable drawable = getStrokeDrawable();
        RoundRectDrawable root = null;
        if (drawable != null && drawable.getDrawable() instanceof RoundRectDrawable) {
            root = (RoundRectDrawable) drawable.getDrawable();
        }
        RoundedStrokeDrawable drawable2 = getStrokeDrawable();
        if (root == null || drawable2 == null) {
            return;
        }
        root.mutate();
        root.strokeColor = state;
        root.strokeWidth = width;
        root.updateStroke();
        root.invalidateSelf();
        // The width is copied into strokeSpec too, so updateBounds pushes hidden sides out by the
        // new width. Example: width 3 with hideTop moves the top edge 3 pixels above the padded
        // top.
        drawable2.strokeSpec.strokeWidth = width;
        drawable2.updateBounds();
        drawable2.invalidateSelf();
    }

    public final void updateStrokeInsets(View view) {
        if (strokeDrawable == null || !isValid()) {
            return;
        }
        int[] insets = getStrokeInsets(view);
        // Start maps to left and end maps to right whatever the layout direction; top and bottom
        // both take insetVertical.
        Rect rect = new Rect(insets[0], insetVertical, insets[1], insetVertical);
        strokeDrawable.padding.set(rect);
        strokeDrawable.updateBounds();
    }

    // Integer.MIN_VALUE falls back to the view's own padding
    private int[] getStrokeInsets(View view) {
        int start = 0;
        int end = 0;
        // Both insets stay 0 unless the drawable exists, the state is valid and useInsets is set.
        if (strokeDrawable != null && isValid() && useInsets) {
            start = insetStart == Integer.MIN_VALUE ? view.getPaddingStart() : insetStart;
            end = insetEnd == Integer.MIN_VALUE ? view.getPaddingEnd() : insetEnd;
        }
        return new int[]{start, end};
    }

    public RoundedViewState(Context context) {
        super(context);
    }
}
