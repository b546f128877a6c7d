/*
 * A two-layer LayerDrawable that paints a list item's press and selection feedback. Layer 0 is a
 * background: a ripple, a plain color or a rounded shape, depending on the constructor. Layer 1 is
 * a rounded highlight that startHighlight pulses. onStateChange turns the view state into an
 * active flag, and setSelectorActive either fades in the current SelectorOpacityDrawable through
 * showSelector or moves it into the items queue to fade out. draw paints the layers, prunes
 * finished queued items, then paints the queued items and the current selector in the press color.
 * The corner flags, radius and pressAlpha are shared state: setCornerType, the constructors and
 * setPressColor write them, and draw and the animators read them.
 */
package app.color.theme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import androidx.preference.LogJoiner;

import app.menu.SwitchRunnable;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.RoundCornerDrawable;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import toolbar.MessageBuilder;

public final class VivoListViewSelectorDrawable extends LayerDrawable {
    /**
     * Copied from WidgetLogUtils.a in the static initializer; guards the extra log messages built
     * below.
     */
    public static final boolean DEBUG;
    /**
     * Settings.Global keys read by startHighlight; when every one reads 0 the highlight is applied
     * without animation.
     */
    public static final List<String> ANIMATOR_SCALE_KEYS;
    public static final String VCLIKEDRAWABLE_VERSION = "vclickdrawable_7.0.0.10";
    /**
     * Static, so every instance shares it: each createBackgroundDrawable call that builds a ripple
     * overwrites it, and setPressColor on any instance recolors it.
     */
    public static RippleDrawable ripple;
    /**
     * Cached result of the last isVosDevice call, FALSE until one runs; onStateChange reads this
     * cached value instead of querying again.
     */
    public static Boolean isVos;
    public final boolean darkMode;
    public int highlightEndColor;
    public final Handler handler;
    public int color;
    /**
     * The selector currently fading in or shown, or null while inactive; on deactivation it moves
     * into items and this is cleared.
     */
    public SelectorOpacityDrawable highlight;
    /**
     * Alpha of pressColor as computed by setPressColor; it is the peak of each fade-in and the
     * start of each fade-out.
     */
    public int pressAlpha = 0;
    public boolean allowSelected = true;
    public boolean selectorActive = false;
    public ColorStateList pressColor = ColorStateList.valueOf(-855310);
    public ColorStateList highlightColor = ColorStateList.valueOf(Color.TRANSPARENT);
    public Paint paint;
    /**
     * Last value passed to setCornerType; -1 until then.
     */
    public int cornerMode = -1;
    /**
     * Queue of selectors still fading out, filled from index 0 to itemCount - 1; it gets 10 slots
     * on first deactivation, and showSelector starts nothing once 10 are queued.
     */
    public SelectorItem[] items;
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;
    public boolean stateful;
    /** Set by list items that draw no glow at the card edge. */
    public boolean showEdgeGlow = true;
    public RoundCornerDrawable highlightDrawable;
    public final Context context;
    public boolean minelinEnabled;
    /**
     * When true, draw uses plain rectangles even if corners are rounded; the corner-type
     * constructor sets it from the ROM version.
     */
    public boolean legacyMode;
    public boolean hoverEnabled;
    public int colorRes;
    public final boolean rippleMode;
    public int highlightStartColor;
    public int radius;
    public int itemCount = 0;
    public final ColorStateList normalColor;
    public AnimatorSet animatorSet;
    public Bitmap bitmap;
    /**
     * Handed to each fade-out as targetAlpha and passed on as the animator config argument; 0
     * unless changed.
     */
    public int animationStyle = 0;

