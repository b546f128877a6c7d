/*
 * Draws a check box whose button is built from recolored vector drawables chosen by a type id or,
 * on some non-domestic builds, shows a system check box image instead. initFromAttributes picks
 * the mode once at construction and reads colors and padding from styled attributes.
 * loadDrawables, refreshDrawables and applyDynamicColor then produce the button. Base colors in
 * the default fields reach the current fields through the color callbacks at the end, which call
 * refreshDrawables when a color changes. setChecked loads the check animations lazily and sets an
 * accessibility state description. onMeasure and onDraw size and place the button and, for
 * vertically centered text, lay out and draw the text themselves through a cached StaticLayout.
 */
package com.torviria.widget.selection;

import checkbox.CollapsibleView;
import checkbox.DefaultStateMaskProvider;
import styleable.StateMaskProvider;
import checkbox.VCheckBoxStyleable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.BtDeviceUtils;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ConfigCallback;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.UploadLogViewModel;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.WidgetVersionUtils;
import com.vivo.ai.skillkit.client.ClientUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.DeviceHelper;
import util.CommonUtils;

public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    public static final boolean DEBUG;
    /**
     * Values compared with compatMode, set in the static block: UNSET_COMPAT_MODE is -1,
     * COMPAT_LATEST is 10 and COMPAT_TO_ROM11 is 20; initFromAttributes uses them to choose
     * between the system and vector check box.
     */
    public static final int UNSET_COMPAT_MODE;
    public static final int COMPAT_LATEST;
    public static final int COMPAT_TO_ROM11;
    public final Context context;
    /**
     * Selects the row of the style config tables and the system resource name; the shown switches
     * handle 0 to 6. Type 6 becomes 0 on domestic builds where isVosOrFuntouchAbove is false.
     */
    public int typeId = 0;
    public int themeResId;
    /**
     * Initial value comes from UploadLogViewModel; attribute 6 or setFollowSystemColor can replace
     * it, and it is passed to most applyDynamicColor calls.
     */
    public boolean followSystemColor = UploadLogViewModel.followSystemColorByDefault;
    /**
     * Set by onMeasure when its custom sizing ran; onDraw scales the button by the font limit only
     * when this is true and isVersionAtLeast16 holds, so the drawn size matches the measured size.
     */
    public boolean measuredAsDrawable = false;
    /**
     * Measured width recorded after custom measuring; buildTextLayout rebuilds the cached layout
     * when its width argument differs from this.
     */
    public int layoutWidth;
    public StaticLayout textLayout;
    public boolean useSystemCheckBox = false;
    /**
     * True unless attribute 0 supplied a padding; while true, each non-empty text gets the tablet
     * or phone start padding.
     */
    public boolean needsTextPadding;
    public int compatMode;
    public boolean useGlobalTheme;
    /**
     * Resource ids of the three color attributes, kept only when the attribute color differs from
     * the built-in default; a non-zero id makes resetDefaultColor read the color again from that
     * resource.
     */
    public int checkBackgroundResId;
    /**
     * The default colors are base values from attributes or setters; the current colors are what
     * applyColorsToDrawable writes into the drawables, and the color callbacks copy or replace
     * them.
     */
    public int defaultCheckBackgroundColor;
    public int currentCheckBackgroundColor;
    public int checkFrameResId;
    public int defaultCheckFrameColor;
    public int currentCheckFrameColor;
    public int checkTickResId;
    public int defaultCheckTickColor;
    public int currentCheckTickColor;
    /**
     * Last button drawable set by this class; onMeasure sizes against it. In system mode it can be
     * null when no resource name was found.
     */
    public Drawable currentButtonDrawable;
    /**
     * Set by setVButtonDrawable; when true onMeasure keeps the superclass size, and visibility or
     * configuration changes skip the dynamic color refresh.
     */
    public boolean hasCustomButtonDrawable;
    /**
     * Set by setVBackgroundDrawable; keeps refreshDrawables from clearing a background the caller
     * set.
     */
    public boolean hasCustomBackgroundDrawable;
    /**
     * Null in system mode. Its tables are indexed by typeId: index table rows name drawables
     * (entries 0 and 1 static, 2 and 3 animated), masks A and B choose colors for the static
     * drawables, masks D to G for the animations.
     */
    public StateMaskProvider styleConfig;
    /**
     * Loaded by loadDrawables; backgroundDrawable and frameDrawable are derived from these two,
     * and refreshDrawables builds a button only when all four are non-null.
     */
    public VectorDrawable vectorBackground;
    public VectorDrawable vectorFrame;
    public Drawable backgroundDrawable;
    public Drawable frameDrawable;
    /**
     * Loaded lazily by loadAnimations and cleared by applyTypeId, so a type change reloads them on
     * the next qualifying setChecked.
     */
    public AnimatedVectorDrawable animToChecked;
    public AnimatedVectorDrawable animToUnchecked;
    /**
     * Once set, toggle no longer flips the checked state; no shown code clears it, even for a null
     * listener.
     */
    public boolean hasMultiStatusListener;
    public CollapsibleView multiStatusListener;
    /**
     * Starts at -1 in both constructors; 10 and 20 change what onInitializeAccessibilityNodeInfo
     * reports.
     */
    public int checkMultiStatus;
    /**
     * When false, onConfigurationChanged skips resetDefaultColor but still applies dynamic color.
     */
    public boolean shouldRefreshDefaultRes;
    public int fontLimit;
    private static final String TAG;

    /**
     * Expects four drawables in res when it is non-empty, and two animations in anims. Entry 0 is
     * registered under state id 1 and entry 1 under id 2; entries 2 and 3 are added for several
     * more state sets without ids, so only the first two can take part in transitions. Sets are
     * matched in the order added, so the first matching set wins. With anims, anims.get(0) plays
     * from id 1 to id 2 and anims.get(1) from 2 to 1. An empty res gives a drawable with no
     * states.
     */
    public static AnimatedStateListDrawable buildAnimatedStateDrawable(ArrayList<Drawable> res, ArrayList<AnimatedVectorDrawable> anims) {
        AnimatedStateListDrawable stateListDrawable = new AnimatedStateListDrawable();
        if (!res.isEmpty()) {
            stateListDrawable.addState(new int[]{16842910, 16842912}, res.get(0), 1);
            stateListDrawable.addState(new int[]{16842910, -16842912}, res.get(1), 2);
            stateListDrawable.addState(new int[]{-16842910, 16842912, -16842909}, res.get(2));
            stateListDrawable.addState(new int[]{-16842910, -16842912, -16842909}, res.get(3));
            stateListDrawable.addState(new int[]{-16842910, 16842912, 16842908}, res.get(2));
            stateListDrawable.addState(new int[]{-16842910, -16842912, 16842908}, res.get(3));
            stateListDrawable.addState(new int[]{-16842910, -16842912}, res.get(3));
            stateListDrawable.addState(new int[]{-16842910, 16842912}, res.get(2));
        }
        if (anims != null && !anims.isEmpty()) {
            stateListDrawable.addTransition(1, 2, anims.get(0), false);
            stateListDrawable.addTransition(2, 1, anims.get(1), false);
        }
        return stateListDrawable;
    }

    /**
     * Looks up a drawable by name in the resource package named in the calls, one name per typeId
     * from 0 to 5. getIdentifier returns 0 for a missing name, so an unknown type or a missing
     * name falls back first to the type 0 name and then to btn_check. Returns null when neither
     * exists.
     */
    private Drawable getSysCheckDrawable() {
        int resId = 0;
        switch (this.typeId) {
            case 0:
                resId = this.context.getResources().getIdentifier("minelin_btn_check_light", "drawable", "vivo");
                break;
            case 1:
                resId = this.context.getResources().getIdentifier("minelin_btn_check_part_all_light", "drawable", "vivo");
                break;
            case 2:
                resId = this.context.getResources().getIdentifier("minelin_btn_check_part_none_light", "drawable", "vivo");
                break;
            case 3:
                resId = this.context.getResources().getIdentifier("minelin_btn_check_all_none_picture_light", "drawable", "vivo");
                break;
            case 4:
                resId = this.context.getResources().getIdentifier("minelin_btn_check_part_all_picture_light", "drawable", "vivo");
                break;
            case 5:
                resId = this.context.getResources().getIdentifier("minelin_btn_check_part_none_picture_light", "drawable", "vivo");
                break;
            case 6:
                // Type 6 with the global theme builds a bitmap state drawable instead; an
                // exception there is logged and the name fallbacks below are used. Type 6 without
                // the global theme goes straight to the fallbacks.
                if (this.useGlobalTheme && 6 == this.typeId) {
                    try {
                        return loadBitmapStateDrawable();
                    } catch (Exception e) {
                        LogUtils2.error(TAG, "getSysCheckDrawable error = " + e.toString());
                        break;
                    }
                }
                break;
        }
        if (resId == 0) {
            resId = this.context.getResources().getIdentifier("minelin_btn_check_light", "drawable", "vivo");
        }
        if (resId == 0) {
            resId = this.context.getResources().getIdentifier("btn_check", "drawable", "vivo");
        }
        if (resId > 0) {
            return this.context.getDrawable(resId);
        }
        return null;
    }

    /**
     * Sets the button bounds and draws it. The vertical range starts at offset clamped to 0 and
     * spans mVectorButtonHeight. mButtonWidth arrives as a width and becomes the right edge. With
     * gravity 17 the button and the measured text width are centered together: width 200, button
     * 24 and text 100 give start (200 − 24 − 100) / 2 = 38 and bounds 38 to 62.
     */
    public final void drawButton(Canvas canvas, Drawable buttonDrawable, int mVectorButtonHeight, int mButtonWidth, int offset) {
        int start;
        int top = Math.max(offset, 0);
        int bottom = top + mVectorButtonHeight;
        if (getGravity() == 17) {
            start = Math.max(0, (int) ((getWidth() - mButtonWidth) - getPaint().measureText(getText().toString())));
            start /= 2;
            mButtonWidth += start;
        } else {
            int screenSizeDp = 0;
            int start2 = getLayoutDirection();
            // With text or a background, the button sits at the start edge: for layout direction 1
            // it spans from getWidth() − mButtonWidth to getWidth(), otherwise from 0 to
            // mButtonWidth.
            if (!TextUtils.isEmpty(getText()) || getBackground() != null) {
                if (start2 == 1) {
                    screenSizeDp = getWidth() - mButtonWidth;
                    start = screenSizeDp;
                } else {
                    start = 0;
                }
                if (start2 == 1) {
                    screenSizeDp = getWidth();
                    mButtonWidth = screenSizeDp;
                }
            } else {
                // When the button is alone and its drawable is taller than the given height, it is
                // centered inside its intrinsic width: intrinsic width 32 and scaled width 24 give
                // start 4 and bounds 4 to 28.
                int bw = buttonDrawable.getIntrinsicWidth();
                if (buttonDrawable.getIntrinsicHeight() > mVectorButtonHeight) {
                    start = (bw - mButtonWidth) / 2;
                    mButtonWidth += start;
                } else {
                    start = 0;
                }
            }
        }
        buttonDrawable.setBounds(start, top, mButtonWidth, bottom);
        buttonDrawable.draw(canvas);
    }

    /**
     * The cached layout is rebuilt when none exists, its text differs from the current text, or
     * the width differs from layoutWidth, which onMeasure records. Its available width is measured
     * minus both paddings minus extra,
     * floored at 0. For example, 400 − 16 − 16 − 48 gives 320.
     */
    public final StaticLayout buildTextLayout(int measuredWidth, int extra) {
        if (this.textLayout == null || this.layoutWidth != measuredWidth || !TextUtils.equals(this.textLayout.getText(), getText())) {
            TextPaint tp = getPaint();
            int width = measuredWidth - getPaddingStart();
            // The builder copies the TextView's spacing, font padding, break strategy,
            // hyphenation, justification and max lines, so the cached layout wraps the way the
            // view's own text would.
            StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), tp, Math.max(width - getPaddingEnd() - extra, 0)).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).setIncludePad(getIncludeFontPadding()).setUseLineSpacingFromFallbacks(isFallbackLineSpacing()).setBreakStrategy(getBreakStrategy()).setHyphenationFrequency(getHyphenationFrequency()).setJustificationMode(getJustificationMode()).setMaxLines(getMaxLines()).build();
            this.textLayout = layout;
        }
        return this.textLayout;
    }

    /**
     * Checks only that mask has a row at index; the row itself may still be null, so callers test
     * it before use.
     */
    public static boolean isIndexInRange(boolean[][] mask, int index) {
        return mask != null && mask.length > index;
    }

    /**
     * Recolors the static drawables and animations with the current colors, then rebuilds the
     * button as a new AnimatedStateListDrawable. Does nothing in system mode. If any of the four
     * static drawables is null, colors may still be applied but the button is left as it was.
     */
    public final void refreshDrawables() {
        final Drawable resetButtonDrawable;
        if (this.useSystemCheckBox) {
            return;
        }
        StateMaskProvider styleConfig = this.styleConfig;
        if (styleConfig != null) {
            // The mask A row recolors the background pair and the mask B row the frame pair, each
            // only when its row exists and its vector was loaded.
            if (isIndexInRange(styleConfig.getStateMaskA(), this.typeId) && isIndexInRange(this.styleConfig.getStateMaskB(), this.typeId)) {
                boolean[] colorTypeMaskUnchecked = this.styleConfig.getStateMaskA()[this.typeId];
                boolean[] colorTypeMaskChecked = this.styleConfig.getStateMaskB()[this.typeId];
                if (colorTypeMaskUnchecked != null && this.vectorBackground != null) {
                    applyColorsToDrawable(this.vectorBackground, colorTypeMaskUnchecked);
                    applyColorsToDrawable(this.backgroundDrawable, colorTypeMaskUnchecked);
                }
                if (colorTypeMaskChecked != null && this.vectorFrame != null) {
                    applyColorsToDrawable(this.vectorFrame, colorTypeMaskChecked);
                    applyColorsToDrawable(this.frameDrawable, colorTypeMaskChecked);
                }
            }
            // The animations are colored only when all four masks D to G have a row for this type.
            if (isIndexInRange(this.styleConfig.getStateMaskD(), this.typeId) && isIndexInRange(this.styleConfig.getStateMaskE(), this.typeId) && isIndexInRange(this.styleConfig.getStateMaskF(), this.typeId) && isIndexInRange(this.styleConfig.getStateMaskG(), this.typeId)) {
                applyAnimatorColors(this.styleConfig.getStateMaskD()[this.typeId], this.styleConfig.getStateMaskE()[this.typeId], this.styleConfig.getStateMaskF()[this.typeId], this.styleConfig.getStateMaskG()[this.typeId]);
            }
        }
        VectorDrawable vectorBackground = this.vectorBackground;
        VectorDrawable vectorFrame = this.vectorFrame;
        Drawable backgroundDrawable = this.backgroundDrawable;
        Drawable frameDrawable = this.frameDrawable;
        AnimatedVectorDrawable animToChecked = this.animToChecked;
        AnimatedVectorDrawable animToUnchecked = this.animToUnchecked;
        ArrayList<Drawable> resDrawable = new ArrayList<>();
        ArrayList<AnimatedVectorDrawable> resDrawableAnim = new ArrayList<>();
        // Order matters: the first animation plays from state id 1 to 2, so animToUnchecked goes
        // first. This is the same pairing loadAnimations registers.
        if (animToUnchecked != null && animToChecked != null) {
            resDrawableAnim.add(animToUnchecked);
            resDrawableAnim.add(animToChecked);
        }
        // List order maps to buildAnimatedStateDrawable's indices: vectorBackground gets state id
        // 1, vectorFrame state id 2, and the two derived drawables fill the remaining state sets.
        if (vectorBackground != null && vectorFrame != null && backgroundDrawable != null && frameDrawable != null) {
            resDrawable.add(vectorBackground);
            resDrawable.add(vectorFrame);
            resDrawable.add(backgroundDrawable);
            resDrawable.add(frameDrawable);
            if (resDrawableAnim.isEmpty()) {
                resetButtonDrawable = buildAnimatedStateDrawable(resDrawable, null);
            } else {
                resetButtonDrawable = buildAnimatedStateDrawable(resDrawable, resDrawableAnim);
            }
        } else {
            resetButtonDrawable = null;
        }
        if (resetButtonDrawable != null) {
            setButtonDrawable(resetButtonDrawable);
            // Tint is cleared so a button tint from the style cannot recolor the colors written
            // into the drawables.
            setButtonTintList(null);
            if (!this.hasCustomBackgroundDrawable) {
                setBackground(null);
            }
            // Recorded so onMeasure sizes against the drawable this class built rather than
            // whatever the superclass holds.
            this.currentButtonDrawable = resetButtonDrawable;
        }
        resDrawable.clear();
        resDrawableAnim.clear();
    }

    /**
     * Adds check transitions to the current button only while animToChecked is null, so loading
     * repeats only after it failed or applyTypeId cleared it. Entries 2 and 3 of the type's index
     * row name the two animations. Masks D to G color them before the transitions are registered:
     * animToChecked plays from state id 2 to 1 and animToUnchecked from 1 to 2, matching
     * refreshDrawables. Buttons that are not AnimatedStateListDrawable are left alone.
     */
    public final void loadAnimations() {
        if (this.useSystemCheckBox) {
            return;
        }
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable asl = (AnimatedStateListDrawable) buttonDrawable;
            if (this.animToChecked == null) {
                StateMaskProvider styleConfig = this.styleConfig;
                if (styleConfig != null) {
                    if (styleConfig.getIndexTable().length > this.typeId) {
                        int[] indexs = this.styleConfig.getIndexTable()[this.typeId];
                        this.animToChecked = BtDeviceUtils.loadAnimatedVector(this.context, this.themeResId, indexs[2]);
                        this.animToUnchecked = BtDeviceUtils.loadAnimatedVector(this.context, this.themeResId, indexs[3]);
                    }
                    if (isIndexInRange(this.styleConfig.getStateMaskD(), this.typeId) && isIndexInRange(this.styleConfig.getStateMaskE(), this.typeId) && isIndexInRange(this.styleConfig.getStateMaskF(), this.typeId) && isIndexInRange(this.styleConfig.getStateMaskG(), this.typeId)) {
                        applyAnimatorColors(this.styleConfig.getStateMaskD()[this.typeId], this.styleConfig.getStateMaskE()[this.typeId], this.styleConfig.getStateMaskF()[this.typeId], this.styleConfig.getStateMaskG()[this.typeId]);
                    }
                }
                if (this.animToChecked != null && this.animToUnchecked != null) {
                    asl.addTransition(2, 1, this.animToChecked, false);
                    asl.addTransition(1, 2, this.animToUnchecked, false);
                }
            }
        }
        if (DEBUG) {
            LogUtils2.info(TAG, "loadAnimRes end type id:" + this.typeId);
        }
    }

    /**
     * Builds a state drawable from four bitmap resources scaled by loadScaledBitmap. The order
     * on-normal, off-normal, on-disable, off-disable fills buildAnimatedStateDrawable's indices 0
     * to 3. No animations are attached, so state changes swap images without transitions.
     */
    public final AnimatedStateListDrawable loadBitmapStateDrawable() {
        int onNormalLight = ConfigCallback.getResourceId(this.context, "minelin_btn_check_on_normal_light", "drawable", "vivo");
        int offNormalLight = ConfigCallback.getResourceId(this.context, "minelin_btn_check_off_normal_light", "drawable", "vivo");
        int onDisableLight = ConfigCallback.getResourceId(this.context, "minelin_btn_check_on_disable_light", "drawable", "vivo");
        int offDisableLight = ConfigCallback.getResourceId(this.context, "minelin_btn_check_off_disable_light", "drawable", "vivo");
        BitmapDrawable onNormalLightDrawable = loadScaledBitmap(onNormalLight);
        BitmapDrawable offNormalLightDrawable = loadScaledBitmap(offNormalLight);
        BitmapDrawable onDisableLightDrawable = loadScaledBitmap(onDisableLight);
        BitmapDrawable offDisableLightDrawable = loadScaledBitmap(offDisableLight);
        ArrayList<Drawable> resDrawable = new ArrayList<>();
        resDrawable.add(onNormalLightDrawable);
        resDrawable.add(offNormalLightDrawable);
        resDrawable.add(onDisableLightDrawable);
        resDrawable.add(offDisableLightDrawable);
        return buildAnimatedStateDrawable(resDrawable, null);
    }

    public VCheckBox(Context context) {
        this(context, (AttributeSet) null);
    }

    public VCheckBox(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    /**
     * The type id comes from attribute 7, defaulting to 0.
     */
    public VCheckBox(Context context, AttributeSet set, int defStyleAttr) {
        // 2131886876: default checkbox style resource
        super(context, set, 0, 2131886876);
        // These fields are set after super returns. If the superclass constructor calls overridden
        // methods such as setChecked or setText, those methods see Java defaults: context null,
        // themeResId 0 and needsTextPadding false. Their guards rely on this.
        this.compatMode = UNSET_COMPAT_MODE;
        this.useGlobalTheme = false;
        this.vectorBackground = null;
        this.vectorFrame = null;
        this.backgroundDrawable = null;
        this.frameDrawable = null;
        this.animToChecked = null;
        this.animToUnchecked = null;
        this.checkMultiStatus = -1;
        this.shouldRefreshDefaultRes = true;
        this.fontLimit = 7;
        this.needsTextPadding = true;
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(set, VCheckBoxStyleable.ATTRS, 0, 2131886876);
        initFromAttributes(array, array.getInt(7, 0));
    }

    /**
     * Builds with no XML attributes and an explicit type id; the compatMode of -1 equals
     * UNSET_COMPAT_MODE.
     */
    public VCheckBox(Context context, int typeId) {
        super(context, null, 0, 2131886876);
        this.useGlobalTheme = false;
        this.vectorBackground = null;
        this.vectorFrame = null;
        this.backgroundDrawable = null;
        this.frameDrawable = null;
        this.animToChecked = null;
        this.animToUnchecked = null;
        this.checkMultiStatus = -1;
        this.shouldRefreshDefaultRes = true;
        this.fontLimit = 7;
        this.needsTextPadding = true;
        this.compatMode = -1;
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(null, VCheckBoxStyleable.ATTRS, 0, 2131886876);
        initFromAttributes(array, typeId);
    }

    /**
     * Decides between system and vector mode and loads everything that mode needs. It recycles the
     * TypedArray in both branches, so it can run only once per array.
     */
    public final void initFromAttributes(TypedArray array, int typeId) {
        this.themeResId = 2131886876;
        boolean domestic = DeviceHelper.isDomesticVersion();
        // applyTypeId applies the same type 6 rule in vector mode.
        this.typeId = domestic && typeId == 6 && !ClientUtils.isVosOrFuntouchAbove(this.context) ? 0 : typeId;
        if (array.hasValue(4)) {
            this.compatMode = array.getInt(4, UNSET_COMPAT_MODE);
        }
        // When attribute 5 is present and true, it turns the global theme off; when it is absent,
        // the theme is wanted. Either way the theme is used only if ConfigCallback.hasGlobalTheme
        // reports one.
        this.useGlobalTheme = (array.hasValue(5) ? !array.getBoolean(5, false) : true) && ConfigCallback.hasGlobalTheme(this.context);
        boolean useSystem;
        // Only non-domestic builds can fall back to the system check box. The global theme forces
        // it. COMPAT_LATEST never uses it. COMPAT_TO_ROM11 uses it when FontCallbackAndHelpers.w()
        // is below 13. Any other mode uses it when the ROM version is below 13.
        if (!DeviceHelper.isDomesticVersion()) {
            if (this.useGlobalTheme) {
                LogUtils2.debug(TAG, "user has set GlobalTheme flag");
                useSystem = true;
            } else if (this.compatMode != COMPAT_TO_ROM11 && this.compatMode != COMPAT_LATEST) {
                if (ClientUtils.getMergedRomVersion(this.context) < 13.0f) {
                    LogUtils2.debug(TAG, "compat to mergedRom");
                    useSystem = true;
                } else {
                    useSystem = false;
                }
            } else if (this.compatMode == COMPAT_LATEST) {
                LogUtils2.debug(TAG, "user set COMPAT_LATEST");
                useSystem = false;
            } else if (FontCallbackAndHelpers.w() < 13.0f) {
                LogUtils2.debug(TAG, "user set COMPAT_TO_ROM11");
                useSystem = true;
            } else {
                useSystem = false;
            }
        } else {
            useSystem = false;
        }
        this.useSystemCheckBox = useSystem;
        if (!useSystem) {
            LogUtils2.debug(TAG, "show VCheckBox_vcheckbox_6.0.2.4");
            // Provider 1 is used for merged ROM 14 and above or for COMPAT_LATEST; otherwise
            // provider 0.
            this.styleConfig = !(ClientUtils.getMergedRomVersion(this.context) >= 14.0f) && this.compatMode != COMPAT_LATEST ? new DefaultStateMaskProvider(0) : new DefaultStateMaskProvider(1);
            if (array.hasValue(6)) {
                this.followSystemColor = array.getBoolean(6, this.followSystemColor);
            }
            // hasValue is also true when the fixed style resource supplies the attribute. A
            // background color equal to the built-in default is replaced by the system default
            // color and no resource id is kept, so resetDefaultColor uses the system default again
            // later. A different color keeps its resource id.
            int defaultBackgroundColor = ByteUtils.getResColor(this.context, 2131100315);
            if (array.hasValue(1)) {
                this.defaultCheckBackgroundColor = array.getColor(1, defaultBackgroundColor);
            }
            if (this.defaultCheckBackgroundColor == defaultBackgroundColor) {
                this.defaultCheckBackgroundColor = UploadLogViewModel.getSystemDefaultColor(this.context);
            } else {
                this.checkBackgroundResId = array.getResourceId(1, 0);
            }
            this.currentCheckBackgroundColor = this.defaultCheckBackgroundColor;
            int defaultFrameColor = ByteUtils.getResColor(this.context, 2131100316);
            if (array.hasValue(2)) {
                this.defaultCheckFrameColor = array.getColor(2, defaultFrameColor);
            }
            // Frame and tick keep the built-in default when the attribute matches it; only a
            // different value records a resource id for resetDefaultColor.
            if (this.defaultCheckFrameColor == defaultFrameColor) {
                this.defaultCheckFrameColor = defaultFrameColor;
            } else {
                this.checkFrameResId = array.getResourceId(2, 0);
            }
            this.currentCheckFrameColor = this.defaultCheckFrameColor;
            int defaultTickColor = ByteUtils.getResColor(this.context, 2131100320);
            if (array.hasValue(3)) {
                this.defaultCheckTickColor = array.getColor(3, defaultTickColor);
            }
            if (this.defaultCheckTickColor == defaultTickColor) {
                this.defaultCheckTickColor = defaultTickColor;
            } else {
                this.checkTickResId = array.getResourceId(3, 0);
            }
            this.currentCheckTickColor = this.defaultCheckTickColor;
            // A padding attribute turns off automatic start padding for good, including later
            // setText calls.
            boolean hasPadding = array.hasValue(0);
            this.needsTextPadding = !hasPadding;
            if (!hasPadding && !TextUtils.isEmpty(getText())) {
                setPaddingRelative(ByteUtils.getResDimensionPixel(this.context, DeviceHelper.isDeviceType("tablet") ? 2131166428 : 2131166429), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            }
            // The array is recycled once nothing below reads it. The drawables must load before
            // refreshDrawables, which needs all four to build a button. applyDynamicColor receives
            // this view, whose color methods call refreshDrawables, so it runs after the drawables
            // exist.
            array.recycle();
            loadDrawables();
            refreshDrawables();
            UploadLogViewModel.applyDynamicColor(this.context, this.followSystemColor, this, 0);
            logState("after initOrFillCheckBoxDrawable");
        } else {
            LogUtils2.debug(TAG, "ShowSysCheckBox_vcheckbox_6.0.2.4");
            array.recycle();
            // The result is stored even when null. Tint and background are cleared so the system
            // image shows without recoloring.
            Drawable checkDrawable = getSysCheckDrawable();
            if (checkDrawable != null) {
                setButtonDrawable(checkDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            this.currentButtonDrawable = checkDrawable;
        }
        FontCallbackAndHelpers.X(this, 0);
        WidgetVersionUtils.markWidgetVersion(this, true, "6.0.2.4");
    }

    /**
     * Switches the type. In vector mode it reloads the static drawables and drops the animations,
     * so refreshDrawables builds a button without transitions until a qualifying setChecked loads
     * the new pair. In system mode it only looks up the system drawable, without the type 6 rule.
     * An unchanged id does nothing.
     */
    public final void applyTypeId(int id) {
        if (!this.useSystemCheckBox) {
            if (DeviceHelper.isDomesticVersion() && id == 6 && !ClientUtils.isVosOrFuntouchAbove(this.context)) {
                id = 0;
            }
            if (this.typeId != id) {
                this.typeId = id;
                loadDrawables();
                this.animToChecked = null;
                this.animToUnchecked = null;
                refreshDrawables();
                return;
            }
            return;
        }
        if (this.typeId != id) {
            this.typeId = id;
            Drawable checkDrawable = getSysCheckDrawable();
            if (checkDrawable != null) {
                setButtonDrawable(checkDrawable);
            }
            this.currentButtonDrawable = checkDrawable;
        }
    }

    /**
     * Returns -1 in system mode, even though typeId still holds a value there.
     */
    public int getCurrentTypeId() {
        if (this.useSystemCheckBox) {
            return -1;
        }
        return this.typeId;
    }

    public int getCurrentCheckMultiStatus() {
        return this.checkMultiStatus;
    }

    public void setCheckMultiStatusChangeListener(CollapsibleView listener) {
        this.hasMultiStatusListener = true;
        this.multiStatusListener = listener;
    }

    /**
     * A null drawable clears the custom flag, which restores custom measuring and the dynamic
     * color refresh.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        this.hasCustomButtonDrawable = drawable != null;
    }

    /**
     * A null drawable clears the flag, so the next refreshDrawables may clear the background
     * again.
     */
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        this.hasCustomBackgroundDrawable = drawable != null;
    }

    /**
     * Maps status 10 to the platform checked string, 20 to a fixed app string and 30 to the
     * platform not-checked string. Any other status leaves the current description unchanged.
     */
    public final void updateStateDescription(int status) {
        int contentDescRes = -1;
        if (status == 10) {
            contentDescRes = ByteUtils.getResId(getContext(), "checked", "string", "android");
        } else if (status == 20) {
            contentDescRes = 2131821395;
        } else if (status == 30) {
            contentDescRes = ByteUtils.getResId(getContext(), "not_checked", "string", "android");
        }
        if (contentDescRes != -1) {
            setStateDescription(ByteUtils.getResString(getContext(), contentDescRes));
        }
    }

    @Override // android.view.View
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        int currentMultiStatus = this.checkMultiStatus;
        // Status 20 adds action 16 with the platform selectAll label; status 10 replaces the state
        // description with a fixed app string.
        if (currentMultiStatus == 20) {
            int idToAnnounce = ByteUtils.getResId(this.context, "selectAll", "string", "android");
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(16, ByteUtils.getResString(this.context, idToAnnounce)));
        } else if (currentMultiStatus == 10) {
            int announceTextRes = 2131821394;
            info.setStateDescription(ByteUtils.getResString(this.context, announceTextRes));
        }
    }

    /**
     * ROM versions of 1 or below return the size unscaled. Otherwise fontLimit, which defaults to
     * 7, is passed to CommonUtils.getScaledSize.
     */
    public final int scaleByFontLimit(int size) {
        if (ThemeUtils.getRomVersion() <= 1) {
            return size;
        }
        return (int) CommonUtils.getScaledSize(getContext(), this.fontLimit, size);
    }

    /**
     * Lets the superclass measure first. Then, when the layout width and height are not positive
     * exact sizes and no custom button is set, it resizes around currentButtonDrawable.
     * measureWidth and measureHeight stay Integer.MAX_VALUE when the spec size is 0 or the mode is
     * 0, so Math.min below leaves the values unbounded then.
     */
    @Override // android.widget.TextView, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = Integer.MAX_VALUE;
        int measureHeight = Integer.MAX_VALUE;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (widthSize > 0 && widthMode != 0) {
            measureWidth = widthSize;
        }
        if (heightSize > 0 && heightMode != 0) {
            measureHeight = heightSize;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        boolean fontScaled = false;
        if (lp != null && lp.width <= 0 && lp.height <= 0 && !this.hasCustomButtonDrawable) {
            if (this.currentButtonDrawable != null) {
                // checkBoxWidth holds the intrinsic height; the size choice below compares it with
                // the scaled height.
                int checkBoxWidth = this.currentButtonDrawable.getIntrinsicHeight();
                int scaledCheckBoxWidth;
                int scaledCheckBoxHeight;
                if (ClientUtils.isVersionAtLeast16(this.context)) {
                    scaledCheckBoxWidth = scaleByFontLimit(this.currentButtonDrawable.getIntrinsicWidth());
                    scaledCheckBoxHeight = scaleByFontLimit(this.currentButtonDrawable.getIntrinsicHeight());
                    fontScaled = true;
                } else {
                    scaledCheckBoxWidth = this.currentButtonDrawable.getIntrinsicWidth();
                    scaledCheckBoxHeight = this.currentButtonDrawable.getIntrinsicHeight();
                }
                // For a button alone, the size is a square of the intrinsic height when that
                // exceeds the scaled height, and otherwise the scaled size. Intrinsic 24 scaled to
                // 30 gives 30 by 30.
                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    if (checkBoxWidth > scaledCheckBoxHeight) {
                        setMeasuredDimension(checkBoxWidth, checkBoxWidth);
                    } else {
                        setMeasuredDimension(scaledCheckBoxWidth, scaledCheckBoxHeight);
                    }
                } else if (!TextUtils.isEmpty(getText()) && fontScaled) {
                    int newWidth = getMeasuredWidth() + Math.abs(scaledCheckBoxWidth - this.currentButtonDrawable.getIntrinsicWidth());
                    int widthAfterLimit = Math.min(newWidth, measureWidth);
                    if ((getGravity() & 112) == 16) {
                        buildTextLayout(widthAfterLimit, scaledCheckBoxWidth);
                    }
                    int heightAfterLimit;
                    if (this.textLayout == null) {
                        int newHeight = scaledCheckBoxHeight + getPaddingTop() + getPaddingBottom();
                        heightAfterLimit = Math.min(newHeight, measureHeight);
                    } else {
                        int contentHeight = Math.max(scaledCheckBoxHeight, this.textLayout.getHeight());
                        heightAfterLimit = Math.min(contentHeight + getPaddingTop() + getPaddingBottom(), measureHeight);
                    }
                    setMeasuredDimension(widthAfterLimit, heightAfterLimit);
                }
            }
            // layoutWidth is recorded even when currentButtonDrawable is null.
            this.measuredAsDrawable = true;
            this.layoutWidth = getMeasuredWidth();
            return;
        }
        this.measuredAsDrawable = false;
    }

    /**
     * Draws the button itself so it can be scaled and aligned. With vertical gravity 16 and text,
     * it also draws the text from textLayout and returns without calling super.onDraw. With other
     * gravities and text, super.onDraw does the drawing. Without text, only the button is drawn:
     * at the top, at the bottom for gravity 80, or centered for 16.
     */
    @Override // android.widget.CompoundButton, android.widget.TextView, android.view.View
    public final void onDraw(Canvas canvas) {
        FontCallbackAndHelpers.V(canvas);
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable != null) {
            int verticalGravity = getGravity() & 112;
            int checkBoxWidth;
            int checkBoxHeight;
            if (this.measuredAsDrawable && ClientUtils.isVersionAtLeast16(this.context)) {
                checkBoxHeight = scaleByFontLimit(buttonDrawable.getIntrinsicHeight());
                checkBoxWidth = scaleByFontLimit(buttonDrawable.getIntrinsicWidth());
            } else {
                checkBoxHeight = buttonDrawable.getIntrinsicHeight();
                checkBoxWidth = buttonDrawable.getIntrinsicWidth();
            }
            float offset = 0.0f;
            if (verticalGravity != 16) {
                if (verticalGravity == 80) {
                    offset = getHeight() - checkBoxHeight;
                }
            } else {
                if (!TextUtils.isEmpty(getText())) {
                    TextPaint tp = getPaint();
                    Paint.FontMetrics metrics = tp.getFontMetrics();
                    // baseLine is the distance from the font top to the midpoint between ascent
                    // and descent: for ascent −28, descent 8 and top −32 it is −10 + 32 = 22.
                    float baseLine = ((metrics.descent + metrics.ascent) / 2.0f) - metrics.top;
                    if (this.textLayout == null || !TextUtils.equals(this.textLayout.getText(), getText())) {
                        this.textLayout = buildTextLayout(getMeasuredWidth(), checkBoxWidth);
                    }
                    StaticLayout layout = this.textLayout;
                    float adjustedCheckBoxTop;
                    // Single line: the button is centered in the height, and the text top is
                    // placed so that its midpoint lines up with the button center. Height 60 and
                    // button 24 give a button top of 18 and a text top of 12 + 18 − 22 = 8.
                    if (layout != null && layout.getLineCount() <= 1) {
                        adjustedCheckBoxTop = (getHeight() - checkBoxHeight) / 2.0f;
                        offset = checkBoxHeight / 2.0f + adjustedCheckBoxTop - baseLine;
                    } else {
                        // Several lines: when baseLine keeps the button below the top padding, the
                        // button center moves to baseLine and the text top stays 0. Otherwise the
                        // button sits at the top padding and the text moves down to match. With
                        // padding 10 and half-height 12, a baseLine of 22 passes.
                        float baseLineTemp = getPaddingTop();
                        float checkBoxHeightTemp = checkBoxHeight / 2.0f;
                        if (baseLine >= baseLineTemp + checkBoxHeightTemp) {
                            adjustedCheckBoxTop = baseLine - checkBoxHeightTemp;
                        } else {
                            adjustedCheckBoxTop = getPaddingTop();
                            offset = (checkBoxHeightTemp + adjustedCheckBoxTop) - baseLine;
                        }
                    }
                    int checkBoxTopRound = Math.round(adjustedCheckBoxTop);
                    Configuration config = this.context.getResources().getConfiguration();
                    String lang = config.locale.getLanguage();
                    // Chinese text on domestic builds is shifted up slightly
                    int textTopAfterZhRoundLevel = DeviceHelper.isDomesticVersion() && TextUtils.equals(lang, "zh")
                            ? Math.round(offset - getTextSize() / 14.0f) : Math.round(offset);
                    drawButton(canvas, buttonDrawable, checkBoxHeight, checkBoxWidth, checkBoxTopRound);
                    if (this.textLayout == null) {
                        return;
                    }
                    // Keeps the text inside the measured height: a layout of 50 with top 20 in a
                    // height of 60 moves the top to 10.
                    if (this.textLayout.getHeight() + textTopAfterZhRoundLevel > getMeasuredHeight()) {
                        int textTop = getMeasuredHeight() - this.textLayout.getHeight();
                        textTopAfterZhRoundLevel = textTop;
                    }
                    tp.setColor(getCurrentTextColor());
                    tp.setTextSize(getTextSize());
                    // In layout direction 1 the text starts at the end padding; otherwise it
                    // starts after the start padding plus the button width.
                    int left = getLayoutDirection() == 1 ? getPaddingEnd() : getPaddingStart() + checkBoxWidth;
                    canvas.save();
                    canvas.translate(left, textTopAfterZhRoundLevel);
                    this.textLayout.draw(canvas);
                    canvas.restore();
                    return;
                }
                offset = (getHeight() - checkBoxHeight) / 2.0f;
            }
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(canvas);
                return;
            }
            drawButton(canvas, buttonDrawable, checkBoxHeight, checkBoxWidth, Math.round(offset));
        }
    }

    /**
     * Changes only the default color. The current color, which the drawables use, follows when a
     * color callback copies the defaults, as setViewDefaultColor does.
     */
    public void setCheckBackgroundColor(int color) {
        logState("setCheckBackgroundColor");
        if (this.useSystemCheckBox) {
            return;
        }
        this.defaultCheckBackgroundColor = color;
        UploadLogViewModel.applyDynamicColor(this.context, this.followSystemColor, this, 0);
    }

    /**
     * Same as setCheckBackgroundColor, for the frame default.
     */
    public void setCheckFrameColor(int color) {
        if (this.useSystemCheckBox) {
            return;
        }
        this.defaultCheckFrameColor = color;
        UploadLogViewModel.applyDynamicColor(this.context, this.followSystemColor, this, 0);
    }

    /**
     * Same as setCheckBackgroundColor, for the tick default.
     */
    public void setCheckTickColor(int color) {
        if (this.useSystemCheckBox) {
            return;
        }
        this.defaultCheckTickColor = color;
        UploadLogViewModel.applyDynamicColor(this.context, this.followSystemColor, this, 0);
    }

    /**
     * Builds a name-to-color map from the first four mask slots and passes it to
     * BtDeviceUtils.applyMapToDrawable. The name for the fourth slot depends on isRomCompatible:
     * when it is false, the frame stroke takes the frame color; otherwise an extra tick entry
     * takes the tick color. The mask needs at least four entries, and an all-false mask gives an
     * empty map.
     */
    public final void applyColorsToDrawable(Drawable drawable, boolean[] colorTypeMask) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (colorTypeMask[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentCheckBackgroundColor));
        }
        if (colorTypeMask[1]) {
            colorMap.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentCheckFrameColor));
        }
        if (colorTypeMask[2]) {
            colorMap.put("CHECK_BOX_TICK", Integer.valueOf(this.currentCheckTickColor));
        }
        if (!ClientUtils.isRomCompatible(this.context)) {
            if (colorTypeMask[3]) {
                colorMap.put("CHECK_BOX_FRAME_STROKE", Integer.valueOf(this.currentCheckFrameColor));
            }
        } else if (colorTypeMask[3]) {
            colorMap.put("CHECK_BOX_TICK_1", Integer.valueOf(this.currentCheckTickColor));
        }
        BtDeviceUtils.applyMapToDrawable(drawable, colorMap, 0);
        colorMap.clear();
    }

    /**
     * Works like applyColorsToDrawable for animations, except that a null mask returns at once
     * and, when isRomCompatible is false, the fourth slot names a tick stroke colored with the
     * tick color.
     */
    public final void applyColorsToAnim(AnimatedVectorDrawable drawable, boolean[] colorTypeMask) {
        if (colorTypeMask == null) {
            return;
        }
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (colorTypeMask[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentCheckBackgroundColor));
        }
        if (colorTypeMask[1]) {
            colorMap.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentCheckFrameColor));
        }
        if (colorTypeMask[2]) {
            colorMap.put("CHECK_BOX_TICK", Integer.valueOf(this.currentCheckTickColor));
        }
        if (!ClientUtils.isRomCompatible(this.context)) {
            if (colorTypeMask[3]) {
                colorMap.put("CHECK_BOX_TICK_STROKE", Integer.valueOf(this.currentCheckTickColor));
            }
        } else if (colorTypeMask[3]) {
            colorMap.put("CHECK_BOX_TICK_1", Integer.valueOf(this.currentCheckTickColor));
        }
        BtDeviceUtils.applyMapToAnim(drawable, colorMap, 0);
        colorMap.clear();
    }

    /**
     * Each pair gives a start and an end color: the background animates from the background to the
     * frame color, the frame the other way round, and the tick keeps the tick color. Only the
     * first three mask slots are read.
     */
    public final void applyColorPairsToAnim(AnimatedVectorDrawable drawable, boolean[] colorTypeMask) {
        HashMap<String, Pair<Integer, Integer>> colorPairMap = new HashMap<>();
        if (colorTypeMask[0]) {
            colorPairMap.put("CHECK_BOX_BACKGROUND", new Pair<>(Integer.valueOf(this.currentCheckBackgroundColor), Integer.valueOf(this.currentCheckFrameColor)));
        }
        if (colorTypeMask[1]) {
            colorPairMap.put("CHECK_BOX_FRAME", new Pair<>(Integer.valueOf(this.currentCheckFrameColor), Integer.valueOf(this.currentCheckBackgroundColor)));
        }
        if (colorTypeMask[2]) {
            colorPairMap.put("CHECK_BOX_TICK", new Pair<>(Integer.valueOf(this.currentCheckTickColor), Integer.valueOf(this.currentCheckTickColor)));
        }
        BtDeviceUtils.applyColorPairs(drawable, colorPairMap);
        colorPairMap.clear();
    }

    /**
     * Masks D and E color animToChecked, and masks F and G color animToUnchecked. A null mask or a
     * missing animation skips that step.
     */
    public final void applyAnimatorColors(boolean[] maskBackgroundToFrame, boolean[] maskFrameToBackground, boolean[] maskTickTransition, boolean[] maskOffState) {
        AnimatedVectorDrawable animToChecked = this.animToChecked;
        AnimatedVectorDrawable animToUnchecked = this.animToUnchecked;
        if (maskBackgroundToFrame != null && animToChecked != null) {
            applyColorsToAnim(animToChecked, maskBackgroundToFrame);
        }
        if (maskFrameToBackground != null && animToChecked != null) {
            applyColorPairsToAnim(animToChecked, maskFrameToBackground);
        }
        if (maskTickTransition != null && animToUnchecked != null) {
            applyColorsToAnim(animToUnchecked, maskTickTransition);
        }
        if (maskOffState != null && animToUnchecked != null) {
            applyColorPairsToAnim(animToUnchecked, maskOffState);
        }
    }

    /**
     * Loads the background and frame vectors from entries 0 and 1 of the type's index row within
     * themeResId, and wraps each one with createStateDrawable. With no config, or a type beyond
     * the table, the fields keep their previous drawables and only a log line is written.
     */
    public final void loadDrawables() {
        StateMaskProvider styleConfig = this.styleConfig;
        if (styleConfig != null && styleConfig.getIndexTable().length > this.typeId) {
            int[] indexs = this.styleConfig.getIndexTable()[this.typeId];
            this.vectorBackground = BtDeviceUtils.loadVectorDrawable(this.context, this.themeResId, indexs[0]);
            this.backgroundDrawable = BtDeviceUtils.createStateDrawable(this.vectorBackground);
            this.vectorFrame = BtDeviceUtils.loadVectorDrawable(this.context, this.themeResId, indexs[1]);
            this.frameDrawable = BtDeviceUtils.createStateDrawable(this.vectorFrame);
            return;
        }
        LogUtils2.info(TAG, "readDrawable failed.");
    }

    /**
     * Scales a decoded resource to a square whose side is CommonUtilsAliases.s(context, 24)
     * pixels, with filtering. A side of 72 and a 96 by 48 source give scales of 0.75 and 1.5 and a
     * 72 by 72 result. If decodeResource returns null, getWidth throws here, and
     * getSysCheckDrawable catches that.
     */
    public final BitmapDrawable loadScaledBitmap(int res) {
        int bitmapSize = CommonUtilsAliases.s(this.context, 24.0f);
        Bitmap sourceBitmap = BitmapFactory.decodeResource(this.context.getResources(), res);
        Matrix matrix = new Matrix();
        float scaleX = (1.0f * bitmapSize) / sourceBitmap.getWidth();
        float scaleY = (1.0f * bitmapSize) / sourceBitmap.getHeight();
        matrix.postScale(scaleX, scaleY);
        Bitmap bitmapResult = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        BitmapDrawable drawableResult = new BitmapDrawable(this.context.getResources(), bitmapResult);
        return drawableResult;
    }

    @Override // android.view.View
    public final boolean hasWindowFocus() {
        if (!super.hasWindowFocus()) {
            return false;
        }
        return true;
    }

    /**
     * Writes only when DEBUG is set, with all colors in hex.
     */
    public final void logState(String position) {
        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append(position).append(" mCurrentCheckBackgroundColor:").append(Integer.toHexString(this.currentCheckBackgroundColor));
            sb.append(" mDefaultCheckBackgroundColor:").append(Integer.toHexString(this.defaultCheckBackgroundColor));
            sb.append(" mCurrentCheckFrameColor:").append(Integer.toHexString(this.currentCheckFrameColor));
            sb.append(" mDefaultCheckFrameColor:").append(Integer.toHexString(this.defaultCheckFrameColor));
            sb.append(" mCurrentCheckTickColor:").append(Integer.toHexString(this.currentCheckTickColor));
            sb.append(" mDefaultCheckTickColor:").append(Integer.toHexString(this.defaultCheckTickColor));
            sb.append(" mFollowSystemColor:").append(this.followSystemColor);
            sb.append(" text:").append((Object) getText());
            sb.append(" hash:").append(hashCode());
            sb.append(" typeId:").append(this.typeId);
            LogUtils2.info(TAG, sb.toString());
        }
    }

    @Override // android.widget.TextView, android.view.View
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logState("onVisibilityChanged visibility:" + visibility);
        // On visibility 0, vector mode that follows the system color and has no custom button
        // applies dynamic color again, forcing follow to true.
        if (!this.useSystemCheckBox && visibility == 0 && this.followSystemColor && !this.hasCustomButtonDrawable) {
            UploadLogViewModel.applyDynamicColor(this.context, true, this, 0);
        }
    }

    /**
     * Animations load before super.setChecked so the transition exists when the drawable's state
     * changes. The guard needs context and themeResId, which are unset while the superclass
     * constructor runs, and also needs the view enabled and focused.
     */
    @Override // android.widget.CompoundButton, android.widget.Checkable
    public void setChecked(boolean checked) {
        if (this.context != null && this.themeResId != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimations();
        }
        int status = 30;
        int i = this.typeId;
        // Type 1 reports 20 when unchecked and type 2 reports 20 when checked; a type outside 0 to
        // 6 always reports 30.
        if (i == 0 || i == 3 || i == 6) {
            status = checked ? 10 : 30;
        } else if (i == 1 || i == 4) {
            status = checked ? 10 : 20;
        } else if (i == 2 || i == 5) {
            status = checked ? 20 : 30;
        }
        updateStateDescription(status);
        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("setChecked:").append(checked);
            sb.append(" type:").append(this.typeId);
            sb.append(" text:").append((Object) getText());
            sb.append(" hasWindowFocus():").append(hasWindowFocus());
            sb.append(" hash: ").append(hashCode());
            sb.append(" windowVisible:").append(getWindowVisibility());
            sb.append(" visbile:").append(getVisibility());
            sb.append(" mAllowLoadAnimWithoutFocus:").append(false);
            sb.append(" mCurrentCheckFrameColor:").append(Integer.toHexString(this.currentCheckFrameColor));
            sb.append("  mDefaultCheckFrameColor:").append(Integer.toHexString(this.defaultCheckFrameColor));
            LogUtils2.info(TAG, sb.toString());
        }
        super.setChecked(checked);
    }

    /**
     * Applies the start padding again on every non-empty text while needsTextPadding holds. During
     * the superclass constructor that flag is still false, so context is not read.
     */
    @Override // android.widget.TextView
    public final void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (this.needsTextPadding && !TextUtils.isEmpty(getText())) {
            int paddingStart = DeviceHelper.isDeviceType("tablet") ? 2131166428 : 2131166429;
            setPaddingRelative(ByteUtils.getResDimensionPixel(this.context, paddingStart), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    /**
     * With a multi-status listener set, toggle does nothing, so the checked state changes only
     * through setChecked.
     */
    @Override // android.widget.CompoundButton
    public final void toggle() {
        if (!this.hasMultiStatusListener) {
            super.toggle();
        }
    }

    /**
     * Ignored in system mode; otherwise it stores the flag and applies dynamic color with it at
     * once.
     */
    public void setFollowSystemColor(boolean follow) {
        logState("setFollowSystemColor");
        if (this.useSystemCheckBox) {
            return;
        }
        this.followSystemColor = follow;
        UploadLogViewModel.applyDynamicColor(this.context, follow, this, 0);
    }

    public void setShouldRefreshDefaultResOnConfigChanged(boolean shouldRefresh) {
        this.shouldRefreshDefaultRes = shouldRefresh;
    }

    /**
     * Reads the default colors again so a new configuration, such as night mode, picks up resource
     * values. Recorded resource ids are used where present; otherwise the background uses the
     * system default and the frame and tick use the built-in resources. The text color is reset to
     * a fixed resource before applyDynamicColor runs.
     */
    public final void resetDefaultColor(Context context) {
        if (DEBUG) {
            LogUtils2.info(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (this.checkBackgroundResId != 0) {
            this.defaultCheckBackgroundColor = ByteUtils.getResColor(this.context, this.checkBackgroundResId);
        } else {
            this.defaultCheckBackgroundColor = UploadLogViewModel.getSystemDefaultColor(this.context);
        }
        if (this.checkFrameResId != 0) {
            this.defaultCheckFrameColor = ByteUtils.getResColor(this.context, this.checkFrameResId);
        } else {
            this.defaultCheckFrameColor = ByteUtils.getResColor(this.context, 2131100316);
        }
        if (this.checkTickResId != 0) {
            this.defaultCheckTickColor = ByteUtils.getResColor(this.context, this.checkTickResId);
        } else {
            this.defaultCheckTickColor = ByteUtils.getResColor(this.context, 2131100320);
        }
        setTextColor(ByteUtils.getResColor(this.context, 2131100326));
        UploadLogViewModel.applyDynamicColor(this.context, this.followSystemColor, this, 0);
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.useSystemCheckBox) {
            return;
        }
        // Only vector mode that follows the system color and has no custom button reacts; it
        // resets the defaults first unless shouldRefreshDefaultRes is false.
        if (this.followSystemColor && !this.hasCustomButtonDrawable) {
            if (this.shouldRefreshDefaultRes) {
                resetDefaultColor(this.context);
            }
            UploadLogViewModel.applyDynamicColor(this.context, true, this, 0);
        }
    }

    public void setFontLimit(int fontLimit) {
        this.fontLimit = fontLimit;
    }

    /**
     * Identity hook that subclasses can override; frame colors pass through it. The ROM 14
     * callbacks call it with −1 and treat any other result as an override.
     */
    public int adjustColor(int color) {
        return color;
    }

    /**
     * Clears the background and tick to 0 and sets the frame to ThemeUtils.getAlphaColor(0.4f)
     * through adjustColor. It rebuilds only when one of the tested values differs. The night
     * variant below does the same.
     */
    @Override
    public final void setMyDynamicColor() {
        int defaultFrameColor = ThemeUtils.getAlphaColor(0.4f);
        if (this.currentCheckBackgroundColor != 0 || this.currentCheckFrameColor != defaultFrameColor || this.defaultCheckTickColor != 0) {
            this.currentCheckBackgroundColor = 0;
            this.currentCheckFrameColor = adjustColor(defaultFrameColor);
            this.currentCheckTickColor = 0;
            refreshDrawables();
        }
        logState("setMyDynamicColor");
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        int defaultFrameColor = ThemeUtils.getAlphaColor(0.4f);
        if (this.currentCheckBackgroundColor != 0 || this.currentCheckFrameColor != defaultFrameColor || this.defaultCheckTickColor != 0) {
            this.currentCheckBackgroundColor = 0;
            this.currentCheckFrameColor = adjustColor(defaultFrameColor);
            this.currentCheckTickColor = 0;
            refreshDrawables();
        }
        logState("setMyDynamicColorNightMode");
    }

    /**
     * Copies the default colors into the current ones, with the frame passed through adjustColor,
     * and rebuilds only when one of them differs.
     */
    @Override
    public final void setViewDefaultColor() {
        if (this.currentCheckBackgroundColor != this.defaultCheckBackgroundColor || this.currentCheckFrameColor != this.defaultCheckFrameColor || this.currentCheckTickColor != this.defaultCheckTickColor) {
            this.currentCheckBackgroundColor = this.defaultCheckBackgroundColor;
            this.currentCheckFrameColor = adjustColor(this.defaultCheckFrameColor);
            this.currentCheckTickColor = this.defaultCheckTickColor;
            refreshDrawables();
        }
        logState("setViewDefaultColor");
    }

    /**
     * Refreshes and reads UploadLogViewModel.systemColor as the background. The frame resets to
     * the adjusted default, and the tick is left as it is.
     */
    @Override
    public void setSystemColorRom13AndLess(float fromColor) {
        UploadLogViewModel.refreshSystemColor();
        int backgroundColour = UploadLogViewModel.systemColor;
        if (this.currentCheckBackgroundColor != backgroundColour) {
            this.currentCheckBackgroundColor = backgroundColour;
            this.currentCheckFrameColor = adjustColor(this.defaultCheckFrameColor);
            refreshDrawables();
        }
        logState("setSystemColorRom13AndLess");
    }

    /**
     * color[2] is the new background, so the array needs at least three entries. Nothing is
     * rebuilt when it equals the current background.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        int bgc = color[2];
        if (this.currentCheckBackgroundColor != bgc) {
            this.currentCheckBackgroundColor = bgc;
            int frameColor = adjustColor(-1);
            if (frameColor != -1) {
                this.currentCheckFrameColor = frameColor;
            } else {
                this.currentCheckFrameColor = this.defaultCheckFrameColor;
            }
            refreshDrawables();
        }
        logState("setSystemColorByDayModeRom14:");
    }

    /**
     * Converts color[2] with UploadLogViewModel.convertColor before comparing, so repeated calls
     * with the same input rebuild only once.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] value) {
        int backgroundDayColor = value[2];
        int backgroundNightColor = UploadLogViewModel.convertColor(backgroundDayColor);
        if (this.currentCheckBackgroundColor != backgroundNightColor) {
            this.currentCheckBackgroundColor = backgroundNightColor;
            int frameColor = adjustColor(-1);
            if (frameColor != -1) {
                this.currentCheckFrameColor = frameColor;
            } else {
                this.currentCheckFrameColor = this.defaultCheckFrameColor;
            }
            refreshDrawables();
        }
        logState("setSystemColorNightModeRom14");
    }

    static {
        // DEBUG follows LogUtils2.DEBUG; TAG prefixes every log line of this class.
        DEBUG = LogUtils2.DEBUG;
        UNSET_COMPAT_MODE = -1;
        COMPAT_LATEST = 10;
        COMPAT_TO_ROM11 = 20;
        TAG = "vcheckbox_6.0.2.4";
    }
}
