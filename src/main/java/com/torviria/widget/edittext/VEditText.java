/*
 * An EditText that, while it is being built, reads styled attributes and picks text, hint,
 * text-size and background resource ids. Each choice depends on ROM version, tablet or low-end
 * device, and night mode, and the results are stored in ViewState objects held by styleHelper.
 * Later configuration changes, system-color callbacks and setViewDefaultColor reapply colors from
 * those stored states. Public setters mark the matching state dirty so that the view can tell
 * caller-set values apart from attribute values. A keyboard-focus ancestor found by id can stretch
 * the focused and visible rectangles that the window uses to keep the field above the keyboard.
 * Grid rules live in GridManager's per-view map, keyed by this view.
 */
package com.torviria.widget.edittext;

import app.analytics.DeviceHelper;
import com.bumptech.glide.ReflectionUtils;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ColorTintUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.SystemColorUtils;
import com.torviria.core.utils.TextStyleUtils;
import com.torviria.core.utils.ThemeSupportUtils;
import com.torviria.core.utils.TintedDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.ai.skillkit.client.ClientUtils;
import editlayout.AnimationListener;
import grid.GridManager;
import app.grid2.GridRule;
import app.grid.ResponsiveState;
import app.grid2.GridRuleHolder;
import helper.AppContextHolder;
import app.ui.widget.MultiUpdateListener;
import localeutil.DeviceIdProvider;
import securitykey.SecurityKeyManager;
import shape.CursorVisibleListener;
import ui.shape.RoundedStrokeDrawable;
import ui.shape.RoundedViewState;
import ui.shape.StrokeSpec;
import ui.shape.StyleableAttrs;
import ui.shape.ViewState;
import app.util2.CommonUtils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the ROM 14 system-color callbacks (day, night and older-ROM variants, plus dynamic
 * and default color) and the grid-rule holder hooks.
 */
public class VEditText extends EditText implements VThemeIconUtils.ISystemColorRom14, GridRuleHolder {

    /**
     * Resource context chosen by ROM version; text colors, dimensions, integers and the system
     * color are resolved through it.
     */
    public final ContextBridge contextBridge;
    /**
     * Holds every per-attribute state in untyped fields that are cast at each use: trackerClass is
     * the background, handler the cursor tint, trackerEventMethod the highlight, singleEventClass
     * the text color, singleEventMethod the hint, handlerCallback the keyboard-focus id,
     * eventTransferClass this view, and collectData the stroke-color animator.
     */
    public final SecurityKeyManager styleHelper;
    /**
     * Default color of the last cursor tint applied; it starts at 0 and is set to -1 after a null
     * tint, and setEditTextCursorDrawableTint compares against it to skip repeat tinting.
     */
    public int cursorTintColor;
    /**
     * Whether tint colors follow the system color; a change only takes effect through
     * setFollowSystemColor, which reapplies it.
     */
    public boolean followSystemColor = SystemColorUtils.followSystemColorDefault;
    /**
     * Highlight and handle lists saved by setEditTextCursorTint; setViewDefaultColor uses them in
     * place of computed defaults while they are non-null.
     */
    public ColorStateList highlightTintList;
    public ColorStateList selectHandleTintList;
    /**
     * Cached night-mode answer, filled on the first isNightMode call; within this class only
     * isNightMode assigns it, so later calls reuse that first answer.
     */
    public Boolean nightModeFlag = null;
    /**
     * Ancestor (or this view) whose id matches the keyboard-focus id; setKeyboardFocusViewResId
     * clears it so the next lookup walks the tree again.
     */
    public View cachedKeyBoardFocusView;

    /**
     * Cursor list saved by setEditTextCursorTint; a null slot here makes setViewDefaultColor
     * compute a default.
     */
    public ColorStateList cursorTintList;
    /**
     * When false, the focused-rect, visible-rect and scroll-request overrides behave like a plain
     * EditText even if a focus view is found.
     */
    public boolean keyBoardFocusedViewEnabled = true;

