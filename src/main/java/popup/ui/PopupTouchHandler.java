/*
 * Drives a liquid spring animation helper from raw touch events, animating a popup window, a
 * dialog or the bound view. The constructor creates the helper only when
 * ClientUtils.isVersionAtLeast17 passes and DeviceHelper.isCustomDesktopMode does not; otherwise
 * animator stays null and the handler does nothing for its lifetime. The constructor copies
 * PopupConfig values onto the helper, and applyConfig copies them again later. onTouchEvent
 * switches between idle and active on down, up and cancel. It passes moves on only after they
 * leave a 10-pixel slop and miss every excluded view, while release and setEnabled tear animation
 * state down.
 */
package popup.ui;

import android.view.MotionEvent;
import android.view.View;

import app.animation5.LiquidSpringAnimationHelper;
import app.animation5.SpringState;
import app.animation5.ViewAnimationTarget;
import app.dialog.VDialog;
import app.liquid.base.LiquidHelperBase;

import com.vivo.ai.skillkit.client.ClientUtils;

import app.analytics.DeviceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Popup 触摸事件处理器 —— 封装液态弹簧阻尼动画的拖拽逻辑。
 */
public final class PopupTouchHandler implements LiquidHelperBase {
    /**
     * While idle, move events are dropped and handleTouchUp is skipped; the active state is
     * entered only on ACTION_DOWN.
     */
    private static final int TOUCH_STATE_IDLE = 1;
    private static final int TOUCH_STATE_ACTIVE = 2;
    /**
     * Raw-pixel distance from the down point: 6 px in X and 9 px in Y still counts as a tap, while
     * 12 px in X starts a drag.
     */
    private static final float DRAG_SLOP = 10.0f;

    /**
     * Optional; when set, it is read on every ACTION_DOWN.
     */
    public PopupPositionProvider rangeListener;
    /**
     * Keys must be View and values int[] insets ordered top, bottom, left, right; a null or
     * shorter array makes the check use the view's own padding. The map is raw, so a wrong type
     * fails with ClassCastException during ACTION_MOVE.
     */
    public final HashMap excludedViews = new HashMap();

    /**
     * Forced false when no helper is built, and setEnabled then returns early, so it can never
     * become true again.
     */
    public boolean enabled = true;
    public int touchState = TOUCH_STATE_IDLE;
    /**
     * True after a move beyond the slop has rebased the helper; cleared on up, cancel, reset, or a
     * move onto an excluded view.
     */
    public boolean dragging = false;

    // 按下时的屏幕坐标
    public float downX = 0.0f;
    /**
     * Like downX, a raw screen coordinate, matching the getRawX/getRawY values compared against it
     * in ACTION_MOVE.
     */
    public float downY = 0.0f;

    // 基础引用
    public final View view;

    // 弹簧阻尼动画帮助类，不支持时为 null
    public final LiquidSpringAnimationHelper animator;

