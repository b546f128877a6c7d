/*
 * Presses a finger at (100, 200) in a 1000x2000 container, then dispatches a StateEvent whose
 * single pointer record has moved to (300, 400). It checks that the target of the controller
 * node's unit state is the moved point and not the point where the press began.
 */
package app.dalmevik;

import android.app.Application;

import app.gesture.PointerRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The touch light follows the finger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightRendererTest {

    @Test
    public void theLightMovesToTheMovedFinger() {
        MiroZoEventHandlerImpl lights = new MiroZoEventHandlerImpl(RuntimeEnvironment.getApplication());
        lights.controller.setContainerSize(1000, 2000);
        lights.handlePointerDown(100, 200, 0);
        // The record keeps the press point as its start; only currentX and currentY are changed,
        // so the expected target can come only from the current position.
        PointerRecord finger = new PointerRecord(100, 200, 0, System.currentTimeMillis());
        finger.currentX = 300;
        finger.currentY = 400;
        lights.strategy.dispatchEvent(new StateEvent(2, 0, 0, 0, Collections.singletonList(finger), null));
        MiroZoState state = lights.controller.node.unitState;
        // A delta of 0 makes the float comparison exact.
        assertEquals(300, state.targetX, 0);
        assertEquals(400, state.targetY, 0);
    }
}