    // Bottom layer: a ripple on older non-VOS systems, a plain color drawable otherwise.
    private static Drawable createBackgroundDrawable(Context context, int color) {
        ColorStateList colorList = ColorStateList.valueOf(color);
        Drawable background = new ColorDrawable();
        if (!isModernOs(context)) {
            if (isVosDevice(context)) {
                WidgetLogUtils.b(VCLIKEDRAWABLE_VERSION, "isVos6");
            } else {
                WidgetLogUtils.b(VCLIKEDRAWABLE_VERSION, " not isVos6");
                background = new RippleDrawable(colorList, (Drawable) null, new ColorDrawable(-1));
                ripple = (RippleDrawable) background;
            }
        }
        return background;
    }

    /**
     * Cancels every queued fade-out and nulls its slot so the items can be collected, keeping the
     * array for reuse; jumpToCurrentState and setVisible(false) call it so no fade outlives those.
     */
    public final void clearItems() {
        int count = this.itemCount;
        SelectorItem[] itemArray = this.items;
        int index = 0;
        while (index < count) {
            itemArray[index].cancel();
            index++;
        }
        if (itemArray != null) {
            Arrays.fill(itemArray, 0, count, (Object) null);
        }
        this.itemCount = 0;
        super.invalidateSelf();
    }

    /**
     * Reads the pixel at the rounded centre: a 101×50 bitmap gives round(50.5)=51 and
     * round(25.0)=25, so pixel (51, 25). Any failure from getPixel is rethrown as a
     * RuntimeException without its cause.
     */
    public static int getCentralPixelColor(VivoListViewSelectorDrawable vClickDrawable, Bitmap source) {
        int centerX = Math.round(((float) source.getWidth()) / 2.0f);
        int centerY = Math.round(((float) source.getHeight()) / 2.0f);
        int pixel;
        try {
            pixel = source.getPixel(centerX, centerY);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
        if (DEBUG) {
            WidgetLogUtils.h(VCLIKEDRAWABLE_VERSION, "getCentralPixelColorFromBitmap title pixelValue:" + Integer.toHexString(pixel));
        }
        return pixel;
    }

    /**
     * Builds a RoundCornerDrawable in one resource color: type 1 rounds all corners with the
     * dimension radius, 2 only the top pair, 3 only the bottom pair, and any other type gets
     * radius 0 with the bottom flags set. Same corner mapping as setCornerType.
     */
    public static RoundCornerDrawable createSelectorDrawable(Context context, int cornerType) {
        boolean topRight;
        boolean topLeft;
        boolean bottomLeft;
        boolean bottomRight;
        int cornerRadius = WidgetUtils.M(context, 2131166432);
        int rippleColor = WidgetUtils.F(context, 2131100359);
        if (cornerType != 1) {
            if (cornerType == 2) {
                topLeft = true;
                bottomLeft = false;
                bottomRight = false;
                topRight = true;
            } else if (cornerType != 3) {
                RoundCornerDrawable colorDrawable = new RoundCornerDrawable(0, rippleColor, 0, 0);
                colorDrawable.c(false, false, true, true);
                return colorDrawable;
            } else {
                bottomRight = true;
                topLeft = false;
                topRight = false;
                bottomLeft = true;
            }
            RoundCornerDrawable colorDrawable = new RoundCornerDrawable(cornerRadius, rippleColor, 0, 0);
            colorDrawable.c(topLeft, topRight, bottomLeft, bottomRight);
            return colorDrawable;
        }
        return new RoundCornerDrawable(cornerRadius, rippleColor, 0, 0);
    }

    /**
     * True whenever FontCallbackAndHelpers.F() is false. Otherwise true only when the
     * ClientUtilsShortcuts.C version is above 6.0.
     */
    public static boolean isModernOs(Context context) {
        if (!com.bumptech.glide.FontCallbackAndHelpers.F()) {
            return true;
        }
        if (com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) > 6.0f) {
            return true;
        }
        return false;
    }

