/*
 * Feeds animation ticks and view size changes into a SparkleJalneTorEffect's sparkle node. Ticks
 * advance the node by the milliseconds since the first tick, and size changes recenter it.
 */
package app.calvatra;

import app.animation6.EffectLifecycle;
import app.blur.DrawNode;
import app.blur.SizeListener;
import com.vivo.fastrenderengine.spinner.SparkleJalneTorEffect;

public final class ProgressUpdater implements SizeListener, EffectLifecycle {
    public final SparkleJalneTorEffect target;

    public ProgressUpdater(SparkleJalneTorEffect target) {
        this.target = target;
    }

    @Override
    public void onProgress(float fraction) {
        SparkleJalneTorEffect sparkleJalneTorEffect = target;
        if (sparkleJalneTorEffect.sparkleNode != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // The first tick stores its own time, so it passes 0. Later ticks pass the time since
            // that first tick, not since the previous tick.
            if (sparkleJalneTorEffect.lastTime == 0) {
                sparkleJalneTorEffect.lastTime = currentTimeMillis;
            }
            sparkleJalneTorEffect.sparkleNode.update(currentTimeMillis - sparkleJalneTorEffect.lastTime);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Unlike onProgress there is no null check here, so sparkleNode must exist before the
        // first size change.
        DrawNode mDrawNodeList = target.sparkleNode;
        mDrawNodeList.posX = width / 2.0f;
        mDrawNodeList.posY = height / 2.0f;
    }
}
