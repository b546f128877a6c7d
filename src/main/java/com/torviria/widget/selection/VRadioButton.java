/*
 * A radio button that draws its own recolorable vector check mark, or a system radio image when
 * applyAttributes picks the fallback. Both constructors pass styled attributes to applyAttributes.
 * It loads four static drawables and builds an AnimatedStateListDrawable through
 * updateButtonDrawable. setChecked later adds the check and uncheck animations once the window has
 * focus. Default colors come from attributes or resources; the SystemColorUtils callbacks of the
 * implemented interface copy defaults or system colors into the current fields and rebuild the
 * drawable. With wrap-content sizing and centered-vertical gravity, onMeasure and onDraw lay out
 * and paint the label through a cached StaticLayout.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.LogJoiner;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ConfigCallback;
import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.SystemColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VectorDrawableUtils;
import com.torviria.core.utils.VersionTagUtils;
import com.vivo.ai.skillkit.client.ClientUtils;

import app.util2.CommonUtils;

import app.analytics.DeviceHelper;

import radio.CollapseState;
import styleable.MaterialAttrs;

import java.util.ArrayList;
import java.util.HashMap;

public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Gates verbose logging; logDebugState and setChecked build their log strings only when it is
     * true.
     */
    public static final boolean DEBUG = LogUtils.debugEnabled;
    /**
     * When true, the SystemColorUtils callbacks may show system colors instead of the defaults.
     * The constructors take it from a global default, and attribute 4 can override it.
     */
    public boolean followSystemColor;
    /**
     * Non-null only on the custom-drawable path; updateButtonDrawable and loadAnimResources skip
     * all recoloring while it is null.
     */
    public CollapseState colorConfig;
    public final Context mContext;
    /**
     * Default colors come from attributes or resources and are what setViewDefaultColor restores;
     * the current pair below is what actually gets written into the vectors.
     */
    public int defaultRadioBackgroundColor;
    public int defaultRadioFrameColor;
    /**
     * Current colors are the values baked into the drawables on the next updateButtonDrawable;
     * every color callback compares against them first and rebuilds only on change.
     */
    public int currentRadioBackgroundColor;
    public int currentRadioFrameColor;
    /**
     * Enabled-state vectors; the plain Drawable pair below holds disabled variants derived from
     * them, and all four must be non-null for updateButtonDrawable to build anything.
     */
    public VectorDrawable uncheckedVectorDrawable;
    public VectorDrawable checkedVectorDrawable;
    public Drawable uncheckedDrawable;
    public Drawable checkedDrawable;
    /**
     * Style resource that the vectors and animations are resolved from; it stays zero until
     * applyAttributes runs, which keeps setChecked from loading animations before then.
     */
    public int themeResId;
    /**
     * Loaded lazily by loadAnimResources and reused afterwards; a non-null toCheckedAnimation
     * marks the animations as already loaded.
     */
    public AnimatedVectorDrawable toCheckedAnimation;
    public AnimatedVectorDrawable toUncheckedAnimation;

    /**
     * Label layout cached for onDraw; setText drops it, and buildTextLayout rebuilds it when the
     * width passed in differs from cachedLayoutWidth.
     */
    public StaticLayout textLayout;
    public int cachedLayoutWidth;
    /**
     * Set by onMeasure when the layout params give no positive fixed size; onDraw reads it to
     * decide whether to scale the drawable size through adaptDimension.
     */
    public boolean wrapContentMode = false;
    /**
     * The drawable last installed as the button image, either the built state list or the system
     * fallback; onMeasure sizes the view from it.
     */
    public Drawable radioDrawable;

    /**
     * True once applyAttributes chooses the system fallback; the color setters,
     * setFollowSystemColor and the animation loader then do nothing.
     */
    public boolean useSystemRadio = false;

    /**
     * Set by the setV... methods. A custom button image stops recoloring on configuration and
     * visibility changes and turns off the wrap-content sizing in onMeasure. A custom background
     * is kept by updateButtonDrawable.
     */
    public boolean hasCustomButtonDrawable;
    public boolean hasCustomBackground;

    /**
     * Resource ids of colors given in attributes, kept so resetDefaultColor can read them again
     * under a new configuration; zero means the fallback color is used instead.
     */
    public int backgroundColorResId;
    public int frameColorResId;
    public boolean shouldRefreshDefaultRes = true;

    /**
     * Compat mode values read from attribute 3 and compared in applyAttributes; UNSET_COMPAT_MODE
     * means the attribute was absent.
     */
    public static final int UNSET_COMPAT_MODE = -1;
    /**
     * Passed to CommonUtils.getFontSizeIfNeeded by adaptDimension; setFontLimit changes it for
     * later measures and draws.
     */
    public int fontLimit = 7;
    public static final int COMPAT_LATEST = 10;
    public static final int COMPAT_TO_ROM11 = 20;

    /**
     * Cleared when attribute 0 is present, which stops setText and applyAttributes from
     * overwriting the start padding.
     */
    public boolean adjustPaddingForText = true;
    public int compatMode = UNSET_COMPAT_MODE;

    /**
     * Fields are reset before applyAttributes because it reads them, for instance
     * followSystemColor as the fallback value for attribute 4.
     */
    public VRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.SelectionStyle_vbutton_radio);
        this.followSystemColor = SystemColorUtils.defaultFollowSystemColor;
        this.uncheckedVectorDrawable = null;
        this.checkedVectorDrawable = null;
        this.uncheckedDrawable = null;
        this.checkedDrawable = null;
        this.toCheckedAnimation = null;
        this.toUncheckedAnimation = null;
        this.themeResId = 0;
        this.useSystemRadio = false;
        this.shouldRefreshDefaultRes = true;
        this.fontLimit = 7;
        this.adjustPaddingForText = true;
        this.compatMode = UNSET_COMPAT_MODE;
        this.mContext = context;
        // applyAttributes recycles the typed array on both of its branches, so it must not be used
        // after that call.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, MaterialAttrs.ATTRS_STATE, 0, R.style.SelectionStyle_vbutton_radio);
        applyAttributes(obtainStyledAttributes);
    }

    /**
     * Resolves the fallback image by resource name, trying a second name when the first is
     * missing. getIdentifier returns 0 for an unknown name, so null means neither exists, and the
     * caller then keeps the current button drawable.
     */
    private Drawable getSysRadioDrawable() {
        Context context = this.mContext;
        int identifier = context.getResources().getIdentifier("minelin_btn_radio_light", "drawable", "vivo");
        if (identifier == 0) {
            identifier = context.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }
        if (identifier > 0) {
            return context.getDrawable(identifier);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the custom drawable that follows system color is recolored; a custom button image
        // and the fallback are left alone.
        if (!this.useSystemRadio && this.followSystemColor && !this.hasCustomButtonDrawable) {
            // Default colors are read again from resources first, so day and night values switch
            // before the callbacks copy them into the current colors.
            if (this.shouldRefreshDefaultRes) {
                resetDefaultColor(this.mContext);
            }
            // Passing true forces a follow-system pass; the guard above has already checked
            // followSystemColor.
            SystemColorUtils.applySystemColor(this.mContext, true, this, 0);
        }
    }

    /**
     * Stores only the default, then re-runs applySystemColor with the current follow flag; with
     * followSystemColor set, a system color may be shown instead of this value.
     */
    public void setRadioBackgroundColor(int i) {
        logDebugState("setRadioBackgroundColor");
        if (!this.useSystemRadio) {
            this.defaultRadioBackgroundColor = i;
            SystemColorUtils.applySystemColor(this.mContext, this.followSystemColor, this, 0);
        }
    }

    public void setRadioFrameColor(int i) {
        if (!this.useSystemRadio) {
            this.defaultRadioFrameColor = i;
            SystemColorUtils.applySystemColor(this.mContext, this.followSystemColor, this, 0);
        }
    }

    /**
     * Final, so subclasses cannot override the focus check that setChecked relies on.
     */
    @Override
    public final boolean hasWindowFocus() {
        return super.hasWindowFocus();
    }

    @Override
    public void setChecked(boolean z) {
        // Animations are loaded before super.setChecked, so the state change that follows can
        // already use the transitions. While disabled, without window focus, or before themeResId
        // is set, nothing is loaded.
        if (this.mContext != null && this.themeResId != 0 && isEnabled()) {
            if (hasWindowFocus()) {
                loadAnimResources();
            }
        }
        if (DEBUG) {
            StringBuilder sb2 = LogJoiner.c("setChecked:", " text:", z);
            sb2.append((Object) getText()).append(" hasWindowFocus():").append(hasWindowFocus()).append(" hash: ").append(hashCode()).append(" windowVisible:").append(getWindowVisibility()).append(" visbile:").append(getVisibility()).append(" mAllowLoadAnimWithoutFocus:false");
            LogUtils.debug("vcheckbox_6.0.2.4", sb2.toString());
        }
        super.setChecked(z);
    }

    // Lazily loads the check/uncheck transitions the first time they are needed.
    public final void loadAnimResources() {
        // Works in effect once: after the first load, the toCheckedAnimation check makes later
        // calls only log. The first row of each CollapseState flag table recolors the animations
        // before they are attached, so they start with the current colors.
        if (!this.useSystemRadio) {
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable buttonDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (this.toCheckedAnimation == null) {
                    if (this.colorConfig != null) {
                        int[] iArr = CollapseState.drawableAttrs[0];
                        Context context = this.mContext;
                        this.toCheckedAnimation = VectorDrawableUtils.getAnimatedVectorDrawable(context, this.themeResId, iArr[2]);
                        this.toUncheckedAnimation = VectorDrawableUtils.getAnimatedVectorDrawable(context, this.themeResId, iArr[3]);
                        boolean[][] zArr = CollapseState.toCheckedColorFlags;
                        if (isNonEmpty(zArr)) {
                            boolean[][] zArr2 = CollapseState.toCheckedColorPairFlags;
                            if (isNonEmpty(zArr2)) {
                                boolean[][] zArr3 = CollapseState.toUncheckedColorFlags;
                                if (isNonEmpty(zArr3)) {
                                    boolean[][] zArr4 = CollapseState.toUncheckedColorPairFlags;
                                    if (isNonEmpty(zArr4)) {
                                        applyAnimColorFlags(zArr[0], zArr2[0], zArr3[0], zArr4[0]);
                                    }
                                }
                            }
                        }
                    }
                    // State ids match createStateListDrawable: going from 2, unchecked, to 1,
                    // checked, plays toCheckedAnimation, and the reverse plays
                    // toUncheckedAnimation.
                    buttonDrawable.addTransition(2, 1, this.toCheckedAnimation, false);
                    buttonDrawable.addTransition(1, 2, this.toUncheckedAnimation, false);
                }
            }
            if (DEBUG) {
                LogUtils.debug("vcheckbox_6.0.2.4", "loadAnimRes radio end");
            }
        }
    }

    public void setShouldRefreshDefaultResOnConfigChanged(boolean z) {
        this.shouldRefreshDefaultRes = z;
    }

    /**
     * Dynamic-color callback that sets the background to 0 and the frame to the value
     * RomUtils.getColorWithAlpha(0.4f) returns; it rebuilds only if either differs, so repeated
     * calls do no work.
     */
    @Override
    public final void setMyDynamicColor() {
        boolean z = SystemColorUtils.systemColorSupported;
        int c = RomUtils.getColorWithAlpha(0.4f);
        if (this.currentRadioBackgroundColor != 0 || this.currentRadioFrameColor != c) {
            this.currentRadioBackgroundColor = 0;
            this.currentRadioFrameColor = c;
            updateButtonDrawable();
        }
        logDebugState("setMyDynamicColor");
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        boolean z = SystemColorUtils.systemColorSupported;
        int c = RomUtils.getColorWithAlpha(0.4f);
        if (this.currentRadioBackgroundColor != 0 || this.currentRadioFrameColor != c) {
            this.currentRadioBackgroundColor = 0;
            this.currentRadioFrameColor = c;
            updateButtonDrawable();
        }
        logDebugState("setMyDynamicColorNightMode");
    }

    @Override
    public final void setViewDefaultColor() {
        logDebugState("setViewDefaultColor");
        if (this.currentRadioBackgroundColor != this.defaultRadioBackgroundColor || this.currentRadioFrameColor != this.defaultRadioFrameColor) {
            this.currentRadioBackgroundColor = this.defaultRadioBackgroundColor;
            this.currentRadioFrameColor = this.defaultRadioFrameColor;
            updateButtonDrawable();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] iArr) {
        int i = iArr[2];
        logDebugState("setSystemColorByDayModeRom14");
        if (this.currentRadioBackgroundColor != i) {
            this.currentRadioBackgroundColor = i;
            updateButtonDrawable();
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] iArr) {
        int i = iArr[1];
        if (this.currentRadioBackgroundColor != i) {
            this.currentRadioBackgroundColor = i;
            updateButtonDrawable();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float f) {
        // The shared system color is refreshed before it is read. The background takes that color,
        // and the frame goes back to its default.
        SystemColorUtils.refreshSystemColor();
        int i = SystemColorUtils.systemColor;
        logDebugState("setSystemColorRom13AndLess");
        if (this.currentRadioBackgroundColor != i || this.currentRadioFrameColor != this.defaultRadioFrameColor) {
            this.currentRadioBackgroundColor = i;
            this.currentRadioFrameColor = this.defaultRadioFrameColor;
            updateButtonDrawable();
        }
    }

    /**
     * Recoloring happens first, then the drawables are wrapped in a new AnimatedStateListDrawable,
     * so the installed drawable carries the current colors. Nothing is installed unless all four
     * static drawables exist. The animation pair is added only when both animations are loaded, so
     * before loadAnimResources has run the new drawable has no transitions.
     */
    public final void updateButtonDrawable() {
        AnimatedStateListDrawable animatedStateListDrawable = null;
        if (!this.useSystemRadio) {
            if (this.colorConfig != null) {
                boolean[][] zArr = CollapseState.uncheckedColorFlags;
                if (isNonEmpty(zArr)) {
                    boolean[][] zArr2 = CollapseState.checkedColorFlags;
                    if (isNonEmpty(zArr2)) {
                        boolean[] zArr3 = zArr[0];
                        boolean[] zArr4 = zArr2[0];
                        // Each flag row selects which color keys the drawables of that checked
                        // state take; the disabled variants get the same keys.
                        if (zArr3 != null && this.uncheckedVectorDrawable != null) {
                            applyColorsToDrawable(this.uncheckedVectorDrawable, zArr3);
                            applyColorsToDrawable(this.uncheckedDrawable, zArr3);
                        }
                        if (zArr4 != null && this.checkedVectorDrawable != null) {
                            applyColorsToDrawable(this.checkedVectorDrawable, zArr4);
                            applyColorsToDrawable(this.checkedDrawable, zArr4);
                        }
                    }
                }
                boolean[][] zArr5 = CollapseState.toCheckedColorFlags;
                if (isNonEmpty(zArr5)) {
                    boolean[][] zArr6 = CollapseState.toCheckedColorPairFlags;
                    if (isNonEmpty(zArr6)) {
                        boolean[][] zArr7 = CollapseState.toUncheckedColorFlags;
                        if (isNonEmpty(zArr7)) {
                            boolean[][] zArr8 = CollapseState.toUncheckedColorPairFlags;
                            if (isNonEmpty(zArr8)) {
                                boolean[] zArr9 = zArr5[0];
                                boolean[] zArr10 = zArr6[0];
                                boolean[] zArr11 = zArr7[0];
                                boolean[] zArr12 = zArr8[0];
                                applyAnimColorFlags(zArr9, zArr10, zArr11, zArr12);
                            }
                        }
                    }
                }
            }
            // Order required by createStateListDrawable: enabled checked, enabled unchecked,
            // disabled checked, disabled unchecked; animations go in as uncheck, then check.
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            AnimatedVectorDrawable animatedVectorDrawable = this.toUncheckedAnimation;
            if (animatedVectorDrawable != null) {
                if (this.toCheckedAnimation != null) {
                    arrayList2.add(animatedVectorDrawable);
                    arrayList2.add(this.toCheckedAnimation);
                }
            }
            VectorDrawable vectorDrawable = this.uncheckedVectorDrawable;
            if (vectorDrawable != null) {
                if (this.checkedVectorDrawable != null && this.uncheckedDrawable != null) {
                    if (this.checkedDrawable != null) {
                        arrayList.add(this.checkedVectorDrawable);
                        arrayList.add(vectorDrawable);
                        arrayList.add(this.checkedDrawable);
                        arrayList.add(this.uncheckedDrawable);
                        if (arrayList2.isEmpty()) {
                            animatedStateListDrawable = createStateListDrawable(arrayList, null);
                        } else {
                            animatedStateListDrawable = createStateListDrawable(arrayList, arrayList2);
                        }
                    }
                }
            }
            if (animatedStateListDrawable != null) {
                setButtonDrawable(animatedStateListDrawable);
                // Tint is cleared so the colors written into the vectors are shown as they are.
                setButtonTintList(null);
                if (!this.hasCustomBackground) {
                    setBackground(null);
                }
                // Kept for onMeasure, which sizes the view from this drawable.
                this.radioDrawable = animatedStateListDrawable;
            }
            arrayList.clear();
            arrayList2.clear();
        }
    }

    /**
     * Flag 0 adds the current background color under RADIO_BOX_BACKGROUND, and flag 1 adds the
     * current frame color under RADIO_BOX_FRAME. With both false an empty map is passed, and the
     * row must hold at least two entries.
     */
    public final void applyColorsToDrawable(Drawable drawable, boolean[] zArr) {
        HashMap hashMap = new HashMap();
        if (zArr[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", Integer.valueOf(this.currentRadioBackgroundColor));
        }
        if (zArr[1]) {
            hashMap.put("RADIO_BOX_FRAME", Integer.valueOf(this.currentRadioFrameColor));
        }
        VectorDrawableUtils.setDrawableColors(drawable, hashMap, 0);
        hashMap.clear();
    }

    /**
     * Each of the four rows is applied only when both it and its target animation are non-null.
     * The first two recolor toCheckedAnimation with single colors and with color pairs; the last
     * two do the same for toUncheckedAnimation.
     */
    public final void applyAnimColorFlags(boolean[] zArr, boolean[] zArr2, boolean[] zArr3, boolean[] zArr4) {
        if (zArr != null) {
            AnimatedVectorDrawable animatedVectorDrawable = this.toCheckedAnimation;
            if (animatedVectorDrawable != null) {
                applyColorsToAnimatedVector(animatedVectorDrawable, zArr);
            }
        }
        if (zArr2 != null) {
            AnimatedVectorDrawable animatedVectorDrawable2 = this.toCheckedAnimation;
            if (animatedVectorDrawable2 != null) {
                applyColorPairsToAnimatedVector(animatedVectorDrawable2, zArr2);
            }
        }
        if (zArr3 != null) {
            AnimatedVectorDrawable animatedVectorDrawable3 = this.toUncheckedAnimation;
            if (animatedVectorDrawable3 != null) {
                applyColorsToAnimatedVector(animatedVectorDrawable3, zArr3);
            }
        }
        if (zArr4 != null) {
            AnimatedVectorDrawable animatedVectorDrawable4 = this.toUncheckedAnimation;
            if (animatedVectorDrawable4 != null) {
                applyColorPairsToAnimatedVector(animatedVectorDrawable4, zArr4);
            }
        }
    }

    /**
     * Uses the same keys and flags as applyColorsToDrawable but sends them to the animated-vector
     * helper; a null row is ignored.
     */
    public final void applyColorsToAnimatedVector(AnimatedVectorDrawable animatedVectorDrawable, boolean[] zArr) {
        if (zArr == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (zArr[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", Integer.valueOf(this.currentRadioBackgroundColor));
        }
        if (zArr[1]) {
            hashMap.put("RADIO_BOX_FRAME", Integer.valueOf(this.currentRadioFrameColor));
        }
        VectorDrawableUtils.setAnimatedColors(animatedVectorDrawable, hashMap, 0);
        hashMap.clear();
    }

    /**
     * Maps each key to both current colors in opposite orders. With background 0xFF0000FF and
     * frame 0x66000000, RADIO_BOX_BACKGROUND gets (0xFF0000FF, 0x66000000) and RADIO_BOX_FRAME
     * gets (0x66000000, 0xFF0000FF). Callers check the row for null before calling.
     */
    public final void applyColorPairsToAnimatedVector(AnimatedVectorDrawable animatedVectorDrawable, boolean[] zArr) {
        HashMap hashMap = new HashMap();
        if (zArr[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", new Pair<>(Integer.valueOf(this.currentRadioBackgroundColor), Integer.valueOf(this.currentRadioFrameColor)));
        }
        if (zArr[1]) {
            hashMap.put("RADIO_BOX_FRAME", new Pair<>(Integer.valueOf(this.currentRadioFrameColor), Integer.valueOf(this.currentRadioBackgroundColor)));
        }
        VectorDrawableUtils.setAnimatedColorPairs(animatedVectorDrawable, hashMap);
        hashMap.clear();
    }

    // State ids 1 (checked) and 2 (unchecked) are the ends of the animated transitions.
    public static AnimatedStateListDrawable createStateListDrawable(ArrayList<Drawable> arrayList, ArrayList<AnimatedVectorDrawable> arrayList2) {
        // Expects four drawables: enabled checked, enabled unchecked, disabled checked, disabled
        // unchecked. Only the two enabled states get ids, so only they can be transition ends. An
        // empty list gives a drawable with no states.
        AnimatedStateListDrawable animatedStateListDrawable = new AnimatedStateListDrawable();
        if (!arrayList.isEmpty()) {
            int[] iArr = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
            animatedStateListDrawable.addState(iArr, (Drawable)arrayList.get(0), 1);
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, (Drawable)arrayList.get(1), 2);
            // Disabled entries are listed for window-unfocused, then focused, then any other
            // disabled case. A state list uses the first entry that matches, and each disabled
            // case resolves to the disabled variant for its checked state.
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused},
                    (Drawable)arrayList.get(2));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused},
                    (Drawable)arrayList.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused},
                    (Drawable)arrayList.get(2));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused},
                    (Drawable)arrayList.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                    (Drawable)arrayList.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    (Drawable)arrayList.get(2));
        }
        // The animation list holds uncheck, then check: element 0 plays from checked to unchecked
        // and element 1 the reverse. A null or empty list leaves the drawable without transitions.
        if (arrayList2 != null && !arrayList2.isEmpty()) {
            animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable)arrayList2.get(0), false);
            animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable)arrayList2.get(1), false);
        }
        return animatedStateListDrawable;
    }

    /**
     * Checks only that the table has a row; callers still test the row itself for null.
     */
    public static boolean isNonEmpty(boolean[][] zArr) {
        return zArr.length > 0;
    }

    /**
     * Records whether a background was supplied, so updateButtonDrawable keeps it instead of
     * clearing it; passing null clears the flag.
     */
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        this.hasCustomBackground = drawable != null;
    }

    /**
     * A non-null image marks the button as custom, which turns off system recoloring on
     * configuration and visibility changes and turns off the wrap-content sizing in onMeasure.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        this.hasCustomButtonDrawable = drawable != null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        FontCallbackAndHelpers.V(canvas);
        Drawable buttonDrawable = getButtonDrawable();
        // With no button drawable nothing is painted, not even the label, because super.onDraw is
        // only reached inside this branch.
        if (buttonDrawable != null) {
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int intrinsicHeight;
            int intrinsicWidth;
            // Sizes are scaled through adaptDimension only after onMeasure has set wrapContentMode
            // and the version check passes, which matches the sizes onMeasure used.
            if (this.wrapContentMode && ClientUtils.isVersionAtLeast16(this.mContext)) {
                intrinsicHeight = adaptDimension(buttonDrawable.getIntrinsicHeight());
                intrinsicWidth = adaptDimension(buttonDrawable.getIntrinsicWidth());
            } else {
                intrinsicHeight = buttonDrawable.getIntrinsicHeight();
                intrinsicWidth = buttonDrawable.getIntrinsicWidth();
            }
            float top = 0.0f;
            // Top gravity leaves the drawable at 0, and bottom gravity puts its bottom at the
            // view's bottom. Either way, when there is text the base class draw handles it.
            if (gravity != Gravity.CENTER_VERTICAL) {
                if (gravity == Gravity.BOTTOM) {
                    top = getHeight() - intrinsicHeight;
                }
            } else if (!TextUtils.isEmpty(getText())) {
                TextPaint paint = getPaint();
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // offset is the distance from the font's top line to the midpoint of ascent and
                // descent, which is the vertical center of the first text line measured from the
                // line's top.
                float f = (fontMetrics.descent + fontMetrics.ascent) / 2.0f;
                float offset = f - fontMetrics.top;
                float buttonTop;
                if (this.textLayout == null) {
                    this.textLayout = buildTextLayout(getMeasuredWidth(), intrinsicWidth);
                }
                StaticLayout staticLayout = this.textLayout;
                // For one line, the button is centered in the view and the text is shifted so its
                // center meets the button's center. With height 100, button 24 and offset 20,
                // buttonTop is 38 and the text top is 12 + 38 - 20 = 30.
                if (staticLayout != null && staticLayout.getLineCount() <= 1) {
                    buttonTop = (getHeight() - intrinsicHeight) / 2.0F;
                    top = intrinsicHeight / 2.0F + buttonTop - offset;
                } else if (offset >= getPaddingTop() + intrinsicHeight / 2.0F) {
                    buttonTop = offset - intrinsicHeight / 2.0F;
                } else {
                    buttonTop = getPaddingTop();
                    top = intrinsicHeight / 2.0F + buttonTop - offset;
                }
                int round = Math.round(buttonTop);
                String language = this.mContext.getResources().getConfiguration().locale.getLanguage();
                int textTop;
                // Domestic builds with a Chinese locale lift the text by a fourteenth of the text
                // size, for example 3 pixels for 42-pixel text.
                if (DeviceHelper.isDomesticVersion() && TextUtils.equals(language, "zh")) {
                    textTop = Math.round(top - (getTextSize() / 14.0F));
                } else {
                    textTop = Math.round(top);
                }
                drawButtonDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, round);
                if (this.textLayout != null) {
                    // Moves the text up so the layout's bottom stays inside the measured height.
                    if (this.textLayout.getHeight() + textTop > getMeasuredHeight()) {
                        textTop = getMeasuredHeight() - this.textLayout.getHeight();
                    }
                    // The shared paint is set to the current color and size before drawing, since
                    // the layout draws with that paint.
                    paint.setColor(getCurrentTextColor());
                    paint.setTextSize(getTextSize());
                    // In left-to-right layouts the text starts after the start padding and the
                    // button. In right-to-left layouts it is placed at the end padding from the
                    // left edge, and the button sits at the right.
                    if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        intrinsicWidth = getPaddingEnd();
                    } else {
                        intrinsicWidth += getPaddingStart();
                    }
                    canvas.save();
                    canvas.translate(intrinsicWidth, textTop);
                    this.textLayout.draw(canvas);
                    canvas.restore();
                    return;
                }
                return;
            } else {
                top = (getHeight() - intrinsicHeight) / 2.0f;
            }
            // Outside the centered-text path, the base class draws button and label when there is
            // text; otherwise only the button is drawn at the computed top.
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(canvas);
                return;
            } else {
                drawButtonDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, Math.round(top));
                return;
            }
        }
    }

    /**
     * Takes the button's height, width and top. The top is clamped to 0, and the bottom is top
     * plus height. Centered gravity places button and measured text together in the middle: width
     * 300, button 24 and text 100 give left (300 - 24 - 100) / 2 = 88 and right 112.
     */
    public final void drawButtonDrawable(Canvas canvas, Drawable drawable, int i, int i2, int i3) {
        int i4 = 0;
        int max = Math.max(i3, 0);
        int i5 = max + i;
        if (getGravity() != Gravity.CENTER) {
            int layoutDirection = getLayoutDirection();
            // With text or a background the button sits at the start edge: from 0 to its width in
            // left-to-right, or from view width minus button width to view width in right-to-left.
            if (!TextUtils.isEmpty(getText()) || getBackground() != null) {
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    i4 = getWidth() - i2;
                }
                i2 = layoutDirection == View.LAYOUT_DIRECTION_RTL ? getWidth() : i2;
            } else {
                // Without text or background, when the drawable's own height exceeds the passed
                // height, the bounds move by half the width difference: intrinsic width 30 and
                // width 24 give left 3 and right 27.
                int intrinsicWidth = drawable.getIntrinsicWidth();
                if (drawable.getIntrinsicHeight() > i) {
                    int i6 = (intrinsicWidth - i2) / 2;
                    i4 = i6;
                    i2 += i6;
                }
            }
        } else {
            i4 = Math.max(0, ((int) (getWidth() - i2 - getPaint().measureText(getText().toString()))) / 2);
            i2 += i4;
        }
        drawable.setBounds(i4, max, i2, i5);
        drawable.draw(canvas);
    }

    /**
     * Returns the cached layout when the width matches cachedLayoutWidth. Otherwise it builds one
     * whose width is the given width minus both paddings and the button width, floored at 0,
     * copying the view's text settings so it wraps the same way. For example, 300 wide with
     * paddings 16 and 16 and button 24 gives 244.
     */
    public final StaticLayout buildTextLayout(int i, int i2) {
        if (this.textLayout != null && this.cachedLayoutWidth == i) {
            return this.textLayout;
        }
        TextPaint paint = getPaint();
        int paddingStart = (i - getPaddingStart()) - getPaddingEnd() - i2;
        this.textLayout = StaticLayout.Builder
                .obtain(getText(), 0, getText().length(), paint, Math.max(paddingStart, 0))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                .setBreakStrategy(getBreakStrategy())
                .setHyphenationFrequency(getHyphenationFrequency())
                .setJustificationMode(getJustificationMode())
                .setMaxLines(getMaxLines())
                .build();
        return this.textLayout;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // An enabled, checked radio is reported as neither clickable nor checkable, and its click
        // and select actions are removed.
        if (accessibilityNodeInfo.isEnabled()) {
            if (accessibilityNodeInfo.isChecked()) {
                accessibilityNodeInfo.setClickable(false);
                accessibilityNodeInfo.setCheckable(false);
                accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        int mode = View.MeasureSpec.getMode(i);
        int mode2 = View.MeasureSpec.getMode(i2);
        // A zero size or an UNSPECIFIED mode means no limit, so the later caps use
        // Integer.MAX_VALUE.
        if (size <= 0 || mode == 0) {
            size = Integer.MAX_VALUE;
        }
        if (size2 <= 0 || mode2 == 0) {
            size2 = Integer.MAX_VALUE;
        }
        // The base measurement runs first; the branches below only replace its result.
        super.onMeasure(i, i2);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        boolean z = false;
        // Custom sizing applies only when neither layout dimension is a positive size, which
        // covers WRAP_CONTENT, MATCH_PARENT and 0, and no custom button image was set.
        if (layoutParams != null && layoutParams.width <= 0 && layoutParams.height <= 0 && !this.hasCustomButtonDrawable) {
            Drawable drawable = this.radioDrawable;
            if (drawable != null) {
                int i4 = 0;
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int intrinsicWidth = 0;
                // z records that adapted sizes are in use; the text branch below runs only then.
                if (ClientUtils.isVersionAtLeast16(this.mContext)) {
                    intrinsicWidth = adaptDimension(this.radioDrawable.getIntrinsicWidth());
                    i4 = adaptDimension(this.radioDrawable.getIntrinsicHeight());
                    z = true;
                } else {
                    intrinsicWidth = this.radioDrawable.getIntrinsicWidth();
                    i4 = this.radioDrawable.getIntrinsicHeight();
                }
                // With no text or background, the view takes the drawable's size. If the raw
                // height is larger than the adapted one, a square of the raw height is used, for
                // example 30 by 30 when the adapted height is 24.
                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    if (intrinsicHeight > i4) {
                        setMeasuredDimension(intrinsicHeight, intrinsicHeight);
                    } else {
                        setMeasuredDimension(intrinsicWidth, i4);
                    }
                } else if (!TextUtils.isEmpty(getText()) && z) {
                    int i5;
                    int i6;
                    // Width grows by the difference between adapted and raw drawable widths and is
                    // capped at the spec size: measured 200, adapted 30 and raw 24 give 206.
                    int measuredWidth = getMeasuredWidth() + (Math.abs(intrinsicWidth - this.radioDrawable.getIntrinsicWidth()));
                    int i3 = Math.min(measuredWidth, size);
                    // Only centered-vertical gravity builds the label layout here, and onDraw then
                    // reuses it. Height is the larger of drawable and label plus vertical padding,
                    // capped at the spec height.
                    if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                        buildTextLayout(i3, intrinsicWidth);
                    }
                    if (this.textLayout == null) {
                        i5 = i4 + getPaddingTop();
                        i6 = i5 + getPaddingBottom();
                    } else {
                        i5 = Math.max(i4, this.textLayout.getHeight());
                        i6 = i5 + getPaddingTop() + getPaddingBottom();
                    }
                    if (i6 > size2) {
                        i6 = size2;
                    }
                    setMeasuredDimension(i3, i6);
                }
            }
            // onDraw and buildTextLayout read the flag and cached width; they are set even when no
            // drawable exists.
            this.wrapContentMode = true;
            this.cachedLayoutWidth = getMeasuredWidth();
            return;
        }
        // A fixed size turns off the adapted sizing in onDraw.
        this.wrapContentMode = false;
    }

    /**
     * Sizes pass through unchanged on ROM versions up to 1. Otherwise
     * CommonUtils.getFontSizeIfNeeded rescales them with fontLimit, and the result is truncated to
     * int.
     */
    public final int adaptDimension(int i) {
        if (RomUtils.getRomVersion() <= 1) {
            return i;
        }
        return (int) CommonUtils.getFontSizeIfNeeded(getContext(), this.fontLimit, i);
    }

    /**
     * Stores the flag and re-runs applySystemColor with it at once, so the change takes effect
     * without waiting for a configuration change.
     */
    public void setFollowSystemColor(boolean z) {
        if (!this.useSystemRadio) {
            this.followSystemColor = z;
            SystemColorUtils.applySystemColor(this.mContext, z, this, 0);
        }
    }

    public void setFontLimit(int i) {
        this.fontLimit = i;
    }

    @Override
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        logDebugState("onVisibilityChanged");
        // Becoming visible re-runs the follow-system pass, so colors are refreshed each time the
        // view is shown.
        if (!this.useSystemRadio && i == View.VISIBLE && this.followSystemColor && !this.hasCustomButtonDrawable) {
            SystemColorUtils.applySystemColor(this.mContext, true, this, 0);
        }
    }

    public final void logDebugState(String str) {
        if (DEBUG) {
            StringBuilder sb2 = androidx.activity.StringConcatHelpers.z(str, " mCurrentRadioBackgroundColor:");
            LogJoiner.i(this.currentRadioBackgroundColor, sb2, " mDefaultRadioBackgroundColor:");
            LogJoiner.i(this.defaultRadioBackgroundColor, sb2, " mCurrentRadioFrameColor:");
            LogJoiner.i(this.currentRadioFrameColor, sb2, " mDefaultRadioFrameColor:");
            LogJoiner.i(this.defaultRadioFrameColor, sb2, " mFollowSystemColor:");
            sb2.append(this.followSystemColor)
                    .append(" text:")
                    .append((Object) getText())
                    .append(" hash:")
                    .append(hashCode());
            LogUtils.debug("vcheckbox_6.0.2.4", sb2.toString());
        }
    }

    @Override
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        super.setText(charSequence, bufferType);
        // The cached layout holds the previous text.
        this.textLayout = null;
        // Whenever text is set, the start padding is replaced with a dimension chosen by device
        // type, unless attribute 0 was given; end, top and bottom padding are kept.
        if (this.adjustPaddingForText && !TextUtils.isEmpty(getText())) {
            int i = R.dimen.margin_start_end_large;
            if (DeviceHelper.isDeviceType("tablet")) {
                i = R.dimen.margin_start_end_small;
            }
            setPaddingRelative(ByteUtils.getDimensionPixelSize(this.mContext, i), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    public final void applyAttributes(TypedArray typedArray) {
        // themeResId is set first because the drawable loading below resolves from it.
        this.themeResId = R.style.SelectionStyle_vbutton_radio;
        if (typedArray.hasValue(3)) {
            this.compatMode = typedArray.getInt(3, UNSET_COMPAT_MODE);
        }
        // Decide whether to fall back to the system radio drawable.
        boolean z = false;
        // Domestic builds always draw the custom radio. Elsewhere, a global theme forces the
        // system radio and COMPAT_LATEST never uses it. COMPAT_TO_ROM11 uses it when
        // FontCallbackAndHelpers.w() is below 13, and any other mode uses it when the merged ROM
        // version is below 13.
        if (!DeviceHelper.isDomesticVersion()) {
            if (ConfigCallback.hasGlobalTheme(this.mContext)) {
                LogUtils.info("vcheckbox_6.0.2.4", "user has set GlobalTheme flag");
                z = true;
            } else if (this.compatMode != COMPAT_TO_ROM11) {
                if (this.compatMode != COMPAT_LATEST) {
                    if (ClientUtils.getMergedRomVersion(this.mContext) < 13.0f) {
                        LogUtils.info("vcheckbox_6.0.2.4", "user set torviria.version.limit");
                        z = true;
                    }
                } else {
                    LogUtils.info("vcheckbox_6.0.2.4", "user set COMPAT_LATEST");
                }
            } else if (FontCallbackAndHelpers.w() < 13.0f) {
                LogUtils.info("vcheckbox_6.0.2.4", "user set COMPAT_TO_ROM11");
                z = true;
            }
        }
        // The custom path reads the remaining attributes, recycles the array, then loads the
        // vectors and builds the drawable. The fallback path recycles at once and only installs
        // the system image.
        this.useSystemRadio = z;
        if (!z) {
            LogUtils.info("vcheckbox_6.0.2.4", "show VRadioButton_vcheckbox_6.0.2.4");
            // Creating colorConfig enables recoloring in updateButtonDrawable and
            // loadAnimResources.
            this.colorConfig = new CollapseState(2);
            if (typedArray.hasValue(4)) {
                this.followSystemColor = typedArray.getBoolean(4, this.followSystemColor);
            }
            int i = R.color.torviria_vradiobutton_background_color_rom13_0;
            int F = ByteUtils.getColor(this.mContext, i);
            if (typedArray.hasValue(1)) {
                this.defaultRadioBackgroundColor = typedArray.getColor(1, F);
            }
            // A background equal to the stock color is replaced by the system color, and no
            // resource id is kept, so resetDefaultColor fetches the system color again. Any other
            // value records its resource id, which getResourceId returns as 0 for a raw color.
            if (this.defaultRadioBackgroundColor == F) {
                this.defaultRadioBackgroundColor = SystemColorUtils.getSystemColor(this.mContext);
            } else {
                this.backgroundColorResId = typedArray.getResourceId(1, 0);
            }
            this.currentRadioBackgroundColor = this.defaultRadioBackgroundColor;
            int F2 = ByteUtils.getColor(this.mContext, R.color.torviria_vradiobutton_frame_color_rom13_4);
            if (typedArray.hasValue(2)) {
                this.defaultRadioFrameColor = typedArray.getColor(2, F2);
            }
            // A frame equal to the stock frame color keeps no resource id; any other value records
            // it so resetDefaultColor can read it again.
            if (this.defaultRadioFrameColor == F2) {
                boolean z2 = SystemColorUtils.systemColorSupported;
                this.defaultRadioFrameColor = F2;
            } else {
                this.frameColorResId = typedArray.getResourceId(2, 0);
            }
            // The presence of attribute 0 turns off the automatic start padding both here and in
            // setText.
            this.adjustPaddingForText = !typedArray.hasValue(0);
            if (!typedArray.hasValue(0) && !TextUtils.isEmpty(getText())) {
                int i2 = R.dimen.margin_start_end_large;
                if (DeviceHelper.isDeviceType("tablet")) {
                    i2 = R.dimen.margin_start_end_small;
                }
                setPaddingRelative(ByteUtils.getDimensionPixelSize(this.mContext, i2), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            }
            this.currentRadioFrameColor = this.defaultRadioFrameColor;
            // Recycled here, before the drawables load; the typed array must not be read after
            // this line.
            typedArray.recycle();
            int[] iArr = CollapseState.drawableAttrs[0];
            Context context = this.mContext;
            // Each disabled variant is derived from its enabled vector, so that vector must load
            // first.
            this.uncheckedVectorDrawable = VectorDrawableUtils.getVectorDrawable(context, this.themeResId, iArr[0]);
            this.uncheckedDrawable = VectorDrawableUtils.createDisabledDrawable(this.uncheckedVectorDrawable);
            this.checkedVectorDrawable = VectorDrawableUtils.getVectorDrawable(context, this.themeResId, iArr[1]);
            this.checkedDrawable = VectorDrawableUtils.createDisabledDrawable(this.checkedVectorDrawable);
            // Builds the first drawable with the current colors, then lets the system color
            // callbacks adjust them, which may rebuild it again.
            updateButtonDrawable();
            SystemColorUtils.applySystemColor(context, this.followSystemColor, this, 0);
            logDebugState("initOrFillRadioBtnDrawable");
        } else {
            LogUtils.info("vcheckbox_6.0.2.4", "show SysRadioButton_vcheckbox_6.0.2.4");
            typedArray.recycle();
            // If no system image is found, the base class's button drawable stays; tint and
            // background are cleared either way.
            this.radioDrawable = getSysRadioDrawable();
            Drawable drawable = this.radioDrawable;
            if (drawable != null) {
                setButtonDrawable(drawable);
            }
            setButtonTintList(null);
            setBackground(null);
        }
        FontCallbackAndHelpers.X(this, 0);
        VersionTagUtils.tag(this, true, "6.0.2.4");
    }

    /**
     * Reads the defaults again under the current configuration. Recorded resource ids are resolved
     * again; otherwise the background falls back to the system color and the frame to the stock
     * frame resource. It also resets the text color, then runs applySystemColor so the current
     * colors follow.
     */
    public final void resetDefaultColor(Context context) {
        if (DEBUG) {
            StringBuilder sb2 = new StringBuilder("resetDefaultColor uiMode:");
            sb2.append(context.getResources().getConfiguration().uiMode).append(" night: ").append(context.getResources().getConfiguration().isNightModeActive());
            LogUtils.debug("vcheckbox_6.0.2.4", sb2.toString());
        }
        if (this.backgroundColorResId != 0) {
            this.defaultRadioBackgroundColor = ByteUtils.getColor(this.mContext, this.backgroundColorResId);
        } else {
            this.defaultRadioBackgroundColor = SystemColorUtils.getSystemColor(this.mContext);
        }
        if (this.frameColorResId != 0) {
            this.defaultRadioFrameColor = ByteUtils.getColor(this.mContext, this.frameColorResId);
        } else {
            int i = R.color.torviria_vradiobutton_frame_color_rom13_4;
            int F = ByteUtils.getColor(this.mContext, i);
            boolean z = SystemColorUtils.systemColorSupported;
            this.defaultRadioFrameColor = F;
        }
        setTextColor(ByteUtils.getColor(this.mContext, R.color.torviria_vradiobutton_text_color_rom13_5));
        SystemColorUtils.applySystemColor(this.mContext, this.followSystemColor, this, 0);
    }

    /**
     * Builds without XML attributes, so applyAttributes sees only values from the default style.
     */
    public VRadioButton(Context context, int type) {
        super(context, null, 0, R.style.SelectionStyle_vbutton_radio);
        this.followSystemColor = SystemColorUtils.defaultFollowSystemColor;
        this.uncheckedVectorDrawable = null;
        this.checkedVectorDrawable = null;
        this.uncheckedDrawable = null;
        this.checkedDrawable = null;
        this.toCheckedAnimation = null;
        this.toUncheckedAnimation = null;
        this.themeResId = 0;
        this.useSystemRadio = false;
        this.shouldRefreshDefaultRes = true;
        this.fontLimit = 7;
        this.adjustPaddingForText = true;
        this.compatMode = UNSET_COMPAT_MODE;
        this.mContext = context;
        applyAttributes(context.obtainStyledAttributes(null, MaterialAttrs.ATTRS_STATE, 0, R.style.SelectionStyle_vbutton_radio));
    }
}