    /**
     * 将触摸处理器绑定到 View
     */
    public PopupTouchHandler(View view, PopupConfig config) {
        this.view = view;
        // Both checks use the view's context; failing either leaves animator null, disables the
        // handler and skips all parameter setup.
        if (ClientUtils.isVersionAtLeast17(view.getContext()) &&
            !DeviceHelper.isCustomDesktopMode(view.getContext())) {

            LiquidSpringAnimationHelper animation;
            // anchorKind 1 passes a null VDialog, where the cast selects that constructor
            // overload. Kind 2 uses config.popupWindow, which is null unless the caller set it,
            // and any other value animates the view itself.
            switch (config.anchorKind) {
                case 1:
                    animation = new LiquidSpringAnimationHelper((VDialog) null);
                    break;
                case 2:
                    animation = new LiquidSpringAnimationHelper(config.popupWindow);
                    break;
                default:
                    animation = new LiquidSpringAnimationHelper(view);
                    break;
            }
            this.animator = animation;
            this.animator.clickEnabled = true;
        } else {
            this.animator = null;
            this.enabled = false;
            return;
        }

        // 按下参数：自定义弹簧参数或直接设置
        if (config.useSpringAnimation) {
            // Spring path: damping, offset and delay go to setClickPressParams, while the direct
            // path writes scale, duration and direction for each axis and clears hasPressSize.
            this.animator.setClickPressParams(config.springDamping, config.startOffset, config.startDelay);
        } else {
            this.animator.clickPressScaleX = config.startScale;
            this.animator.clickPressScaleY = config.startScale;
            this.animator.clickPressDurationX = config.startOffset;
            this.animator.clickPressDurationY = config.startOffset;
            this.animator.clickPressDirectionX = config.startDelay;
            this.animator.clickPressDirectionY = config.startDelay;
            this.animator.hasPressSize = false;
        }

        // Release parameters are written whichever press path was taken.
        this.animator.clickReleaseDurationX = config.endOffset;
        this.animator.clickReleaseDurationY = config.endOffset;
        this.animator.clickReleaseBounceX = config.endScale;
        this.animator.clickReleaseBounceY = config.endScale;
        this.animator.clickReleaseDirectionX = config.endDelay;
        this.animator.clickReleaseDirectionY = config.endDelay;

        this.animator.useVelocityTracker = true;

        // 自定义 Pivot
        this.animator.setSpringParams(config.pivotX, config.pivotY, config.pivotMode);

        this.animator.dragMode = config.cornerRadius;

        // 速度衰减：仅大于 0 的值生效，后两项覆盖第一项
        if (config.thresholdStart > 0) {
            // With createCompact's 0.02, 0 and 0.06, X stays at 0.02 because the 0 is skipped, and
            // Y becomes 0.06.
            this.animator.velocityDecayX = this.animator.velocityDecayY = config.thresholdStart;
        }
        if (config.thresholdLeft > 0) {
            this.animator.velocityDecayX = config.thresholdLeft;
        }
        if (config.thresholdRight > 0)
            this.animator.velocityDecayY = config.thresholdRight;
        this.animator.paddingX = config.paddingX;
        this.animator.paddingY = config.paddingY;
        Math.max(0.0f, 0.3f);
        this.animator.clipOverflow = config.clipOverflow;
        this.animator.useVelocityTracker = true;
        // The damping factor is fixed here rather than taken from the config. In the calls that
        // follow, a null spec leaves that helper slot as it was.
        this.animator.dampingFactor = 0.05f;

        // 应用弹簧规格（仅传递非 null 的规格）
        applyAnimationSpec(animator, config.animSpec1, 1);
        applyAnimationSpec(animator, config.animSpec2, 2);
        applyAnimationSpec(animator, config.animSpec3, 3);
        applyAnimationSpec(animator, config.animSpec4, 4);
        applyAnimationSpec(animator, config.animSpec5, 5);
        applyAnimationSpec(animator, config.animSpec6, 6);
        applyAnimationSpec(animator, config.animSpec7, 7);
        applyAnimationSpec(animator, config.animSpec8, 8);
    }


