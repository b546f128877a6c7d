/*
 * Gives a LinearLayout a blur-material background through ThemeUtils, then adjusts its descendants
 * so the blur shows through. Attaching to the window, a ui-mode change or setBlurEnabled runs
 * applyBlurEffect. It either takes a customized path that calls setMaterialCustomized by
 * reflection, or hands the work to ThemeUtils.applyMaterial, and both routes end in onBlurResult.
 * On success the layout's own background becomes transparent. In every case tagBlurChildren walks
 * the child tree, writing a blur flag and the blur alpha as view tags and setting or clearing a
 * transparent tint, within the depth rules of isWithinBlurDepth and BlurLayoutParams. A divider
 * Paint is kept alongside: its colour comes from resources or a custom value, and its alpha is
 * scaled by a 0..1 factor that follows the blur alpha.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.preference.LogJoiner;

import app.analytics.DeviceHelper;
import toolbar.MessageBuilder;
import ui.access.AttrIds;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.ViewUtils;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.ic.multiwebview.immersive.EmptyClickListener;


import material.BlurConfig;
import material.BlurLayoutParams;
import material.BlurResultCallback;
import material.GradientBlurParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class VBlurLinearLayout extends LinearLayout {

    private static final String TAG = "VBlurLinearLayout";
    public final Context mContext;

    /**
     * Starts at 0. It is pushed to ThemeUtils.setBlurAlpha and copied onto children under tag key
     * 2131363320, both by the alpha setters and by onBlurResult.
     */
    public float mBlurAlpha;

    /**
     * Used only on the non-custom path of applyBlurEffect; changing it has no effect until the
     * next applyBlurEffect call.
     */
    public int mMaterial = 2;
    public int mMaterialNightMode = 0;
    // 子View的原背景
    public final HashMap<View, Drawable> mChildBackgrounds = new HashMap<>();
    /**
     * True only when both the global blur switch and ThemeUtils.sViewBlurEnabled allow it;
     * setBlurEnabled overrides it and reapplies at once.
     */
    public boolean mBlurEnabled;
    public int mDividerHeight;
    /**
     * Holds the uiMode from construction or the last handled change, so onConfigurationChanged
     * skips work when the mode is unchanged.
     */
    public int mSavedUiMode = -1;
    /**
     * When true, isWithinBlurDepth answers true for every view, so the tagging recursion reaches
     * every depth.
     */
    public boolean mNeedClearAllChildBackground = false;
    /**
     * Created once and returned by getBlurParams, so field changes made by callers are read on the
     * next applyBlurEffect.
     */
    public final BlurConfig mBlurParams;

    // the list is expected to stay empty; any entry fails its cast
    public final ArrayList<Object> mBlurViewList = new ArrayList<>();

    /**
     * 分割线
     */
    public final Paint mDividerPaint;
    /**
     * Resolved from mDividerColorResId and used whenever mCustomDividerColor is 0.
     */
    public int mDividerColor;
    /**
     * Loaded only if the layout is built in night mode; otherwise it stays null and the alpha
     * update in onConfigurationChanged skips it.
     */
    public Drawable mDividerDrawable = null;
    /**
     * A factor clamped to 0..1 that multiplies the divider colour's own alpha.
     */
    public float mDividerAlpha = 0F;

    // 是否需要按照传入的材质启用模糊
    public boolean mNeedCustomMaterial = false;
    // 材质组
    public int mMaterialGroupId = -1;

    //是否依赖设置模式切换黑白版
    public boolean mJudgeNightModeBySettings = false;

    /**
     * Both ids are chosen in the constructor, with a second set used when
     * ClientUtils.isVersionAtLeast15 holds; only the colour is re-read on configuration changes.
     */
    public int mDividerColorResId;
    public int mDividerHeightResId;

    /**
     * The value 0 means "no custom colour", so a custom Color.TRANSPARENT falls back to
     * mDividerColor in setDividerAlpha and onConfigurationChanged.
     */
    public int mCustomDividerColor;

    /**
     * Read from style attribute index 0, default 0. The value 1 adds an extra check on the
     * custom-material path, and the value is also passed to applyMaterial.
     */
    public  int mBlurSource;


    public VBlurLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        mBlurEnabled = ThemeUtils.isGlobalBlurEnabled(getContext()) && ThemeUtils.sViewBlurEnabled;
        Configuration configuration = mContext.getResources().getConfiguration();
        // Stored so that the first configuration change with the same uiMode does nothing.
        mSavedUiMode = configuration.uiMode;
        ThemeUtils.init(mContext);
        boolean isDarkMode = ResourceUtils.isNightMode(mContext);
        // Index 1 gives the material group (default -1) and index 0 the blur source; the array is
        // recycled before anything else runs.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, AttrIds.BLUR_LINEAR_LAYOUT);
        mMaterialGroupId = typedArray.getResourceId(1, mMaterialGroupId);
        mBlurSource = typedArray.getInt(0, 0);
        typedArray.recycle();
        EmptyClickListener emptyClickListener = new EmptyClickListener();
        // A listener makes the view clickable, so taps on the layout are consumed here and don't
        // reach views behind it.
        this.setOnClickListener(emptyClickListener);
        // 设置分割线
        mBlurParams = new BlurConfig();
        mDividerColorResId = 2131100345;
        mDividerHeightResId = 2131166423;
        if (ClientUtils.isVersionAtLeast15(context)) {
            mDividerColorResId = 2131100346;
            mDividerHeightResId = 2131166424;
        }
        if (isDarkMode) {
            mDividerDrawable = ByteUtils.getDrawable(mContext, ResourceUtils.getIdentifier(mContext, "minelin_linear_view_divider_light", "drawable", "vivo"));
        }
        mDividerColor = ByteUtils.getColor(mContext, mDividerColorResId);
        mDividerHeight = ByteUtils.getDimensionPixelSize(mContext, mDividerHeightResId);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint starts fully transparent, matching mDividerAlpha's initial 0, so the divider
        // stays invisible until setDividerAlpha raises it.
        mDividerPaint.setStrokeWidth(mDividerHeight);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setAlpha(0);
    }

    /**
     * blur with alpha0-1
     *
     * @param alpha
     */
    public void setBlurAlpha(float alpha) {
        // Equality guard: on a fresh layout setBlurAlpha(0) does nothing, because mBlurAlpha
        // already is 0.
        if (mBlurAlpha != alpha) {
            if (LogUtils2.sIsDebug) {
                LogUtils2.debug(TAG, "setBlurAlpha:" + alpha);
            }
            mBlurAlpha = alpha;
            ThemeUtils.setBlurAlpha(this, mBlurAlpha);
            verifyBlurChildren();
            // The divider follows the blur alpha, clamped; for example, 1.3 becomes 1.
            setDividerAlpha(mBlurAlpha);
            // 同步给子view的背景图
            int childCount = getChildCount();
            // Only direct children are updated here, whereas tagBlurChildren recurses into the
            // whole tree.
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                ViewUtils.applyAlphaTag(childAt, mBlurAlpha, 2131363320);
            }
        }
    }

    public final void verifyBlurChildren() {
        // An empty list returns at once and null entries are skipped.
        for (int i = 0; i < mBlurViewList.size(); i++) {
            if (mBlurViewList.get(i) != null) {
                throw new ClassCastException();
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        getBackground();
        for (int i = 0; i < mBlurViewList.size(); i++) {
            if (mBlurViewList.get(i) != null) {
                throw new ClassCastException();
            }
        }
    }

    /**
     * The platform's setBackground forwards to this method, so the transparent background set in
     * onBlurResult also passes through this loop.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        for (int i = 0; i < mBlurViewList.size(); i++) {
            if (mBlurViewList.get(i) != null) {
                throw new ClassCastException();
            }
        }
    }

    @Override
    public final BlurLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get BlurLayoutParams. Index 0 (hasBlurEffectClear, default
        // false) lets a child opt out of tagging, and index 1 (blurMaxNestLevel, default 0) sets
        // how deep tagging may recurse below it.
        BlurLayoutParams blurMarker = new BlurLayoutParams(getContext(), attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.BLUR_LINEAR_LAYOUT_PARAMS);
        blurMarker.hasBlurEffectClear = typedArray.getBoolean(0, false);
        blurMarker.blurMaxNestLevel = typedArray.getInt(1, 0);

        typedArray.recycle();
        return blurMarker;
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so the added child has no parent yet; a depth walk that
        // climbs to it without meeting BlurLayoutParams stops there and answers false.
        markBlurChildren(child);
        super.addView(child, index, params);
    }

    /**
     * Climbs from view toward the root, counting the view itself as level 1, and stops at the
     * first view whose params are BlurLayoutParams, looking at no more than 5 levels.
     */
    public final boolean isWithinBlurDepth(View view) {
        if (mNeedClearAllChildBackground) {
            return true;
        } else {
            ViewGroup.LayoutParams params = null;
            int currentLevel = 1;
            View currentView = view;

            // If no BlurLayoutParams appear within 5 levels, the loop ends with currentLevel 6 and
            // plain params, and the check below returns false.
            while (currentLevel <= 5) {
                params = currentView.getLayoutParams();
                if (params instanceof BlurLayoutParams) {
                    break;
                }

                ViewParent parent = currentView.getParent();
                if (parent instanceof View) {
                    currentView = (View) parent;
                    currentLevel++;
                } else {
                    // The chain reached a non-View parent, such as the window root, before finding
                    // BlurLayoutParams.
                    currentLevel = -1;
                    break;
                }
            }

            if (currentLevel < 0 || !(params instanceof BlurLayoutParams)) {
                return false;
            }

            int maxNestLevel = ((BlurLayoutParams) params).blurMaxNestLevel;
            // 0 disables the recursion, a negative value means unlimited, and a positive value
            // caps the level. With BlurLayoutParams found on the parent (level 2), a maximum of 2
            // gives true and a maximum of 1 gives false.
            return maxNestLevel != 0 && (maxNestLevel < 0 || currentLevel <= maxNestLevel);
        }
    }

    /**
     * Visits every child of view. A child that did not opt out gets tag 2131363319 set to
     * blurEnabled and mBlurAlpha stored under 2131363320; its own blur effect is cleared when
     * blurEnabled is true.
     */
    public final void tagBlurChildren(View view, boolean blurEnabled) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Plain (non-Blur) layout params count as taking part in blur; only
                // hasBlurEffectClear=true opts a child out.
                boolean hasBlurEffect = !(params instanceof BlurLayoutParams) || !((BlurLayoutParams) params).hasBlurEffectClear;
                if (hasBlurEffect) {
                    if (blurEnabled) {
                        child.setTag(2131363319, true);
                        ThemeUtils.clearBlurEffect(child);
                    } else {
                        child.setTag(2131363319, false);
                    }
                    // A transparent tint hides the child's background while blur is on; null
                    // removes the tint again when blur is off or failed.
                    ViewUtils.setBackgroundTint(child, blurEnabled ? ColorStateList.valueOf(Color.TRANSPARENT) : null);
                    child.setTag(2131363320, mBlurAlpha);
                }

                // Recursion depends only on depth, so descendants of an opted-out child are still
                // visited.
                if (child instanceof ViewGroup && isWithinBlurDepth(child)) {
                    tagBlurChildren(child, blurEnabled);
                }
            }
        }
    }

    /**
     * A lighter pass used from addView: it only sets the blur flag to true, with no tint or alpha,
     * following the same opt-out and depth rules as tagBlurChildren.
     */
    public final void markBlurChildren(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                boolean hasBlurEffect = !(params instanceof BlurLayoutParams) || !((BlurLayoutParams) params).hasBlurEffectClear;
                if (!hasBlurEffect) {
                    continue;
                }

                child.setTag(2131363319, true);

                if (child instanceof ViewGroup && isWithinBlurDepth(child)) {
                    markBlurChildren(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        FontCallbackAndHelpers.V(canvas);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first, so views removed since an earlier attach are not kept in the map.
        mChildBackgrounds.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            mChildBackgrounds.put(childView, childView.getBackground());
        }
        applyBlurEffect();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LogUtils2.sIsDebug) {
            MessageBuilder.appendAndLog(new StringBuilder("BlurLinearLayout-blurBackground-blurEnabled:").append(mBlurEnabled)
                    .append(",global blur enabled:").append(ThemeUtils.isGlobalBlurEnabled(getContext())).append(",view blur enabled:"),
                    ThemeUtils.sViewBlurEnabled, TAG);
        }
        int uiMode = newConfig.uiMode;
        // mJudgeNightModeBySettings forces the refresh even when uiMode is unchanged.
        if (uiMode != mSavedUiMode || mJudgeNightModeBySettings) {
            mSavedUiMode = uiMode;
            // The colour resource is re-read because it can differ between day and night
            // configurations.
            mDividerColor = ByteUtils.getColor(mContext, mDividerColorResId);
            int dividerColor = mCustomDividerColor == 0 ? mDividerColor : mCustomDividerColor;
            int dividerAlpha = Color.alpha(dividerColor);
            // Example: a colour alpha of 128 with mDividerAlpha 0.5 gives 64.
            dividerAlpha = (int) (dividerAlpha * mDividerAlpha);

            mDividerPaint.setColor(dividerColor);
            // Must follow setColor, which also resets the paint alpha to the colour's own alpha.
            mDividerPaint.setAlpha(dividerAlpha);
            if (mDividerDrawable != null) {
                // The drawable uses the factor alone: 0.5 gives 127, ignoring the colour's alpha.
                mDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
            }
            // Clearing before reapplying lets the new night or day state take effect, and the
            // resulting onBlurResult re-tags the children.
            ThemeUtils.clearBlurEffect(this);
            applyBlurEffect();
        }
    }

    /**
     * 是否使用渐变模糊
     * @param useGradientBlur
     */
    public void setUseGradientBlur(boolean useGradientBlur){
    }

    /**
     * 设置渐变模糊叠加
     * @param params
     */
    public void setGradientBlurParams(GradientBlurParams params){
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the snapshot means the map holds no child references while detached.
        mChildBackgrounds.clear();
    }

    public BlurConfig getBlurParams() {
        if (LogUtils2.sIsDebug) {
            LogUtils2.debug(TAG, "getBlurParams");
        }
        return mBlurParams;
    }

    public final void applyBlurEffect() {
        boolean isDebug = LogUtils2.sIsDebug;
        if (isDebug) {
            MessageBuilder.appendAndLog(new StringBuilder("setBlurEffect-mNeedCustomMaterial:"), mNeedCustomMaterial, TAG);
        }
        // The custom path is used only after setNeedCustomMaterial(true); otherwise
        // ThemeUtils.applyMaterial decides the material from mMaterial and the night-mode
        // settings.
        if (mNeedCustomMaterial) {
            BlurConfig blurParams = getBlurParams();
            boolean isCanMaterial = mBlurEnabled;
            boolean isNightMode = ResourceUtils.isNightMode(mContext);
            int blurSource = mBlurSource;
            // Every condition must hold to use the customized material: params present, blur
            // source not 1 (or the FontCallbackAndHelpers.F check false), material support, blur
            // enabled, day mode, and device support. Otherwise the fallback below clears the effect
            // and reports failure.
            if (blurParams != null && (blurSource != 1 || !FontCallbackAndHelpers.F()) && ThemeUtils.isMaterialSupported(getContext())
                    && isCanMaterial && !isNightMode && ThemeUtils.isBlurSupported(getContext())) {
                int contentType = blurParams.contentType;
                // -1 in the config means "use content type 1".
                if (contentType == -1) {
                    contentType = 1;
                }
                boolean result = ThemeUtils.setContentType(this, 0, contentType);
                // On this failure the method reports false without calling clearBlurEffect, unlike
                // the fallback further down.
                if (!result) {
                    onBlurResult(this, false);
                    return;
                }
                androidx.activity.StringConcatHelpers.C(new StringBuilder("setBlurEffectCustomized result:").append(result)
                        .append(",contentType=").append(contentType).append(",mSpaceFeatureVersion="),
                        ThemeUtils.sSpaceFeatureVersion, "VBlurUtils");
                // Feature versions above 2 use the 13-parameter signature; others use the
                // 10-parameter one. Each lookup is cached in a static ThemeUtils field shared by
                // all instances, and a null result is looked up again on the next call.
                if (ThemeUtils.sSpaceFeatureVersion > 2) {
                    if (ThemeUtils.sMethodSetBlurEffectCustomizedVersion3_0 == null) {
                        Class<?>[] parameterTypes = {float.class, float.class, int.class, float.class, int.class,
                                int.class, float.class, int.class, int.class, float.class, int.class, float.class,
                                int.class};
                        ThemeUtils.sMethodSetBlurEffectCustomizedVersion3_0 = FontCallbackAndHelpers.s(getClass(), "setMaterialCustomized", parameterTypes);
                    }
                    Method method = ThemeUtils.sMethodSetBlurEffectCustomizedVersion3_0;
                    if (method == null) {
                        LogUtils2.debug("VBlurUtils", "Method sMethodSetBlurEffectCustomizedVersion3_0 is null");
                        onBlurResult(this, false);
                        return;
                    }
                    method.setAccessible(true);
                } else {
                    if (ThemeUtils.sMethodSetBlurEffectCustomized == null) {
                        Class<?>[] parameterTypes = {float.class, float.class, int.class, float.class, int.class,
                                int.class, float.class, int.class, float.class, int.class};
                        ThemeUtils.sMethodSetBlurEffectCustomized = FontCallbackAndHelpers.s(getClass(), "setMaterialCustomized", parameterTypes);
                    }
                    Method method = ThemeUtils.sMethodSetBlurEffectCustomized;
                    if (method == null) {
                        LogUtils2.debug("VBlurUtils", "Method setBlurEffectCustomized is null");
                        onBlurResult(this, false);
                        return;
                    }
                    method.setAccessible(true);
                }
                try {
                    if (ThemeUtils.sSpaceFeatureVersion > 2) {
                        // Only the material colour, colour type, ratio and mode come from
                        // blurParams; every other argument is a fixed constant.
                        ThemeUtils.sMethodSetBlurEffectCustomizedVersion3_0.invoke(this, -1.0F, -1.0F, 0, 0.0F,
                                blurParams.materialColor, blurParams.materialColorType, blurParams.materialRatio,
                                blurParams.materialMode, 0, 0.0F, 0, 0.0F, 0);
                    } else {
                        ThemeUtils.sMethodSetBlurEffectCustomized.invoke(this, -1.0F, -1.0F, 0, 0.0F,
                                blurParams.materialColor, blurParams.materialColorType, blurParams.materialRatio,
                                blurParams.materialMode, 0.0F, 0);
                    }
                    LogUtils2.debug("VBlurUtils", "setBlurEffectCustomized success");
                    ThemeUtils.refreshMaterial(this);
                    onBlurResult(this, true);
                } catch (Exception e) {
                    LogUtils2.error("VBlurUtils", "invoke setMaterial error " + e.getMessage());
                    onBlurResult(this, false);
                }
                Rect insets = blurParams.insets;
                if (insets != null) {
                    ThemeUtils.setMaterialInsets(this, insets.left, insets.top, insets.right, insets.bottom);
                }
                float materialAlpha = blurParams.materialAlpha;
                // -1 is the marker for "leave the blur alpha unchanged".
                if (materialAlpha != -1.0F) {
                    ThemeUtils.setBlurAlpha(this, materialAlpha);
                }
                if (blurParams.hasMaterialCornerRadius) {
                    ThemeUtils.setMaterialRadius(this, blurParams.materialCornerRadius);
                }
                int markerColor = blurParams.windowBlurMarkerColor;
                // -1 is the skip marker; as an ARGB int it equals opaque white, so that colour is
                // never sent.
                if (markerColor != -1) {
                    FontCallbackAndHelpers.y(this, "setWindowBlurMarkerColor", new Class[]{int.class}, new Object[]{markerColor}, null);
                }
                // Returning here keeps the fallback below from clearing the effect just applied.
                return;
            }
            LogUtils2.debug("VBlurUtils", "can not setBlurEffectCustomized");
            // 不能材质化
            ThemeUtils.clearBlurEffect(this);
            // A false result makes tagBlurChildren reset the blur flag and remove the transparent
            // tints.
            onBlurResult(this, false);
        } else {
            if (isDebug) {
                MessageBuilder.appendAndLog(new StringBuilder("BlurLinearLayout-blurBackground-blurEnabled:").append(mBlurEnabled)
                        .append(",global blur enabled:").append(ThemeUtils.isSystemBlurEnabled() && ThemeUtils.sBlurSwitchOn)
                        .append(",view blur enabled:"), ThemeUtils.sViewBlurEnabled, TAG);
            }
            BlurConfig blurParams = mBlurParams;
            // The result arrives through the callback, which forwards ThemeUtils' success flag to
            // onBlurResult.
            ThemeUtils.applyMaterial(this, mMaterial, blurParams, false,
                    mBlurEnabled, ResourceUtils.isNightMode(mContext), false, mMaterialNightMode,
                    mBlurSource,-1, success -> onBlurResult(this, success));
        }
    }

    // 模糊结果：成功时透明化自身背景，并同步子View标记
    public static void onBlurResult(VBlurLinearLayout layout, boolean success) {
        // Only success makes the layout's background transparent; failure leaves it as it is.
        if (success) {
            ThemeUtils.setBlurAlpha(layout, layout.mBlurAlpha);
            layout.verifyBlurChildren();
            layout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs for both outcomes, so child tags and tints always match the latest result.
        layout.tagBlurChildren(layout, success);
        for (int i = 0; i < layout.mBlurViewList.size(); i++) {
            if (layout.mBlurViewList.get(i) != null) {
                throw new ClassCastException();
            }
        }
    }


    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    public void setDividerBottom(boolean isDividerBottom) {
        invalidate();
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        requestLayout();
        invalidate();
    }

    public void setDividerAlpha(float dividerAlpha) {
        // Clamped before comparing: 1.7 becomes 1 and -0.2 becomes 0, so out-of-range repeats
        // count as no change.
        dividerAlpha = Math.min(1, Math.max(dividerAlpha, 0));
        if (dividerAlpha != mDividerAlpha) {
            if (LogUtils2.sIsDebug) {
                LogUtils2.debug(TAG, "setDividerAlpha-alpha: " + dividerAlpha + ",mDividerAlpha:" + mDividerAlpha);
            }
            mDividerAlpha = dividerAlpha;
            int alpha = Color.alpha(mCustomDividerColor == 0 ? mDividerColor : mCustomDividerColor);
            // The cast truncates: a colour alpha of 255 times 0.4 gives 102.
            alpha = (int) (alpha * mDividerAlpha);
            mDividerPaint.setAlpha(alpha);
            invalidate();
            for (int i = 0; i < mBlurViewList.size(); i++) {
                if (mBlurViewList.get(i) != null) {
                    throw new ClassCastException();
                }
            }
        }
    }

    /**
     * Has no equality guard. It sets the colour first and the scaled alpha after, because setColor
     * replaces the paint alpha with the colour's own.
     */
    public void setCustomDividerColor(int color) {
        mCustomDividerColor = color;
        mDividerPaint.setColor(mCustomDividerColor);
        int alpha = Color.alpha(mCustomDividerColor);
        alpha = (int) (alpha * mDividerAlpha);
        mDividerPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * @param material
     */
    public void setMaterial(int material) {
        // Stored only; call setBlurEnabled or wait for attach or a ui-mode change to apply it.
        mMaterial = material;
    }

    public void setBlurEnabled(boolean blurEnabled) {
        if (LogUtils2.sIsDebug) {
            LogJoiner.m("setBlurEnabled:", TAG, blurEnabled);
        }
        // Reapplies immediately, even if the layout is not attached yet.
        mBlurEnabled = blurEnabled;
        applyBlurEffect();
    }

    /**
     * 设置是否需要按照特殊样式启用模糊
     *
     * @param needCustomMaterial
     */
    public void setNeedCustomMaterial(boolean needCustomMaterial) {
        // Read by the next applyBlurEffect; setting it does not reapply by itself.
        mNeedCustomMaterial = needCustomMaterial;
    }

    /**
     * 设置模糊的组ID,组内样式统一
     *
     * @param materialGroupId
     */
    public void setMaterialGroupId(int materialGroupId) {
        // -1 means no group: the value is stored and nothing else happens. Any other id is passed
        // to setMaterialGroupID by name and the material is refreshed.
        mMaterialGroupId = materialGroupId;
        if (mMaterialGroupId == -1) {
            return;
        }
        FontCallbackAndHelpers.y(this, "setMaterialGroupID", new Class[]{int.class}, new Object[]{mMaterialGroupId}, null);
        ThemeUtils.refreshMaterial(this);
    }

    public int getMaterialGroupId() {
        return mMaterialGroupId;
    }


    /**
     * 设置是否跟随设置模式切换样式
     *
     * @param judgeNightModeBySettings
     */
    public void setJudgeNightModeBySettings(boolean judgeNightModeBySettings) {
        // When true, every configuration change reruns the divider and blur refresh, not only
        // uiMode changes.
        mJudgeNightModeBySettings = judgeNightModeBySettings;
    }

    public void setMaterialNightMode(int materialNightMode) {
        mMaterialNightMode = materialNightMode;
    }

    /**
     * 是否清除所有子View背景图,默认false。
     * true表示:所有子View背景图，一律置空
     * false表示:只清除深度符合限制的子View背景图
     *
     * @param needClearAllChildBackground
     */
    public void setNeedClearAllChildBackground(boolean needClearAllChildBackground) {
        // Read on each isWithinBlurDepth call, so it affects the next tagging pass only.
        mNeedClearAllChildBackground = needClearAllChildBackground;
    }

    /**
     * 设置普通模糊结果回调
     * 已失效
     * @param blurResultCallback
     */
    public void setBlurResultCallback(BlurResultCallback blurResultCallback){
    }

    public void setBlurAlphaAndMaterialAlpha(float alpha) {
        // Called before the guard, so the divider follows alpha even when the blur alpha is
        // unchanged.
        setDividerAlpha(alpha);
        if (mBlurAlpha != alpha) {
            mBlurAlpha = alpha;
            ThemeUtils.setBlurAlpha(this, mBlurAlpha);
            verifyBlurChildren();
            // Re-sends the current group id so the refreshed material picks up the new alpha; with
            // -1 this does nothing.
            setMaterialGroupId(mMaterialGroupId);
            // 同步给子view的背景图
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                ViewUtils.applyAlphaTag(child, mBlurAlpha, 2131363320);
            }
        }
    }

    public float getDividerAlpha() {
        return mDividerAlpha;
    }

}
