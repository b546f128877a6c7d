package app.blur;

import android.app.Application;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParticleEmitterNodeTest {

    @Test
    public void aRebornShape2ParticleStartsAtTheEmitterAgain() {
        // One particle at a time, living 50 ms, from an emitter at x 10 that bakes its position in.
        ParticleEmitterNode node = new ParticleEmitterNode(new Paint());
        node.emitterShape = 2;
        node.positionMode = 1;
        node.posX = 10f;
        node.emitRate = 1000;
        node.maxParticles = 1;
        node.minSpeed = 0.05f;
        node.loop = true;

        node.update(10);
        ParticleState first = node.firstParticle;
        assertEquals(10f, first.sizeX, 0f);
        node.update(100);
        // It dies here and goes to the pool, then comes back at the next emission.
        node.update(200);
        node.update(300);

        assertSame(first, node.firstParticle);
        assertEquals(10f, node.firstParticle.sizeX, 0f);
        assertEquals(10f, node.firstParticle.sizeZ, 0f);
    }
}
