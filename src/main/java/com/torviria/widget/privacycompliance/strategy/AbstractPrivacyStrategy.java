/*
 * Template for laying out, animating and filling the privacy dialog held by a BaseFrameLayout.
 * initViewParams runs in a fixed order: the pre hook, then at most one split-window handler chosen
 * by ResponsiveState.window, then initParams, then the two post hooks. startAnimation plays a
 * width animator together with an optional scroll-view animator and any subclass extras. It keeps
 * the width animator in the host's mHAnimator, and AbstractPrivacyStrategy$1 clears that field
 * when the animator ends. buildCheckboxList adds one VCheckBox per text and records each box's
 * state in the host's mResultJSON. The key is the mPrivacyPolicyList entry at the same index as
 * the box.
 */
package com.torviria.widget.privacycompliance.strategy;

import app.color.dynamic.BaseFrameLayout;

import app.grid.ResponsiveState;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.widget.privacycompliance.R;
import com.torviria.widget.selection.VCheckBox;

/**
 * 隐私合规策略抽象基类。
 *
 * <p>提供布局调整模板方法：{@link #initViewParams} 等统一处理通用布局逻辑，
 * 由子类覆写 abstract 方法提供版本差异化行为。
 */
public abstract class AbstractPrivacyStrategy implements IPrivacyComplianceStrategy {

    // ==================== 模板方法 ====================

    @Override
    public final void initViewParams(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
        // Runs before any split check, so subclasses see the state before split handling touches
        // it.
        onPreSplitCheck(baseFrameLayout, responsiveState);

        // Read once and shared by both split handlers and initParams, so every step in this pass
        // works from the same width.
        float screenWidth = baseFrameLayout.effectiveWidth(responsiveState);
        // ===== 判断分屏模式 =====
        if (isTopBottomSplit(responsiveState)) {
            // === 上下分屏预处理 ===
            handleTopBottomSplit(baseFrameLayout, responsiveState, BaseFrameLayout.TABLET_CONTENT_PADDING, screenWidth);
        }
        // This is not an else-if, but the two window sets (8/4/2 and 128/64/32) are disjoint. At
        // most one handler therefore runs per call.
        if (isLeftRightSplit(responsiveState)) {
            // === 左右分屏预处理 ===
            handleLeftRightSplit(baseFrameLayout, responsiveState, BaseFrameLayout.TABLET_CONTENT_PADDING, screenWidth);
        }

        // initParams comes from the interface and is supplied by the subclass. It always runs
        // after any split preprocessing.
        initParams(baseFrameLayout, responsiveState, screenWidth);
        onPostSplitHandle(baseFrameLayout, responsiveState);
        // This is the last step, so the hook sees every layout change made above.
        onPostInitViewParams(baseFrameLayout);
    }

    @Override
    public final void startAnimation(BaseFrameLayout baseFrameLayout) {
        // shouldRunAnimation can refuse because of the global mode, fold/tablet height, or the
        // subclass gate. In that case no animator is built and mHAnimator is left as it was.
        if (!shouldRunAnimation(baseFrameLayout)) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Interpolator and duration are set on the set, so they apply to every child animator,
        // including the ones subclasses add.
        animatorSet.setInterpolator(BaseFrameLayout.PATH_INTERPOLATOR);
        animatorSet.setDuration(BaseFrameLayout.DURATION_MILLIS);
        float screenWidth = baseFrameLayout.effectiveWidth(baseFrameLayout.mResponsiveState);

        // Animates from the current effective width down to TABLET_CONTENT_PADDING. For example, a
        // width of 1200 produces frame values falling from 1200 to that padding.
        ValueAnimator animator = ValueAnimator.ofFloat(screenWidth, BaseFrameLayout.TABLET_CONTENT_PADDING);
        animator.addUpdateListener(animation -> onAnimationUpdate(baseFrameLayout, animation));

        // May return null. Then the set plays only the width animator plus any extras.
        Animator setScrollAnim = baseFrameLayout.setScrollViewMaxHeight();

        AnimatorSet.Builder builder = animatorSet.play(animator);
        if (setScrollAnim != null) {
            builder.with(setScrollAnim);
        }

        // Extras added through builder.with start together with the width animator.
        onBuildExtraAnimators(baseFrameLayout, builder, BaseFrameLayout.PATH_INTERPOLATOR);

        animatorSet.start();
        animator.addListener(new AbstractPrivacyStrategy$1(this, baseFrameLayout));
        // Lets the host reach the running width animator until the listener added above sets the
        // field back to null.
        baseFrameLayout.mHAnimator = animator;
    }

