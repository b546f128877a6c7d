/*
 * Implements an abstract TextView that scales its text size and auto-size settings by a font limit
 * level, can substitute its own layout object, and adjusts selection, text color and fading edges
 * for marquee text. Callers' sizes are stored unscaled in this view; each setter scales them with
 * CommonUtils.getScaledSize for fontLimitedLevel and passes the result to the shared
 * AutoSizeHelper, which applies sizes and runs autoSize after layout and text changes. From API 35
 * makeNewLayout caches its inputs and rebuilds only when they change. A non-null createLayout
 * result is written into TextView's mLayout field by reflection. Marquee handling rests on
 * isMarqueeNeeded, which reports whether the first line overflows the available width.
 */
package toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.core.widget.AutoSizeableTextView;

import app.collapse.CollapseTextViewLayout;
import app.collapse.CollapseUtils;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetViewUtils;
import com.vivo.videoeditorsdk.superresolution.StringJoinUtils;
import editlayout.StyleAttrs;
import textsize.AutoSizeHelper;
import textsize.TextChangedListener;
import util.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.WeakHashMap;

public abstract class FontLimitedTextView2 extends TextView implements AutoSizeableTextView {
    private static final String TAG = "VFontLimitedTextView";

    // 自动调整大小相关实现
    public final AutoSizeHelper autoSizeHelper;
    /**
     * Passed to getScaledSize by every size conversion in this class; changing it through
     * setFontLimitedLevel reapplies text size and both auto-size configurations.
     */
    public int fontLimitedLevel = -1; // 字体限制等级

    /**
     * Unit from the last setTextSize call, paired with originalTextSize so the size can be scaled
     * again for a new level.
     */
    public int fontUnit = 0; // 字体单位

    /**
     * Size as the caller gave it, before scaling; getTextSize returns this value in fontUnit, not
     * the applied pixel size.
     */
    public float originalTextSize; // 原始文字大小

    /**
     * This value and the next two are the unscaled settings last accepted by
     * setAutoSizeTextTypeUniformWithConfiguration; -1 means none were accepted yet, and that call
     * then ignores them when setFontLimitedLevel replays it.
     */
    public int minTextSize = -1; // 最小文字大小

    public int maxTextSize = -1; // 最大文字大小

    public int stepGranularity = -1; // 步长

    /**
     * Shared by both uniform auto-size setters; the last of them to run decides its value.
     */
    public int sizeUnit; // 自动调整大小的单位


    /**
     * Drawing box of the boring metrics from the last rebuild, starting at -1 on every side so the
     * first comparison with real metrics differs.
     */
    public final RectF drawingBox = new RectF(-1, -1, -1, -1);
    /**
     * Layout returned by createLayout on the last rebuild; null means TextView's own layout is in
     * use.
     */
    public CollapseTextViewLayout layoutHelper;

    /**
     * These four fields record the inputs of the last rebuild and are compared by makeNewLayout
     * from API 35 to skip rebuilding.
     */
    public int lastWantWidth;
    public int lastEllipsisWidth;
    public boolean lastBringIntoView;
    public CharSequence lastText;

