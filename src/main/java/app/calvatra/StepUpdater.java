/*
 * Drives a SpinnerView's shader. Each frame rebuilds the spinner mesh for the current rotation,
 * copies it into the view's mesh node and sets a length ratio. Each update tick fades alpha in or
 * out and/or advances a scrolling offset, depending on the type fixed at construction. It reads
 * and writes progress, offset and currentLength on the shared SpinnerView.
 */
package app.calvatra;

import graphics.ShaderUniforms;

import app.animation6.FloatListener;
import app.blur.MeshNode;
import com.vivo.fastrenderengine.spinner.SpinnerView;
import app.flags.ScreenUtils;
import app.lighteffect.render.FrameListener;
import mesh.MeshData;
import shader.effect.ThemedShader;

public final class StepUpdater implements FrameListener, FloatListener {
    public final SpinnerView target;
    public final int type;

    public StepUpdater(SpinnerView target, int progressType) {
        this.type = progressType;
        this.target = target;
    }

    @Override
    public void onFrame() {
        SpinnerView spinnerView = target;
        float coordinatesLen = spinnerView.totalLength;
        MeshData vertices1 = spinnerView.computeMesh(spinnerView.rotation, 1.0f);
        float length = vertices1.length;
        // This is stored even when the mesh is empty. The check below then skips the copy, so a
        // zero length is never divided by.
        spinnerView.currentLength = length;
        float[] vertices = (float[])vertices1.vertices;
        if (vertices != null && length > 0.0f) {
            MeshNode mMeshNodeList = spinnerView.layer;
            mMeshNodeList.vertices = vertices;
            mMeshNodeList.textureCoords = (float[])vertices1.textureCoords;
            mMeshNodeList.indices = (short[])vertices1.indices;
            // For example, totalLength 100 over a mesh length of 125 gives 0.8. On tablets the
            // ratio is capped at 0.9.
            float ratio = coordinatesLen / spinnerView.currentLength;
            if (ScreenUtils.isTabletDevice()) {
                ratio = Math.min(0.9f, ratio);
            }
            ThemedShader themedShader = spinnerView.shader;
            themedShader.getClass();
            graphics.curve.ShaderUniforms.applyLength(themedShader, ratio);
        }
    }

    @Override
    public void onUpdate(int delta, float fraction) {
        switch (type) {
            case 1: {
                SpinnerView spinnerView = target;
                // Type 1 fades in: progress grows by delta/500 and stops at fadeRatio, so progress
                // 0.2 with delta 100 gives 0.4.
                float min = Math.min(spinnerView.fadeRatio, (delta / 500.0f) + spinnerView.progress);
                spinnerView.progress = min;
                ThemedShader themedShader = spinnerView.shader;
                themedShader.getClass();
                // 更新alpha
                ShaderUniforms.setAlpha(themedShader, min);
                break;
            }
            case 2: {
                SpinnerView spinnerView1 = target;
                float offset = spinnerView1.offset;
                // Type 2 scrolls: offset grows by offsetRate per 1000 delta units, so offset 0
                // with delta 16 and rate 2 gives 0.032.
                float v1 = offset + (delta / 1000.0f) * spinnerView1.offsetRate;
                spinnerView1.offset = v1;
                ThemedShader themedShader = spinnerView1.shader;
                themedShader.getClass();
                ShaderUniforms.setPos(themedShader, v1);
                break;
            }
            default: {
                SpinnerView spinnerView2 = target;
                float progress = spinnerView2.progress;
                // Any other type fades out, floored at 0 (progress 0.1 with delta 100 gives 0),
                // and also scrolls the same way as type 2.
                float max = Math.max(0.0f, progress - (delta / 500.0f));
                spinnerView2.progress = max;
                ThemedShader themedShader = spinnerView2.shader;
                themedShader.getClass();
                ShaderUniforms.setAlpha(themedShader, max);
                SpinnerView spinnerView3 = target;
                float offset2 = spinnerView3.offset;
                float v3 = offset2 + (delta / 1000.0f) * spinnerView3.offsetRate;
                spinnerView3.offset = v3;
                ShaderUniforms.setPos(themedShader, v3);
                break;
            }
        }
    }
}
