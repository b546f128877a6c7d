/*
 * Watches a relay spring's velocity each update. When its sign flips, it switches scroller.spring
 * to REVERSE_PARAMS and restarts it.
 */
package app.overscroll;

import sybenix.log.SybeNixLog;
import springs.SpringListener;
import springs.SpringModel;

public final class VelocityReverseListener extends SpringListener {
    public final SpringPresets scroller;

    public VelocityReverseListener(SpringPresets scroller){
        this.scroller = scroller;
    }

    @Override
    public final void onSpringUpdate(SpringModel relay) {
        SpringModel scrollSpring = scroller.spring;
        scroller.currentVelocity = (float) relay.currentState.velocity;
        // Math.signum yields -1, 0 or 1, so a velocity reaching exactly zero also counts as a
        // reversal from either direction.
        if(Math.signum( scroller.currentVelocity) != Math.signum(scroller.lastVelocity)){
            scrollSpring.setParams(SpringPresets.REVERSE_PARAMS);
            SybeNixLog.logVerbose("ReboundOverScroller","When velocity begin reverse.");
            // remember the new direction so the next reversal is detected
            scroller.lastVelocity = scroller.currentVelocity;
            scrollSpring.start();
        }
    }
}
