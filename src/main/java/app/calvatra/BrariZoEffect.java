/*
 * Builds a brightness and saturation color filter for a Paint, pushes a progress-scaled width to a
 * shader through EdgeUniforms, and applies an HDR ratio to a Paint through CommonUtils. The two
 * static helpers keep no state. setHdr reads and writes the public hdrEnabled and hdrRatio fields,
 * so a ratio given once stays in force for later calls that pass a ratio of zero or less.
 */
package app.calvatra;

import graphics.ColorShader;
import graphics.EdgeUniforms;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import app.analytics.DeviceHelper;
import com.vivo.ai.skillkit.client.ClientUtils;
import logging.LogUtils;
import util.CommonUtils;

public final class BrariZoEffect {
    /**
     * Starts false even though hdrRatio starts at 2.0, so a first setHdr call with a ratio of zero
     * or less disables HDR.
     */
    public boolean hdrEnabled = false;
    public float hdrRatio = 2.0f;
    public final Context context;

    public BrariZoEffect(Context context) {
        this.context = context;
    }

    /**
     * 应用颜色滤镜以调整亮度和饱和度。
     *
     * @param brightness 亮度乘数（1.0=原始，>1.0变亮，<1.0变暗）
     * @param saturation 饱和度乘数（1.0=原始，>1.0更鲜艳，<1.0更淡）
     * @param paint      要应用滤镜的 Paint
     */
    public static void applyColorFilter(float brightness, float saturation, Paint paint) {
        if (paint == null) {
            return;
        }
        // When both factors are within 0.001 of 1.0 they count as identity, so the filter is
        // cleared instead of being set to a matrix that changes nothing.
        if (Math.abs(brightness - 1.0f) < 0.001f && Math.abs(saturation - 1.0f) < 0.001f) {
            paint.setColorFilter(null);
            return;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);

        ColorMatrix scaleMatrix = new ColorMatrix();
        scaleMatrix.setScale(brightness, brightness, brightness, 1.0f);
        // preConcat makes saturation act first and the brightness scale second, and alpha keeps
        // scale 1. With saturation 0 and brightness 1.2, each pixel becomes its gray level times
        // 1.2.
        scaleMatrix.preConcat(colorMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(scaleMatrix));
        StringBuilder sb = new StringBuilder("[applyColorFilter] brightness=");
        sb.append(brightness);
        sb.append(" saturation=");
        ClientUtils.appendFloatAndLog(sb, saturation, "BreathInnerLightEffectImpl");
    }

    /**
     * 按进度计算当前宽度并同步到着色器；shader 为 null 时不做处理。
     */
    public static void setShaderSizeByProgress(ColorShader shader, float width, float height, float progress) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // The cast truncates toward zero, and progress is not clamped: width 300 at progress 0.5
        // gives 150.
        int currentWidth = (int)(width * progress);
        if (shader != null) {
            LogUtils.appendIntAndLog(currentWidth, android.support.v4.media.session.EarbudHelpers.f("[setShaderSizeByProgress] uSize=", width, ",", height,
                " currentWidth="), "BreathInnerLightEffectImpl");
            // The size uniform gets the truncated width, while the view width uniform keeps the
            // full width.
            EdgeUniforms.setViewSize(shader, currentWidth, height);
            EdgeUniforms.setViewWidth(shader, width);
        }
    }

    /**
     * ratio 大于 0 时更新 HDR 比例；比例大于 1.0 时为 paint 启用 HDR，否则关闭。
     */
    public final void setHdr(Paint paint, float ratio) {
        // A ratio of zero or less keeps the previous ratio and flag. A ratio of exactly 1.0 counts
        // as disabled.
        if (ratio > 0) {
            hdrRatio = ratio;
            hdrEnabled = ratio > 1.0f;
        }
        if (!hdrEnabled) {
            DeviceHelper.logDebug("BreathInnerLightEffectImpl", "[setHdr] ratio=" + hdrRatio + " <= 1.0, disable HDR");
            if (paint != null) {
                // HDR 禁用时，清除 paint 的 HDR 设置
                CommonUtils.setPaintHdrInfo(paint, false, 1.0f);
            }
            return;
        }
        DeviceHelper.logDebug("BreathInnerLightEffectImpl",
            "[setHdr] ratio=" + hdrRatio + " enable=true isSupportHdr=" + app.util2.CommonUtils
                .isHdrEnabled());
        if (paint != null) {
            CommonUtils.setPaintHdrInfo(paint, true, hdrRatio);
        }
    }
}
