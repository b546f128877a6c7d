package effect;

import java.util.Map;

import app.dalmevik.LightRenderer;
import app.dalmevik.MiroZoRender;
import app.dalmevik.StateEvent;
import app.gesture.PointerRecord;
import app.json.CommonUtils;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import device2.TwsUtils;

/**
 * State of a light effect's strategy: its state (1 is idle), the step within that state, whether
 * a light is shown, and the renderer that drives it.
 * <p>
 * States: 1 IDLE, 2 GLOW_UP, 3 FOLLOW, 4 DIM_FOLLOW, 5 FADE_OUT. The gesture layer sends light
 * commands (StateEvent) and state changes here; the strategy applies them to the renderer's node.
 */
public final class LightStrategy {
    public int state;
    public int step;
    public boolean lightActive;
    public boolean preTransition;
    /** The renderer this strategy belongs to. */
    public Object driver;
    /** Pointers down when the gesture layer last reported. */
    public int activePointers;

    public LightStrategy() {
    }

    public LightStrategy(byte unused, int kind) {
    }

    /**
     * Moves to the state and starts the node's transition to it; without a node only the state is
     * kept.
     */
    public final void setState(int newState) {
        int oldState = this.state;
        this.state = newState;
        TwsUtils.logError("[TL-Strategy] state: " + CommonUtils.getStateNameOrNull(oldState) + " -> " + CommonUtils.getStateNameOrNull(newState));
        LightRenderer renderer = (LightRenderer) this.driver;
        MiroZoRender node = renderer != null ? renderer.node : null;
        if (node != null) {
            node.setState(newState);
            node.startTransition(newState);
        }
    }

    /**
     * CREATE makes the light at the touch position, UPDATE_CENTER moves it to the pointers' centre,
     * CHANGE_STATE changes its state and CANCEL drops it at once.
     */
    public final void dispatchEvent(StateEvent event) {
        LightRenderer renderer = (LightRenderer) this.driver;
        if (renderer == null) {
            return;
        }
        TwsUtils.logError("[TL-Strategy] dispatch: " + event);
        switch (event.type) {
            case 1:
                // One light at a time: a light still fading out is replaced.
                if (renderer.node != null) {
                    renderer.reset();
                }
                this.lightActive = true;
                MiroZoRender node = new MiroZoRender(renderer.context, event.x, event.y, renderer.config);
                node.unitState.strategy = renderer.radius;
                node.unitState.bounds = renderer.container;
                renderer.center.centerX = event.x;
                renderer.center.centerY = event.y;
                if (renderer.containerWidth > 0.0f && renderer.containerHeight > 0.0f) {
                    node.unitState.setTargetRadius(renderer.radius.computeRadius(event.x, event.y, renderer.container));
                }
                renderer.node = node;
                MiroZoEffect effect = renderer.renderer;
                if (effect != null) {
                    effect.addChild(node.node);
                    node.inNodeTree = true;
                    // The light node's group steps the physics every frame until the last node
                    // is removed.
                    if (!effect.frameLoopRunning) {
                        effect.frameLoopRunning = true;
                        effect.play(0);
                    }
                }
                return;
            case 2:
                renderer.updateCenter(event.pointers);
                return;
            case 3:
                setState(event.state);
                return;
            case 4:
                MiroZoEffect effect2 = renderer.renderer;
                if (effect2 != null) {
                    effect2.interrupt();
                } else {
                    renderer.reset();
                }
                this.lightActive = false;
                this.state = 1;
                this.step = 0;
                return;
            default:
                return;
        }
    }

    /**
     * records holds the pointers still down. The last pointer up fades the light out; otherwise the
     * light follows the remaining pointers.
     */
    public final void handlePointerUp(Map records, int pointerId, PointerRecord record) {
        this.activePointers = records.size();
        if (!this.lightActive) {
            TwsUtils.logVerbose("[TL-Dispatch] Strategy.handlePointerUp: lightNotCreated, return");
            return;
        }
        TwsUtils.logInfoWarn("[TL-Coord] Strategy.handlePointerUp: pointerId=" + pointerId + ", upPos=[" + record.currentX + "," + record.currentY + "], activePointers=" + this.activePointers);
        if (records.isEmpty()) {
            setState(5);
            return;
        }
        dispatchEvent(new StateEvent(2, 0.0f, 0.0f, 0, records.values(), null));
    }
}
