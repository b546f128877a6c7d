package render.shutter;

import android.graphics.Path;

import app.animation6.FloatListener;
import app.blur.SizeListener;
import app.lighteffect.render.FrameListener;
import com.vivo.fastrenderengine.glow.ShutterGlowView;
import graphics.BallShader;
import mesh.MeshData;
import app.trace.V5CoreHelper;

/**
 * Keeps a ShutterGlowView's glow geometry and renderer in step with the view. onSizeChanged with
 * kind 0 recentres glowCenter and resets the path to a zero-radius circle there; any other kind
 * centres and resizes the outer glow layer. onFrame sizes the effect node to the view and the
 * screen, sets its scale from fadeProgress, and copies a newly computed mesh into the ripple
 * layer. onUpdate advances the renderer when one exists and then the ripple shader.
 */
public final class ShutterGlowUpdater implements SizeListener, FrameListener, FloatListener {

    /** Selects the case body inside {@link #onSizeChanged}. */
    public final int kind;
    public final ShutterGlowView owner;

    public ShutterGlowUpdater(ShutterGlowView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldW, int oldH) {
        switch (kind) {
            case 0: {
                // Example: a 200 by 100 view puts the centre at (100, 50).
                owner.glowCenter.set(width / 2.0f, height / 2.0f);
                owner.path.reset();
                Path path = owner.path;
                float f = owner.glowCenter.x;
                float f2 = owner.glowCenter.y;
                Path.Direction direction = Path.Direction.CW;
                // The radius is 0, so the path holds only a point-sized circle at the centre after
                // each resize.
                path.addCircle(f, f2, 0.0f, direction);
                break;
            }
            default: {
                owner.outerGlowLayer.posX = width / 2.0f;
                owner.outerGlowLayer.posY = height / 2.0f;
                owner.outerGlowLayer.width = width;
                owner.outerGlowLayer.height = height;
                break;
            }
        }
    }

    @Override
    public void onFrame() {
        owner.effectNode.updateSize(owner.getLeft(), owner.getTop(), owner.getWidth(), owner.getHeight(), owner.screenWidth, owner.screenHeight);
        // A value of 0 or less is read as unset; the current width is stored then, so later frames
        // keep that width even after a resize.
        if (owner.fadeProgress <= 0.0f) {
            owner.fadeProgress = owner.getWidth();
        }
        float ex = owner.fadeProgress;
        V5CoreHelper.logFloat("[setScaleRatio] width:", "ShutterButtonOuterGlowEffect", ex);
        owner.effectNode.updateScale(ex, 1.0f, -1.0f, owner.screenWidth);
        MeshData meshData = owner.computeMesh(5.0f, owner.maxRadius);
        float[] vertices = (float[]) meshData.vertices;
        // When the mesh has no vertices, the ripple layer keeps its previous arrays rather than
        // being cleared.
        if (vertices != null) {
            owner.rippleLayer.vertices = vertices;
            owner.rippleLayer.textureCoords = (float[]) meshData.textureCoords;
            owner.rippleLayer.indices = (short[]) meshData.indices;
        }
    }

    @Override
    public void onUpdate(int remainingMs, float elapsed) {
        BallShader ns = owner.effectNode.renderer;
        // The renderer can be null, in which case only the ripple shader advances.
        if (ns != null) {
            ns.advanceFrame();
        }
        owner.rippleShader.update(remainingMs);
    }
}
