/*
 * Mutable set of tuning values with defaults: alphas, radii, scales, durations, colors, thresholds
 * and five MiroZoCurve easing curves. Fields are public and may be written directly, but the four
 * setters clamp their input into 0 to 1, which direct writes do not. copy() produces an
 * independent instance, and toString reports only four of the values.
 */
package mirozo;

public final class MiroZoConfig {
    public float edgeSoftness = 0.55f;
    public float innerRadius = 0.3f;
    public float outerRadius = 0.25f;
    public float intensity = 1.0f;
    public float spread = 0.1f;
    public int blendMode = 1;
    public float offsetX = 0.0f;
    public float offsetY = 1.0f;
    public float scaleY = 1.0f;
    public float scaleX = 1.0f;
    public float releaseScale = 0.2f;
    public float pressScale = 1.0f;
    /**
     * Final, so copy() leaves it and baseScale at their initial values; nothing in this class
     * relates it to maxScale.
     */
    public final float maxScaleLimit = 1.5f;
    public float maxScale = 1.6f;
    public final float baseScale = 1.6f;
    /**
     * Bezier control points (0, 0) and (0.2, 1), in the x1, y1, x2, y2 order createBezier takes.
     */
    public MiroZoCurve fadeCurve = MiroZoCurve.createBezier(0.0f, 0.0f, 0.2f, 1.0f);
    /**
     * Spring curve with value1 0.5 and the other two parameters 0; radiusCurve uses the same form
     * with 0.2.
     */
    public MiroZoCurve scaleCurve = MiroZoCurve.createSpring(0.5f, 0.0f, 0.0f);
    public MiroZoCurve colorCurve = MiroZoCurve.createBezier(0.25f, 0.12f, 0.25f, 1.0f);
    public MiroZoCurve alphaCurve = MiroZoCurve.createBezier(0.4f, 0.0f, 0.2f, 1.0f);
    /**
     * Assigned in the constructor rather than here, so every new instance, including the one
     * copy() builds, starts with its own spring curve.
     */
    public MiroZoCurve radiusCurve;
    /**
     * Four int durations, each carried over by copy().
     */
    public int holdDuration = 500;
    public int rippleDuration = 300;
    public int fadeOutDuration = 200;
    public int fadeInDuration = 200;
    public float startRadius = 0.0f;
    public float centerAlpha = 0.5f;
    /**
     * Defaults to -1; copied unchanged and never clamped here.
     */
    public int pointerIndex = -1;
    public float peakAlpha = 1.0f;
    public float rimAlpha = 1.0f;
    public int shape = 0;
    public float glow = 1.0f;
    public float travelDistance = 600.0f;
    public float originX = 0.0f;
    public float originY = 0.0f;
    public float density = 1.0f;
    public int lifeTime = 500;
    public float speed = 1.0f;
    public int lightStyle = 2;
    public float angle = 0.0f;
    public int textureMode = 0;
    public float brightness = 1.0f;
    public int flags = 0;
    public float hoverRadius = 2.0f;
    public boolean enabled = true;
    public boolean isNightMode = false;
    /**
     * Color channels as ints defaulting to 255 each; nothing here limits them to 0 to 255.
     */
    public int colorR = 255;
    public int colorG = 255;
    public int colorB = 255;
    public float colorOffset = 0.0f;
    public int strokeAlpha = 255;
    public int strokeRed = 255;
    public int strokeGreen = 255;
    public float strokeWidth = 1.0f;
    public int repeatCount = 1;
    public float damping = 0.5f;
    public float friction = 100.0f;
    public int segmentCount = 6;
    public int phase = 0;
    public int frameCount = 0;
    public int frameIndex = 0;
    public int ringCount = 10;
    public float lowThreshold = 0.2f;
    public float highThreshold = 0.8f;
    public int maxPointerCount = 5;
    /**
     * A float defaulting to -1, printed by toString and carried over by copy().
     */
    public float touchSlop = -1;
    public boolean visibleOnTop = false;
    public boolean useShadow = false;

    public MiroZoConfig() {
        this.radiusCurve = MiroZoCurve.createSpring(0.2f, 0.0f, 0.0f);
    }

    @Override
    public final String toString() {
        // The maxRadius text is a fixed literal, not read from any field; only peakAlpha,
        // touchSlop, maxPointerCount and isNightMode come from the instance.
        return androidx.activity.StringConcatHelpers.u(new StringBuilder("MiroZoConfig{maxRadius=300.0, peakAlpha=").append(this.peakAlpha)
                .append(", touchSlop=").append(this.touchSlop).append(", maxPointerCount=").append(this.maxPointerCount)
                .append(", isNightMode="), this.isNightMode, '}');
    }