    @Override
    public final void buildCheckboxList(BaseFrameLayout baseFrameLayout, int index, String... checkBoxText) {
        // The layout must contain R.id.ll_checkboxs, because every new box is added to it.
        LinearLayout linearLayout = baseFrameLayout.findViewById(R.id.ll_checkboxs);
        ResponsiveState responsiveState = baseFrameLayout.mResponsiveState;
        // Computed once for all rows. It is true when there is no text, when the index is
        // negative, or when flexPadding(index) is 0 on device 2. A negative index short-circuits,
        // so flexPadding never sees it. For example, index -1 starts every box checked. With zero
        // texts the loop body never runs.
        boolean isCheckAll = checkBoxText.length == 0 || index < 0 ||
                (responsiveState.flexPadding(index) == 0 && responsiveState.device == 2);
        // Used only for the second onSyncSplitState argument below.
        float screenWidth = baseFrameLayout.effectiveWidth(responsiveState);
        for (int i = 0; i < checkBoxText.length; i++) {
            // Per-iteration final copies, so each click lambda captures its own text and row
            // rather than the changing loop variable.
            final boolean shouldCheck = isCheckAll;
            final String text = checkBoxText[i];
            final int row = i;
            // MATCH_PARENT width and WRAP_CONTENT height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // 横屏时设置 checkbox 的下边距
            if (responsiveState.screenHeight == 2) {
                // screenHeight 2 is the value the landscape hook stores, and in that case each box
                // gets the compact bottom margin.
                params.bottomMargin = CommonUtilsAliases.r(BaseFrameLayout.CHECKBOX_BOTTOM_MARGIN_COMPACT);
            }
            VCheckBox vCheckBox = new VCheckBox(baseFrameLayout.getContext());
            onStyleCheckbox(baseFrameLayout, vCheckBox);
            // Clicks on the box body go to onCheckboxSelected, which does not write mResultJSON.
            // Only the text-click path below records a changed state.
            vCheckBox.setOnClickListener(v -> onCheckboxSelected(baseFrameLayout, text, vCheckBox, v));
            // Called before addView, so any margin the hook sets is in place when the box is
            // attached.
            onApplyCheckboxExtraMargin(baseFrameLayout, params, i);
            linearLayout.addView(vCheckBox, params);
            TextView mCheckBoxText = vCheckBox.getCheckBoxTextView();
            // Without a text view the box is still added, but it shows no label and text clicks
            // are not wired.
            if (mCheckBoxText != null) {
                mCheckBoxText.setText(text);
                // 点击文字时切换勾选状态
                mCheckBoxText.setOnClickListener(v -> {
                    toggleCheckbox(vCheckBox, baseFrameLayout, text, v);
                    // Writes the state after the toggle, keyed by the policy entry for this row.
                    // mPrivacyPolicyList needs an entry for every index.
                    baseFrameLayout.mResultJSON.put(baseFrameLayout.mPrivacyPolicyList.get(row),
                            vCheckBox.isChecked());
                });
                // The label is unfocusable and has no line limit, so long policy texts wrap in
                // full instead of being cut.
                mCheckBoxText.setFocusable(false);
                mCheckBoxText.setSingleLine(false);
                mCheckBoxText.setMaxLines(Integer.MAX_VALUE);
                mCheckBoxText.setVisibility(View.VISIBLE);
                mCheckBoxText.setBreakStrategy(BaseFrameLayout.BREAK_STRATEGY);
                mCheckBoxText.setHyphenationFrequency(BaseFrameLayout.HYPHENATION_FREQUENCY_NONE);
                mCheckBoxText.setCompoundDrawableTintList(null);
                mCheckBoxText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                onSetCheckboxTextSize(baseFrameLayout, vCheckBox);
            }
            // The same for every row, because isCheckAll does not change inside the loop.
            if (shouldCheck) {
                vCheckBox.setChecked(true);
                baseFrameLayout.mResultJSON.put(baseFrameLayout.mPrivacyPolicyList.get(i),
                        vCheckBox.isChecked());
            } else {
                // Reached only when isCheckAll is false, so index is non-negative here. The second
                // value casts the scaled width to int. For example, a width of 1000.5 and a
                // percent of 0.1 call flexPadding(100).
                onSyncSplitState(baseFrameLayout, responsiveState.flexPadding(index) == 0, responsiveState.flexPadding((int)(screenWidth * BaseFrameLayout.EXTRA_PADDING_PERCENT)) == 0);
                vCheckBox.setChecked(isCheckAll);
                // Records false directly, without reading the box back.
                baseFrameLayout.mResultJSON.put(baseFrameLayout.mPrivacyPolicyList.get(i), false);
            }
        }
    }