    /**
     * Both conditions must hold, and the version check is strict, so version 5.0 fails even when
     * the name is "vos". Each call overwrites the static isVos cache.
     */
    public static boolean isVosDevice(Context context) {
        float mergedRomVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context);
        String romOsName = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.z();
        Boolean valueOf = Boolean.valueOf(mergedRomVersion > 5.0f && "vos".equalsIgnoreCase(romOsName));
        isVos = valueOf;
        return valueOf.booleanValue();
    }

    /**
     * Pulses layer 1 from fully transparent up to 15% alpha of color and back. Returns false, and
     * does nothing, when layer 1 is not a RoundCornerDrawable.
     */
    public final boolean startHighlight() {
        boolean scaleDisabled;
        int baseColor = this.color;
        // The alpha goes into the top byte and the RGB of color is kept; e.g. color 0xFF2196F3
        // gives start 0x002196F3 and end 0x262196F3, since (int)(0.15*255) = 38 = 0x26.
        this.highlightStartColor = (Math.min(255, Math.max(0, (int) (0.0f * 255.0f))) << 24) + (baseColor & 16777215);
        this.highlightEndColor = (Math.min(255, Math.max(0, (int) (0.15f * 255.0f))) << 24) + (baseColor & 16777215);
        Drawable drawable = getDrawable(1);
        RoundCornerDrawable layer = null;
        if (drawable instanceof RoundCornerDrawable) {
            layer = (RoundCornerDrawable) drawable;
        }
        this.highlightDrawable = layer;
        // Animations count as disabled only when every system animation scale is 0.
        Iterator<String> keys = ANIMATOR_SCALE_KEYS.iterator();
        while (true) {
            if (!keys.hasNext()) {
                scaleDisabled = true;
                break;
            } else if (Settings.Global.getFloat(this.context.getContentResolver(), keys.next(), 1.0f) > 0.0f) {
                scaleDisabled = false;
                break;
            }
        }
        if (DEBUG) {
            StringBuilder message = LogJoiner.c("highlightBackgroundInternal: animatorDurationScaleDisable = ", ";mHighlightColorStart = ", scaleDisabled);
            message.append(this.highlightStartColor);
            message.append(";mHighlightColorEnd = ");
            message.append(this.highlightEndColor);
            message.append(";mColorDrawale = ");
            message.append(this.highlightDrawable);
            WidgetLogUtils.b(VCLIKEDRAWABLE_VERSION, message.toString());
        }
        if (this.highlightDrawable == null) {
            return false;
        }
        // Without animations, jump straight to the end color and post a SwitchRunnable on the
        // main-thread handler 700 ms later, the same span the two 350 ms animators take together.
        if (scaleDisabled) {
            RoundCornerDrawable highlightLayer = this.highlightDrawable;
            int endColor = this.highlightEndColor;
            highlightLayer.b(endColor);
            setHighlightDrawable(this.highlightDrawable);
            this.handler.postDelayed(new SwitchRunnable(24, this), 700);
            return true;
        }
        // Otherwise fade in over 350 ms, then out over 350 ms; the set plays them in that order
        // and stays reachable through animatorSet.
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f);
        ValueAnimator fadeIn = ValueAnimator.ofArgb(new int[]{this.highlightStartColor, this.highlightEndColor});
        fadeIn.setInterpolator(pathInterpolator);
        fadeIn.setDuration(350);
        fadeIn.addUpdateListener(new ColorAnimatorUpdateListener(this, 0));
        fadeIn.addListener(new ColorAnimatorListener(this, 0));
        PathInterpolator pathInterpolator2 = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        ValueAnimator fadeOut = ValueAnimator.ofArgb(new int[]{this.highlightEndColor, this.highlightStartColor});
        fadeOut.setInterpolator(pathInterpolator2);
        fadeOut.setDuration(350);
        fadeOut.addUpdateListener(new ColorAnimatorUpdateListener(this, 1));
        fadeOut.addListener(new ColorAnimatorListener(this, 1));
        AnimatorSet animatorSet2 = new AnimatorSet();
        this.animatorSet = animatorSet2;
        animatorSet2.playSequentially(new Animator[]{fadeIn, fadeOut});
        this.animatorSet.start();
        return true;
    }

    static {
        // isVos starts as FALSE so onStateChange can read it before any isVosDevice call.
        boolean debug = WidgetLogUtils.a;
        DEBUG = debug;
        ANIMATOR_SCALE_KEYS = Arrays.asList(new String[]{"window_animation_scale", "transition_animation_scale", "animator_duration_scale"});
        isVos = Boolean.FALSE;
    }

    public final void refresh() {
        super.invalidateSelf();
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void getOutline(Outline outline) {
        outline.setRoundRect(getBounds(), (float) this.radius);
        outline.setAlpha(((float) getAlpha()) / 255.0f);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
        }
        this.paint.setColorFilter(colorFilter);
        super.invalidateSelf();
    }

    /**
     * Rebuilds both layers, so the radius and corner flags are reapplied along with the new layer
     * 0 color.
     */
    public final void setHighlightColor(ColorStateList colorStateList) {
        this.highlightColor = colorStateList;
        updateDrawables();
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    public final void jumpToCurrentState() {
        super.jumpToCurrentState();
        SelectorOpacityDrawable current = this.highlight;
        if (current != null) {
            current.cancel();
        }
        clearItems();
    }

    @Override
    public final boolean onStateChange(int[] stateSet) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                // Hover only counts while hoverEnabled is true.
                hovered = this.hoverEnabled;
            } else if (state == android.R.attr.state_selected || state == android.R.attr.state_active) {
                selected = true;
            } else if (state == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (DEBUG) {
            WidgetLogUtils.b(VCLIKEDRAWABLE_VERSION, MessageBuilder.build("enabled:", enabled, " focused:", focused, " pressed:").append(pressed).append(" hovered:").append(hovered).append(" selected:").append(selected).append(" activated:").append(activated).append(" color:").append(Integer.toHexString(this.pressColor.getColorForState(getState(), -855310))).toString());
        }
        // With stateful false the state is only logged and passed on to LayerDrawable; the
        // selector never toggles here.
        if (this.stateful) {
            // On a non-modern, non-VOS system pressed does not activate the selector, only hover,
            // selection or activation do; elsewhere pressed counts too. Selected and activated
            // also need allowSelected, and every case needs enabled.
            if (!isModernOs(this.context) && !isVos.booleanValue()) {
                setSelectorActive((enabled && hovered) || (enabled && selected && this.allowSelected) || (enabled && activated && this.allowSelected));
            } else {
                setSelectorActive((enabled && pressed) || (enabled && hovered) || (enabled && selected && this.allowSelected) || (enabled && activated && this.allowSelected));
            }
        }
        return super.onStateChange(stateSet);
    }

    /**
     * Stores the list and takes pressAlpha from its color for the state set {16842919}, falling
     * back to the default color; e.g. 0x1F000000 gives pressAlpha 31. A null list throws
     * IllegalArgumentException.
     */
    public final void setPressColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            this.pressColor = colorStateList;
            int colorForState = colorStateList.getColorForState(new int[]{16842919}, this.pressColor.getDefaultColor());
            this.pressAlpha = Color.alpha(colorForState);
            if (DEBUG) {
                StringBuilder message = new StringBuilder("pressColor:");
                LogJoiner.i(colorForState, message, "  mPressAlpha:");
                WidgetLogUtils.b(VCLIKEDRAWABLE_VERSION, message.append(this.pressAlpha).append(" this:").append(this).toString());
            }
            // The ripple is static, so this recolors the ripple of whichever instance built it
            // last.
            RippleDrawable rippleDrawable = ripple;
            if (rippleDrawable != null) {
                rippleDrawable.setAlpha(this.pressAlpha);
                ripple.setColor(colorStateList);
            }
            super.invalidateSelf();
            return;
        }
        throw new IllegalArgumentException("color cannot be null");
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            SelectorOpacityDrawable current = this.highlight;
            if (current != null) {
                current.cancel();
                this.highlight = null;
                this.selectorActive = false;
            }
            clearItems();
        } else if (changed) {
            if (this.selectorActive) {
                showSelector();
            }
            jumpToCurrentState();
        }
        return changed;
    }

    /**
     * Only the flags change here; existing layers keep their old corners until updateDrawables
     * runs.
     */
    public final void setCornerType(int cornerType) {
        this.cornerMode = cornerType;
        if (cornerType != 1) {
            if (cornerType == 2) {
                this.roundTopLeft = true;
                this.roundTopRight = true;
                this.roundBottomLeft = false;
                this.roundBottomRight = false;
                return;
            } else if (cornerType != 3) {
                this.roundTopLeft = false;
                this.roundTopRight = false;
                this.roundBottomLeft = false;
                this.roundBottomRight = false;
                return;
            } else {
                this.roundTopLeft = false;
                this.roundTopRight = false;
                this.roundBottomLeft = true;
                this.roundBottomRight = true;
                return;
            }
        }
        this.roundTopLeft = true;
        this.roundTopRight = true;
        this.roundBottomLeft = true;
        this.roundBottomRight = true;
    }

    /** The card style is the corner type: which corners of the item are rounded. */
    public final void setCardStyle(int cardStyle) {
        setCornerType(cardStyle);
    }

    /** The fill is the colour drawn while the item is pressed or selected. */
    public final void setFillColor(ColorStateList colorStateList) {
        setPressColor(colorStateList);
    }

    /**
     * Replaces layer 1, the same index that startHighlight reads and recolors.
     */
    public final void setHighlightDrawable(Drawable drawable) {
        setDrawable(1, drawable);
        super.invalidateSelf();
    }

    /**
     * Fades the current selector in from 0 to pressAlpha, creating it on first use; its earlier
     * animators are cancelled first so a repeated activation restarts from 0. Nothing happens
     * while 10 or more items are queued.
     */
    public final void showSelector() {
        if (this.itemCount < 10) {
            if (this.highlight == null) {
                this.highlight = new SelectorOpacityDrawable(this);
            }
            SelectorOpacityDrawable current = this.highlight;
            current.owner.refresh();
            // setSelectorActive reads this to hold off the fade-out until the fade-in has run 100
            // ms.
            current.startTime = AnimationUtils.currentAnimationTimeMillis();
            ArrayList animators = current.animators;
            for (int index = 0; index < animators.size(); index++) {
                ((Animator) animators.get(index)).cancel();
            }
            animators.clear();
            ObjectAnimator fadeIn = ObjectAnimator.ofInt(current, SelectorOpacityDrawable.OPACITY_PROPERTY, new int[]{0, current.owner.pressAlpha});
            SelectorOpacityDrawable.setAnimatorConfig(fadeIn, 0, true);
            fadeIn.start();
            animators.add(fadeIn);
        }
    }

    /**
     * Layer 0 is removed when the default highlight color is exactly 0; any other color, even with
     * zero alpha, keeps it. Existing RoundCornerDrawable layers are updated in place, and layer 1 is
     * always reset to color 0.
     */
    public final void updateDrawables() {
        RoundCornerDrawable backgroundLayer;
        if (this.highlightColor.getDefaultColor() == 0) {
            backgroundLayer = null;
        } else {
            Drawable drawable = getDrawable(0);
            backgroundLayer = drawable instanceof RoundCornerDrawable ? (RoundCornerDrawable) drawable : null;
            if (backgroundLayer == null) {
                backgroundLayer = new RoundCornerDrawable(this.radius, this.highlightColor.getDefaultColor(), 0, 0);
                backgroundLayer.c(this.roundTopLeft, this.roundTopRight, this.roundBottomLeft, this.roundBottomRight);
            } else {
                backgroundLayer.d(this.radius);
                backgroundLayer.b(this.highlightColor.getDefaultColor());
                backgroundLayer.c(this.roundTopLeft, this.roundTopRight, this.roundBottomLeft, this.roundBottomRight);
            }
        }
        setDrawable(0, backgroundLayer);
        Drawable drawable2 = getDrawable(1);
        RoundCornerDrawable highlightLayer = drawable2 instanceof RoundCornerDrawable ? (RoundCornerDrawable) drawable2 : null;
        if (highlightLayer == null) {
            highlightLayer = new RoundCornerDrawable(this.radius, 0, 0, 0);
            highlightLayer.c(this.roundTopLeft, this.roundTopRight, this.roundBottomLeft, this.roundBottomRight);
        } else {
            highlightLayer.d(this.radius);
            highlightLayer.b(0);
            highlightLayer.c(this.roundTopLeft, this.roundTopRight, this.roundBottomLeft, this.roundBottomRight);
        }
        setDrawable(1, highlightLayer);
        super.invalidateSelf();
    }

    /**
     * Does nothing when the flag is unchanged. Activating calls showSelector. Deactivating queues
     * the current selector, fades it from pressAlpha to 0 and clears highlight, so the next
     * activation creates a new one.
     */
    public final void setSelectorActive(boolean active) {
        if (WidgetLogUtils.a) {
            LogJoiner.q(new StringBuilder().append(this).append(" setSelectorActive active=").append(active).append(",mSelectorActive="), this.selectorActive, VCLIKEDRAWABLE_VERSION);
        }
        if (this.selectorActive != active) {
            this.selectorActive = active;
            if (active) {
                showSelector();
                return;
            }
            SelectorOpacityDrawable current = this.highlight;
            if (current != null) {
                if (this.items == null) {
                    this.items = new SelectorItem[10];
                }
                SelectorItem[] itemArray = this.items;
                int index = this.itemCount;
                this.itemCount = index + 1;
                itemArray[index] = current;
                current.targetAlpha = this.animationStyle;
                ObjectAnimator fadeOut = ObjectAnimator.ofInt(current, SelectorOpacityDrawable.OPACITY_PROPERTY, new int[]{current.owner.pressAlpha, 0});
                SelectorOpacityDrawable.setAnimatorConfig(fadeOut, current.targetAlpha, false);
                // draw drops the item from the queue once its finished flag is true.
                fadeOut.addListener(current.animationHandler);
                long elapsed = AnimationUtils.currentAnimationTimeMillis() - current.startTime;
                // Keeps at least 100 ms between fade-in start and fade-out start: elapsed 30 ms
                // gives a 70 ms delay, while 0 or less, or 100 ms and more, gives none.
                fadeOut.setStartDelay((elapsed <= 0 || elapsed >= 100) ? 0 : 100 - elapsed);
                fadeOut.start();
                current.animators.add(fadeOut);
                this.highlight = null;
            }
        }
    }

    @Override
    public final void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray typedArray;
        int[] attrs = ThemeResourceIds.resourceIds;
        if (theme == null) {
            typedArray = resources.obtainAttributes(attributeSet, attrs);
        } else {
            typedArray = theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
        }
        super.setPaddingMode(1);
        super.inflate(resources, xmlPullParser, attributeSet, theme);
        ColorStateList colorStateList = typedArray.getColorStateList(0);
        if (colorStateList != null) {
            this.pressColor = colorStateList;
        }
        typedArray.recycle();
    }

    /**
     * Side effect: the assignment inside the condition stores the GlobalThemeUtils.f result in
     * minelinEnabled. When WidgetUtils.h0(colorId) is false, the fallback resource is chosen by
     * whether the ClientUtilsShortcuts.C version is at least 15.0.
     */
    public static int resolveBackgroundColor(VivoListViewSelectorDrawable vClickDrawable) {
        Context drawableContext = vClickDrawable.context;
        int colorId = 0;
        if (vClickDrawable.minelinEnabled = GlobalThemeUtils.f(drawableContext)) {
            colorId = WidgetUtils.V(drawableContext, "color_list_item_background_highlight", "color", "vivo");
        }
        if (!WidgetUtils.h0(colorId)) {
            // Example: version 15.0 takes the first fallback resource, 14.5 the second.
            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(drawableContext) >= 15.0f) {
                colorId = 2131100361;
            } else {
                colorId = 2131100360;
            }
        }
        return WidgetUtils.F(drawableContext, colorId);
    }

    /**
     * Chooses among four color resources. On a modern OS there are two options, and the first
     * applies only when Q of the version is true and FontCallbackAndHelpers.F() is false.
     * Otherwise a VOS device gets a third and the rest a fourth. The isVosDevice call here also
     * refreshes the static isVos cache.
     */
    public VivoListViewSelectorDrawable(Context context) {
        this(context, WidgetUtils.F(context, isModernOs(context) ? com.vivo.ai.skillkit.client.ClientUtilsShortcuts.Q(com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context)) && !com.bumptech.glide.FontCallbackAndHelpers.F() ? 2131100347 : 2131100348 : isVosDevice(context) ? 2131100350 : 2131100349));
    }

    public VivoListViewSelectorDrawable(Context context, int color) {
        // Layer 0 comes from createBackgroundDrawable and layer 1 starts as an empty
        // RoundCornerDrawable; startHighlight and setHighlightDrawable both work on index 1.
        super(new Drawable[]{createBackgroundDrawable(context, color), new RoundCornerDrawable(0, 0, 0, 0)});
        // These fields start as in the corner-type constructor, except that rippleMode is false,
        // radius stays 0 and the corner flags stay false.
        ColorStateList colorList = ColorStateList.valueOf(color);
        this.darkMode = SystemStyleConfig.k;
        this.stateful = true;
        this.legacyMode = true;
        this.hoverEnabled = true;
        this.highlightStartColor = 0;
        this.highlightEndColor = 0;
        this.highlightDrawable = new RoundCornerDrawable(0, 0, 0, 0);
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        if (colorList == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        }
        this.normalColor = colorList;
        this.rippleMode = false;
        // Registers a ColorRomApplier for this drawable with SystemStyleConfig.k, passing the
        // dark-mode flag read above.
        SystemStyleConfig.k(context, this.darkMode, new ColorRomApplier(this, context, 0), 0);
        WidgetLogUtils.b(VCLIKEDRAWABLE_VERSION, VCLIKEDRAWABLE_VERSION);
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        SelectorOpacityDrawable current = this.highlight;
        if (current != null) {
            current.owner.refresh();
        }
        SelectorItem[] itemArray = this.items;
        int count = this.itemCount;
        for (int index = 0; index < count; index++) {
            itemArray[index].owner.refresh();
        }
        super.invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        // The layers are drawn first so the selector overlays land on top of them.
        super.draw(canvas);
        int index = 0;
        SelectorItem[] itemArray = this.items;
        int count = this.itemCount;
        int kept = 0;
        // Compact the array, dropping items whose animation has finished.
        for (int position = 0; position < count; position++) {
            SelectorItem selectorItem = itemArray[position];
            if (!selectorItem.finished) {
                itemArray[kept] = selectorItem;
                kept++;
            }
        }
        // Clear the tail so dropped items are not retained; e.g. count 3 with the first and third
        // finished leaves [B, null, null] and itemCount 1.
        for (int position = kept; position < count; position++) {
            itemArray[position] = null;
        }
        this.itemCount = kept;
        // Nothing beyond the layers is drawn when there is no current selector and the queue is
        // empty.
        if (this.highlight != null || kept > 0) {
            if (this.paint == null) {
                this.paint = new Paint();
                this.paint.setAntiAlias(true);
                this.paint.setStyle(Paint.Style.FILL);
            }
            // One paint color for the current state serves every overlay; each overlay then sets
            // only its own alpha.
            int colorForState = this.pressColor.getColorForState(getState(), -855310);
            Paint paint2 = this.paint;
            paint2.setColor(colorForState);
            boolean legacy = this.legacyMode;
            if (kept > 0) {
                SelectorItem[] activeItems = this.items;
                while (index < kept) {
                    // Rounded drawing through drawItem is used only when some corner is rounded
                    // and legacyMode is off; otherwise the owner's bounds get a plain rectangle at
                    // the item's alpha.
                    if ((this.roundTopLeft || this.roundTopRight || this.roundBottomLeft || this.roundBottomRight) && !legacy) {
                        activeItems[index].drawItem(canvas, paint2, this.radius, this.roundTopLeft, this.roundTopRight, this.roundBottomLeft, this.roundBottomRight);
                    } else {
                        // setSelectorActive fills items only with SelectorOpacityDrawable
                        // instances, and this cast relies on that.
                        SelectorOpacityDrawable item = (SelectorOpacityDrawable) activeItems[index];
                        item.removeFinishedAnimators();
                        paint2.setAlpha(item.alpha);
                        canvas.drawRect(item.owner.getBounds(), paint2);
                    }
                    index++;
                }
            }
            // The current selector is drawn last, above the ones fading out.
            SelectorOpacityDrawable current = this.highlight;
            if (current != null) {
                if ((this.roundTopLeft || this.roundTopRight || this.roundBottomLeft || this.roundBottomRight) && !legacy) {
                    current.drawItem(canvas, paint2, this.radius, this.roundTopLeft, this.roundTopRight, this.roundBottomLeft, this.roundBottomRight);
                } else {
                    current.removeFinishedAnimators();
                    paint2.setAlpha(current.alpha);
                    canvas.drawRect(current.owner.getBounds(), paint2);
                }
            }
        }
    }

    public VivoListViewSelectorDrawable(int cornerType, Context context, boolean stateful) {
        // Both layers are rounded shapes of the same resource color and corner type, so
        // updateDrawables and startHighlight find RoundCornerDrawable layers in place.
        super(new Drawable[]{createSelectorDrawable(context, cornerType), createSelectorDrawable(context, cornerType)});
        boolean legacy = false;
        this.darkMode = SystemStyleConfig.k;
        this.stateful = true;
        this.legacyMode = true;
        this.hoverEnabled = true;
        this.highlightStartColor = 0;
        this.highlightEndColor = 0;
        this.highlightDrawable = new RoundCornerDrawable(0, 0, 0, 0);
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        // The argument overrides the true set just above; false stops onStateChange from toggling
        // the selector.
        this.stateful = stateful;
        this.radius = WidgetUtils.M(context, 2131166432);
        setCornerType(cornerType);
        // Example: with F() false, version 14.0 is legacy and 15.0 is not; with F() true, 6.0 is
        // legacy and 6.5 is not.
        float mergedRomVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context);
        // When FontCallbackAndHelpers.F() is true, legacy applies at version 6.0 and below;
        // otherwise it applies below 15.0.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            if (mergedRomVersion <= 6.0f) {
                legacy = true;
            }
        } else if (mergedRomVersion < 15.0f) {
            legacy = true;
        }
        this.legacyMode = legacy;
        boolean minelin = GlobalThemeUtils.f(context);
        this.minelinEnabled = minelin;
        // colorRes records the resource that normalColor is read from.
        this.colorRes = 2131100357;
        int normal = WidgetUtils.F(context, 2131100357);
        int highlightValue = WidgetUtils.F(context, 2131100359);
        if (minelin) {
            int minelinColor = WidgetUtils.F(context, 2131100358);
            // With minelin on, a resource value of 0 falls back to the adjusted minelin primary text
            // color.
            highlightValue = minelinColor == 0 ? ColorAdjuster.adjust(context, WidgetUtils.F(context, GlobalThemeUtils.e(context, "minelin_text_color_primary_light", "color", "vivo"))) : minelinColor;
        }
        this.highlightColor = ColorStateList.valueOf(highlightValue);
        this.normalColor = ColorStateList.valueOf(normal);
        this.rippleMode = true;
        // Registered last, after highlightColor and normalColor are set.
        SystemStyleConfig.k(context, this.darkMode, new ColorRomApplier(this, context, 0), 0);
        WidgetLogUtils.b(VCLIKEDRAWABLE_VERSION, VCLIKEDRAWABLE_VERSION);
    }
}