    public FontLimitedTextView2(final Context context, final int defStyleAttr) {
        super(context, null, defStyleAttr, 0);

        autoSizeHelper = new AutoSizeHelper(this);
        Context helperContext = autoSizeHelper.context;
        int[] attrs = StyleAttrs.autoSizeTextView;
        // The attribute set is null, so values come only from the style named by defStyleAttr.
        TypedArray array = helperContext.obtainStyledAttributes(null, attrs, defStyleAttr, 0);
        Context viewContext = getContext();
        ViewCompat.saveAttributeDataForStyleable(this, viewContext, attrs, null, array, defStyleAttr, 0);
        // Index 4 of StyleAttrs.autoSizeTextView is read as the auto-size type; indexes 3, 1 and 0
        // are read as step, minimum and maximum dimensions, with -1 standing for an absent
        // attribute.
        if (array.hasValue(4)) {
            autoSizeHelper.autoSizeType = array.getInt(4, 0);
        }
        float autoSizeStep;
        if (array.hasValue(3)) {
            autoSizeStep = array.getDimension(3, -1.0F);
        } else {
            autoSizeStep = -1.0F;
        }
        float autoSizeMin;
        if (array.hasValue(1)) {
            autoSizeMin = array.getDimension(1, -1.0F);
        } else {
            autoSizeMin = -1.0F;
        }
        float autoSizeMax;
        if (array.hasValue(0)) {
            autoSizeMax = array.getDimension(0, -1.0F);
        } else {
            autoSizeMax = -1.0F;
        }
        if (array.hasValue(2)) {
            // Index 2 names an array resource of preset sizes; each entry is read in pixels, then
            // sanitized and validated; an empty array leaves availableSizes unchanged.
            int resourceId = array.getResourceId(2, 0);
            if (resourceId > 0) {
                TypedArray sizesArray = array.getResources().obtainTypedArray(resourceId);
                int length = sizesArray.length();
                int[] sizes = new int[length];
                if (length > 0) {
                    for (int index = 0; index < length; index++) {
                        sizes[index] = sizesArray.getDimensionPixelSize(index, -1);
                    }
                    autoSizeHelper.availableSizes = AutoSizeHelper.sanitizeSizes(sizes);
                    autoSizeHelper.validatePresetSizes();
                }
                sizesArray.recycle();
            }
        }
        array.recycle();
        // Uniform type without preset sizes falls back to 12 sp to 112 sp in 1 px steps for any
        // absent value; at a scaled density of 3 that gives 36 px to 336 px. These sizes are not
        // scaled by fontLimitedLevel.
        if (autoSizeHelper.autoSizeType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            if (!autoSizeHelper.uniformConfigured) {
                DisplayMetrics displayMetrics = helperContext.getResources().getDisplayMetrics();
                autoSizeHelper.setUniformSizes(
                        autoSizeMin == -1.0F ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, displayMetrics) : autoSizeMin,
                        autoSizeMax == -1.0F ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 112.0F, displayMetrics) : autoSizeMax,
                        autoSizeStep == -1.0F ? 1.0F : autoSizeStep);
            }
            autoSizeHelper.validateConfig();
        }

        // 按区域设置文字方向
        setTextDirection(5);
    }


    // 按上次的测量规格重新测量并布局
    public static void remeasure(View view) {
        // Each spec falls back to Integer.MIN_VALUE when asInt cannot turn the q result into an
        // int, and the view is left untouched unless both specs are present.
        int oldWidthMeasureSpec = CommonUtils.asInt(Integer.MIN_VALUE, FontCallbackAndHelpers.q(view, "mOldWidthMeasureSpec"));
        int oldHeightMeasureSpec = CommonUtils.asInt(Integer.MIN_VALUE, FontCallbackAndHelpers.q(view, "mOldHeightMeasureSpec"));
        if (oldWidthMeasureSpec != Integer.MIN_VALUE && oldHeightMeasureSpec != Integer.MIN_VALUE) {
            // forceLayout makes the following measure pass run again even though the specs equal
            // the previous ones.
            view.forceLayout();
            view.measure(oldWidthMeasureSpec, oldHeightMeasureSpec);
            int l = view.getLeft();
            int t = view.getTop();
            int r = view.getRight();
            int b = view.getBottom();
            // Laying out at a left edge one pixel off and then at the real bounds gives both
            // layout calls a frame that differs from the one before, so each counts as a change.
            view.layout(l+1, t, r, b);
            view.layout(l, t, r, b);
            view.postInvalidate();
        }
    }

    // 创建layout
    public CollapseTextViewLayout createLayout(Layout staticLayout, BoringLayout.Metrics hintBoring, BoringLayout.Metrics boring) {
        // Returning null keeps TextView's own layout; an override that returns a layout has it
        // installed in mLayout by makeNewLayout.
        return null;
    }

    @Override
    public final void makeNewLayout(int wantWidth, int hintWidth, BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        if (Build.VERSION.SDK_INT >= 35) {
            // From API 35 on, the layout is rebuilt only when none exists yet or when the text,
            // boring bounding box, wanted width, ellipsis width or bring-into-view flag differs
            // from the last build. Repeated calls with the same inputs keep the current layout,
            // including an installed helper. The text is compared by identity: setText stores
            // the new text before TextView's relayout check calls this method.
            if (layoutHelper == null || getLayout() == null || lastText != getText() || ((boring != null && !drawingBox.equals(boring.getDrawingBoundingBox())) || lastWantWidth != wantWidth || lastEllipsisWidth != ellipsisWidth || lastBringIntoView != bringIntoView)) {
                // A null boring argument leaves drawingBox as it was, and the comparison above
                // skips the box in that case.
                if (boring != null) {
                    drawingBox.set(boring.getDrawingBoundingBox());
                }
                lastText = getText();
                lastWantWidth = wantWidth;
                lastEllipsisWidth = ellipsisWidth;
                lastBringIntoView = bringIntoView;
                super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
                // Built from the layout super.makeNewLayout just created, so it always wraps the
                // layout of the current inputs.
                layoutHelper = createLayout(getLayout(), boring, hintBoring);
                if (layoutHelper != null) {
                    Field layoutField = null;
                    // Searches from the runtime class upward for the first class that declares
                    // mLayout; if none is found, the method returns and TextView keeps its own
                    // layout even though layoutHelper is set.
                    for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
                        try {
                            layoutField = c.getDeclaredField("mLayout");
                            break;
                        } catch (Exception ignored) {
                        }
                    }
                    if (layoutField == null) return;
                    layoutField.setAccessible(true);
                    try {
                        // Any failure to write the field is ignored, leaving TextView's layout in
                        // place.
                        layoutField.set(this, layoutHelper);
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            // Before API 35 the layout and helper are rebuilt on every call, with no input cache.
            super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
            layoutHelper = createLayout(getLayout(), boring, hintBoring);
            if (layoutHelper != null) {
                Field layoutField = null;
                for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
                    try {
                        layoutField = c.getDeclaredField("mLayout");
                        break;
                    } catch (Exception ignored) {
                    }
                }
                if (layoutField == null) return;
                layoutField.setAccessible(true);
                try {
                    layoutField.set(this, layoutHelper);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Specs from the latest onMeasure; Integer.MIN_VALUE until the first measure.
     */
    public int oldWidthMeasureSpec = Integer.MIN_VALUE, oldHeightMeasureSpec = Integer.MIN_VALUE;

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        oldWidthMeasureSpec = widthMeasureSpec;
        oldHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posts a LayoutRequestTask for this view on the animation timeline 150 ms after the
        // configuration change rather than running it at once.
        postOnAnimationDelayed(new LayoutRequestTask(this, 1), 150);
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (autoSizeHelper != null) {
            // Runs after every layout without checking the auto-size type, unlike onTextChanged
            // below.
            autoSizeHelper.autoSize();
        }
    }

    @Override
    public final void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Text changes resize only when an auto-size type other than none is set.
        if (autoSizeHelper != null && autoSizeHelper.autoSizeType != TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            autoSizeHelper.autoSize();
        }
    }

    /**
     * @return 最大文字大小
     */
    @Override
    public int getAutoSizeMaxTextSize() {
        return maxTextSize;
    }

    /**
     * @return 最小文字大小
     */
    @Override
    public int getAutoSizeMinTextSize() {
        return minTextSize;
    }

    /**
     * @return 自动调整大小的步长
     */
    @Override
    public int getAutoSizeStepGranularity() {
        return stepGranularity;
    }

    /**
     * @return 用于自动调整文本大小的可用大小数组。
     */
    @Override
    public int[] getAutoSizeTextAvailableSizes() {
        if (autoSizeHelper != null) {
            return autoSizeHelper.availableSizes;
        }
        return new int[0];
    }

    /**
     * @return 自动调整文本大小类型：{@link androidx.core.widget.TextViewCompat#AUTO_SIZE_TEXT_TYPE_NONE} 或 {@link androidx.core.widget.TextViewCompat#AUTO_SIZE_TEXT_TYPE_UNIFORM}.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int getAutoSizeTextType() {
        return autoSizeHelper != null ? autoSizeHelper.autoSizeType : TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE;
    }

    public int getAutoBestSizeIndex() {
        // Gives -1 when there is no helper, while getAutoSizeBestSizeIndex below gives 0 for that
        // case and also when auto-size is off.
        return autoSizeHelper != null ? autoSizeHelper.bestSizeIndex : -1;
    }

    public int getAutoSizeBestSizeIndex() {
        return autoSizeHelper == null || autoSizeHelper.autoSizeType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE ? 0 : autoSizeHelper.bestSizeIndex;
    }

    /**
     * @return 字体限制等级
     */
    public int getFontLimitedLevel() {
        return fontLimitedLevel;
    }

    /**
     * 设置字体字号限制等级，并按新等级重新应用文字大小和自动调整配置。
     *
     * @param level 等级
     */
    public void setFontLimitedLevel(final int level) {
        // Setting the same level again is ignored, so nothing is recomputed.
        if (fontLimitedLevel == level) return;
        fontLimitedLevel = level;
        // Reapplies the stored unscaled size so it is scaled with the new level.
        setTextSize(fontUnit, originalTextSize);
        // Replays the stored configuration; with unscaled values unchanged, only a difference
        // after scaling with the new level triggers a recalculation, and it is skipped while the
        // values are still -1.
        setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, sizeUnit);
        // Does nothing when no preset sizes were ever set, since a null array has length 0.
        setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, sizeUnit);
    }

    /**
     * @return 父类中实际使用的文字大小。
     */
    @Deprecated
    public float getFontLimitedSize() {
        return super.getTextSize();
    }

    /**
     * @return 设置文字大小时使用的单位。
     */
    public int getFontUnit() {
        return fontUnit;
    }

    public int[] presetSizes;

    public int getOldHeightMeasureSpec() {
        return oldHeightMeasureSpec;
    }

    public int getOldWidthMeasureSpec() {
        return oldWidthMeasureSpec;
    }

    /**
     * 按字体限制等级换算后设置均匀自动调整配置
     * @param minSize 最小字号
     * @param maxSize 最大字号
     * @param stepSize 尺寸变化粒度
     * @param unit 单位
     */
    @Override
    public final void setAutoSizeTextTypeUniformWithConfiguration(final int minSize, final int maxSize, final int stepSize, final int unit) {
        // Any non-positive value rejects the whole call and keeps the previous settings.
        if (minSize <= 0 || maxSize <= 0 || stepSize <= 0) {
            return;
        }

        // Compares against the unscaled values stored in this view, before they are overwritten.
        boolean isOriginSizeChanged = minTextSize != minSize || maxTextSize != maxSize
                || stepGranularity != stepSize || sizeUnit != unit;
        minTextSize = minSize;
        maxTextSize = maxSize;
        stepGranularity = stepSize;
        sizeUnit = unit;

        if (autoSizeHelper != null) {
            // Each value is scaled for the level and rounded; for example a scaled minimum of 13.6
            // becomes 14.
            int limitedMinSize = Math.round(CommonUtils.getScaledSize(mContext, fontLimitedLevel, minSize));
            int limitedMaxSize = Math.round(CommonUtils.getScaledSize(mContext, fontLimitedLevel, maxSize));
            int limitedStepSize = Math.round(CommonUtils.getScaledSize(mContext, fontLimitedLevel, stepSize));

            int currentLimitedMinSize = Math.round(autoSizeHelper.minTextSize);
            int currentLimitedMaxSize = Math.round(autoSizeHelper.maxTextSize);
            int currentLimitedStepSize = Math.round(autoSizeHelper.stepGranularity);

            // Compares the rounded values held by the helper with the newly scaled ones, so a
            // level change alone can trigger a recalculation.
            boolean isAfterLimitedSizeChanged =
                    currentLimitedMinSize != limitedMinSize
                            || currentLimitedMaxSize != limitedMaxSize
                            || currentLimitedStepSize != limitedStepSize;

            if (isOriginSizeChanged || isAfterLimitedSizeChanged) {
                // 重新计算范围
                autoSizeHelper.setUniformSizes(TypedValue.applyDimension(unit, limitedMinSize, autoSizeHelper.context.getResources().getDisplayMetrics()),
                        TypedValue.applyDimension(unit, limitedMaxSize, autoSizeHelper.context.getResources().getDisplayMetrics()),
                        TypedValue.applyDimension(unit, limitedStepSize, autoSizeHelper.context.getResources().getDisplayMetrics())
                );

                // autoSize runs only when the helper accepts the new configuration.
                if (autoSizeHelper.validateConfig()) {
                    autoSizeHelper.autoSize();
                }
            }
        }
    }

    /**
     * 按字体限制等级换算后设置预设的自动调整大小
     *
     * @param presetSizes 可用大小数组。
     * @param unit 单位
     */
    @Override
    public final void setAutoSizeTextTypeUniformWithPresetSizes(
            final int[] presetSizes, final int unit) {
        // A null or empty array is ignored entirely and keeps the previous presets and unit.
        final int sizesLength = presetSizes == null ? 0 : presetSizes.length;
        if (sizesLength > 0) {

            // Detects a change against the unscaled presets and unit stored in this view.
            boolean arePresetSizesChanged =
                    !Arrays.equals(this.presetSizes, presetSizes) || sizeUnit != unit;
            this.presetSizes = presetSizes;
            sizeUnit = unit;

            if (autoSizeHelper != null) {

                // Each preset is scaled for the level and rounded, keeping the caller's unit.
                int[] limitedPresetSizes = new int[presetSizes.length];
                for (int i = 0; i < presetSizes.length; i++) {
                    limitedPresetSizes[i] = Math.round(CommonUtils.getScaledSize(mContext, fontLimitedLevel, presetSizes[i]));
                }

                // 处理步骤:
                // 1. 如果尺寸列表相同，就什么都不做。
                // 2. 使用给定的大小填充helper.availableSizes。
                // 3. 验证预设尺寸。
                // 4. 应用自动调整配置。

                final int[] currentPresetSizes = autoSizeHelper.presetSizes;

                // Detects a change in the scaled presets the helper holds, which a level change
                // alone can cause.
                boolean areLimitedPresetSizesChanged =
                        !Arrays.equals(currentPresetSizes, limitedPresetSizes);

                if (arePresetSizesChanged || areLimitedPresetSizesChanged) {

                    // Updated before conversion and validation, so the helper keeps these presets
                    // even if the exception below is thrown.
                    autoSizeHelper.presetSizes = limitedPresetSizes;

                    final int presetSizesLength = limitedPresetSizes.length;
                    if (presetSizesLength > 0) {

                        final int[] autoSizeTextSizesInPx = new int[presetSizesLength];
                        // For pixel presets the scaled values are used as they are; for other
                        // units each is converted and rounded, so 12 sp at a scaled density of 2.5
                        // becomes 30 px.
                        if (unit == TypedValue.COMPLEX_UNIT_PX) {
                            // Already in the correct unit, just copy the content.
                            System.arraycopy(limitedPresetSizes, 0, autoSizeTextSizesInPx, 0,
                                    presetSizesLength);
                        } else {
                            // Convert all entries into PX.
                            final DisplayMetrics displayMetrics =
                                    autoSizeHelper.context.getResources().getDisplayMetrics();
                            for (int i = 0; i < presetSizesLength; i++) {
                                autoSizeTextSizesInPx[i] = Math.round(
                                        TypedValue.applyDimension(
                                                unit,
                                                limitedPresetSizes[i],
                                                displayMetrics));
                            }
                        }

                        // The helper works on the sanitized pixel sizes; validatePresetSizes then
                        // decides whether any of them is usable.
                        autoSizeHelper.availableSizes =
                                AutoSizeHelper.sanitizeSizes(autoSizeTextSizesInPx);

                        if (!autoSizeHelper.validatePresetSizes()) {
                            throw new IllegalArgumentException("None of the preset sizes is "
                                    + "valid: " + Arrays.toString(limitedPresetSizes));
                        }

                    } else {
                        autoSizeHelper.uniformConfigured = false;
                    }

                    if (autoSizeHelper.validateConfig()) {
                        autoSizeHelper.autoSize();
                    }
                }

            }
        }
    }

    /**
     * 按默认参数设置自动调整文本大小类型
     *
     * @param autoSizeTextType 自动调整文本大小类型
     */
    @Override
    public void setAutoSizeTextTypeWithDefaults(final int autoSizeTextType) {
        // Without a helper the call does nothing, even for an unknown type.
        if (autoSizeHelper != null)
            switch (autoSizeTextType) {
                case TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE:
                    // Resets only the helper's values; the unscaled settings stored in this view
                    // are kept and can be replayed by setFontLimitedLevel.
                    autoSizeHelper.autoSizeType = TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE;
                    autoSizeHelper.minTextSize = -1.0f;
                    autoSizeHelper.maxTextSize = -1.0f;
                    autoSizeHelper.stepGranularity = -1.0f;
                    autoSizeHelper.availableSizes = new int[0];
                    autoSizeHelper.enabled = false;
                    break;
                case TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM:
                    final DisplayMetrics displayMetrics = autoSizeHelper.context.getResources().getDisplayMetrics();
                    // Applies the same 12 sp to 112 sp, 1 px step defaults as the constructor,
                    // without scaling by fontLimitedLevel.
                    autoSizeHelper.setUniformSizes(
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, displayMetrics),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 112.0F, displayMetrics),
                            1.0F
                    );
                    if (autoSizeHelper.validateConfig())
                        autoSizeHelper.autoSize();
                    break;
                default:
                    // Any type other than none or uniform is rejected with an
                    // IllegalArgumentException.
                    throw new IllegalArgumentException(StringJoinUtils.d(autoSizeTextType, "Unknown auto-size text type: "));
            }
    }


    /**
     * 设置文本更改时的回调
     *
     * @param onTextChangedListener 文本更改时触发的回调接口。
     */
    public void setOnTextChangedListener(final TextChangedListener onTextChangedListener) {
        // A null listener returns without any effect.
        if (onTextChangedListener != null) {
            getText();
            throw null;
        }
    }

    private void setTextColorInternal(ColorStateList colors) {
        // The WidgetViewUtils.V call with state_selected and the colors runs before the colors are
        // handed to TextView.
        WidgetViewUtils.V(android.R.attr.state_selected, colors);
        super.setTextColor(colors);
    }

    public float getOriginalFontSizeLimited() {
        return originalTextSize;
    }

    public Object marqueeObj;

    private Object getMarqueeObj() {
        // Caches the first non-null result; a null result is looked up again on the next call.
        if (marqueeObj == null) {
            marqueeObj = FontCallbackAndHelpers.q(this, "mMarquee");
        }
        return marqueeObj;
    }

    /**
     * Cached by isMarqueeRunning after its first lookup for the current marquee object.
     */
    public Method isRunningMethod;

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        // isSelected below reports true whenever a marquee is needed, so that selection is removed
        // from what accessibility services see.
        super.onInitializeAccessibilityNodeInfo(info);
        // 需要跑马灯时不向无障碍服务报告选中状态
        if (isMarqueeNeeded()) {
            info.setSelected(false);
        }
    }

    public final boolean isMarqueeNeeded() {
        // Needs marquee ellipsizing, non-blank text and an existing layout before any width is
        // checked.
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        String str = "" + getText();
        if (CommonUtils.isBlankOrNull(str)) {
            return false;
        }
        if (getLayout() == null) {
            return false;
        }
        int maxWidth;
        // The width limit is a set maximum width, else the current width, else the measured width
        // when the view has not been laid out yet.
        if (getMaxWidth() > 0 && getMaxWidth() < Integer.MAX_VALUE) {
            maxWidth = getMaxWidth();
        } else {
            int width = getWidth();
            int measuredWidth = getMeasuredWidth();
            maxWidth = width > 0 ? width : measuredWidth;
        }
        int textWidth = maxWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        return textWidth <= 0 || !(getLayout().getLineWidth(0) <= textWidth);
    }

    private void setTextSizeInternal(final int unit, final float size) {
        // 按字体限制等级换算后，仅在未开启自动调整时应用
        float limitedSize = Math.round(CommonUtils.getScaledSize(mContext, fontLimitedLevel, size));
        if (autoSizeHelper != null) {
            if (autoSizeHelper.autoSizeType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
                autoSizeHelper.applyTextSize(unit, limitedSize);
            }
        }
    }


    @Override
    public float getTextSize() {
        // Returns the unscaled size in fontUnit, unlike TextView, which returns pixels;
        // getFontLimitedSize gives the applied pixel size.
        return getOriginalFontSizeLimited();
    }

    @Override
    public int getTextSizeUnit() {
        // The unit follows whichever sizing is active: fontUnit for a plain size, sizeUnit for
        // auto-size.
        return autoSizeHelper == null || autoSizeHelper.autoSizeType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE ? fontUnit : sizeUnit;
    }

    @Override
    public final void setTextSize(final int unit, final float size) {
        // Stored before scaling so setFontLimitedLevel can rescale from the caller's value;
        // TextView's single-argument setTextSize also lands here with the SP unit.
        originalTextSize = size;
        fontUnit = unit;
        setTextSizeInternal(unit, size);
    }


    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {
        // True only when switching to marquee from another mode; leaving marquee or setting it
        // again does not reapply the color.
        final boolean ellipsizeChanged = where == TextUtils.TruncateAt.MARQUEE && getEllipsize() != where;
        super.setEllipsize(where);
        if (!ellipsizeChanged) {
            return;
        }
        // Text colors are read after the switch, so the current colors go through the marquee
        // color path.
        setTextColorInternal(getTextColors());
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setTextColor(final ColorStateList colors) {
        // The path is chosen when called; before a layout exists isMarqueeNeeded is false, so
        // plain TextView coloring is used.
        if (isMarqueeNeeded()) {
            setTextColorInternal(colors);
        } else {
            super.setTextColor(colors);
        }
    }

    /**
     * 需要跑马灯时始终视为选中，使跑马灯滚动
     *
     * @return 是否选中
     */
    @Override
    public final boolean isSelected() {
        return isMarqueeNeeded() || super.isSelected();
    }

    private boolean isMarqueeRunning() {
        // Needs marquee ellipsizing and a non-null mMarquee object; otherwise reports not running
        // without any further lookup.
        boolean isRunning = ((getEllipsize() == TextUtils.TruncateAt.MARQUEE) && (getMarqueeObj() != null));
        if (isRunning) {
            if (isRunningMethod == null) {
                // The r result for the name isRunning is kept in isRunningMethod so it is fetched
                // once per view.
                isRunningMethod = FontCallbackAndHelpers.r(marqueeObj, "isRunning", new Class[0]);
            }
            // The z result goes through asBoolean with false as the fallback.
            return CommonUtils.asBoolean(FontCallbackAndHelpers.z(marqueeObj, isRunningMethod, new Object[0], null), false);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Decided after super.draw, so the fading edge setting affects later frames rather than
        // the one just drawn.
        if (isMarqueeRunning()) {
            setHorizontalFadingEdgeEnabled(true);
        } else {
            setHorizontalFadingEdgeEnabled(false);
        }
        // Logs each draw only while CollapseUtils.debugEnabled is set.
        if (CollapseUtils.debugEnabled)
            WidgetLogUtils.b(TAG, "draw:  ");
    }

}