    // ==================== private 辅助方法 ====================

    /**
     * 判断是否处于左右分屏模式。
     */
    private boolean isLeftRightSplit(ResponsiveState state) {
        // Window values that select the left-right handler.
        return state.window == 128
                || state.window == 64
                || state.window == 32;
    }

    /**
     * 判断是否处于上下分屏模式。
     */
    private boolean isTopBottomSplit(ResponsiveState state) {
        // Window values that select the top-bottom handler.
        return state.window == 8
                || state.window == 4
                || state.window == 2;
    }

    /**
     * 处理上下分屏的预处理逻辑(在 onPreSplitCheck() 之后，initParams() 之前回调)。
     */
    private void handleTopBottomSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, int screenPadding, float screenWidth) {
        // The padding hook runs before the scroll-view hook, so the scroll adjustment sees the new
        // padding.
        onSetTopBottomSplitPadding(baseFrameLayout, responsiveState, screenPadding);
        onAdjustScrollViewForTopBottomSplit(baseFrameLayout, responsiveState);
    }

    /**
     * 处理左右分屏的预处理逻辑(在 handleTopBottomSplit() 之后，initParams() 之前回调)。
     */
    private void handleLeftRightSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, int screenPadding, float screenWidth) {
        // On device 2 both left-right hooks are skipped, and nothing else runs for that split.
        if (responsiveState.device != 2) {
            onSetLeftRightSplitPadding(baseFrameLayout, responsiveState);
            // 平板非全屏状态下，需要重新设置一次高度
            onAdjustScrollAndAppContentForLeftRightSplit(baseFrameLayout, responsiveState, screenWidth);
        }
    }

    /**
     * 切换 Checkbox 的选中状态。
     */
    private static void toggleCheckbox(VCheckBox vCheckBox, BaseFrameLayout baseFrameLayout,
            String checkBoxText, View v) {
        // Only flips the box. The caller writes the new state into mResultJSON.
        boolean isChecked = vCheckBox.isChecked();
        vCheckBox.setChecked(!isChecked);
    }

    /**
     * Checkbox 选中回调。
     */
    private static void onCheckboxSelected(BaseFrameLayout baseFrameLayout, String checkBoxText,
            VCheckBox vCheckBox, View v) {
    }

    /**
     * 属性动画帧更新回调。
     */
    private static void onAnimationUpdate(BaseFrameLayout baseFrameLayout, ValueAnimator animation) {
    }

    /**
     * Three gates in order: the static sMode must be 0. Fold and tablet devices are refused when a
     * fresh ResponsiveState.getInstance reports screenHeight 1; this is not the host's
     * mResponsiveState. The subclass's shouldRunAnimationExtra has the last word.
     */
    private boolean shouldRunAnimation(BaseFrameLayout baseFrameLayout) {
        if (BaseFrameLayout.sMode != 0) {
            return false;
        }
        if ((baseFrameLayout.isFoldDevice() || baseFrameLayout.isTablet())
                && ResponsiveState.getInstance(baseFrameLayout.getContext()).screenHeight == 1) {
            return false;
        }
        return shouldRunAnimationExtra(baseFrameLayout);
    }

    // ==================== 钩子方法（abstract：子类必须提供版本差异化实现）====================

    public abstract void onSetLeftRightSplitPadding(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState);

    public abstract void onAdjustScrollAndAppContentForLeftRightSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, float screenWidth);

    /**
     * DomesticPrivacyStrategy returns 0 here.
     */
    public abstract int onGetEmptyBarrierMarginForLeftRightSplit(BaseFrameLayout baseFrameLayout);

    public abstract void onSetTopBottomSplitPadding(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, int mScreenPadding);

    public abstract void onAdjustScrollViewForTopBottomSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState);

    public abstract int getCheckboxTopMargin(BaseFrameLayout baseFrameLayout);

    public abstract void onAdjustEmptyBarrierForTopBottomSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, RelativeLayout.LayoutParams p, int mScreenPadding);

    public abstract void onAdjustButtonAreaForTopBottomSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, RelativeLayout.LayoutParams layoutParams, int mScreenPadding);

    public abstract void onAdjustButtonAreaForLeftRightSplit(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, RelativeLayout.LayoutParams layoutParams);

    public abstract int getOperationAreaTopMarginResId();

    public abstract void onSetCheckboxTextSize(BaseFrameLayout baseFrameLayout, VCheckBox vCheckBox);

    public abstract int getContentMarginResId();

    /**
     * DomesticPrivacyStrategy stores 1 in screenHeight.
     */
    public abstract void onSetOrientationPortrait(ResponsiveState responsiveState);

    /**
     * DomesticPrivacyStrategy stores 2, the value buildCheckboxList tests for the compact checkbox
     * margin.
     */
    public abstract void onSetOrientationLandscape(ResponsiveState responsiveState);

    public abstract void onStyleCheckbox(BaseFrameLayout baseFrameLayout, VCheckBox vCheckBox);

    public abstract int getScrollViewBottomMarginResId();

    public abstract int getButtonAreaBottomMarginResId();

    // ==================== 扩展钩子（public：默认空实现，按需覆写）====================

    public void onPreSplitCheck(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
        // 默认空实现：分屏处理前置
    }

    /**
     * Runs after initParams and before onPostInitViewParams.
     */
    public void onPostSplitHandle(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState) {
        // 默认空实现：分屏处理后置
    }

    public void onPostInitViewParams(BaseFrameLayout baseFrameLayout) {
        // 默认空实现：initViewParams 完成后处理
    }

    /**
     * Checked only after the mode and fold/tablet gates have passed.
     */
    public boolean shouldRunAnimationExtra(BaseFrameLayout baseFrameLayout) {
        // 默认返回 true：表示需要运行动画（无额外条件限制）
        return true;
    }

    /**
     * Called after the width and optional scroll animators are in the builder. The interpolator
     * passed in is the same one the set uses.
     */
    public void onBuildExtraAnimators(BaseFrameLayout baseFrameLayout, AnimatorSet.Builder builder, PathInterpolator pathInterpolator) {
        if (FontCallbackAndHelpers.F()) {
            // 海外版需要额外处理
        }
    }

    /**
     * Called once per box with its row index, before the box is attached.
     */
    public void onApplyCheckboxExtraMargin(BaseFrameLayout baseFrameLayout, LinearLayout.LayoutParams params, int index) {
        // 默认空：无额外 margin（国内版不需要）
    }

    /**
     * Called for each unchecked row, and only when isCheckAll is false.
     */
    public void onSyncSplitState(BaseFrameLayout baseFrameLayout, boolean isWindowSplit, boolean isExtraSplit) {
        // 默认空：不处理分屏状态同步
    }
}
