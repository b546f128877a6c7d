/*
 * Lays out a seekbar with optional start and end icons, configured from XML styled attributes, and
 * forwards configuration calls to the inner seekbar held in seekBar. The constructor copies sizes,
 * margins, drawables and flags into fields inherited from BaseSeekBarLayout, posts a task and
 * registers the view with the GridManager singleton. rebuildSeekbar turns those fields into child
 * views: ImageViews for the start and end drawables, and a seekbar made by a QuabeTraHandler
 * helper. When no seekbar exists, setters and getters skip the call, log an error, or return 0 or
 * null; a few instead call a static method of the same name on widgetClass by reflection.
 */
package com.torviria.widget.vgearseekbar;

import app.grid2.GridRule;
import android.content.res.Configuration;
import app.grid.ResponsiveState;
import app.grid2.GridRuleHolder;
import grid.GridManager;
import upgrade.QuabeTraHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.compose.ui.input.pointer.PairHolder;
import androidx.core.widget.PostedTaskRunnable;
import androidx.preference.LogJoiner;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils;

import seekbar.AbsSeekBarNewStyle;
import seekbar.BaseSeekBar;
import seekbar.BaseSeekBarLayout;
import seekbar.BaseMinelinSeekbar;
import seekbar.ChangeListener;
import seekbar.CustomLogicListener;
import seekbar.SeekBarAttrs;
import seekbar.SeekBarCallback;
import seekbar.SeekBarChangeListener;
import seekbar.SeekBarDrawables;
import seekbar.TalkbackCallback;
import seekbar.ToastAction;
import seekbar.ToastCallback;
import seekbar.ToastListener;

import java.lang.reflect.Method;
import java.util.List;

public class VProgressSeekbarCompat extends BaseSeekBarLayout implements GridRuleHolder {
    private static final String TAG = "VSeekbarBaseCompat_vseekbar_7.0.0.10";

    /**
     * Each flag gets its default twice, once directly and again as the fallback of its typedArray
     * read, so an attribute missing from XML leaves the same value.
     */
    public VProgressSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        boolean enhanced = SeekBarDrawables.enhancedMode;
        thumbEnabled = false;
        showEffect = true;
        useDefault = true;
        effectColorFlag = true;
        thumbMaterial = false;
        stretchEnabled = false;
        stretchMode = -1;
        // These three dimensions are used only as fallbacks for the icon sizes and margins read
        // below.
        int startSelfPadding = ResourceUtils.getDimensionPixelSize(context, 2131167170);
        int size = ResourceUtils.getDimensionPixelSize(context, 2131167168);
        int margin = ResourceUtils.getDimensionPixelSize(context, 2131167169);
        this.context = context;
        // Attributes are read by index into SeekBarAttrs.LAYOUT, so each index must match that
        // array's order or the wrong attribute is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SeekBarAttrs.LAYOUT, 0, 0);
        showEffect = typedArray.getBoolean(8, true);
        stretchEnabled = typedArray.getBoolean(5, false);
        stretchMode = typedArray.getInt(11, -1);
        useDefault = typedArray.getBoolean(6, true);
        effectColorFlag = typedArray.getBoolean(9, true);
        thumbMaterial = typedArray.getBoolean(10, false);
        startWidth = typedArray.getDimensionPixelSize(18, size);
        startHeight = typedArray.getDimensionPixelSize(15, size);
        startMargin = typedArray.getDimensionPixelSize(17, startSelfPadding);
        startMarginEnd = typedArray.getDimensionPixelSize(16, margin);
        startDrawable = typedArray.getDrawable(14);
        endWidth = typedArray.getDimensionPixelSize(4, size);
        endHeight = typedArray.getDimensionPixelSize(1, size);
        // The end icon's fallbacks are swapped relative to the start icon: endMarginEnd defaults
        // to startSelfPadding and endMargin to margin, whereas startMargin takes startSelfPadding
        // and startMarginEnd takes margin.
        endMarginEnd = typedArray.getDimensionPixelSize(2, startSelfPadding);
        endMargin = typedArray.getDimensionPixelSize(3, margin);
        endDrawable = typedArray.getDrawable(0);
        mirrorForRtl = typedArray.getBoolean(12, true);
        // The TypedArray must be recycled after the last read; every value needed later has
        // already been copied into fields.
        typedArray.recycle();

