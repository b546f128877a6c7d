/*
 * Draws one selectable noise-mode row whose background is a mutated GradientDrawable and can hold
 * a row of NoiseSceneItemView buttons inside binding.isgvStatus. A selection change either
 * repaints fill and stroke at once through setSelected or plays one of two 200 ms AnimatorSets.
 * Those sets copy normalColor, selectedColor and strokeColor when they are built, so every color
 * callback runs cancelAnimations, animateSelect and animateDeselect in that order, and
 * onAttachedToWindow does the same before repainting. setSceneList fills the scene group, and
 * updateSceneSelection later finds an item there by its tag.
 */
package app.noise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.RoundCornerUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.tws.settings.home.bean.NoiseConfigBean;
import com.vivo.tws.settings.home.widget.noice.SceneGroupView;
import com.vivo.tws.ui.databinding.ViewNoiseListItemBinding;

import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

import java.util.List;
import java.util.Objects;

/**
 * Implementing ISystemColorRom14 brings in the five color callbacks near the end, and each of them
 * ends by rebuilding both animators.
 */
public final class NoiseListItemView extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {

    public final ViewNoiseListItemBinding binding;

    /**
     * Set as the root's background; the fill animators, setSelected and onAttachedToWindow all
     * paint this one drawable.
     */
    public final GradientDrawable itemBackground;
    public final int strokeWidth;
    public int normalColor;//正常背景色
    public int selectedColor;//选中背景色
    public int strokeColor;//描边颜色

    /**
     * Replaced whenever colors change; after cancelAnimations has run a set has no listeners, so
     * callers build new ones before playing again.
     */
    public AnimatorSet selectAnimator;
    public AnimatorSet deselectAnimator;

    /**
     * One listener object per direction, attached again to every rebuilt set.
     */
    public final SelectAnimatorListener selectListener = new SelectAnimatorListener(this, 0);
    public final SelectAnimatorListener deselectListener = new SelectAnimatorListener(this, 1);

    public NoiseListItemView(Context context) {
        super(context, null, 0);

        // With attachToParent true the inflated layout becomes this view's child, and
        // binding.getRoot() is that child, whose params and background are set below.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_noise_list_item, this, true);

        // mutate() gives this row its own drawable state, so setColor and setStroke here do not
        // repaint other drawables loaded from the same resource.
        itemBackground = (GradientDrawable) androidx.core.content.ContextCompat.getDrawable(
                AppContextHolder.context.getApplicationContext(),
                R.drawable.view_noise_list_item_bg
        ).mutate();

        //适配平板
        if (ViewUtils.isTabletMode()) {
            // Side margin is 28 dp when isVersion17OrAbove() is true, else 22 dp; the existing
            // params object is edited in place, before any layout pass has run.
            int margin = ViewUtils.dpToPixel(getContext(), ViewUtils.isVersion17OrAbove() ? 28 : 22);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) binding.getRoot().getLayoutParams();
            marginLayoutParams.setMarginStart(margin);
            marginLayoutParams.setMarginEnd(margin);
            marginLayoutParams.topMargin = ViewUtils.dpToPixel(getContext(), 16);
            //微调垂直padding
            binding.vListContent.setMinimumHeight(0);
            // With the minimum height cleared just above, the content is as tall as its text plus
            // these 20 dp top and bottom paddings.
            binding.vListContent.setPadding(0,
                    ViewUtils.dpToPixel(getContext(), 20), 0,
                    ViewUtils.dpToPixel(getContext(), 20)
            );
            //适配选择框
            binding.vListContent.setMarginStartAndEnd(
                    ViewUtils.dpToPixel(getContext(), 20));
            binding.vListContent.setRoundCorners(
                    ViewUtils.dpToPixel(getContext(), 12),
                    true, true,
                    true, true);
        }

        binding.vListContent.setDividerState(false, false);