    /**
     * Picks one of eight helper slots by type. It rebuilds the spec with createFull when isFull is
     * set, and otherwise with createPartial, which omits pivotY and rotation. A null helper or
     * spec, or a type outside 1 to 8, changes nothing.
     */
    public static void applyAnimationSpec(
            final LiquidSpringAnimationHelper helper, final SpringState cfg, int type) {
        if (helper == null || cfg == null)
            return;
        // Every case either returns or breaks after its single assignment, so no case falls
        // through.
        switch (type) {
            case 1:
                if (cfg.isFull) {
                    helper.scaleXConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.scaleXConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                break;

            case 2:
                if (cfg.isFull) {
                    helper.scaleYConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.scaleYConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                return;

            case 3:
                if (cfg.isFull) {
                    helper.translateXConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.translateXConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                break;

            case 4:
                if (cfg.isFull) {
                    helper.translateYConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.translateYConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                break;

            case 5:
                if (cfg.isFull) {
                    helper.exitScaleXConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.exitScaleXConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                break;

            case 6:
                if (cfg.isFull) {
                    helper.exitScaleYConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.exitScaleYConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                break;

            case 7:
                if (cfg.isFull) {
                    helper.exitTranslateXConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.exitTranslateXConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                break;

            case 8:
                if (cfg.isFull) {
                    helper.exitTranslateYConfig = SpringState.createFull(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.pivotY, cfg.rotation, cfg.scaleX);
                    return;
                }
                helper.exitTranslateYConfig = SpringState.createPartial(cfg.translationX, cfg.translationY, cfg.scaleY, cfg.pivotX, cfg.scaleX);
                break;
        }
    }


    /**
     * Reapplies a config to an existing helper and does nothing when none was built. Unlike the
     * constructor, it never reads thresholdStart, so only thresholdLeft and thresholdRight above 0
     * change the decay.
     */
    public final void applyConfig(PopupConfig config) {
        if (animator != null) {
            // 按下状态下先停止动画并复位触摸状态
            if (touchState == TOUCH_STATE_ACTIVE) {
                // Because touchState returns to idle, later moves of the interrupted press are
                // ignored and its up event skips handleTouchUp.
                animator.cleanSelfAnimations();
                touchState = TOUCH_STATE_IDLE;
                dragging = false;
            }

            animator.clickEnabled = true;

            // 按下参数：自定义弹簧参数或直接设置
            if (config.useSpringAnimation) {
                animator.setClickPressParams(config.springDamping, config.startOffset, config.startDelay);
            } else {
                animator.clickPressScaleX = config.startScale;
                animator.clickPressScaleY = config.startScale;
                animator.clickPressDurationX = config.startOffset;
                animator.clickPressDurationY = config.startOffset;
                animator.clickPressDirectionX = config.startDelay;
                animator.clickPressDirectionY = config.startDelay;
                animator.hasPressSize = false;
            }

            animator.clickReleaseDurationX = config.endOffset;
            animator.clickReleaseDurationY = config.endOffset;
            animator.clickReleaseBounceX = config.endScale;
            animator.clickReleaseBounceY = config.endScale;
            animator.clickReleaseDirectionX = config.endDelay;
            animator.clickReleaseDirectionY = config.endDelay;

            animator.useVelocityTracker = true;

            // 自定义 Pivot
            animator.setSpringParams(config.pivotX, config.pivotY, config.pivotMode);

            animator.dragMode = config.cornerRadius;

            // 速度衰减：仅大于 0 的值生效
            float thresholdLeft = config.thresholdLeft;
            float thresholdRight = config.thresholdRight;
            if (thresholdLeft > 0)
                animator.velocityDecayX = thresholdLeft;
            if (thresholdRight > 0)
                animator.velocityDecayY = thresholdRight;

            animator.paddingX = config.paddingX;
            animator.paddingY = config.paddingY;
            Math.max(0.0f, 0.3f);
            animator.clipOverflow = config.clipOverflow;
            animator.useVelocityTracker = true;
            animator.dampingFactor = 0.05f;

            // 应用弹簧规格
            applyAnimationSpec(animator, config.animSpec1, 1);
            applyAnimationSpec(animator, config.animSpec2, 2);
            applyAnimationSpec(animator, config.animSpec3, 3);
            applyAnimationSpec(animator, config.animSpec4, 4);
            applyAnimationSpec(animator, config.animSpec5, 5);
            applyAnimationSpec(animator, config.animSpec6, 6);
            applyAnimationSpec(animator, config.animSpec7, 7);
            applyAnimationSpec(animator, config.animSpec8, 8);
        }
    }


    /**
     * 分发触屏事件。
     * @param event 触屏事件
     */
    public final void onTouchEvent(MotionEvent event) {
        // A disabled handler or missing helper ignores the event without touching any state.
        if (!enabled || animator == null)
            return;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any down starts a fresh press, discarding a previous one that never received up
                // or cancel.
                touchState = TOUCH_STATE_ACTIVE;
                dragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                // Offsets are pulled before handleTouchDown so the helper has them for this press;
                // without a provider, the previous offsets stay.
                if (rangeListener != null) {
                    float offsetX = rangeListener.getOffsetX();
                    float offsetY = rangeListener.getOffsetY();
                    animator.offsetX = offsetX;
                    animator.offsetY = offsetY;
                }
                animator.handleTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a down is seen, and also after applyConfig or
                // setEnabled(false) has reset the state.
                if (touchState != TOUCH_STATE_ACTIVE)
                    return;
                // 触点落在排除视图的可见区域内时不进入拖拽
                if (!excludedViews.isEmpty()) {
                    // Runs on every move, even mid-drag. A hit clears dragging and withholds the
                    // move, so leaving the excluded area later rebases the helper again.
                    Iterator iterator = excludedViews.entrySet().iterator();
                    Map.Entry entry;
                    View excludedView;
                    while (iterator.hasNext()) {
                        entry = (Map.Entry) iterator.next();
                        excludedView = (View) entry.getKey();
                        int[] bounds = (int[]) entry.getValue();

                        if (excludedView == null)
                            continue;

                        // Example: a 100 by 40 view at screen (50, 200) with bounds {5, 5, 10, 10}
                        // yields x from 60 to 140 and y from 205 to 235.
                        if (bounds != null && bounds.length >= 4) {
                            // 使用指定的边界信息 [top, bottom, left, right] 格式
                            int[] viewBounds = new int[2];
                            excludedView.getLocationOnScreen(viewBounds);
                            float visibleLeft = viewBounds[0] + bounds[2];   // left padding
                            float visibleTop = viewBounds[1] + bounds[0];    // top padding
                            float visibleRight = viewBounds[0] + excludedView.getWidth() - bounds[3];  // right padding
                            float visibleBottom = viewBounds[1] + excludedView.getHeight() - bounds[1]; // bottom padding

                            // 检查边界是否有效
                            if (visibleRight <= visibleLeft || visibleBottom <= visibleTop)
                                continue;

                            // Reached only for a non-empty box; insets that cover the whole view
                            // skip that view rather than blocking the drag.
                            float x = event.getRawX();
                            float y = event.getRawY();
                            // 检查触摸点是否在 View 的可见区域内
                            if (x >= visibleLeft && x <= visibleRight &&
                                y >= visibleTop && y <= visibleBottom) {
                                dragging = false;
                                return;
                            }
                        } else {
                            // 使用 View 自身的 padding 作为边界
                            int[] viewBounds = new int[2];
                            excludedView.getLocationOnScreen(viewBounds);
                            float x = event.getRawX();
                            float y = event.getRawY();

                            // There is no emptiness check here; a box inverted by large padding
                            // simply never contains the point.
                            float visibleLeft = viewBounds[0] + excludedView.getPaddingLeft();
                            float visibleRight = viewBounds[0] + excludedView.getWidth() - excludedView.getPaddingRight();
                            float visibleTop = viewBounds[1] + excludedView.getPaddingTop();
                            float visibleBottom = viewBounds[1] + excludedView.getHeight() - excludedView.getPaddingBottom();

                            if (x >= visibleLeft && x <= visibleRight &&
                                y >= visibleTop && y <= visibleBottom) {
                                dragging = false;
                                return;
                            }
                        }
                    }
                }
                // 超过点击阈值，进入拖拽
                float distX = Math.abs(event.getRawX() - downX);
                // Distance is measured from the down point, not the last move, and the move is
                // dropped only while both axes stay under the slop.
                float distY = Math.abs(event.getRawY() - downY);
                if (distX < DRAG_SLOP && distY < DRAG_SLOP)
                    return;
                // Once per drag, running animations are cleared and resetTouchBaseline receives
                // this event before the first handleTouchMove.
                if (!dragging) {
                    dragging = true;
                    animator.cleanSelfAnimations();
                    animator.resetTouchBaseline(event);
                }
                animator.handleTouchMove(event);
                break;

            // Other masked actions fall through the switch unchanged. handleTouchUp runs only for
            // an active press, but state is reset either way.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_ACTIVE) {
                    animator.handleTouchUp();
                }
                touchState = TOUCH_STATE_IDLE;
                dragging = false;
        }
    }

    /**
     * 释放动画资源
     */
    public final void release() {
        // The null checks on the target and tracker mean a second call only repeats
        // cleanSelfAnimations and clearing the map; the handler stays enabled.
        if (animator != null) {
            animator.cleanSelfAnimations();
            // Only a view target left on a hardware layer is switched back to no layer; other
            // layer types are kept.
            if (animator.animationTarget instanceof ViewAnimationTarget
                && ((ViewAnimationTarget)animator.animationTarget).view != null
                && ((ViewAnimationTarget)animator.animationTarget).view.getLayerType() == View.LAYER_TYPE_HARDWARE) {
                ((ViewAnimationTarget)animator.animationTarget).view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            if (animator.animationTarget != null) {
                animator.animationTarget.release();
                animator.animationTarget = null;
            }
            if (animator.velocityTracker != null) {
                animator.velocityTracker.recycle();
                animator.velocityTracker = null;
            }
            animator.externalTransformApplied = false;
        }
        // Cleared even when no helper was built.
        excludedViews.clear();
    }

    /**
     * 设置触摸处理器启用状态
     * 禁用后将不再响应触摸事件，并取消当前所有动画状态。
     *
     * @param enabled 是否启用
     */
    public final void setEnabled(boolean enabled) {
        // Without a helper the call is ignored, so the handler can never be enabled.
        if (animator == null)
            return;

        // Setting the current value does nothing; enabling only flips the flag and restores no
        // animation state.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (!enabled) {
                // 禁用时取消所有动画
                animator.cleanSelfAnimations();
                if (animator.animationTarget != null) {
                    // Non-view targets are reset before finish; view targets only get finish.
                    if (!animator.isViewTarget())
                        animator.animationTarget.reset();
                    animator.animationTarget.finish();
                }
                touchState = TOUCH_STATE_IDLE;
                dragging = false;
            }
        }
    }
}
