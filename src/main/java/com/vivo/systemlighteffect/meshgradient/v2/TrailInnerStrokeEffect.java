/*
 * Drives a light effect that outlines a path fitted to the view, built as a circle when shapeType
 * is 1. It fades with two registered progress animators, 1001 for fade-in and 1002 for fade-out.
 * Size changes flow through onSizeChanged into updateSize, which rebuilds the path and, unless the
 * stroke mode is 3, sets a rotation offset and reapplies the angle. A sensor listener turns
 * rotation readings into angles folded into 0 to 360, and a reset request runs a two-step alpha
 * dip through sequential value animators.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.gyroscope.SensorAngleManager;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

import geometry.AngleCalculator;
import animator.ProgressAnimator;
import utils.DensityUtil;
import utils.Logger;

import java.util.Arrays;

public class TrailInnerStrokeEffect extends BaseLightEffect {
    private static final String TAG = "TrailInnerStrokeEffect";
    private float baseX;
    private float baseY;
    private int lastWidth;
    private int lastHeight;
    private float contentWidth;// 宽
    private float contentHeight;// 高
    private float baseAlpha = 0.5f;//初始亮度
    /**
     * Fade level from 0 to 1; the step methods move it by small amounts and the finish callbacks
     * pin it to the end value.
     */
    private float progress = 1f;//渐入渐出进度
    private boolean keepSize = true;//为 false 时沿用上一次的宽高
    private float rotateAngle = 0;
    private float rotateOffset = 0;
    private int shapeType = 1;// 1: 圆形
    private int strokeMode = 0;// 3: 实心描边，不支持旋转
    private int drawMode = 0;
    private float strokeWidth;
    private int lastState;
    private boolean animating = false;
    private float scaleFactor = 1.02f;
    private float animDurationMs = 800;
    private boolean running = false;
    private PathInterpolator enterInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private int enterDuration = 300;
    private PathInterpolator exitInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private int exitDuration = 300;
    private boolean rotatable = true;
    private final Object lock = new Object();
    private AngleCalculator angleCalculator;
    private final boolean[] flags = new boolean[4];
    /**
     * Sensor callbacks shift each angle by getRotateDelta and fold it with normalizeAngle before
     * applyAngle, then call refresh.
     */
    private final SensorAngleManager.SensorListener sensorListener = new SensorAngleManager.SensorListener() {
        @Override
        public boolean onResetAngle(SensorData sensorData) {
            // Each reset request builds and starts a new AnimatorSet; a second request while one
            // runs does not cancel the first.
            startResetAngleAnimation();
            return true;
        }

        @Override
        public void onAngleInit() {
            float rotateAngle = normalizeAngle(getRotateDelta());
            applyAngle(rotateAngle);
            refresh();
        }

        @Override
        public void onAngleChanged(SensorData data) {
            // Adds the sensor rotation to the current delta, e.g. sensor 350 plus delta 30 gives
            // 380, which normalizes to 20.
            float newRotateAngle = data.getRotateAngle() + getRotateDelta();
            float degree = normalizeAngle(newRotateAngle);
            applyAngle(degree);
            refresh();
        }

    };

    // 渐入动画
    // region
    private void fadeInStep(float animatedValue, int step) {
        // Raises progress by step/350, matching the 350 ms fade-in animator, and clamps it at 1.
        // Key 0 then gets baseAlpha times progress, half the progress at the initial 0.5, and key
        // 1 gets a tenth.
        progress = Math.min(1f, progress + step / 350f);
        applyAlpha(baseAlpha * progress, 0);
        applyAlpha(0.1f * progress, 1);
    }

    private void finishFadeIn() {
        progress = 1f;
    }

    // endregion
    private void fadeOutStep(float animatedValue, int step) {
        // Lowers progress by step/1000, matching the 1000 ms fade-out animator, and clamps it at
        // 0. At progress 0.5, key 0 gets 0.25 and key 1 gets 0.05.
        progress = Math.max(0f, progress - step / 1000f);
        applyAlpha(baseAlpha * progress, 0);
        applyAlpha(0.1f * progress, 1);
    }

    /**
     * 渐出动画
     */
    private void finishFadeOut() {
        progress = 0f;
    }

    public TrailInnerStrokeEffect(Context context) {
        super(context);
        Arrays.fill(flags, true);
        strokeWidth = DensityUtil.dpToPx(context, 1.5f);

        setCustomPathEnabled(true);
        angleCalculator = new AngleCalculator();

        // 渐入渐出动画
        registerAnimator(1001, new ProgressAnimator(0, 1000 * 7 / 20,
                new PathInterpolator(0.33f, 0, 0.67f, 1f),
                (v, s) -> fadeInStep(v, s),
                () -> finishFadeIn()
        ));

        // The fade-in animator above lasts 1000 * 7 / 20 = 350 ms with an ease curve; this
        // fade-out animator lasts 1000 ms and is given no interpolator.
        registerAnimator(1002, new ProgressAnimator(0, 1000,
                (v, s) -> fadeOutStep(v, s),
                () -> finishFadeOut()
        ));
    }

    /**
     * Folds any angle into [0, 360). Java's % keeps the sign of the dividend, so -30 stays -30 and
     * needs +360 to become 330, while 370 becomes 10.
     */
    private float normalizeAngle(float rotateAngle) {
        float rotateDelta = rotateAngle % 360.0f;
        if (rotateDelta < 0) {
            rotateDelta += 360;
        }
        return rotateDelta;
    }

    private void applyAngle(float degree) {
    }

    // 获取旋转偏移量
    private float getRotateDelta() {
        // Rotation measured relative to the offset that updateSize derives from the content size.
        return rotateAngle - rotateOffset;
    }

    // 重置角度
    // region 重置角度运动动画
    private void startResetAngleAnimation() {
        Logger.debug(TAG, "createResetAngleAnimator mRoateOffsetAngle = " + rotateOffset);
        // The first animator fades key 0 from 0.5 to 0 over 500 ms. The second brings it back to
        // 0.5, and its start listener reapplies the default angle while key 0 sits at 0.
        ValueAnimator firstAnimator = ValueAnimator.ofFloat(0.5f, 0.0f);
        firstAnimator.setDuration(500);
        firstAnimator.setInterpolator(new LinearInterpolator());
        firstAnimator.addUpdateListener(this::onResetFirstUpdate);

        ValueAnimator secondAnimator = ValueAnimator.ofFloat(0.0f, 0.5f);
        secondAnimator.setDuration(500);
        secondAnimator.setStartDelay(100);
        secondAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator.addUpdateListener(this::onResetSecondUpdate);
        secondAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                float defRotateAngle = normalizeAngle(getRotateDelta());
                applyAngle(defRotateAngle);
                refresh();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // playSequentially starts the second animator only after the first ends, so its 100 ms
        // start delay adds on top of the first 500 ms.
        animatorSet.playSequentially(firstAnimator, secondAnimator);
        animatorSet.start();
    }

    private void onResetFirstUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        applyAlpha(value, 0);
        refresh();
    }

    private void onResetSecondUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        applyAlpha(value, 0);
        refresh();
    }
    // endregion


    // 创建圆形路径，参数为宽、高
    private Path createCirclePath(float width, float height) {
        Path path = new Path();
        // Centers the circle in the given box, shifted by the offsets, with a radius of half the
        // shorter side: 200 by 100 gives radius 50 centered at (100, 50) before offsets.
        float centerX = width / 2f + getOffsetX();
        float centerY = height / 2f + getOffsetY();
        float radius = Math.min(width, height) / 2f;
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        return path;
    }

    private void applyAlpha(float alpha, int key) {

    }

    private void updateShader() {

    }

    public void updateSize(int w, int h, float x, float y) {
        baseX = x;
        baseY = y;
        width = w;
        height = h;
        // The size is also stored as the last size, which onSizeChanged falls back to when
        // keepSize is false.
        lastWidth = w;
        lastHeight = h;
        contentWidth = getContentWidth();// 宽
        contentHeight = getContentHeight();// 高
        Logger.debug(TAG, "[onSizeChanged] " + " w:" + w + " h:" + h +
                "mPaddingLeft:" + paddingLeft + ", mPaddingRight:" + paddingRight + ", mPaddingTop:" + paddingTop + ", mPaddingBottom:" + paddingBottom
        );
        if (shapeType == 1) {
            Path path = createCirclePath(lastWidth, lastHeight);
            setShapePath(path);
        }
        // Solid stroke mode exits here, leaving the rotation offset, shader and angle as they
        // were.
        if (strokeMode == 3) {
            Logger.warn(TAG, "is solid stroke, so not support rotate!");
            return;
        }
        // region 设置扩散角度
        if (rotateAngle == 0) {
            // The offset is derived from the content size only while no rotation angle is set.
            rotateOffset =
                    AngleCalculator.calculateAngle(contentWidth, contentHeight);
        }

        updateShader();
        // Reapplies the angle with the new offset, folded into 0 to 360.
        applyAngle(normalizeAngle(getRotateDelta()));
    }

    @Override
    public void onSizeChanged(int l, int t, int r, int b) {
        // With keepSize false, the first two incoming values are replaced by the last stored width
        // and height before they reach the base class and updateSize, which treats them as width
        // and height.
        if (!keepSize) {
            l = lastWidth;
            t = lastHeight;
        }
        super.onSizeChanged(l, t, r, b);
        // 再重新赋值宽高，进行各种计算
        updateSize(l, t, baseX, baseY);
    }

    @Override
    public boolean isRotatable() {
        return rotatable;
    }
}