        // Colors have to be known before animateSelect and animateDeselect run at the end, because
        // ofArgb keeps the int values it is given at build time.
        normalColor = getNormalSolid();
        if (ViewUtils.isThemeEnabled(AppContextHolder.context.getApplicationContext())) {
            selectedColor = ResUtils.getThemeColor(R.color.popup_item_checked_bg);
        } else {
            // Without a theme the selected fill depends on the device form: popup_normal_solid on
            // a tablet, popup_item_checked_bg on a phone; with a theme it is always
            // popup_item_checked_bg.
            selectedColor = ResUtils.getThemeColor(ViewUtils.isTabletMode() ? R.color.popup_normal_solid : R.color.popup_item_checked_bg);
        }
        strokeColor = ViewUtils.getDefaultColor();
        strokeWidth = getResources().getDimensionPixelOffset(R.dimen.noise_list_item_stroke_width);
        SystemStyleConfig.k(getContext(), true, this, 0);
        binding.getRoot().setBackground(itemBackground);
        if (ViewUtils.isVersion15OrAbove()) {
            RoundCornerUtils.i(
                    binding.getRoot(), CommonUtilsAliases.r(12.0F));
        }
        // Built last so both sets hold the colors computed above; selectAnimator is still null
        // here, so animateSelect skips its end() step.
        animateSelect();
        animateDeselect();
    }

    /**
     * With a theme enabled the fill comes from GlobalThemeUtils.e for the named color; otherwise
     * tablets use popup_normal_solid and phones noise_scroll_normal_solid. setViewDefaultColor and
     * setMyDynamicColor call it too.
     */
    private int getNormalSolid() {
        if (ViewUtils.isThemeEnabled(AppContextHolder.context.getApplicationContext())) {
            return GlobalThemeUtils.e(AppContextHolder.context.getApplicationContext(), "vivo_window_statusbar_bg_color", "color", "vivo");
        } else {
            return ResUtils.getThemeColor(ViewUtils.isTabletMode() ? R.color.popup_normal_solid : R.color.noise_scroll_normal_solid);
        }
    }


    /**
     * 取消选中动画
     */
    public final void animateDeselect() {
        // AnimatorSet.setDuration below applies these 200 ms to both children, overriding their
        // own durations.
        int totalTransTime = 200;

        // The fill runs selectedColor to normalColor through itemBackground.setColor, found by the
        // "color" property name; the stroke value runs strokeColor to selectedColor and is handed
        // to StrokeAnimatorListener in mode 0.
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(itemBackground, "color", selectedColor, normalColor);
        ValueAnimator strokeAnimator = ValueAnimator.ofArgb(strokeColor, selectedColor);
        strokeAnimator.addUpdateListener(new StrokeAnimatorListener(this, 0));

        // Any old set is dropped without being cancelled here; every caller except the constructor
        // runs cancelAnimations first.
        deselectAnimator = new AnimatorSet();
        deselectAnimator.setDuration(totalTransTime);
        deselectAnimator.setInterpolator(AnimationUtils2.decelerateInterpolator);
        deselectAnimator.addListener(deselectListener);
        deselectAnimator.playTogether(colorAnimator, strokeAnimator);
    }

    /**
     * 设置选中动画
     */
    public final void animateSelect() {
        int totalTransTime = 200;

        // end() jumps a running select set to its final values and fires its end callback before
        // the field is replaced.
        if ((selectAnimator != null) && (selectAnimator.isRunning())) {
            selectAnimator.end();
        }

        // Mirror of animateDeselect: fill normalColor to selectedColor, stroke value normalColor
        // to strokeColor, handed to StrokeAnimatorListener in mode 1.
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(itemBackground, "color", normalColor, selectedColor);
        ValueAnimator strokeAnimator = ValueAnimator.ofArgb(normalColor, strokeColor);
        strokeAnimator.addUpdateListener(new StrokeAnimatorListener(this, 1));

        selectAnimator = new AnimatorSet();
        selectAnimator.setDuration(totalTransTime);
        selectAnimator.setInterpolator(AnimationUtils2.decelerateInterpolator);
        selectAnimator.addListener(selectListener);
        selectAnimator.playTogether(colorAnimator, strokeAnimator);
    }

    /**
     * Child listeners are removed before cancel(), so a running set's children report nothing,
     * while the set's own listener still gets the cancel() callbacks and is detached just after.
     * Neither set has listeners afterwards; the color callbacks rebuild both right away, and
     * onAttachedToWindow does so after a detach.
     */
    public final void cancelAnimations() {
        if (selectAnimator != null && selectAnimator.getChildAnimations().size() > 0) {
            for (int i = 0; i < selectAnimator.getChildAnimations().size(); i++) {
                Animator animator = selectAnimator.getChildAnimations().get(i);
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).removeAllUpdateListeners();
                }
                animator.removeAllListeners();
            }
            selectAnimator.cancel();
            selectAnimator.removeAllListeners();
        }

        if (deselectAnimator != null && deselectAnimator.getChildAnimations().size() > 0) {
            for (int i = 0; i < deselectAnimator.getChildAnimations().size(); i++) {
                Animator animator = deselectAnimator.getChildAnimations().get(i);
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).removeAllUpdateListeners();
                }
                animator.removeAllListeners();
            }
            deselectAnimator.cancel();
            deselectAnimator.removeAllListeners();
        }

    }

    /**
     * @param sceneId 场景唯一标识id
     * @param selected 场景选中或者非选中
     * @param animate 是否展示选中动画
     */
    public final void updateSceneSelection(Integer sceneId, boolean selected, boolean animate) {
        // Acts only once isgvStatus is visible, as setSceneList makes it; otherwise the call does
        // nothing.
        if (binding != null && binding.isgvStatus.getVisibility() == View.VISIBLE) {
            final SceneGroupView sceneGroupView = binding.isgvStatus;
            View child;
            NoiseSceneItemView sceneItemView;
            for (int i = 0, n = sceneGroupView.getChildCount(); i < n; i++) {
                child = sceneGroupView.getChildAt(i);
                // Dividers that setSceneList puts between items are skipped here.
                if (!(child instanceof NoiseSceneItemView)) {
                    continue;
                }
                sceneItemView = (NoiseSceneItemView) child;
                // Objects.equals is used, so a boxed Integer id matches only a tag that is an
                // equal Integer, and a null id matches only untagged children; every matching
                // child is updated, not just the first.
                if (Objects.equals(sceneId, child.getTag())) {
                    sceneItemView.setSelectedAnimated(selected, animate);
                }
            }
        }
    }

    /**
     * Returns at once when the row already shows the requested state and neither set is running;
     * while a set runs, isSelected() may not yet match the target, so the call goes on.
     */
    public final void setSelectedAnimated(boolean selected, boolean animate) {
        if (selected == isSelected() && !(selectAnimator != null && selectAnimator.isRunning())
                && !(deselectAnimator != null && deselectAnimator.isRunning())) {
            return;
        }
        // Without animation any running set is cancelled and the state applied directly through
        // setSelected, which repaints and, for a selection, notifies selectChangeListener.
        if (!animate) {
            if ((selectAnimator != null) && (selectAnimator.isRunning())) {
                selectAnimator.cancel();
            }
            if ((deselectAnimator != null) && (deselectAnimator.isRunning())) {
                deselectAnimator.cancel();
            }
            selectedState = selected;
            setSelected(selected);
            return;
        }

        // selectedState is the last target asked for; e.g. a second select(true, true) during a
        // running select passes the first check but stops here, so the animation is not restarted.
        if (selected == selectedState) //状态没有变化时
        {
            return;
        }

        // Both sets are built in the constructor and only ever replaced, never set to null, so the
        // other set is non-null when it is checked below.
        if (selected) {
            if (selectAnimator == null)//没有选中动画
            {
                setSelected(true);
            } else {
                if (deselectAnimator.isRunning()) {
                    deselectAnimator.cancel();
                }
                if (selectAnimator.isRunning()) {
                    selectAnimator.cancel();
                }
                selectAnimator.start();
            }
        } else {
            if (deselectAnimator == null) //没有取消选中动画
            {
                setSelected(false);
            } else {
                if (selectAnimator.isRunning()) {
                    selectAnimator.cancel();
                }
                if (deselectAnimator.isRunning()) {
                    deselectAnimator.cancel();
                }

                deselectAnimator.start();
            }
        }
        // Recorded for both the animated branch and the direct setSelected branch.
        selectedState = selected;
    }

    /**
     * Detaching left both sets without listeners, so they are rebuilt, then the drawable is
     * painted to match isSelected() with no animation; a deselected row gets a selectedColor
     * stroke, the end value of the deselect stroke animation.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        TwsLogUtils.logDebug("NoiseListItemView", "onAttachToWindow");
        cancelAnimations();
        animateSelect();
        animateDeselect();
        if (isSelected()) {
            itemBackground.setStroke(strokeWidth, strokeColor);
            itemBackground.setColor(selectedColor);
        } else {
            itemBackground.setStroke(strokeWidth, selectedColor);
            itemBackground.setColor(normalColor);
        }
    }

    /**
     * Leaves both sets cancelled and listener-free; onAttachedToWindow builds new ones when the
     * row returns.
     */
    @Override
    public final void onDetachedFromWindow() {
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * Both text setters return quietly when binding is null and otherwise pass the text to
     * vListContent.
     */
    public void setSubtitle(CharSequence subtitle) {
        if (binding==null){
            return;
        }
        binding.vListContent.setSubtitle(subtitle);
    }

    public void setTitle(CharSequence title) {
        if (binding==null){
            return;
        }
        binding.vListContent.setTitle(title);
    }
    /**
     * 点击后状态
     */
    @Override
    public void setSelected(boolean selected) {
        // Paints the final state at once; only a change to selected calls selectChangeListener,
        // with this row as the argument.
        super.setSelected(selected);
        if (selected) {
            itemBackground.setStroke(strokeWidth, strokeColor);
            itemBackground.setColor(selectedColor);

            if (selectChangeListener != null) {
                selectChangeListener.onSelectChanged(this);
            }
        } else {
            // The deselected stroke uses normalColor, the same as the fill, so no border color
            // stands apart from the background.
            itemBackground.setStroke(strokeWidth, normalColor);
            itemBackground.setColor(normalColor);
        }

    }

    /**
     * The colors set here skip the tablet and theme checks the constructor applies; like the other
     * color callbacks it does not repaint itemBackground, so new colors show on the next selection
     * change or reattach.
     */
    @Override
    public void setSystemColorRom13AndLess(float alpha) {
        // If SystemStyleConfig.h() is false, this falls back to the default colors. Otherwise the
        // stroke takes SystemStyleConfig.d, which is read after SystemStyleConfig.e().
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            strokeColor = SystemStyleConfig.d;

            normalColor = ResUtils.getThemeColor(R.color.noise_scroll_normal_solid);
            selectedColor = ResUtils.getThemeColor(R.color.popup_item_checked_bg);

            cancelAnimations();
            animateSelect();
            animateDeselect();
        } else {
            setViewDefaultColor();
        }
    }

    /**
     * Reads colors[1] and colors[5], so the array needs at least six entries; the fill is equal
     * for both states, leaving the stroke as the only visible sign of selection.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        strokeColor = colors[1];
        TwsLogUtils.logDebug("NoiseListItemView", "setSystemColorNightModeRom14: " + Integer.toHexString(strokeColor));
        normalColor = colors[5];
        selectedColor = normalColor;

        cancelAnimations();
        animateSelect();
        animateDeselect();
    }

    /**
     * Reads colors[2] and colors[13], so at least 14 entries are needed; selected and normal fill
     * are both colors[13] and only the stroke differs.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        strokeColor = colors[2];
        normalColor = colors[13];//背景色
        selectedColor = normalColor;

        cancelAnimations();
        animateSelect();
        animateDeselect();
    }

    /**
     * Yields the same selected color as the constructor: a theme gives popup_item_checked_bg, and
     * without one tablets get popup_normal_solid and phones popup_item_checked_bg.
     */
    @Override
    public final void setViewDefaultColor() {
        normalColor = getNormalSolid();
        selectedColor = ResUtils.getThemeColor(ViewUtils.isTabletMode() && !ViewUtils.isThemeEnabled(AppContextHolder.context.getApplicationContext()) ? R.color.popup_normal_solid : R.color.popup_item_checked_bg);
        strokeColor = ViewUtils.getDefaultColor();
        cancelAnimations();
        animateSelect();
        animateDeselect();
    }

    /**
     * The stroke becomes 0, fully transparent as an ARGB int, and the selected fill depends on
     * tablet mode alone, whatever the theme.
     */
    @Override
    public final void setMyDynamicColor() {
        getContext();
        int color = 0;
        strokeColor = color;//描边颜色

        normalColor = getNormalSolid();//背景颜色
        selectedColor = ResUtils.getThemeColor(ViewUtils.isTabletMode() ? R.color.popup_normal_solid : R.color.popup_item_checked_bg);

        cancelAnimations();
        animateSelect();
        animateDeselect();
    }

    /**
     * Last target given to setSelectedAnimated, kept apart from isSelected(), which setSelected
     * controls.
     */
    public boolean selectedState = false;

    /**
     * Called from setSelected only when the row turns selected.
     */
    public OnSelectChangeListener selectChangeListener;
    public OnSceneSelectedListener sceneSelectedListener;

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    /**
     * Kept in a field as well so setSceneList can hand it to the group again after adding items.
     */
    public void setOnSceneSelectedListener(OnSceneSelectedListener listener) {

        this.sceneSelectedListener = listener;

        if (binding != null) {
            binding.isgvStatus.setOnSceneSelectedListener(listener);
        }
    }

    /**
     * Appends to whatever the group already holds and clears nothing, so calling it twice with the
     * same list shows each scene twice.
     */
    public void setSceneList(List<NoiseConfigBean> scenes) {
        if (binding == null) {
            return;
        }
        //场景设置
        binding.isgvStatus.setVisibility(VISIBLE);
        SceneGroupView isgvStatus = binding.isgvStatus;
        for (NoiseConfigBean scene : scenes) {
            // Counted before this scene's view is added, so 0 means it becomes the group's first
            // child and gets no divider.
            int childCount = isgvStatus.getChildCount();
            NoiseSceneItemView sceneItemView = new NoiseSceneItemView(isgvStatus.getContext());
            sceneItemView.setId(View.generateViewId());
            sceneItemView.setIconRes(scene.getIconRes());
            sceneItemView.setDescText(scene.getTitle());
            // This key is the tag that updateSceneSelection compares against sceneId.
            sceneItemView.setTag(scene.getKey());
            // The group is both click listener and selection listener for each item.
            sceneItemView.setOnClickListener(isgvStatus);
            sceneItemView.setOnSelectChangeListener(isgvStatus);
            if (childCount > 0) {
                // When findSceneChildAt returns null for the last child, the item is added with no
                // divider before it.
                if (isgvStatus.findSceneChildAt(isgvStatus.getChildCount() - 1) == null) {
                    // Zero width with weight 1 makes items share the group's spare width equally,
                    // e.g. three items each get a third.
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemParams.weight = 1.0F;
                    isgvStatus.addView(sceneItemView, itemParams);
                    continue;
                }
                // Otherwise a vertical 1.33 dp by 44 dp divider, centred vertically, goes in
                // first; when findSceneChildAt never returns null, three scenes give item,
                // divider, item, divider, item.
                VDivider divider = new VDivider(isgvStatus.getContext(), null);
                divider.setId(View.generateViewId());
                divider.setOrientation(1);
                Resources resources = isgvStatus.getResources();
                divider.setDividerColor(androidx.core.content.res.ResourcesCompat.getColor(resources, 2131099739, null));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        ViewUtils.dpToPixel(isgvStatus.getContext(), 1.33F),
                        ViewUtils.dpToPixel(isgvStatus.getContext(), 44.0F));
                dividerParams.gravity = Gravity.CENTER_VERTICAL;
                isgvStatus.addView(divider, dividerParams);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemParams.weight = 1.0F;
                isgvStatus.addView(sceneItemView, itemParams);
                continue;
            }
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1.0F;
            isgvStatus.addView(sceneItemView, itemParams);
        }

        // Hands the stored scene listener to the group again once the items are added.
        binding.isgvStatus.setOnSceneSelectedListener(sceneSelectedListener);
    }
}
