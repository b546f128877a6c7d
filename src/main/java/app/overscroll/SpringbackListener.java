/*
 * Hands a springback over to a relay spring once it crosses a threshold. On each update of the
 * watched spring, the rounded position is compared with scroller.relayPosition in the direction
 * from startPosition to endPosition. Once it is past that point, scroller.spring gets RELAY_PARAMS
 * and scroller.endValue, is restarted, and relayStartTime is stamped.
 */
package app.overscroll;

import android.os.SystemClock;

import sybenix.log.SybeNixLog;
import springs.SpringListener;
import springs.SpringModel;

public final class SpringbackListener extends SpringListener {
    public final SpringPresets scroller;
    public final int endPosition;
    public final int startPosition;

    public SpringbackListener(SpringPresets scroller, int startPosition, int endPosition){
        this.scroller = scroller;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }
    @Override
    public final void onSpringUpdate(SpringModel spring) {
        SpringModel scrollSpring = scroller.spring;
        int i = (int) Math.round(spring.currentState.position);
        // Example: start 100 and end 0 means the motion is downward, so the relay starts when the
        // position drops below relayPosition. When start equals end, neither side holds and no
        // relay happens.
        if(startPosition > endPosition && i < scroller.relayPosition || startPosition < endPosition && i > scroller.relayPosition){
            scrollSpring.setParams(SpringPresets.RELAY_PARAMS);
            scrollSpring.setEndValue(scroller.endValue);
            scrollSpring.start();
            SybeNixLog.logInfo("startSpringback startRelay2, friction = " + SpringPresets.RELAY_PARAMS.friction + ", tension = " + SpringPresets.RELAY_PARAMS.tension);
            scroller.relayStartTime = SystemClock.elapsedRealtime();
        }
    }
}
