// Stands in for the media-effect SDK's lookup-table filter bean (com.vivo.mediaeffectsdk, not in this
// tree and not served): the settings of a camera filter (lookup table, masks, frames, light,
// tilt-shift, fisheye, smog, grain and blur) handed to the effect engine.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean.filter;

import android.graphics.PointF;
import android.graphics.RectF;

public class CameraLookupTableBean {
    public int CCDOrientationClockwise;
    public int angle;
    public int angleSmog;
    public float blurIntensity;
    public float bottom;
    public float bottomSmog;
    public int cameraFilterType;
    public int cameraOrientation;
    public String cartoonForePath;
    public float centerX;
    public float centerY;
    public float contrastIntensity;
    public float brightnessIntensity;
    public float darkCornerIntensity;
    public String[][] dvFrameArray;
    public int faceNum;
    public RectF[] faceRect;
    public int fishAngle;
    public int fishBlend;
    public int fishOrientation;
    public int fishScale;
    public int frameIndex;
    public int frameOrientation;
    public String framePath;
    public float grainIntensity;
    public float innerRadius;
    public float intensity;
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
    public float saturationIntensity;
    public int startLightMaskNum;
    public PointF[] startLightMaskParams;
    public float tiltAngle;
    public float top;
    public float topSmog;
}
