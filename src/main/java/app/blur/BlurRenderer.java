/*
 * Performs a two-pass shader blur with RenderNodes. recordBlur records a BlurNode's children,
 * scaled down, into a horizontal node carrying one RenderEffect. It then records that node into a
 * vertical node carrying the second effect and returns the vertical node for the caller to draw.
 * setRadius turns a radius into Gaussian sample offsets and weights, writes the same arrays into
 * both shaders, and rebuilds the effects through updateEffects. If setRadius has not run, both
 * effects are built on the first recordBlur.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.os.SystemClock;

import app.dalmevik.ShaderUtils;
import device2.TwsUtils;
import app.effect.EffectHolder;

import java.util.ArrayList;

public final class BlurRenderer {
    /**
     * Shader behind the horizontal pass; it is horizontalState.shader2, taken in the constructor.
     */
    public final RuntimeShader shader;

    /**
     * Same object as horizontalState.self; the vertical effect is built from it.
     */
    public final BlurShader verticalState;

    public final BlurShader horizontalState;

    public final RenderNode horizontalNode;

    public final RenderNode verticalNode;

    /**
     * Stays null until updateEffects succeeds, and recordBlur treats null as the signal to build
     * both effects.
     */
    public RenderEffect horizontalEffect;

    public RenderEffect verticalEffect;

    /**
     * Position of the vertical node in unscaled units; recordBlur divides it by scale.
     */
    public float offsetX;

    public float offsetY;

    /**
     * Divisor for sizes and offset, so a value of 2 renders the blur at half resolution.
     */
    public float scale = 1;

    public float width;

    public float height;

    /**
     * Rebuilds both effects from the current shader state and attaches them to the two nodes. If
     * either shader reference is null, the effects are left unchanged. setRadius calls this after
     * writing new uniforms.
     */
    public void updateEffects() {
        if (verticalState == null || shader == null) return;

        horizontalEffect = ShaderUtils.createEffect(shader);

        verticalEffect = ShaderUtils.createEffect(verticalState);

        horizontalNode.setRenderEffect(horizontalEffect);
        verticalNode.setRenderEffect(verticalEffect);

        SystemClock.elapsedRealtime();
    }

    public BlurRenderer(float scale, boolean radial) {
        new Paint();
        this.horizontalState = new BlurShader(radial);
        // Both passes share one BlurShader instance; the vertical state and the horizontal shader
        // are both fields of it.
        this.verticalState = horizontalState.self;
        this.shader = horizontalState.shader2;
        this.horizontalNode = new RenderNode("BlurRenderNode");
        this.verticalNode = new RenderNode("BlurVRenderNode");
        this.scale = scale;
    }

    /**
     * Sizes and offset are divided by scale and truncated: width 1080 at scale 2 gives 540.
     * effect.target must be a BlurNode whose children are DrawNodes.
     */
    public RenderNode recordBlur(EffectHolder effect) {
        int outW = (int) (width / scale);
        int outH = (int) (height / scale);
        int centerX = (int) (offsetX / scale);
        int centerY = (int) (offsetY / scale);

        // Without this, the nodes would be recorded with no blur effect attached on first use.
        if (horizontalEffect == null) {
            updateEffects();
        }

        RenderNode hNode = horizontalNode;
        // The horizontal pass is always placed at the origin; only the vertical node carries the
        // offset.
        hNode.setPosition(0, 0, outW, outH);
        Canvas hCanvas = hNode.beginRecording();
        com.bumptech.glide.FontCallbackAndHelpers.setCanvasNightMode(hCanvas);

        BlurNode blurNode = (BlurNode) effect.target;
        // Scales the canvas by the inverse of baseScale, so a baseScale of 2 draws children at
        // half size.
        float s = 1f / blurNode.baseScale;
        hCanvas.scale(s, s);

        ArrayList children = blurNode.children;
        int size = children.size();
        // Children draw in list order, each wrapped in a trace section named after it; any child
        // that is not a DrawNode throws ClassCastException.
        for (int index = 0; index < size; index++) {
            DrawNode child = (DrawNode) children.get(index);
            TwsUtils.traceBegin(child.getNodeName());
            child.draw(hCanvas);
            TwsUtils.traceEnd();
        }
        hNode.endRecording();

        RenderNode vNode = verticalNode;
        vNode.setPosition(centerX, centerY, centerX + outW, centerY + outH);
        Canvas vCanvas = vNode.beginRecording();
        com.bumptech.glide.FontCallbackAndHelpers.setCanvasNightMode(vCanvas);

        // Drawing the recorded horizontal node inside the vertical one makes the vertical effect
        // act on the horizontally blurred output, which gives the separable two-pass blur.
        vCanvas.drawRenderNode(hNode);
        vNode.endRecording();

        return vNode;
    }

    /**
     * A radius of 0 or less leaves the uniforms as they are and only rebuilds the effects. The
     * radius must be below 100, since weights[whole] indexes arrays of 100 entries.
     */
    public void setRadius(float radius) {
        if (radius > 0) {
            // Gaussian weights, then neighbouring taps merged into one offset/weight pair each
            int whole = (int) radius;
            float wholeF = whole;
            float fraction = radius - wholeF;
            float[] weights = new float[100];
            float[] offsets = new float[100];
            // Sigma is 0.4 times the radius, and 2.5066283 is the square root of two pi, so norm
            // times the exponential gives the normal density.
            float sigma = radius * 0.4F;
            float norm = 1.0F / (2.5066283F * sigma);
            float expScale = 1.0F / (2.0F * sigma * sigma);
            float sum = 0.0F;
            // Every tap except the centre appears on both sides of the kernel, so it is added to
            // the sum twice.
            for (int index = 0; index < whole; index++) {
                float weight = (float) Math.exp(-(index * index) * expScale) * norm;
                weights[index] = weight;
                sum += weight + (index != 0 ? weight : 0.0F);
            }
            // The tap at the whole radius is scaled by the fractional part, so a radius of 3.5
            // gives that outermost tap half its Gaussian weight.
            float last = (float) Math.exp(-(whole * whole) * expScale) * norm * fraction;
            weights[whole] = last;
            // Dividing by the two-sided total makes the weights of the full symmetric kernel add
            // up to 1.
            float inverse = 1.0F / (last + (whole != 0 ? last : 0.0F) + sum);
            for (int index = 0; index <= whole; index++) {
                weights[index] *= inverse;
            }
            // With whole 3, half is 1 and there are three samples: offset 0, a merged offset
            // between taps 1 and 2, and offset 3. Whole 4 gives four samples: 0, merged 1 and 2,
            // 3, and 4.
            int half = whole / 2;
            int sampleCount = half + 2;
            offsets[0] = 0.0F;
            int parity = whole % 2;
            int pair = 1;
            if (parity == 1) {
                // Each pair of adjacent taps becomes one sample at their weight-averaged position.
                // Writing weights[pair] in place works because pair never exceeds the indices
                // 2*pair-1 and 2*pair that are still to be read.
                for (; pair <= half; pair++) {
                    int second = pair * 2;
                    int first = second - 1;
                    float firstWeight = weights[first];
                    float secondWeight = weights[second];
                    float combined = firstWeight + secondWeight;
                    offsets[pair] = (second * secondWeight + first * firstWeight) / combined;
                    weights[pair] = combined;
                }
                // The odd case ends with the unpaired outermost tap at the whole radius.
                weights[pair] = weights[whole];
                offsets[pair] = wholeF;
            } else {
                int lastPair = half - 1;
                int pairIndex;
                for (pairIndex = 1; pairIndex <= lastPair; pairIndex++) {
                    int second = pairIndex * 2;
                    int first = second - 1;
                    float firstWeight = weights[first];
                    float secondWeight = weights[second];
                    float combined = firstWeight + secondWeight;
                    offsets[pairIndex] = (second * secondWeight + first * firstWeight) / combined;
                    weights[pairIndex] = combined;
                }
                // In the even case, tap 2*half-1 stays unpaired and keeps its own offset, and the
                // outermost tap follows it.
                int tap = pairIndex * 2 - 1;
                offsets[pairIndex] = tap;
                weights[pairIndex] = weights[tap];
                int next = pairIndex + 1;
                offsets[next] = wholeF;
                weights[next] = weights[whole];
            }
            // Both passes get the same sample count, offsets and weights, so the blur is equal in
            // both directions.
            ShaderUtils.setHorizontalSampleCount(horizontalState.shader2, sampleCount);
            ShaderUtils.setHorizontalOffsets(horizontalState.shader2, offsets);
            ShaderUtils.setHorizontalWeights(horizontalState.shader2, weights);
            ShaderUtils.setVerticalSampleCount(horizontalState.self, sampleCount);
            ShaderUtils.setVerticalOffsets(horizontalState.self, offsets);
            ShaderUtils.setVerticalWeights(horizontalState.self, weights);
        }
        updateEffects();
    }
}