    /**
     * Reads every styled attribute once, stores resource ids in styleHelper's states, then applies
     * text color, hint color, text size, typeface, background, outline, system color, grid setup
     * and locale min height, in that order.
     */
    public VEditText(Context mContext, AttributeSet attrs) {
        // The default style depends on the first locale, and super must run first, so the style is
        // resolved here and resolved again just below for the later calls.
        super(mContext, attrs, 0, resolveDefStyleRes(mContext));
        final int defaultStyleRes = resolveDefStyleRes(mContext);

        // Must be created before any state is read below; during super construction styleHelper is
        // still null, which is why the overridden setters check for null.
        styleHelper = new SecurityKeyManager(this);
        final RoundedViewState bgState = (RoundedViewState) styleHelper.trackerClass;

        contextBridge = ResMapManager.byRomVer(mContext);
        int mUiMode = getResources().getConfiguration().uiMode;
        ReflectionUtils.setNightMode(this, 0);

        final Context styleContext = (Context) styleHelper.auxiliary;
        final ViewState tintState = (ViewState) styleHelper.handler;
        final ViewState highlightState = (ViewState) styleHelper.trackerEventMethod;
        final ViewState hintTextColorState = (ViewState) styleHelper.singleEventMethod;

        // Attribute indices used below are positions in StyleableAttrs.attrs; each getter's second
        // argument is the value used when the attribute is absent.
        TypedArray styleArray = ResMapManager.obtainTypedArray(
                ResMapManager.byRomVer(contextBridge),
                attrs,
                StyleableAttrs.attrs,
                0,
                defaultStyleRes);
        // Index 19 is the keyboard-focus view id; -1 stays invalid, so getKeyBoardFocusView skips
        // the search.
        int keyboardFocusResId = styleArray.getResourceId(19, -1);
        ((ViewState) styleHelper.handlerCallback).resId = keyboardFocusResId;

        final ViewState textColorState = (ViewState) styleHelper.singleEventClass;
        float romVer = getRomVersion();
        boolean isNightMode = isNightMode();
        int r13TextColor = styleArray.getResourceId(1, -1);
        // Only the two default text-color ids are remapped. Low-end devices keep the first id and
        // tablets get their own id. Night mode looks up a named color, with the second id as
        // fallback, and day mode picks by whether the ROM is below 15. Any other id the layout
        // supplies is kept unchanged.
        if (r13TextColor == 2131100457 || r13TextColor == 2131100456) {
            if (DeviceHelper.isLowEndDevice(romVer)) {
                r13TextColor = 2131100457;
            } else if (DeviceHelper.isDeviceType("tablet")) {
                r13TextColor = 2131100454;
            } else {
                if (isNightMode) {
                    r13TextColor = ColorResUtils.getColorResId(contextBridge, 2131100456, true, "text_menu_color", "color", "vivo");
                } else {
                    if (ClientUtils.isVersionBelow15(romVer)) {
                        r13TextColor = 2131100457;
                    } else {
                        r13TextColor = 2131100458;
                    }
                }
            }
        }
        textColorState.resId = r13TextColor;

        // Same remapping for the hint color at index 3, except that the night lookup goes through
        // styleContext instead of contextBridge.
        romVer = getRomVersion();
        isNightMode = isNightMode();
        r13TextColor = styleArray.getResourceId(3, -1);
        if (r13TextColor == 2131100448 || r13TextColor == 2131100455) {
            if (DeviceHelper.isLowEndDevice(romVer)) {
                r13TextColor = 2131100448;
            } else if (DeviceHelper.isDeviceType("tablet")) {
                r13TextColor = 2131100452;
            } else {
                if (isNightMode) {
                    r13TextColor = ColorResUtils.getColorResId(styleContext, 2131100455, true, "minelin_title_horizontal_line_color_light", "color", "vivo");
                } else {
                    if (ClientUtils.isVersionBelow15(romVer)) {
                        r13TextColor = 2131100448;
                    } else {
                        r13TextColor = 2131100449;
                    }
                }
            }
        }
        hintTextColorState.resId = r13TextColor;

        // Highlight (index 2) and cursor tint (index 5) ids are stored as read, with no device
        // remapping.
        highlightState.resId = styleArray.getResourceId(2, -1);
        tintState.resId = styleArray.getResourceId(5, -1);

        int textColorResId = textColorState.resId;
        // An invalid id passes null instead of a color list, so no resource lookup runs for it.
        ColorTintUtils.setTextColor(this, !ByteUtils.isValidResId(textColorResId) ? null
                : AppContextHolder.toColorStateList(ByteUtils.getResourceColor(styleContext, textColorResId)));
        int hintColorResId = hintTextColorState.resId;
        setHintTextColor(!ByteUtils.isValidResId(hintColorResId) ? null
                : AppContextHolder.toColorStateList(ByteUtils.getResourceColor(styleContext, hintColorResId)));

        // Defaults to true when the attribute is missing, and feeds the tablet minimum-height rule
        // below.
        final boolean mIsSingleLine = styleArray.getBoolean(7, true);

        final float romVersion = getRomVersion();
        // Only the default size id is remapped, and only on devices that are not low-end: tablets
        // get their own size, and other devices pick by ROM below or at least 15.
        int mMinelinTextSize = styleArray.getResourceId(0, 2131166514);
        if (mMinelinTextSize == 2131166514 && !DeviceHelper.isLowEndDevice(romVersion)) {
            if (DeviceHelper.isDeviceType("tablet")) {
                mMinelinTextSize = 2131166505;
            } else {
                if (ClientUtils.isVersionBelow15(romVersion)) {
                    mMinelinTextSize = 2131166514;
                } else {
                    mMinelinTextSize = 2131166515;
                }
            }
        }

        if (ByteUtils.isValidResId(mMinelinTextSize) && ByteUtils.isValidResId(mMinelinTextSize)) {
            // Type 5 is TypedValue.TYPE_DIMENSION, unpacked with complexToFloat, and type 4 is
            // TYPE_FLOAT; any other type yields size 0, and the unit comes from the same packed
            // data.
            final TypedValue value = ByteUtils.getResourceTypedValue(getContext(), mMinelinTextSize);
            int unit = value == null ? 0 : value.getComplexUnit();
            float textSize = value == null ? 0.0f :
                    value.type == 5 ? TypedValue.complexToFloat(value.data) :
                            value.type == 4 ? value.getFloat() : 0.0f;
            setTextSize(unit, textSize);
        }

        // On tablets a single-line field with exactly one max line gets a fixed minimum height
        // from a dimension resource.
        if (DeviceHelper.isDeviceType("tablet")) {
            int mMaxLines = getMaxLines();
            boolean mIsTextArea = styleArray.getBoolean(8, false);
            if ((mIsSingleLine && mMaxLines == 1 && !mIsTextArea) || (!mIsSingleLine && mMaxLines > 1)) {
                int paddingSixty = contextBridge.getResources().getInteger(2131427382);
            } else {
                int paddingSixty = contextBridge.getResources().getInteger(2131427381);
            }
            if (mIsSingleLine && mMaxLines == 1) {
                int minHeight = contextBridge.getResources().getDimensionPixelSize(2131166506);
                setMinHeight(minHeight);
            }
        }

        // Index 6 holds the typeface style, passed as an int to TextStyleUtils.
        int mMinelinTextTypeface = styleArray.getInteger(6, 0);
        TextStyleUtils.applyTextStyle(this, mMinelinTextTypeface);

        // The background id is at index 4; the stroke, corner, color and inset attributes are read
        // only when that background state is valid, so otherwise they keep their prior values.
        bgState.resId = styleArray.getResourceId(4, -1);
        if (bgState.isValid()) {
            // Index 20 is the tint mode; setViewDefaultColor gives the cursor the title color when
            // it is 2.
            bgState.mode = styleArray.getInt(20, 0);
            bgState.useInsets = styleArray.getBoolean(10, false);
            bgState.extraPadding = styleArray.getInt(16, 0);
            bgState.strokeInnerInset = styleArray.getDimensionPixelSize(12, 0);

            final float cornerRomVersion = getRomVersion();
            int resId = styleArray.getResourceId(11, 0);
            styleArray.getDimensionPixelSize(11, 0);

            if (ByteUtils.isValidResId(resId)) {
                if (resId != 2131166487) {
                    ByteUtils.getResourceDimensionPx(contextBridge, resId);
                } else if (DeviceHelper.isLowEndDevice(cornerRomVersion)) {
                    ByteUtils.getResourceDimensionPx(contextBridge, resId);
                } else {
                    if (DeviceHelper.isDeviceType("tablet")) {
                        if (ClientUtils.isVersionBelow15(cornerRomVersion)) {
                            resId = 2131166491;
                        } else {
                            resId = 2131166492;
                        }
                    }
                    ByteUtils.getResourceDimensionPx(contextBridge, resId);
                }
            }
            // Corner radius comes from index 9 in pixels, and index 13 gives the stroke value with
            // -1 when absent.
            bgState.cornerRadius = styleArray.getDimensionPixelSize(9, 0);
            bgState.strokeState = styleArray.getDimensionPixelSize(13, -1);

            final float rom = getRomVersion();
            // Index 18 is read both as a resource id and as a raw pixel size. If it is a resource,
            // low-end devices resolve it directly. Otherwise the two default ids are remapped by
            // ROM version and tablet type before resolving. The pixel result is stored in
            // defaultColor.
            int minelinHighLightResId = styleArray.getResourceId(18, 0);
            int minelinHighLightLevelPx = styleArray.getDimensionPixelSize(18, 0);
            if (ByteUtils.isValidResId(minelinHighLightResId)) {
                if (DeviceHelper.isLowEndDevice(rom)) {
                    minelinHighLightLevelPx = ByteUtils.getResourceDimensionPx(contextBridge, minelinHighLightResId);
                } else {
                    if (minelinHighLightResId == 2131166489) {
                        if (ClientUtils.isVersionAtLeast15(contextBridge)) {
                            minelinHighLightResId = 2131166490;
                        } else {
                            minelinHighLightResId = 2131166489;
                        }
                    }
                    if (minelinHighLightResId == 2131166485) {
                        if (DeviceHelper.isDeviceType("tablet")) {
                            if (ClientUtils.isVersionBelow15(rom)) {
                                minelinHighLightResId = 2131166510;
                            } else {
                                minelinHighLightResId = 2131166511;
                            }
                        } else {
                            if (ClientUtils.isVersionBelow15(rom)) {
                                minelinHighLightResId = 2131166485;
                            } else {
                                minelinHighLightResId = 2131166486;
                            }
                        }
                    }
                    minelinHighLightLevelPx = ByteUtils.getResourceDimensionPx(contextBridge, minelinHighLightResId);
                }
            }
            bgState.defaultColor = minelinHighLightLevelPx;

            float version = getRomVersion();
            boolean isNightMode1 = isNightMode();
            // Index 17 defaults to transparent and follows the same low-end, night-lookup and ROM
            // split as the text color; the result goes to colorResId.
            int resId1 = styleArray.getResourceId(17, android.R.color.transparent);

            if (resId1 == 2131100442 || resId1 == 2131100447) {
                if (DeviceHelper.isLowEndDevice(version)) {
                    resId1 = 2131100442;
                } else {
                    if (isNightMode1) {
                        resId1 = ColorResUtils.getColorResId(contextBridge, 2131100447, true, "title_btn_text_defualt_normal_light", "color", "vivo");
                    } else {
                        if (ClientUtils.isVersionBelow15(version)) {
                            resId1 = 2131100442;
                        } else {
                            resId1 = 2131100443;
                        }
                    }
                }
            }
            bgState.colorResId = resId1;

            version = getRomVersion();
            isNightMode1 = isNightMode();
            // Index 14 goes to tintResId; setMyDynamicColor recolors the fill only when this id
            // resolves to a nonzero color.
            int resId3 = styleArray.getResourceId(14, android.R.color.transparent);

            if (resId3 == 2131100440 || resId3 == 2131100445) {
                if (DeviceHelper.isLowEndDevice(version)) {
                    resId3 = 2131100440;
                } else {
                    if (isNightMode1) {
                        resId3 = ColorResUtils.getColorResId(contextBridge, 2131100445, true, "minelin_divider_horizontal_light", "color", "vivo");
                    } else {
                        if (ClientUtils.isVersionBelow15(version)) {
                            resId3 = 2131100440;
                        } else {
                            resId3 = 2131100441;
                        }
                    }
                }
            }
            bgState.tintResId = resId3;

            version = getRomVersion();
            isNightMode1 = isNightMode();
            // Index 15 is remapped like the others, but night mode takes the second id directly
            // instead of looking up a named color.
            int resId4 = styleArray.getResourceId(15, android.R.color.transparent);

            if (resId4 == 2131100436 || resId4 == 2131100444) {
                if (!DeviceHelper.isLowEndDevice(version)) {
                    if (isNightMode1) {
                        resId4 = 2131100444;
                    } else {
                        if (!ClientUtils.isVersionBelow15(version)) {
                            resId4 = 2131100437;
                        } else {
                            resId4 = 2131100436;
                        }
                    }
                } else {
                    resId4 = 2131100436;
                }
            }

            bgState.secondaryColorResId = resId4;
        }

        // Recycled only after every index has been read; any new attribute read must go above this
        // line.
        styleArray.recycle();
        // Runs once all states have their ids; setters called during super construction did not
        // mark anything because styleHelper was still null.
        ViewState.clearDirty(bgState, textColorState, hintTextColorState, highlightState, tintState);

        // The background is applied before the outline so the outline is computed from the current
        // background state.
        styleHelper.applyBackground();
        ((RoundedViewState) styleHelper.trackerClass).updateOutline(this);
        SystemColorUtils.applySystemColorFollow(contextBridge, followSystemColor, this, 0);

        ThemeSupportUtils.enableThemeSupport(this, true, "7.0.0.10");

        // The grid manager receives the same attrs and default style that were used for the typed
        // array.
        GridManager.getInstance().setupGridView(getView(), attrs, 0, defaultStyleRes);
        // Runs after the tablet minimum height, so for a high-ascender locale its value replaces
        // the tablet one.
        setHighAscenderLanguageMinHeight(mContext);

    }

