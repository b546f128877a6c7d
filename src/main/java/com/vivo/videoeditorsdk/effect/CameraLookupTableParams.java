/*
 * Mutable parameter holder for a camera lookup-table filter: callers set its public fields, then
 * toCameraLookupTableBean copies them into a new CameraLookupTableBean, and toString renders them
 * for logging. The defaults give full intensity (1.0), zero saturation, contrast and brightness,
 * frame orientation 0 and filter type 1, which is FILTER_TYPE_LUT_MASK in CameraFilterType. No
 * field is validated or kept consistent with another, so values reach the bean exactly as set.
 */
package com.vivo.videoeditorsdk.effect;

import android.graphics.PointF;
import android.graphics.RectF;

import com.vivo.mediaeffectsdk.motioneffect.camera.bean.filter.CameraLookupTableBean;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.Arrays;

public class CameraLookupTableParams {
    public int CCDOrientationClockwise;
    public int angle;
    /**
     * The Smog-suffixed fields form a second angle, intensity and left/top/right/bottom set
     * alongside angle, intensity, left, top, right and bottom, and each one is copied to the bean
     * field of the same name.
     */
    public int angleSmog;
    /**
     * blurIntensity, darkCornerIntensity and grainIntensity have no initializer, so they start at
     * 0.0 like every other unset float here.
     */
    public float blurIntensity;
    public float bottom;
    public float bottomSmog;
    /**
     * The default 1 matches FILTER_TYPE_LUT_MASK; set another CameraFilterType code to select a
     * different filter.
     */
    public int cameraFilterType = 1;
    /**
     * Only this class can write this private flag; toString prints it, but toCameraLookupTableBean
     * does not copy it into the bean.
     */
    private boolean cameraFacingBack;
    public int cameraOrientation;
    public String cartoonForePath;
    public float centerX;
    public float centerY;
    public float contrastIntensity = 0.0f;
    public float brightnessIntensity = 0.0f;
    public float darkCornerIntensity;
    /**
     * Passed to the bean as the same array reference, so later edits to its rows show through the
     * bean; faceRect and startLightMaskParams are shared the same way.
     */
    public String[][] dvFrameArray;
    /**
     * faceNum is copied separately from faceRect, and nothing here checks that it matches the
     * array length; the same holds for startLightMaskNum and startLightMaskParams.
     */
    public int faceNum;
    public RectF[] faceRect;
    public int fishAngle;
    public int fishBlend;
    public int fishOrientation;
    public int fishScale;
    public int frameIndex;
    public int frameOrientation = 0;
    public String framePath;
    public float grainIntensity;
    public float innerRadius;
    /**
     * Defaults to full strength 1.0, while the saturation, contrast and brightness intensities
     * default to 0.0.
     */
    public float intensity = 1.0f;
    public float intensitySmog;
    public float left;
    public float leftSmog;
    public String lightPath;
    public boolean mIsFlipOut;
    public boolean mIsVideoModule;
    public String maskEffectPath;
    public String maskPath;
    public String noisePath;
    public float outerRadius;
    public float right;
    public float rightSmog;
    public float saturationIntensity = 0.0f;
    public int startLightMaskNum;
    public PointF[] startLightMaskParams;
    public float tiltAngle;
    public float top;
    public float topSmog;

    /**
     * Builds a fresh bean on each call and copies every field except cameraFacingBack. Primitives
     * are copied by value, while strings, arrays and their RectF or PointF elements are shared
     * with this object rather than duplicated.
     */
    public CameraLookupTableBean toCameraLookupTableBean() {
        CameraLookupTableBean cameraLookupTableBean = new CameraLookupTableBean();
        cameraLookupTableBean.cameraFilterType = this.cameraFilterType;
        cameraLookupTableBean.maskPath = this.maskPath;
        cameraLookupTableBean.maskEffectPath = this.maskEffectPath;
        cameraLookupTableBean.intensity = this.intensity;
        cameraLookupTableBean.saturationIntensity = this.saturationIntensity;
        cameraLookupTableBean.contrastIntensity = this.contrastIntensity;
        cameraLookupTableBean.brightnessIntensity = this.brightnessIntensity;
        cameraLookupTableBean.noisePath = this.noisePath;
        cameraLookupTableBean.lightPath = this.lightPath;
        cameraLookupTableBean.framePath = this.framePath;
        cameraLookupTableBean.frameOrientation = this.frameOrientation;
        cameraLookupTableBean.dvFrameArray = this.dvFrameArray;
        cameraLookupTableBean.frameIndex = this.frameIndex;
        cameraLookupTableBean.mIsVideoModule = this.mIsVideoModule;
        cameraLookupTableBean.mIsFlipOut = this.mIsFlipOut;
        cameraLookupTableBean.cameraOrientation = this.cameraOrientation;
        cameraLookupTableBean.faceNum = this.faceNum;
        cameraLookupTableBean.faceRect = this.faceRect;
        cameraLookupTableBean.startLightMaskNum = this.startLightMaskNum;
        cameraLookupTableBean.startLightMaskParams = this.startLightMaskParams;
        cameraLookupTableBean.angle = this.angle;
        cameraLookupTableBean.left = this.left;
        cameraLookupTableBean.top = this.top;
        cameraLookupTableBean.right = this.right;
        cameraLookupTableBean.bottom = this.bottom;
        cameraLookupTableBean.tiltAngle = this.tiltAngle;
        cameraLookupTableBean.innerRadius = this.innerRadius;
        cameraLookupTableBean.outerRadius = this.outerRadius;
        cameraLookupTableBean.centerX = this.centerX;
        cameraLookupTableBean.centerY = this.centerY;
        cameraLookupTableBean.CCDOrientationClockwise = this.CCDOrientationClockwise;
        cameraLookupTableBean.fishBlend = this.fishBlend;
        cameraLookupTableBean.fishScale = this.fishScale;
        cameraLookupTableBean.fishAngle = this.fishAngle;
        cameraLookupTableBean.fishOrientation = this.fishOrientation;
        cameraLookupTableBean.intensitySmog = this.intensitySmog;
        cameraLookupTableBean.angleSmog = this.angleSmog;
        cameraLookupTableBean.leftSmog = this.leftSmog;
        cameraLookupTableBean.topSmog = this.topSmog;
        cameraLookupTableBean.rightSmog = this.rightSmog;
        cameraLookupTableBean.bottomSmog = this.bottomSmog;
        cameraLookupTableBean.darkCornerIntensity = this.darkCornerIntensity;
        cameraLookupTableBean.grainIntensity = this.grainIntensity;
        cameraLookupTableBean.blurIntensity = this.blurIntensity;
        cameraLookupTableBean.cartoonForePath = this.cartoonForePath;
        return cameraLookupTableBean;
    }