    /**
     * Copies every non-final field and deep-copies the five curves through MiroZoCurve.copy. A
     * curve field set to null makes this throw NullPointerException. Any new field must be added
     * here or copies will silently fall back to its default.
     */
    public final MiroZoConfig copy() {
        // The new instance starts with its own default curves, which are replaced by copies below.
        MiroZoConfig newConfig = new MiroZoConfig();
        newConfig.peakAlpha = this.peakAlpha;
        newConfig.rimAlpha = this.rimAlpha;
        newConfig.pointerIndex = this.pointerIndex;
        newConfig.touchSlop = this.touchSlop;
        newConfig.maxPointerCount = this.maxPointerCount;
        newConfig.enabled = this.enabled;
        newConfig.isNightMode = this.isNightMode;
        newConfig.lowThreshold = this.lowThreshold;
        newConfig.highThreshold = this.highThreshold;
        newConfig.lightStyle = this.lightStyle;
        newConfig.visibleOnTop = this.visibleOnTop;
        newConfig.hoverRadius = this.hoverRadius;
        newConfig.useShadow = this.useShadow;
        newConfig.repeatCount = this.repeatCount;
        newConfig.damping = this.damping;
        newConfig.friction = this.friction;
        newConfig.colorR = this.colorR;
        newConfig.colorG = this.colorG;
        newConfig.colorB = this.colorB;
        newConfig.colorOffset = this.colorOffset;
        newConfig.ringCount = this.ringCount;
        newConfig.strokeAlpha = this.strokeAlpha;
        newConfig.strokeRed = this.strokeRed;
        newConfig.strokeGreen = this.strokeGreen;
        newConfig.strokeWidth = this.strokeWidth;
        newConfig.segmentCount = this.segmentCount;
        newConfig.frameIndex = this.frameIndex;
        newConfig.frameCount = this.frameCount;
        newConfig.phase = this.phase;
        newConfig.angle = this.angle;
        newConfig.textureMode = this.textureMode;
        newConfig.brightness = this.brightness;
        newConfig.flags = this.flags;
        newConfig.centerAlpha = this.centerAlpha;
        newConfig.startRadius = this.startRadius;
        newConfig.fadeInDuration = this.fadeInDuration;
        newConfig.fadeOutDuration = this.fadeOutDuration;
        newConfig.rippleDuration = this.rippleDuration;
        newConfig.holdDuration = this.holdDuration;
        // Copying keeps the two configs from sharing a Bezier control-point array, so changing one
        // config's curve values leaves the other's alone.
        newConfig.radiusCurve = this.radiusCurve.copy();
        newConfig.alphaCurve = this.alphaCurve.copy();
        newConfig.colorCurve = this.colorCurve.copy();
        newConfig.scaleCurve = this.scaleCurve.copy();
        newConfig.fadeCurve = this.fadeCurve.copy();
        newConfig.pressScale = this.pressScale;
        newConfig.releaseScale = this.releaseScale;
        newConfig.scaleX = this.scaleX;
        newConfig.scaleY = this.scaleY;
        newConfig.offsetX = this.offsetX;
        newConfig.offsetY = this.offsetY;
        newConfig.maxScale = this.maxScale;
        newConfig.speed = this.speed;
        newConfig.blendMode = this.blendMode;
        newConfig.spread = this.spread;
        newConfig.intensity = this.intensity;
        newConfig.edgeSoftness = this.edgeSoftness;
        newConfig.innerRadius = this.innerRadius;
        newConfig.outerRadius = this.outerRadius;
        newConfig.shape = this.shape;
        newConfig.glow = this.glow;
        newConfig.travelDistance = this.travelDistance;
        newConfig.originX = this.originX;
        newConfig.originY = this.originY;
        newConfig.density = this.density;
        newConfig.lifeTime = this.lifeTime;
        return newConfig;
    }

    /**
     * Clamps to 0 to 1: 1.3 becomes min(1, 1.3) = 1, then max(0, 1) = 1; -0.2 becomes 0. NaN
     * passes through both Math calls and is stored as NaN.
     */
    public final void setCenterAlpha(float f) {
        this.centerAlpha = Math.max(0.0f, Math.min(1.0f, f));
    }

    /**
     * Same 0 to 1 clamp as setCenterAlpha, so a press scale above 1 cannot be set this way.
     */
    public final void setPressScale(float f) {
        this.pressScale = Math.max(0.0f, Math.min(1.0f, f));
    }

    /**
     * Same clamp; 1.5 is stored as 1.
     */
    public final void setReleaseScale(float f) {
        this.releaseScale = Math.max(0.0f, Math.min(1.0f, f));
    }

    /**
     * Same clamp; scaleY has no setter and is stored exactly as written.
     */
    public final void setScaleX(float f) {
        this.scaleX = Math.max(0.0f, Math.min(1.0f, f));
    }
}