    /**
     * Without a context the regular style is used; otherwise the first configured locale decides
     * between the high-ascender style and the regular one.
     */
    private static int resolveDefStyleRes(Context context) {
        if (context == null) {
            return 2131886898;
        } else {
            return DeviceIdProvider.isHighAscenderLocale(context.getResources().getConfiguration().getLocales().get(0))
                    ? 2131886899 : 2131886898;
        }
    }

    /**
     * Starts at this view and climbs parents until an id matches or a non-View parent ends the
     * walk. A match is cached, so later calls skip the walk. A miss returns null and repeats the
     * walk on the next call. If this view itself carries the id, it returns this view.
     */
    private View getKeyBoardFocusView() {
        @IdRes int viewId;
        if (cachedKeyBoardFocusView == null && ByteUtils.isValidResId(viewId = this.getKeyboardFocusViewResId())) {
            View targetView = this;
            do {
                if (targetView.getId() == viewId) {
                    cachedKeyBoardFocusView = targetView;
                    break;
                }
                ViewParent parent = targetView.getParent();
                if (!(parent instanceof View)) {
                    break;
                }
                targetView = (View) parent;
            } while (cachedKeyBoardFocusView == null);
        }
        return cachedKeyBoardFocusView;
    }

    /**
     * Sets a minimum height only for high-ascender locales. The height is scaled by max(1 + 0.15 ×
     * (fontScaleLevel − 2), 1): level 4 gives 1.3 and level 1 clamps to 1. The result is truncated
     * to int. Other locales leave the current minimum height untouched.
     */
    private void setHighAscenderLanguageMinHeight(Context context) {
        boolean isHighAscenderLanguage = false;
        // 判断当前语言是否为高梯度语言
        if (context != null) {
            isHighAscenderLanguage = DeviceIdProvider.isHighAscenderLocale(context.getResources().getConfiguration().getLocales().get(0));
        }
        if (isHighAscenderLanguage) {
            int currentMinHeightRes = 2131166502;
            float highAscenderMinHeight = context.getResources().getDimension(currentMinHeightRes);
            // 按字体缩放等级放大最小高度
            highAscenderMinHeight *= (float) Math.max(1.0F + 0.15F * (float) (CommonUtils.getFontScaleLevel(context) - 2), 1.0F);
            // 将float值转换为int
            int correctedMinHeight = (int) highAscenderMinHeight;
            setMinHeight(correctedMinHeight);
        }
    }

