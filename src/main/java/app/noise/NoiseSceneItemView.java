/*
 * Draws one scene button: an optional icon above an optional title of up to two lines, both tinted
 * with selectedColor or unselectedColor. setSelected paints the colors at once, while
 * setSelectedAnimated plays 200 ms tint and text-color animations whose SceneItemAnimatorListener
 * disables the view during play and calls setSelected at the end, committing the state and
 * notifying selectChangeListener. The animators hold the icon drawable, the title view and both
 * colors as they were when built, so changing any of them cancels and rebuilds both sets, and the
 * color callbacks then repaint through setSelectedColor.
 */
package app.noise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.commonbase.view.MarqueTextView;

import appcontext.AppContextHolder;

import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.ViewUtils;

public final class NoiseSceneItemView extends LinearLayout
        implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * 未选中颜色
     */
    public int unselectedColor;
    /**
     * 选中颜色颜色
     */
    public int selectedColor;
    /**
     * 选中条目
     */
    public boolean selectedState = false;
    /**
     * 选中动画
     */
    public AnimatorSet selectAnimator;
    /**
     * 未选中动画
     */
    public AnimatorSet deselectAnimator;

    /**
     * Called by setSelected only when the item turns selected, including when a select animation
     * ends.
     */
    public OnSelectChangeListener selectChangeListener;

    /**
     * Mode 0 commits selection and mode 1 deselection when the matching set ends; both objects are
     * reattached to every rebuilt set.
     */
    public final SceneItemAnimatorListener selectListener = new SceneItemAnimatorListener(this, 0);
    public final SceneItemAnimatorListener deselectListener = new SceneItemAnimatorListener(this, 1);
    /**
     * 图标
     */
    public Drawable icon;
    /**
     * 图标大小
     */
    public final int iconSize;
    /**
     * 图标
     */
    public ImageView iconView;
    /**
     * 描述
     */
    public CharSequence desc;
    /**
     * 描述view
     */
    public MarqueTextView titleView;

    /**
     * Returns the input color unless both GlobalThemeUtils checks pass. In that case it returns the
     * resolved primary text color instead.
     */
    public static int resolveTextColor(int color) {
        if (GlobalThemeUtils.f(AppContextHolder.context.getApplicationContext())) {
            int textColorPrimary = GlobalThemeUtils.d(AppContextHolder.context.getApplicationContext(),
                    2131099806, true, "minelin_text_color_primary_light", "color", "vivo");
            if (WidgetUtils.h0(textColorPrimary)) {
                color = WidgetUtils.F(AppContextHolder.context.getApplicationContext(), textColorPrimary);
            }
        }
        return color;
    }

    public NoiseSceneItemView(Context context) {
        super(context, null, 0);

        // With no AttributeSet, each attribute comes from the context theme if it defines one,
        // otherwise the defaults given below apply.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.NoiseSceneItemView);
        try {
            this.icon = typedArray.getDrawable(R.styleable.NoiseSceneItemView_svim_icon);
            this.iconSize = typedArray.getDimensionPixelSize(R.styleable.NoiseSceneItemView_svim_iconSize, getResources().getDimensionPixelSize(R.dimen.noise_scene_item_default_icon_size));
            ColorStateList iconTint = typedArray.getColorStateList(R.styleable.NoiseSceneItemView_svim_iconTint);
            // Without a tint list, unselected uses noise_scene_item_unselected_color and selected
            // the default color; with one, the state_selected entry (or the default if none
            // matches) becomes unselectedColor and the default becomes selectedColor.
            if (iconTint == null) {
                unselectedColor = ResUtils.getThemeColor(R.color.noise_scene_item_unselected_color);
                selectedColor = ViewUtils.getDefaultColor();
            } else {
                unselectedColor = iconTint.getColorForState(new int[]{android.R.attr.state_selected}, iconTint.getDefaultColor());
                selectedColor = iconTint.getDefaultColor();
            }
            // Only the unselected color goes through resolveTextColor, here and in every color
            // callback.
            unselectedColor = resolveTextColor(unselectedColor);
            this.desc = typedArray.getString(R.styleable.NoiseSceneItemView_svim_desc);
        } finally {
            // Recycled in finally so the TypedArray is released even when a read throws.
            typedArray.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        SystemStyleConfig.k(getContext(), true, this, 0);
        // Icon and title are created before the animators because both are animator targets;
        // setSelectedColor then paints the starting state.
        createIconView();

        createTitleView();

        animateSelect();
        animateDeselect();
        setSelectedColor(isSelected());
    }

    public final void createTitleView() {
        // A null or empty desc leaves titleView null; setDescText can create it later.
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        titleView = new MarqueTextView(getContext());
        titleView.setText(desc);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.noise_scene_item_title_text_size));
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // The top margin spaces the title from the icon above it; start and end margins are equal.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.noise_scene_item_min_spacing_btw_panel);
        lp.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.noise_scene_item_title_horizon_margin));
        lp.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.noise_scene_item_title_horizon_margin));
        addView(titleView, lp);
    }

    public final void createIconView() {
        // Without a drawable no ImageView is created; setIconRes creates one once an icon arrives.
        if (this.icon == null) {
            return;
        }
        iconView = new ImageView(getContext());
        if (this.icon != null) {
            iconView.setImageDrawable(this.icon);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, this.iconSize);
        // Index 0 keeps the icon above the title even when setIconRes creates it after the title
        // exists.
        addView(iconView, 0, layoutParams);
    }

    /**
     * 取消选中动画
     */
    public final void animateDeselect() {
        int totalTransTime = 200;

        // The "tint" property drives icon.setTint and "textColor" drives titleView.setTextColor,
        // each fading selectedColor to unselectedColor; both targets are the objects current at
        // build time.
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(icon, "tint", selectedColor, unselectedColor);
        ObjectAnimator titleColorAnimator = ObjectAnimator.ofArgb(titleView, "textColor", selectedColor, unselectedColor);

        deselectAnimator = new AnimatorSet();
        deselectAnimator.setDuration(totalTransTime);
        deselectAnimator.setInterpolator(AnimationUtils2.decelerateInterpolator);
        deselectAnimator.addListener(deselectListener);
        deselectAnimator.playTogether(colorAnimator, titleColorAnimator);
    }

    /**
     * 设置选中动画
     */
    public final void animateSelect() {
        int totalTransTime = 200;
        // Reverse of animateDeselect, fading unselectedColor to selectedColor on the same two
        // targets.
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(icon, "tint", unselectedColor, selectedColor);
        ObjectAnimator titleColorAnimator = ObjectAnimator.ofArgb(titleView, "textColor", unselectedColor, selectedColor);
        selectAnimator = new AnimatorSet();
        selectAnimator.setDuration(totalTransTime);
        selectAnimator.setInterpolator(AnimationUtils2.decelerateInterpolator);
        selectAnimator.addListener(selectListener);
        selectAnimator.playTogether(colorAnimator, titleColorAnimator);
    }

    /**
     * Children lose their listeners before cancel(), but the set keeps selectListener or
     * deselectListener until just after, so cancelling a running select still ends in
     * setSelected(true) and a running deselect in setSelected(false). Both sets then stay
     * listener-free until rebuilt.
     */
    public final void cancelAnimations() {
        if (selectAnimator != null && selectAnimator.getChildAnimations().size() > 0) {
            for (Animator animator : selectAnimator.getChildAnimations()) {
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).removeAllUpdateListeners();
                }
                animator.removeAllListeners();
            }
            selectAnimator.cancel();
            selectAnimator.removeAllListeners();
        }

        if (deselectAnimator != null && deselectAnimator.getChildAnimations().size() > 0) {
            for (Animator animator : deselectAnimator.getChildAnimations()) {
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
     * Example: while a deselect plays, isSelected() is still true and selectedState false;
     * select(true, true) passes both checks, cancelling the deselect fires setSelected(false), and
     * the select set then commits setSelected(true) and notifies when it ends.
     */
    public final void setSelectedAnimated(boolean selected, boolean animate) {
        if (selected == isSelected() && !(selectAnimator != null && selectAnimator.isRunning())
                && !(deselectAnimator != null && deselectAnimator.isRunning())) {
            return;
        }

        // Cancelling a running set fires its end callback, which applies the old target, and
        // setSelected(selected) below then overrides it.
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

        // Stops a repeated request for the target already playing, so that animation is not
        // restarted.
        if (selected == selectedState) //状态没有变化时
        {
            return;
        }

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
        // Set as soon as the animation starts; isSelected() follows only when the set ends.
        selectedState = selected;
    }

    /**
     * Rebuilds the sets that detaching left listener-free and repaints to match isSelected().
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelAnimations();
        animateSelect();
        animateDeselect();
        setSelectedColor(isSelected());
    }

    /**
     * Leaves both sets cancelled and listener-free until the next attach.
     */
    @Override
    public final void onDetachedFromWindow() {
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * When no title exists it is created, which does nothing for an empty desc, and the sets are
     * rebuilt so they animate the new view; an existing title only gets new text.
     */
    public void setDescText(CharSequence desc) {
        this.desc = desc;
        if (titleView == null) {
            createTitleView();
            cancelAnimations();
            animateSelect();
            animateDeselect();
        } else {
            titleView.setText(desc);
        }
    }

    /**
     * Loads the drawable, tints it now only when it is a VectorDrawable, then shows it in the
     * existing or a new ImageView; the sets are rebuilt because they hold the previous drawable.
     */
    public void setIconRes(int iconRes) {
        Drawable icon = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), iconRes, null);
        if (icon instanceof VectorDrawable) {
            icon.setTint(isSelected() ? selectedColor : unselectedColor);
        }
        this.icon = icon;
        if (iconView == null) {
            createIconView();
        } else {
            iconView.setImageDrawable(icon);
        }
        cancelAnimations();
        animateSelect();
        animateDeselect();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    /**
     * 点击后状态
     */
    @Override
    public void setSelected(boolean selected) {
        // The view state is set before painting and notifying, so a listener reading isSelected()
        // sees the new value.
        super.setSelected(selected);
        setSelectedColor(selected);
        if (selected) {
            if (selectChangeListener != null) {
                selectChangeListener.onSelectChanged(this);
            }
        }
    }

    /**
     * Paints whichever of icon and title exist with the color for the given state, with no
     * animation.
     */
    private void setSelectedColor(boolean selected) {
        if (icon != null) {
            icon.setTint(selected ? selectedColor : unselectedColor);
        }
        if (titleView != null) {
            titleView.setTextColor(selected ? selectedColor : unselectedColor);
        }
    }

    /**
     * When h() is true the selected color is SystemStyleConfig.d, read after e(); otherwise
     * setViewDefaultColor resets both colors. Either way both sets are rebuilt and the current
     * state repainted.
     */
    @Override
    public void setSystemColorRom13AndLess(float i) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            int d = SystemStyleConfig.d;
            selectedColor = d;
            unselectedColor = ResUtils.getThemeColor(R.color.noise_scene_item_unselected_color);
            unselectedColor = resolveTextColor(unselectedColor);

            cancelAnimations();
            animateSelect();
            animateDeselect();
            setSelectedColor(isSelected());
        } else {
            setViewDefaultColor();
        }
    }

    /**
     * Only colors[1] is read, so the array needs at least two entries; the unselected color is
     * reset to its resource value.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        selectedColor = colors[1];
        unselectedColor = ResUtils.getThemeColor(R.color.noise_scene_item_unselected_color);
        unselectedColor = resolveTextColor(unselectedColor);

        cancelAnimations();
        animateSelect();
        animateDeselect();
        setSelectedColor(isSelected());
    }

    /**
     * Same as the night callback but reads colors[2], so at least three entries are needed.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        selectedColor = colors[2];
        unselectedColor = ResUtils.getThemeColor(R.color.noise_scene_item_unselected_color);
        unselectedColor = resolveTextColor(unselectedColor);

        cancelAnimations();
        animateSelect();
        animateDeselect();
        setSelectedColor(isSelected());
    }

    /**
     * Restores the colors the constructor uses when no tint list is given, then rebuilds and
     * repaints.
     */
    @Override
    public final void setViewDefaultColor() {
        selectedColor = ViewUtils.getDefaultColor();
        unselectedColor = ResUtils.getThemeColor(R.color.noise_scene_item_unselected_color);
        unselectedColor = resolveTextColor(unselectedColor);

        cancelAnimations();
        animateSelect();
        animateDeselect();
        setSelectedColor(isSelected());
    }
}
