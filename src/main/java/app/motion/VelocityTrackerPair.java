/*
 * Holds one plain Lsq2 VelocityTracker2 for each axis, x and y, plus a timestamp that the
 * constructor leaves at 0.
 */
package app.motion;

public final class VelocityTrackerPair {
   public final VelocityTracker2 xTracker;
   public final VelocityTracker2 yTracker;
   public long timestamp;
   
   public VelocityTrackerPair() {
      AnimationTarget animationTarget = AnimationTarget.Lsq2;
      this.xTracker = new VelocityTracker2();
      this.yTracker = new VelocityTracker2();
   }
}