    /**
     * Tints the left, right and center selection handles with SRC_IN and sets each one back,
     * skipping any handle that is null.
     */
    private void setSelectHandleTint(ColorStateList handleTint) {
        Drawable handleLeft = this.getTextSelectHandleLeft();
        Drawable handleRight = this.getTextSelectHandleRight();
        Drawable handle = this.getTextSelectHandle();

        if (handleLeft != null) {
            Drawable tintedLeft = ColorTintUtils.tintDrawable(handleLeft, handleTint, PorterDuff.Mode.SRC_IN);
            this.setTextSelectHandleLeft(tintedLeft);
        }

        if (handleRight != null) {
            Drawable tintedRight = ColorTintUtils.tintDrawable(handleRight, handleTint, PorterDuff.Mode.SRC_IN);
            this.setTextSelectHandleRight(tintedRight);
        }

        if (handle != null) {
            Drawable tintedHandle = ColorTintUtils.tintDrawable(handle, handleTint, PorterDuff.Mode.SRC_IN);
            this.setTextSelectHandle(tintedHandle);
        }
    }

    /**
     * Returns null while styleHelper is unset, which can happen for calls made during super
     * construction.
     */
    public RoundedViewState getBackgroundAttrInfo() {
        if (styleHelper == null) {
            return null;
        }
        return (RoundedViewState) styleHelper.trackerClass;
    }