    @Override
    public String toString() {
        // The output is labelled CameraLookupTableBean rather than with this class's name, and
        // unlike the bean copy it includes cameraFacingBack.
        StringBuilder sb = new StringBuilder("CameraLookupTableBean{cameraFilterType=");
        sb.append(this.cameraFilterType);
        sb.append(", maskPath='");
        sb.append(this.maskPath);
        sb.append('\'');
        sb.append(", maskEffectPath='");
        sb.append(this.maskEffectPath);
        sb.append('\'');
        sb.append(", intensity=");
        sb.append(this.intensity);
        sb.append(", saturationIntensity=");
        sb.append(this.saturationIntensity);
        sb.append(", contrastIntensity=");
        sb.append(this.contrastIntensity);
        sb.append(", brightnessIntensity=");
        sb.append(this.brightnessIntensity);
        sb.append(", noisePath='");
        sb.append(this.noisePath);
        sb.append('\'');
        sb.append(", lightPath='");
        sb.append(this.lightPath);
        sb.append('\'');
        sb.append(", framePath='");
        sb.append(this.framePath);
        sb.append('\'');
        sb.append(", frameOrientation=");
        sb.append(this.frameOrientation);
        sb.append(", dvFrameArray=");
        // Arrays.toString prints each inner String[] row of this two-dimensional array by its
        // identity hash, not its contents, and prints null for a null array; a null faceRect or
        // startLightMaskParams likewise prints null.
        sb.append(Arrays.toString(this.dvFrameArray));
        sb.append(", frameIndex=");
        sb.append(this.frameIndex);
        sb.append(", mIsVideoModule=");
        sb.append(this.mIsVideoModule);
        sb.append(", mIsFlipOut=");
        sb.append(this.mIsFlipOut);
        sb.append(", cameraOrientation=");
        sb.append(this.cameraOrientation);
        sb.append(", faceNum=");
        sb.append(this.faceNum);
        sb.append(", faceRect=");
        sb.append(Arrays.toString(this.faceRect));
        sb.append(", startLightMaskNum=");
        sb.append(this.startLightMaskNum);
        sb.append(", startLightMaskParams=");
        sb.append(Arrays.toString(this.startLightMaskParams));
        sb.append(", angle=");
        sb.append(this.angle);
        sb.append(", left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        sb.append(this.bottom);
        sb.append(", tiltAngle=");
        sb.append(this.tiltAngle);
        sb.append(", innerRadius=");
        sb.append(this.innerRadius);
        sb.append(", outerRadius=");
        sb.append(this.outerRadius);
        sb.append(", centerX=");
        sb.append(this.centerX);
        sb.append(", centerY=");
        sb.append(this.centerY);
        sb.append(", CCDOrientationClockwise=");
        sb.append(this.CCDOrientationClockwise);
        sb.append(", cameraFacingBack=");
        sb.append(this.cameraFacingBack);
        sb.append(", fishBlend=");
        sb.append(this.fishBlend);
        sb.append(", fishScale=");
        sb.append(this.fishScale);
        sb.append(", fishAngle=");
        sb.append(this.fishAngle);
        sb.append(", fishOrientation=");
        sb.append(this.fishOrientation);
        sb.append(", intensitySmog=");
        sb.append(this.intensitySmog);
        sb.append(", angleSmog=");
        sb.append(this.angleSmog);
        sb.append(", leftSmog=");
        sb.append(this.leftSmog);
        sb.append(", topSmog=");
        sb.append(this.topSmog);
        sb.append(", rightSmog=");
        sb.append(this.rightSmog);
        sb.append(", bottomSmog=");
        sb.append(this.bottomSmog);
        sb.append(", darkCornerIntensity=");
        sb.append(this.darkCornerIntensity);
        sb.append(", grainIntensity=");
        sb.append(this.grainIntensity);
        sb.append(", blurIntensity=");
        sb.append(this.blurIntensity);
        sb.append(", cartoonForePath='");
        // The builder, the last field and the closing "'}" are handed to
        // StringUtils2.appendToString, and its String result is what this method returns.
        return StringUtils2.appendToString(sb, this.cartoonForePath, "'}");
    }
}
