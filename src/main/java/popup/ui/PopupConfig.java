/*
 * Holds the values PopupTouchHandler copies onto its spring helper. The two factories start from
 * the field defaults and override most of them. Both convert padding through CommonUtilsAliases.s
 * with the context and set pivotMode to 0 instead of 16.
 */
package popup.ui;

import android.content.Context;
import android.widget.PopupWindow;

import app.animation5.SpringState;
import app.liquid.base.LiquidHelperParam;

import com.bumptech.glide.CommonUtilsAliases;

/**
 * Popup 动画配置数据类（纯数据容器，无动画逻辑）。
 * <p>
 * 使用静态工厂方法创建：
 * <ul>
 *   <li>{@link #createDefault(Context)} — 启用自定义弹簧参数的默认实例</li>
 *   <li>{@link #createCompact(Context)} — 紧凑的默认实例</li>
 * </ul>
 */
public final class PopupConfig implements LiquidHelperParam {

    /** 仅在 anchorKind == 2 时作为动画目标 */
    public PopupWindow popupWindow;

    /** 弹簧规格 1~8，非 null 时应用到动画帮助类 */
    public SpringState animSpec1;
    /**
     * Specs 1 to 8 fill, in order, the helper's scaleX, scaleY, translateX and translateY configs,
     * then the four exit versions of those.
     */
    public SpringState animSpec2;
    public SpringState animSpec3;
    public SpringState animSpec4;
    public SpringState animSpec5;
    public SpringState animSpec6;
    public SpringState animSpec7;
    public SpringState animSpec8;

    // ===== 按下参数（useSpringAnimation == false 时使用）=====
    public float startScale = 1.2f;
    /**
     * The handler writes startOffset as press duration and startDelay as press direction on both
     * axes. When useSpringAnimation is set, it passes both to setClickPressParams instead.
     */
    public float startOffset = 0.15f;
    public int startDelay = 0;

    // ===== 松开参数 =====
    public float endOffset = 0.15f;
    /**
     * endOffset, endScale and endDelay become release duration, bounce and direction on both axes,
     * whichever press path is used.
     */
    public float endScale = 1.2f;
    public int endDelay = 0;

    // ===== 速度衰减（仅大于 0 时生效）=====
    public float thresholdStart = 0.22f;
    public float thresholdLeft = 0.22f;

    public boolean useSpringAnimation = false;

    /**
     * Read only on the spring path, as the first argument of setClickPressParams.
     */
    public float springDamping = 0.0f;

    public float thresholdRight = 0.22f;

    /** 画布 padding X (像素) */
    public float paddingX = 0;

    /** 画布 padding Y (像素) */
    public float paddingY = 0;

    /**
     * Copied to the helper's dragMode field.
     */
    public int cornerRadius = 15;
    public boolean clipOverflow = false;

    // ===== Pivot 配置 =====
    public float pivotX = 1.0f;
    public float pivotY = 1.2f;
    public int pivotMode = 16;

    /** 动画目标的创建方式：1 = VDialog，2 = PopupWindow，其他 = View 本身 */
    public int anchorKind = 0;


    /**
     * Uses the spring press path with damping 7; startScale keeps its default but is not read on
     * that path.
     */
    public static PopupConfig createDefault(Context ctx) {
        PopupConfig c = new PopupConfig();
        c.thresholdStart = 0.04f;
        c.thresholdLeft = 0.04f;
        c.thresholdRight = 0.04f;
        c.paddingX = CommonUtilsAliases.s(ctx, 10);
        c.paddingY = CommonUtilsAliases.s(ctx, 10);
        c.cornerRadius = 15;
        c.useSpringAnimation = true;
        c.springDamping = 7.0f;
        c.startOffset = 0.5f;
        c.startDelay = 10;
        c.endOffset = 1.0f;
        c.endScale = 1.2f;
        c.endDelay = 0;
        c.pivotX = 1.0f;
        c.pivotY = 1.2f;
        c.pivotMode = 0;
        return c;
    }

    /**
     * Leaves useSpringAnimation false, so startScale 1.0, startOffset 0.5 and startDelay 0 are
     * written directly to the helper.
     */
    public static PopupConfig createCompact(Context ctx) {
        PopupConfig c = new PopupConfig();
        c.thresholdStart = 0.02f;
        c.thresholdLeft = 0.0f;
        c.thresholdRight = 0.06f;
        c.paddingX = CommonUtilsAliases.s(ctx, 0);
        c.paddingY = CommonUtilsAliases.s(ctx, 35);
        c.cornerRadius = 4;
        c.startScale = 1.0f;
        c.startOffset = 0.5f;
        c.endOffset = 1.0f;
        c.endScale = 1.2f;
        c.startDelay = 0;
        c.pivotX = 1.0f;
        c.pivotY = 1.2f;
        c.pivotMode = 0;
        return c;
    }
}