    /**
     * When the feature is on and a separate focus view exists, keeps this view's focused rect but
     * moves its bottom to the bottom of the focus view's own focused rect, so the keyboard keeps
     * the larger area visible.
     */
    @Override
    public final void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        View keyboardFocusView = this.getKeyBoardFocusView();
        if ((keyboardFocusView != null && keyBoardFocusedViewEnabled) || keyboardFocusView == this) {
            if (r != null && keyboardFocusView != this) {
                Rect to = new Rect();
                keyboardFocusView.getFocusedRect(to);
                r.bottom = to.bottom;
            }
        }
    }

    /**
     * Reports the focus view's visible area instead of this view's when the feature is on and the
     * focus view is a different view.
     */
    @Override
    public final boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
        View keyboardFocusView = this.getKeyBoardFocusView();
        return keyboardFocusView != null && keyBoardFocusedViewEnabled && keyboardFocusView != this ? keyboardFocusView.getGlobalVisibleRect(r, globalOffset) : super.getGlobalVisibleRect(r, globalOffset);
    }

    /**
     * Reads the rule stored by setGridRule; both methods key the map by getView(), which returns
     * this view.
     */
    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getViewConfig(getView());
    }

    /** Kept where getGridRule reads it back: the grid manager's config for this view. */
    @Override
    public void setGridRule(GridRule gridRule) {
        // A null rule removes this view's entry instead of storing null.
        if (gridRule == null) {
            GridManager.getInstance().viewConfigs.remove(getView());
        } else {
            GridManager.getInstance().viewConfigs.put(getView(), gridRule);
        }
    }

    /**
     * Returns false without looking at the breakpoints.
     */
    @Override
    public boolean filterBreakPoint2(int[] value) {
        return false;
    }

    /**
     * Returns false and takes no action for the configuration change.
     */
    @Override
    public boolean onConfigurationChanged2(int referenceType, Configuration configuration, ResponsiveState responsiveState) {
        return false;
    }

    /**
     * Once setKeyboardFocusViewResId has marked the state dirty, the id set in code wins over the
     * one from attribute 19.
     */
    public int getKeyboardFocusViewResId() {
        ViewState keyboardFocusState = (ViewState) styleHelper.handlerCallback;
        if (keyboardFocusState.dirty) {
            return keyboardFocusState.fallbackResId;
        }
        return keyboardFocusState.resId;
    }

    /**
     * Queried fresh on each call; the constructor calls it before each remapping block.
     */
    public float getRomVersion() {
        return ClientUtils.getMergedRomVersion(getContext());
    }

    /**
     * Returns the fill tint's color for the focused state, falling back to its default color.
     */
    public int getVbackgroundSolidColor() {
        ColorStateList c = ((RoundedViewState) styleHelper.trackerClass).resolveTintList();
        return c.getColorForState(new int[]{android.R.attr.state_focused}, c.getDefaultColor());
    }

    /**
     * Returns the hide bits last stored by setVbackgroundStrokeBoundHide, or the index 16
     * attribute value before any call.
     */
    public int getVbackgroundStrokeBoundHideFlag() {
        return ((RoundedViewState) styleHelper.trackerClass).extraPadding;
    }

    /**
     * Returns 0 when there is no stroke color list; otherwise returns the focused-state color,
     * falling back to the list's default.
     */
    public int getVbackgroundStrokeColor() {
        ColorStateList colorStateList = ((RoundedViewState) styleHelper.trackerClass).resolveColorStateList();
        if (colorStateList == null) {
            return 0;
        } else {
            return colorStateList.getColorForState(new int[]{android.R.attr.state_focused}, colorStateList.getDefaultColor());
        }
    }

    /**
     * Returns the stroke width that setVbackgroundStrokeWidth and the dynamic-color methods pass
     * to setStroke.
     */
    public int getVbackgroundStrokeWidth() {
        return ((RoundedViewState) styleHelper.trackerClass).getColorValue();
    }

    public View getView() {
        return this;
    }

    /**
     * Returns the first entry of the stroke drawable's corner radii.
     */
    public float getViewRadius() {
        final RoundedViewState helper = (RoundedViewState) styleHelper.trackerClass;

        if (helper.isValid()) {
            RoundedStrokeDrawable strokeDrawable = helper.getStrokeDrawable();
            if (strokeDrawable != null) {
                return strokeDrawable.cornerRadii[0];
            }
        }

        return 0; // 没有绘制圆角
    }

    /**
     * The first result is cached in nightModeFlag; if that value is still null, the method reports
     * day mode.
     */
    public final boolean isNightMode() {
        if (nightModeFlag == null) {
            nightModeFlag = ColorResUtils.isNightModeEnabled(getContext());
        }
        return nightModeFlag == null ? false : nightModeFlag;
    }

    /**
     * Wraps each color in a one-color list; isInternal false lets the highlight apply without
     * checking the highlight state.
     */
    public final void setTintColors(int primaryColor, int highlightColor, int selectColor) {
        ColorStateList primaryTintList = ColorStateList.valueOf(primaryColor);
        ColorStateList highlightTintList = ColorStateList.valueOf(highlightColor);
        ColorStateList selectTintList = ColorStateList.valueOf(selectColor);
        applyTintColors(primaryTintList, highlightTintList, selectTintList, false);
    }

    /**
     * Tints the cursor first, then compares the highlight with the current text color by RGB
     * distance, ignoring alpha. For example, highlight (200,200,200) against text (180,180,190)
     * gives √(400+400+100) = 30, so the highlight is skipped. White against black gives about
     * 441.7, so it is applied. Internal calls also need a valid highlight state.
     * super.setHighlightColor is used so the highlight is not marked dirty.
     */
    public final void applyTintColors(ColorStateList primaryColor, ColorStateList highlightColor, ColorStateList selectColor, boolean isInternal) {
        setEditTextCursorDrawableTint(primaryColor);
        int highlightColorValue = highlightColor.getDefaultColor();
        int primaryColorValue = getCurrentTextColor();

        int r1 = Color.red(highlightColorValue);
        int g1 = Color.green(highlightColorValue);
        int b1 = Color.blue(highlightColorValue);

        int r2 = Color.red(primaryColorValue);
        int g2 = Color.green(primaryColorValue);
        int b2 = Color.blue(primaryColorValue);

        double distance = Math.sqrt(Math.pow(r2 - r1, 2) + Math.pow(g2 - g1, 2) + Math.pow(b2 - b1, 2));
        // 高亮色与文字颜色过于接近时不设置高亮色
        if (distance > 50.0 && (!isInternal || ((ViewState) styleHelper.trackerEventMethod).isValid())) {
            super.setHighlightColor(highlightColor.getDefaultColor());
        }
        setSelectHandleTint(selectColor);
    }

    /**
     * Re-resolves text and hint colors from their stored ids through the internal setters, so
     * nothing is marked dirty. It then rebuilds the background and outline, reapplies the system
     * color and recomputes the locale minimum height.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mUiMode = getResources().getConfiguration().uiMode;

        VEditText editText = (VEditText) styleHelper.eventTransferClass;

        final ViewState textColor = (ViewState) styleHelper.singleEventClass;
        if (textColor.isValid()) {
            editText.setTextColorInternal(AppContextHolder.toColorStateList(ByteUtils.getResourceColor(editText.getContext(), textColor.resId)));
        }
        final ViewState hintColor = (ViewState) styleHelper.singleEventMethod;
        if (hintColor.isValid()) {
            editText.setHintTextColorInternal(AppContextHolder.toColorStateList(ByteUtils.getResourceColor(editText.getContext(), hintColor.resId)));
        }

        styleHelper.applyBackground();
        RoundedViewState bgState = (RoundedViewState) styleHelper.trackerClass;
        bgState.updateOutline(editText);

        SystemColorUtils.applySystemColorFollow(contextBridge, followSystemColor, this, 0);
        setHighAscenderLanguageMinHeight(contextBridge);
    }

    /**
     * Passes the view's hint to the input method only when a connection exists and the editor info
     * has no hint yet.
     */
    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection lastInputConnection = super.onCreateInputConnection(outAttrs);
        if (lastInputConnection != null && outAttrs.hintText == null) {
            outAttrs.hintText = getHint();
        }
        return lastInputConnection;
    }

    /**
     * 存在键盘焦点视图时，将请求的矩形向下延伸到该视图的底部
     */
    @Override
    public final boolean requestRectangleOnScreen(Rect rectangle) {
        View keyboardFocusView = getKeyBoardFocusView();
        if ((keyboardFocusView != null && keyBoardFocusedViewEnabled) || keyboardFocusView == this) {
            if (rectangle != null && keyboardFocusView != this) {
                // For example, a focus view 200 px tall around this 120 px field adds 80 px to the
                // bottom of the requested rectangle.
                int diffHeight = keyboardFocusView.getHeight() - this.getHeight();
                Rect r = new Rect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom + diffHeight);
                return super.requestRectangleOnScreen(r);
            }
        }
        return super.requestRectangleOnScreen(rectangle);
    }

    /**
     * Marks the background state dirty after any background replacement; the null check covers
     * calls made during super construction.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (styleHelper != null) {
            ((RoundedViewState) styleHelper.trackerClass).dirty = true;
        }
    }

    /**
     * Stores the flag first, because updateStrokeInsets reads useInsets when it recomputes the
     * stroke insets.
     */
    public void setBackgroundFitContentPadding(boolean fitContentPadding) {
        RoundedViewState helper = (RoundedViewState) styleHelper.trackerClass;
        VEditText editText = (VEditText) styleHelper.eventTransferClass;
        helper.useInsets = fitContentPadding;

        helper.updateStrokeInsets(editText);
    }

    /**
     * Marks the hint state dirty, then sets the color through the internal setter.
     */
    public void setCustomHintTextColor(@ColorInt int selectColor) {
        ((ViewState) styleHelper.singleEventMethod).dirty = true;
        setHintTextColorInternal(ColorStateList.valueOf(selectColor));
    }

    /**
     * Repeated tints with the same default color return early. A null tint still runs and records
     * -1. The drawable goes through the overridden setTextCursorDrawable, which marks the cursor
     * state dirty.
     */
    public void setEditTextCursorDrawableTint(ColorStateList tint) {
        if (tint != null && tint.getDefaultColor() == cursorTintColor) {
            // 颜色未变化时不重复着色
            return;
        }
        setTextCursorDrawable(ColorTintUtils.tintDrawable(this.getTextCursorDrawable(), tint, PorterDuff.Mode.SRC_IN));
        cursorTintColor = tint == null ? -1 : tint.getDefaultColor();
    }

    /**
     * Saves the same list as the cursor, highlight and handle override for setViewDefaultColor;
     * null clears all three overrides and applies nothing.
     */
    public void setEditTextCursorTint(ColorStateList primaryTintList) {
        cursorTintList = primaryTintList;
        highlightTintList = primaryTintList;
        selectHandleTintList = primaryTintList;

        if (primaryTintList != null) {
            applyTintColors(primaryTintList, primaryTintList, primaryTintList, false);
        }
    }

    /**
     * Does nothing unless the value changes; a change reapplies the system color.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            SystemColorUtils.applySystemColorFollow(contextBridge, followSystemColor, this, 0);
        }
    }

    /**
     * Rebuilds the outline only when the clip flag actually changes; setViewRadius turns clipping
     * off again.
     */
    public void setFollowSystemFillet(boolean enable) {
        RoundedViewState helper = (RoundedViewState) styleHelper.trackerClass;
        VEditText editText = (VEditText) styleHelper.eventTransferClass;
        if (helper.clipEnabled != enable) {
            helper.clipEnabled = enable;
            helper.updateOutline(editText);
        }
    }

    /**
     * Marks the highlight state dirty so that internal applyTintColors calls stop overwriting a
     * color the caller chose.
     */
    @Override
    public void setHighlightColor(@ColorInt int color) {
        super.setHighlightColor(color);
        if (styleHelper != null) { // 避免父类构造函数中的初始化问题
            ((ViewState) styleHelper.trackerEventMethod).dirty = true;
        }
    }

    /**
     * Bypasses the dirty marking that the public color setters perform.
     */
    public void setHintTextColorInternal(ColorStateList secondaryTintList) {
        super.setHintTextColor(secondaryTintList);
    }

    public void setKeyBoardFocusedViewEnabled(boolean bool) {
        keyBoardFocusedViewEnabled = bool;
    }

    /**
     * Stores the id as the fallback and marks the state dirty so the getter returns it, then drops
     * the cached view so the next lookup walks the tree again.
     */
    public void setKeyboardFocusViewResId(@IdRes int resId) {
        ViewState keyboardFocusState = (ViewState) styleHelper.handlerCallback;
        keyboardFocusState.fallbackResId = resId;
        keyboardFocusState.dirty = true;
        cachedKeyBoardFocusView = null;
    }

    /**
     * Day-mode system color: the cursor and handles take it, and the highlight takes it at 35%
     * alpha. Text and hint take it only when their states are not valid. A tinted stroke gets a
     * list from it. The fill is recolored only when the tint resource resolves to a nonzero color
     * and the background is valid.
     */
    @Override
    public final void setMyDynamicColor() {
        boolean colorEnabled = SystemColorUtils.enabled;
        int tintColor = SystemColorUtils.getSystemColor(contextBridge);
        int highLightColor = ColorTintUtils.adjustColorAlpha(tintColor, 0.35f);
        setTintColors(tintColor, highLightColor, tintColor);

        final ViewState textColorState = (ViewState) styleHelper.singleEventClass;
        final RoundedViewState bgState = (RoundedViewState) styleHelper.trackerClass;

        if (!textColorState.isValid()) {
            setTextColorInternal(AppContextHolder.toColorStateList(tintColor));
        }

        final ViewState hintTextColorState = (ViewState) styleHelper.singleEventMethod;
        if (!hintTextColorState.isValid()) {
            setHintTextColorInternal(AppContextHolder.toColorStateList(tintColor));
        }

        if (bgState.hasTint()) {
            ColorStateList stateList = AppContextHolder.toColorStateListForRom(tintColor, getRomVersion());
            bgState.setStroke(bgState.getColorValue(), stateList);
        }

        if (ByteUtils.getResourceColor(bgState.context, bgState.tintResId) != 0 && bgState.isValid()) {
            TintedDrawable stateListDrawable = null;
            Drawable drawable;
            DrawableWrapper drawableWrapper = bgState.getStrokeDrawable();
            if (drawableWrapper != null) {
                drawable = drawableWrapper.getDrawable();
                if (drawable instanceof TintedDrawable) {
                    stateListDrawable = (TintedDrawable) drawable;
                }
            }
            if (stateListDrawable == null) {
                return;
            }
            stateListDrawable.mutate();
            stateListDrawable.tintColor = AppContextHolder.toColorStateList(tintColor);
            stateListDrawable.applyTint();
            stateListDrawable.invalidateSelf();
        }
    }

    /**
     * Night-mode variant: it uses the night-converted system color with a 20% alpha highlight, and
     * the stroke list and fill use the highlight color. The fill is left alone when the operator
     * color has changed.
     */
    @Override
    public final void setMyDynamicColorNightMode() {
        boolean colorEnabled = SystemColorUtils.enabled;
        int systemColor = SystemColorUtils.toNightSystemColor(SystemColorUtils.getSystemColor(contextBridge));
        int highLightColor = ColorTintUtils.adjustColorAlpha(systemColor, 0.20f);

        setTintColors(systemColor, highLightColor, systemColor);

        final ViewState textColorState = (ViewState) styleHelper.singleEventClass;
        final RoundedViewState bgState = (RoundedViewState) styleHelper.trackerClass;

        if (!textColorState.isValid()) {
            setTextColorInternal(AppContextHolder.toColorStateList(systemColor));
        }

        final ViewState hintTextColorState = (ViewState) styleHelper.singleEventMethod;
        if (!hintTextColorState.isValid()) {
            setHintTextColorInternal(AppContextHolder.toColorStateList(systemColor));
        }

        if (bgState.hasTint()) {
            ColorStateList stateList = AppContextHolder.toColorStateListForRom(highLightColor, getRomVersion());
            bgState.setStroke(bgState.getColorValue(), stateList);
        }

        if (!ClientUtils.isOsOperatorColorChanged(contextBridge)
                && ByteUtils.getResourceColor(bgState.context, bgState.tintResId) != 0 && bgState.isValid()) {
            TintedDrawable stateListDrawable = null;
            Drawable drawable;
            DrawableWrapper drawableWrapper = bgState.getStrokeDrawable();
            if (drawableWrapper != null) {
                drawable = drawableWrapper.getDrawable();
                if (drawable instanceof TintedDrawable) {
                    stateListDrawable = (TintedDrawable) drawable;
                }
            }
            if (stateListDrawable == null) {
                return;
            }
            stateListDrawable.mutate();
            stateListDrawable.tintColor = AppContextHolder.toColorStateList(highLightColor);
            stateListDrawable.applyTint();
            stateListDrawable.invalidateSelf();
        }
    }

    public void setOnCursorVisibleChangeListener(CursorVisibleListener listener) {
    }

    /**
     * Stroke insets depend on padding, so they are recomputed after each padding change;
     * setPaddingRelative below does the same.
     */
    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        ((RoundedViewState) styleHelper.trackerClass).updateStrokeInsets((VEditText) styleHelper.eventTransferClass);
    }

    @Override
    public final void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        ((RoundedViewState) styleHelper.trackerClass).updateStrokeInsets((VEditText) styleHelper.eventTransferClass);
    }

    /**
     * Only the third entry of the array is used; the highlight is that color at 35% alpha.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colorArray) {
        int tintColor = colorArray[2];
        int highLightColor = ColorTintUtils.adjustColorAlpha(tintColor, 0.35f);
        int hintColor = tintColor;
        setTintColors(tintColor, highLightColor, hintColor);
    }

    /**
     * Converts the third entry to its night form; the highlight here stays at 35% alpha, unlike
     * the 20% used in setMyDynamicColorNightMode.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colorArray) {
        int tintColor = SystemColorUtils.toNightSystemColor(colorArray[2]);
        int highLightColor = ColorTintUtils.adjustColorAlpha(tintColor, 0.35f);
        int hintColor = tintColor;
        setTintColors(tintColor, highLightColor, hintColor);
    }

    /**
     * Refreshes the shared system color first; when the refreshed value is -1 no colors change.
     */
    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        SystemColorUtils.refreshSystemColor();
        int systemColor = SystemColorUtils.systemColor;
        if (systemColor == -1) {
            return;
        }
        int finalColor = systemColor;
        int highLightColor = ColorTintUtils.adjustColorAlpha(finalColor, 0.35f);
        int hintColor = finalColor;
        setTintColors(finalColor, highLightColor, hintColor);
    }

    /**
     * Sets the color without marking, then marks the text state dirty; the guard comment covers
     * why the null check is needed.
     */
    @Override
    public void setTextColor(@ColorInt int selectColor) {
        setTextColorInternal(selectColor);
        if (styleHelper != null) { // 避免父类构造函数中的初始化问题
            ((ViewState) styleHelper.singleEventClass).dirty = true;
        }
    }

    /**
     * Bypasses the dirty marking so that restored attribute colors do not count as caller-set.
     */
    public void setTextColorInternal(@ColorInt int selectColor) {
        super.setTextColor(selectColor);
    }

    /**
     * Any cursor drawable change, including the tinting done in setEditTextCursorDrawableTint,
     * marks the cursor state dirty.
     */
    @Override
    public void setTextCursorDrawable(Drawable textCursorDrawable) {
        super.setTextCursorDrawable(textCursorDrawable);
        if (styleHelper != null) { // 避免父类构造函数中的初始化问题
            ((ViewState) styleHelper.handler).dirty = true;
        }
    }

    /**
     * The override is stored even when no TintedDrawable is found; only a drawable found inside
     * the stroke wrapper is recolored now.
     */
    public void setVbackgroundSolidColor(int color) {
        final RoundedViewState bgState = (RoundedViewState) styleHelper.trackerClass;
        bgState.tintOverride = color;

        TintedDrawable stateListDrawable = null;
        Drawable drawable;
        DrawableWrapper drawableWrapper = bgState.getStrokeDrawable();
        if (drawableWrapper != null) {
            drawable = drawableWrapper.getDrawable();
            if (drawable instanceof TintedDrawable) {
                stateListDrawable = (TintedDrawable) drawable;
            }
        }
        if (stateListDrawable == null) {
            return;
        }
        stateListDrawable.mutate();
        stateListDrawable.tintColor = AppContextHolder.toColorStateList(color);
        stateListDrawable.applyTint();
        stateListDrawable.invalidateSelf();
    }

    /**
     * Bits map to sides: 8 top, 4 right, 2 bottom, 1 left, so a flag of 10 hides the top and
     * bottom. Without a stroke drawable the flag is not stored. After the sides are set, the width
     * is reset from the current stroke value and the bounds are refreshed again.
     */
    public void setVbackgroundStrokeBoundHide(int hideFlag) {
        RoundedViewState helper = (RoundedViewState) styleHelper.trackerClass;

        final RoundedStrokeDrawable strokeDrawable = helper.getStrokeDrawable();
        if (strokeDrawable == null) {
            return;
        }
        StrokeSpec stroke = strokeDrawable.strokeSpec;
        helper.extraPadding = hideFlag;

        stroke.hideTop = (hideFlag & 8) != 0;
        stroke.hideRight = (hideFlag & 4) != 0;
        stroke.hideBottom = (hideFlag & 2) != 0;
        stroke.hideLeft = (hideFlag & 1) != 0;

        // 修改后需要刷新 Drawable
        strokeDrawable.updateBounds();
        strokeDrawable.invalidateSelf();

        stroke.strokeWidth = helper.getColorValue();
        strokeDrawable.updateBounds();
        strokeDrawable.invalidateSelf();

    }

    /**
     * Runs a color transition from the current stroke color to the given one on one animator
     * shared through styleHelper.
     */
    public void setVbackgroundStrokeColor(int color) {
        int mColor = getVbackgroundStrokeColor();
        Integer[] mColorArray = {mColor, color};
        Integer defaultColor = 0;

        // The animator is created once and reused, with zero duration and styleHelper's
        // interpolator.
        if (this.styleHelper.collectData == null) {
            this.styleHelper.collectData = new ValueAnimator();
            ((ValueAnimator) this.styleHelper.collectData).setDuration(0);
            ((ValueAnimator) this.styleHelper.collectData).setInterpolator(((Interpolator) this.styleHelper.eventTransfer));
        }
        ((ValueAnimator) this.styleHelper.collectData).removeAllListeners();
        ((ValueAnimator) this.styleHelper.collectData).removeAllUpdateListeners();
        ((ValueAnimator) this.styleHelper.collectData).addUpdateListener(new MultiUpdateListener(styleHelper, 2, mColorArray));
        ((ValueAnimator) this.styleHelper.collectData).addListener(new AnimationListener(styleHelper, 3, mColorArray));
        // Listeners are replaced before this check, so the previous call's listeners do not
        // receive the new run's updates.
        if (((ValueAnimator) this.styleHelper.collectData).isRunning()) {
            ((ValueAnimator) this.styleHelper.collectData).cancel();
        }

        // Both properties run from 1 through 0 to -1; the update listener receives the old and new
        // colors in the array.
        List<PropertyValuesHolder> propertyValuesHolderList = new ArrayList<PropertyValuesHolder>();
        propertyValuesHolderList.add(PropertyValuesHolder.ofFloat("strokeColor", 1, 0, -1));
        propertyValuesHolderList.add(PropertyValuesHolder.ofFloat("solidColor", 1, 0, -1));

        ((ValueAnimator) this.styleHelper.collectData).setValues(
                AppContextHolder.isNullOrEmpty(propertyValuesHolderList) ? null : propertyValuesHolderList.toArray(new PropertyValuesHolder[0]));
        // Logs both colors in hex, for example ff000000 then ffff0000 for a black-to-red change.
        if (LogUtils2.debugEnabled) {
            LogUtils2.logDebug("VEditTextStyleHelper", ":setVbackgroundStrokeSolidColor: " + new StringBuffer().append(" strokeColor = 【"
                    + Integer.toHexString((Integer) AppContextHolder.getOrDefault(mColorArray, 0, defaultColor)) + "，"
                    + Integer.toHexString((Integer) AppContextHolder.getOrDefault(mColorArray, 1, defaultColor)) + "】;"));
        }
        ((ValueAnimator) this.styleHelper.collectData).start();

    }

    /**
     * Stores the width override, then rebuilds the stroke with the current color list.
     */
    public void setVbackgroundStrokeWidth(int width) {
        RoundedViewState helper = (RoundedViewState) styleHelper.trackerClass;
        helper.colorOverride = width;
        helper.setStroke(helper.getColorValue(), helper.resolveColorStateList());
    }

    /**
     * Restores default tints. The saved override lists are copied so that filling in defaults
     * leaves the fields untouched. In night mode a named color is used when it resolves; otherwise
     * the system color is used. The cursor uses the title color in mode 2. isInternal true means
     * the highlight applies only when its state is valid. Text, hint and background are then
     * restored from their ids.
     */
    @Override
    public final void setViewDefaultColor() {
        final boolean nightModeAuto = isNightMode();

        RoundedViewState bgState = (RoundedViewState) styleHelper.trackerClass;
        VEditText editText = (VEditText) styleHelper.eventTransferClass;

        int lCommonTintMode = bgState.mode;
        ColorStateList[] colorStateLists = new ColorStateList[]{cursorTintList, highlightTintList, selectHandleTintList};
        // 为了不破坏原来的值，做一个独立值的拷贝
        ColorStateList[] lColorsDealWith = new ColorStateList[]{colorStateLists[0], colorStateLists[1], colorStateLists[2]};

        int mTitleColor = ByteUtils.getResourceColor(contextBridge, 2131100451);

        int nightColorResid = 0;
        boolean nightColorChanged;
        // In day mode, or when the named night color is not found, the null slots are filled from
        // the system color instead.
        if (nightModeAuto) {
            nightColorResid = ColorResUtils.getColorResIdByName(contextBridge, "title_btn_text_defualt_normal_light", "color", "vivo");
            nightColorChanged = ByteUtils.isValidResId(nightColorResid);
        } else {
            nightColorChanged = false;
        }

        if (nightColorChanged) {
            int mRectangleColor = ByteUtils.getResourceColor(contextBridge, nightColorResid);
            if (lColorsDealWith[0] == null) {
                lColorsDealWith[0] = ColorStateList.valueOf(lCommonTintMode == 2 ? mTitleColor : mRectangleColor);
            }

            if (lColorsDealWith[1] == null) {
                lColorsDealWith[1] = ColorStateList.valueOf(ColorTintUtils.adjustColorAlpha(mRectangleColor, 0.35f));
            }

            if (lColorsDealWith[2] == null) {
                lColorsDealWith[2] = ColorStateList.valueOf(mRectangleColor);
            }
        } else {
            int mRectangleColor = SystemColorUtils.getSystemColor(contextBridge);
            if (lColorsDealWith[0] == null) {
                lColorsDealWith[0] = ColorStateList.valueOf(lCommonTintMode == 2 ? mTitleColor : mRectangleColor);
            }

            if (lColorsDealWith[1] == null) {
                lColorsDealWith[1] = ColorStateList.valueOf(ColorTintUtils.adjustColorAlpha(mRectangleColor, 0.35f));
            }

            if (lColorsDealWith[2] == null) {
                lColorsDealWith[2] = ColorStateList.valueOf(mRectangleColor);
            }
        }

        applyTintColors(lColorsDealWith[0], lColorsDealWith[1], lColorsDealWith[2], true);

        final ViewState textColorState = (ViewState) styleHelper.singleEventClass;
        if (textColorState.isValid()) {
            editText.setTextColorInternal(AppContextHolder.toColorStateList(ByteUtils.getResourceColor(editText.getContext(), textColorState.resId)));
        }
        final ViewState hintTextColorState = (ViewState) styleHelper.singleEventMethod;
        if (hintTextColorState.isValid()) {
            editText.setHintTextColorInternal(AppContextHolder.toColorStateList(ByteUtils.getResourceColor(editText.getContext(), hintTextColorState.resId)));
        }

        styleHelper.applyBackground();
    }

    /**
     * Applies the radius, then turns clipping off, so the outline stops following the system
     * corner setting until setFollowSystemFillet(true) is called.
     */
    public void setViewRadius(int radius) {
        RoundedViewState helper = (RoundedViewState) styleHelper.trackerClass;
        helper.applyCornerRadius(radius, (VEditText) styleHelper.eventTransferClass);
        helper.clipEnabled = false;
    }

    public void setTextColorInternal(ColorStateList textColor) {
        super.setTextColor(textColor);
    }

    /**
     * The list overload behaves like the int overload: it sets the color, then marks the text
     * state dirty.
     */
    @Override
    public void setTextColor(@NonNull ColorStateList selectColor) {
        setTextColorInternal(selectColor);
        if (styleHelper != null) { // 避免父类构造函数中的初始化问题
            ((ViewState) styleHelper.singleEventClass).dirty = true;
        }
    }

    /**
     * Marks the hint state dirty before applying the given list through the internal setter.
     */
    public void setCustomHintTextColor(@NonNull ColorStateList selectColor) {
        ((ViewState) styleHelper.singleEventMethod).dirty = true;
        setHintTextColorInternal(selectColor);
    }
}