        progressScale = FontCallbackAndHelpers.w();
        post(new PostedTaskRunnable(17, this));
        // Registers this view and its attributes in the GridManager singleton; getGridRule and
        // setGridRule reach the same singleton through getView().
        GridManager.getInstance().setupGridView(getView(), attrs, 0, 0);
    }

    /**
     * Returns the inner seekbar only when hasSeekbar() reports one; otherwise it logs and returns
     * null, so callers must handle null.
     */
    public ProgressBar getProgressBar() {
        if (hasSeekbar())
            return seekBar;
        LogUtils2.e(TAG, "getProgressBar mSeekbar is null");
        return null;
    }

    public void setAccessibilityUpdateTime(long accessibilityUpdateTime) {
        // Only a BaseMinelinSeekbar takes this setting; for any other bar, or none, the call is
        // dropped.
        if (getProgressBar() instanceof BaseMinelinSeekbar) {
            ((BaseMinelinSeekbar)getProgressBar()).setAccessibilityUpdateTime(accessibilityUpdateTime);
        }
    }

    public void setAllowRefreshColorWhenAttach(boolean allowRefresh) {
        if (hasSeekbar()) {
            seekBar.setAllowRefreshColorWhenAttach(allowRefresh);
        }
    }

    public void setBroadcastComponentName(String componentName) {
        if (hasSeekbar()) {
            seekBar.setBroadcastComponentName(componentName);
        }
    }

    public void setForceSeekbarChangeCallback(boolean enabled) {
        if (hasSeekbar()) {
            seekBar.setForceSeekbarChangeCallback(enabled);
        }
    }

    /**
     * rebuildSeekbar calls setAllowStretch(useDefault) on every new seekbar, so a value set here
     * is replaced on the next rebuild.
     */
    public void setAllowStretchAnimator(boolean allowStretch) {
        if (seekBar != null) {
            seekBar.setAllowStretch(allowStretch);
        }
    }

    public void setAllowDispatchTouchEvent(boolean isAllowDispatchTouchEvent) {
        if (seekBar != null) {
            seekBar.setAllowDispatchTouchEvent(isAllowDispatchTouchEvent);
        }
    }

    public void setMinHeight(int height) {
        if (seekBar != null) {
            seekBar.setMinHeight(height);
        }
    }

    public void setNeedRadius(boolean needRadius) {

    }

    public void setProgressDrawable(Drawable drawable) {
        if (seekBar != null) {
            seekBar.setProgressDrawable(drawable);
        }
    }

    public void setProgressDrawableResId(int resId) {
        if (seekBar != null) {
            seekBar.setProgressDrawableResId(resId);
        }
    }

    public void setProgressChangeImmediately(boolean isImmediately) {
        if (hasSeekbar()) {
            seekBar.setProgressChangeImmediately(isImmediately);
        }
    }

    public void setCalculateMode(int lastCount) {
        if (seekBar != null) {
            seekBar.setCalculateMode(lastCount);
        }
    }

    public void setShowTickMark(boolean isShow) {

    }

    /**
     * Takes effect only when the bar is an AbsSeekBarNewStyle; other bar types and a null bar
     * ignore the call.
     */
    public void setForceShowTickMark(boolean forceShowTickMark) {
        if (seekBar instanceof AbsSeekBarNewStyle) {
            ((AbsSeekBarNewStyle) seekBar).setForceShowTickMark(forceShowTickMark);
        }
    }

    public void setTouchable(boolean isTouchable) {
        if (hasSeekbar()) {
            seekBar.setTouchable(isTouchable);
        }
    }

    public void setStartStretchView(View v) {
        if (seekBar != null) {
            seekBar.setStartStretchView(v);
        }
    }

    public void setEndStretchView(View v) {
        if (seekBar != null) {
            seekBar.setEndStretchView(v);
        }
    }

    /**
     * One argument sets both the radius flag and the background-corner flag on the seekbar,
     * keeping the two in step.
     */
    public void setEnableBackgroundCorner(boolean isEnableBackgroundCorner) {
        if (seekBar != null) {
            seekBar.setNeedRadius(isEnableBackgroundCorner);
            seekBar.setEnableBackgroundCorner(isEnableBackgroundCorner);
        }
    }

    /**
     * Returns the icon view made by rebuildSeekbar. After a rebuild it is null when the matching
     * drawable or the context was null.
     */
    public View getStretchStartView() {
        return startView;
    }

    public View getStretchEndView() {
        return endView;
    }

    @Override
    public void setShowThumbMaterial(boolean show) {
        if (seekBar != null) {
            seekBar.setShowThumbMaterial(show);
        }
    }

    public void setShowBorderLight(boolean showBorderLight) {
        if (seekBar != null) {
            seekBar.setShowBorderLight(showBorderLight);
        }
    }

    public void setClipThumbRect(boolean clipThumbRect) {
        if (seekBar != null) {
            seekBar.setClipThumbRect(clipThumbRect);
        }
    }

    public void setTickMarkColor(int color) {
        if (hasSeekbar()) {
            seekBar.setTickMarkColor(color);
        }
    }

    public void setTalkbackCallback(TalkbackCallback callback) {

    }

    public void setSeekBarTalkCallback(TalkbackCallback callback) {

    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getViewConfig(getView());
    }

    /** Kept where getGridRule reads it back: the grid manager's config for this view. */
    @Override
    public void setGridRule(GridRule gridRule) {
        // A null rule deletes this view's entry from viewConfigs; any other rule replaces it.
        if (gridRule == null) {
            GridManager.getInstance().viewConfigs.remove(getView());
        } else {
            GridManager.getInstance().viewConfigs.put(getView(), gridRule);
        }
    }

    @Override
    public boolean filterBreakPoint2(int[] value) {
        return false;
    }

    @Override
    public boolean onConfigurationChanged2(int referenceType, Configuration configuration, ResponsiveState responsiveState) {
        return false;
    }

    /**
     * Without a seekbar, the value goes to a static setTickCount(int) found on widgetClass by
     * reflection, but only when logMissingSeekbar() returns true. The Method is cached in
     * thumbMaterialMethod after the first lookup, and any reflection failure is swallowed, leaving
     * the call a no-op.
     */
    public void setTickCount(int tickCount) {
        LogUtils2.debug(TAG, "setTickCount :" + tickCount);
        if (seekBar != null) {
            seekBar.setTickCount(tickCount);
        } else {
            try {
                if (logMissingSeekbar()) {
                    if (thumbMaterialMethod == null) {
                        thumbMaterialMethod = widgetClass.getMethod("setTickCount", int.class);
                    }
                    if (thumbMaterialMethod != null) {
                        thumbMaterialMethod.invoke(null, tickCount);
                    }
                }
            } catch (Exception exception) {
            }
        }
    }

    public void setTickProgress(int[] tickProgressArr) {
        if (seekBar != null) {
            seekBar.setTickProgress(tickProgressArr);
        }
    }

    public int getTickCount() {
        return 0;
    }

    public void setTickMark(Drawable tickMark) {
        if (hasSeekbar()) {
            seekBar.setTickMark(tickMark);
            return;
        }
        LogUtils2.e(TAG, "setTickMark mSeekbar is null");
    }

    public void setContinuous(boolean continuous) {
        // Applied only in enhanced mode; otherwise the call is dropped even when a seekbar exists.
        if (SeekBarDrawables.enhancedMode && seekBar != null) {
            seekBar.setContinuous(continuous);
        }
    }

    public void setEnableStick(boolean enable) {
        if (hasSeekbar()) {
            seekBar.setEnableStick(enable);
        }
    }

    public void setEnableHighlightProgress(boolean isEnableHighlight) {

    }

    public void setCurrentTickLevel(int tickLevel) {
        if (hasSeekbar()) {
            seekBar.setCurrentTickLevel(tickLevel);
        } else {
            LogUtils2.e(TAG, "setCurrentTickLevel mSeekbar is null");
        }
    }

    /**
     * Falls back like setTickCount: a static getCurrentTickLevel() on widgetClass, cached in
     * showEffectMethod and gated by logMissingSeekbar(). The result is unboxed from Integer; a
     * failed lookup, a null result or any exception ends in the return of 0.
     */
    public int getCurrentTickLevel() {
        if (seekBar != null) {
            return seekBar.getCurrentTickLevel();
        } else {
            try {
                if (logMissingSeekbar()) {
                    if (widgetClass != null && showEffectMethod == null) {
                        showEffectMethod = widgetClass.getMethod("getCurrentTickLevel");
                    }
                    if (showEffectMethod != null) {
                        return (Integer) showEffectMethod.invoke(null);
                    }
                }
            } catch (Exception exception) {
            }
            return 0;
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {

    }

    public void setAnimDistance(int dp) {
        if (hasSeekbar()) {
            seekBar.setAnimDistance(dp);
        }
    }

    public void setProgress(int progress) {
        if (hasSeekbar())
            seekBar.onToastShown(progress);
        else
            LogUtils2.e(TAG, " mSeekbar is null");
    }

    /**
     * Reports progress relative to the seekbar's setMinValue offset: with a raw progress of 30 and
     * setMinValue 10 the result is 20. Without a seekbar it logs and returns 0.
     */
    public int getProgress() {
        if (hasSeekbar())
            return seekBar.getProgress() - seekBar.setMinValue;
        LogUtils2.e(TAG, " mSeekbar is null");
        return 0;
    }

    /**
     * Without a seekbar, and when logMissingSeekbar() is true, the list goes to a static
     * setTickContentDes(List) on widgetClass, cached in toastMethod; errors are swallowed.
     */
    public void setTickContentDes(List list) {
        if (hasSeekbar()) {
            seekBar.setTickContentDes(list);
        } else {
            try {
                if (logMissingSeekbar()) {
                    if (widgetClass != null && toastMethod == null) {
                        toastMethod = widgetClass.getMethod("setTickContentDes", List.class);
                    }
                    if (toastMethod != null) {
                        toastMethod.invoke(null, list);
                    }
                }
            } catch (Exception exception) {
            }
        }
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        if (hasSeekbar()) {
            seekBar.setFollowSystemColor(followSystemColor);
        }
    }

    /**
     * Despite its name, this sets the seekbar's follow-system talkback flag.
     */
    public void setFollowSystemCallback(boolean followSystemTalkback) {
        if (hasSeekbar()) {
            seekBar.setFollowSystemTalkback(followSystemTalkback);
        }
    }

    public void setFollowSystemTalkback(boolean followSystemTalkback) {

    }

    public void setCustomAnchor(ViewGroup anchor) {
        if (hasSeekbar()) {
            seekBar.setCustomAnchorInternal(anchor);
        }
    }

    public void setCustomLogicListener(CustomLogicListener listener) {
        if (hasSeekbar()) {
            seekBar.setCustomLogicListener(listener);
        }
    }

    @Override
    public void setToastListener(ToastAction toastListener) {
        // A null ToastAction is not passed on, so a listener set earlier stays in place.
        if (toastListener != null && hasSeekbar()) {
            seekBar.setToastListener(toastListener);
        }
    }

    @Override
    public void setToastListener(ToastCallback listener) {
        if (hasSeekbar()) {
            seekBar.setToastListener(listener);
        }
    }

    @Override
    public void setToastListener(ToastListener listener) {
        if (hasSeekbar())
            seekBar.setToastListener(listener);
    }

    public void setToastColor(int color) {
        if (hasSeekbar()) {
            seekBar.setToastColor(color);
        }
    }

    public void setToastTextColor(int color) {
        if (hasSeekbar()) {
            seekBar.setToastTextColor(color);
        }
    }

    public void setToastMinWidth(int toastMinWidth) {
        if (seekBar != null) {
            seekBar.setToastMinWidth(toastMinWidth);
        }
    }

    public void setToastMinWidthFormString(String toastMinWidth) {
        // Null or empty strings never reach the seekbar.
        if (toastMinWidth != null && !toastMinWidth.isEmpty()) {
            if (seekBar != null) {
                seekBar.setToastMinWidthFormString(toastMinWidth);
            }
        }
    }

    public void setToastLeftOverSeekbar(int left) {
        if (seekBar != null) {
            seekBar.setToastLeftOverSeekbar(left);
        }
    }

    public void setToastRightOverSeekbar(int right) {
        if (seekBar != null) {
            seekBar.setToastRightOverSeekbar(right);
        }
    }

    public void setToastLeftPadding(int padding) {
        if (hasSeekbar()) {
            seekBar.setToastLeftPadding(padding);
        }
    }

    public void setToastRightPadding(int padding) {
        if (hasSeekbar()) {
            seekBar.setToastRightPadding(padding);
        }
    }

    public void setMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    public int getMax() {
        // Uses the same offset as getProgress: a raw max of 100 with setMinValue 10 reads back as
        // 90, and the result is 0 without a seekbar.
        return seekBar != null ? seekBar.getMax() - seekBar.setMinValue : 0;
    }

    public void setMin(int min) {
        if (seekBar != null) {
            seekBar.setMin(min);
        }
    }

    public int getMin() {
        // A raw min equal to setMinValue reads back as 0, the same as when no seekbar exists.
        return seekBar != null ? seekBar.getMin() - seekBar.setMinValue : 0;
    }

    public void setNeedMinSlidingValue(boolean value) {
        if (seekBar != null) {
            seekBar.setNeedMinSlidingValue(value);
        }
    }

    public void setMinSlidingValue(int minSlidingValue) {
        if (seekBar != null) {
            seekBar.setMinSlidingValue(minSlidingValue);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(ChangeListener listener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new PairHolder(29, false));
            return;
        }
        LogUtils2.e("_VProgressSeekbarCompat_vseekbar_7.0.0.10", "mBaseSeekbar is null and mSeekbar is null ");
    }

    public void setSeekbarTalkbackCallback(TalkbackCallback seekbarTalkbackCallback) {
        if (hasSeekbar()) {
            seekBar.setSeekBarTalkCallback(seekbarTalkbackCallback);
        }
    }

    /**
     * Discards all child views and builds the seekbar again from the fields the constructor read.
     * A new QuabeTraHandler carrying mirrorForRtl becomes the helper, the icon views are
     * recreated, and the new bar is added with extraPadding -2. Because old children are removed
     * first, repeated calls do not stack views, but settings made on the previous seekbar object
     * are not copied to the new one.
     */
    public final void rebuildSeekbar() {
        boolean mr = mirrorForRtl;
        QuabeTraHandler factory = new QuabeTraHandler(3);
        factory.done = mr;
        helper = factory;
        extraPadding = -2;
        removeAllViews();
        // Icons are cleared before being rebuilt, so no view from the previous build survives.
        startView = null;
        endView = null;
        // An icon is made only when both its drawable and the context are set; otherwise its view
        // stays null.
        if (startDrawable != null && context != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(startDrawable);
            startView = imageView;
        }
        if (endView == null && endDrawable != null && context != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(endDrawable);
            endView = imageView;
        }
        try {
            if (SeekBarDrawables.enhancedMode) {
                // No seekbar is created in this mode, so the calls below fail and the error is logged.
                helper.getClass();
                seekBar = null;
                seekBar.setAllowStretch(useDefault);
                seekBar.setProgressInThumbCenter(showEffect);
                if (startView != null || endView != null) {
                    addChildView(extraPadding, seekBar);
                } else {
                    addChildView(extraPadding, seekBar);
                }
            } else {
                // The new bar gets useDefault as its stretch flag and showEffect as its
                // thumb-centre progress flag before it is attached.
                seekBar = helper.createDialog(context, false, false);
                seekBar.setAllowStretch(useDefault);
                seekBar.setProgressInThumbCenter(showEffect);
                if (startView != null || endView != null) {
                    addChildView(extraPadding, seekBar);
                } else {
                    addChildView(extraPadding, seekBar);
                }
            }
        } catch (Exception exception) {
            // Any failure while creating or attaching the bar is logged with an "init error:"
            // prefix instead of propagating, and seekBar keeps whatever was assigned before the
            // failure.
            LogJoiner.j(exception, new StringBuilder("init error:"), TAG);
        }
        // The follow-up call runs only when a bar was created.
        if (seekBar != null) {
            FontCallbackAndHelpers.X(seekBar, 0);
        }
    }

    /**
     * The constructor only posts the build, so callers that configure the bar right after
     * inflation build it here first; the setters below need the seekbar to exist.
     */
    public final void n() {
        rebuildSeekbar();
    }

    public void setMinelinStyle(boolean seekBarStyle) {
        // The flag is stored in thumbEnabled even when there is no seekbar, so setThumb can apply
        // it again later.
        thumbEnabled = seekBarStyle;
        if (hasSeekbar())
            seekBar.setMinelinStyle(seekBarStyle);
    }

    public void setStretchRate(float rate) {
        if (seekBar != null) {
            seekBar.setStretchRate(rate);
        }
    }

    public void setThumbColorInt(int color) {
        if (hasSeekbar()) {
            seekBar.setThumbColorInternal(color);
        }
    }

    public void setThumbOffset(int thumbOffset) {
        if (hasSeekbar()) {
            seekBar.setThumbOffset(thumbOffset);
        } else {
            LogUtils2.e(TAG, " mSeekbar is null");
        }
    }

    public int getThumbOffset() {
        if (hasSeekbar())
            return seekBar.getThumbOffset();
        LogUtils2.e(TAG, " mSeekbar is null");
        return 0;
    }

    @Override
    public void setShowEffectColor(boolean show) {
        if (seekBar != null) {
            seekBar.setShowEffectColor(show);
        }
    }

    public void setUseDisableAlpha(boolean useDefault) {
        if (hasSeekbar()) {
            seekBar.setUseDisableAlpha(useDefault);
        }
    }

    public void setUseAllCallbackForAccessibility(boolean enable) {
        if (seekBar != null) {
            seekBar.setUseAllCallbackForAccessibility(enable);
        }
    }

    /**
     * Returns the layout itself, which the grid calls use as the key for this view's config.
     */
    public View getView() {
        return this;
    }

    public void setKeyProgressIncrement(int keyProgressIncrement) {
    }

    public int getKeyProgressIncrement() {
        return 0;
    }

    public void setThumbColor(int color) {
        if (hasSeekbar()) {
            BaseSeekBar bar = seekBar;
            // The color argument is resolved with ResourceUtils.getColor against this layout's
            // context before it reaches the seekbar.
            int resolvedColor = ResourceUtils.getColor(context, color);
            ResourceUtils.getColor(context, color);
            bar.setThumbColorInternal(resolvedColor);
        }
    }

    public Drawable getThumb() {
        if (hasSeekbar()) {
            return seekBar.getThumb();
        } else {
            LogUtils2.e(TAG, " mSeekbar is null");
            return null;
        }
    }

    public void setThumbResId(int thumbResId) {
        // Needs both a seekbar and its resMapContext. The id is stored on the bar, and the
        // drawable is loaded from resMapContext rather than from this layout's context.
        if (seekBar != null && seekBar.resMapContext != null) {
            seekBar.thumbResId = thumbResId;
            seekBar.setThumbDrawableInternal(ResourceUtils.getDrawable(seekBar.resMapContext, thumbResId));
        }
    }

    public void setThumb(Drawable thumb) {
        if (hasSeekbar()) {
            seekBar.setThumbDrawableInternal(thumb);
            // Once the new thumb drawable is set, the stored thumbEnabled flag is applied again,
            // so the thumb keeps the style chosen earlier.
            setMinelinStyle(thumbEnabled);
        } else {
            LogUtils2.e(TAG, " mSeekbar is null");
        }
    }

    public void setOnSeekBarChangeListener(SeekBarCallback listener) {
        if (hasSeekbar()) {
            // The listener is wrapped in a PairHolder together with this layout before it reaches
            // the seekbar; nothing is registered when no seekbar exists.
            seekBar.setOnSeekBarChangeListener(new PairHolder(11, this, listener, false));
        }
    }

}
