/*
 * Estimates velocity from recent samples. addSample writes each value and time into a 20-slot ring
 * buffer. computeVelocity walks that buffer back from the newest sample and keeps the samples that
 * fall within the age and gap limits. It then fits them by least squares (Lsq2) or by an impulse
 * energy method, scales the result by 1000 and clamps it to maxVelocity. The buffer, the scratch
 * arrays and index persist across calls, so one instance follows one input stream.
 */
package app.motion;

import errors.WrappedException;
import logging.MotionLogger;
import app.util3.CommonUtils;

public final class VelocityTracker2 {
   /**
    * True when each sample is a per-step delta rather than a position; only Impulse accepts it.
    */
   public final boolean differential;
   public final AnimationTarget axis;
   public final int minPoints;
   public final DataPointAtTime[] samples;
   public final float[] dataPoints;
   public final float[] times;
   public final float[] coefficients;
   /**
    * Slot of the newest sample. It is advanced before each write, so the first sample lands in
    * slot 1 and slot 0 stays null until the buffer wraps.
    */
   public int index;
   
   public VelocityTracker2(boolean differential, AnimationTarget axis) {
      this.differential = differential;
      this.axis = axis;
      if (differential && axis == AnimationTarget.Lsq2) {
         throw new IllegalStateException("Lsq2 not (yet) supported for differential axes");
      }
      int minPointCount;
      switch (axis) {
         case Lsq2:
            minPointCount = 3;
            break;
         case Impulse:
            minPointCount = 2;
            break;
         default:
            throw new WrappedException();
      }
      this.minPoints = minPointCount;
      this.samples = new DataPointAtTime[20];
      this.dataPoints = new float[20];
      this.times = new float[20];
      this.coefficients = new float[3];
   }
   
   /**
    * Once the buffer has wrapped, the DataPointAtTime already in the slot is overwritten in place
    * instead of a new one being allocated.
    */
   public final void addSample(float dataPoint, long time) {
      index = (index + 1) % 20;
      DataPointAtTime sampleAtIndex = samples[index];
      if (sampleAtIndex != null) {
         sampleAtIndex.time = time;
         sampleAtIndex.dataPoint = dataPoint;
      } else {
         DataPointAtTime newSample = new DataPointAtTime();
         newSample.time = time;
         newSample.dataPoint = dataPoint;
         samples[index] = newSample;
      }
   }
   
   public final float computeVelocity(float maxVelocity) {
      if (!(maxVelocity > 0.0f)) {
         MotionLogger.error("maximumVelocity should be a positive value. You specified=" + maxVelocity);
      }
      int sampleIndex = index;
      DataPointAtTime currSample = samples[sampleIndex];
      float velocity = 0.0f;
      if (currSample != null) {
         DataPointAtTime oldSample = currSample;
         DataPointAtTime absSample = currSample;
         int dataPointsCount = 0;
         // walk the ring buffer backwards from the newest sample
         while (true) {
            currSample = samples[sampleIndex];
            if (currSample == null) break;
            float age = (float)(absSample.time - currSample.time);
            // For Lsq2 or differential input this is the gap to the previously visited sample. For
            // plain Impulse, oldSample stays the newest sample, so this equals age.
            float oldAbsTime = (float)Math.abs(currSample.time - oldSample.time);
            if (axis == AnimationTarget.Lsq2 || differential) {
               oldSample = currSample;
            }
            // Stops at the first sample that is older than 100 or has a gap over 40; that sample
            // is not kept.
            if (age > 100.0f || oldAbsTime > 40.0f) break;
            dataPoints[dataPointsCount] = currSample.dataPoint;
            // Times are stored relative to the newest sample, which gets 0; older samples get
            // negative times.
            times[dataPointsCount] = -age;
            // Steps back one slot, wrapping from 0 to 19.
            sampleIndex = sampleIndex == 0 ? 20 : sampleIndex;
            sampleIndex--;
            dataPointsCount++;
            if (dataPointsCount >= 20) {
               break;
            }
         }
         if (dataPointsCount >= minPoints) {
            float newY;
            float deltaY;
            switch (axis) {
               case Lsq2:
                  newY = 0.0f;
                  try {
                     float[] array = coefficients;
                     float[] array2 = times;
                     float[] array3 = dataPoints;
                     CommonUtils.solveLeastSquares(array2, array3, dataPointsCount, array);
                     // Index 1 of the coefficients is taken as the slope. An
                     // IllegalArgumentException from the solver gives a velocity of 0.
                     newY = array[1];
                  } catch (IllegalArgumentException e) {
                     newY = 0.0f;
                  }
                  velocity = newY * 1000;
                  break;
               case Impulse:
                  // accumulate kinetic energy between consecutive samples
                  int lastIndex = dataPointsCount - 1;
                  float oldX = times[lastIndex];
                  newY = 0.0f;
                  int i = lastIndex;
                  while (i > 0) {
                     int prevIndex = i - 1;
                     float newX = times[prevIndex];
                     // Pairs with equal times are skipped so the division below never divides by
                     // zero, but oldX still advances.
                     if (!(oldX == newX)) {
                        float velPrev = Math.signum(newY) * (float)Math.sqrt(2 * Math.abs(newY));
                        if (differential) {
                           // A differential sample is already the change, so the newer delta is
                           // negated to match the negative time difference.
                           deltaY = -dataPoints[prevIndex];
                        } else {
                           deltaY = dataPoints[i] - dataPoints[prevIndex];
                        }
                        float velCurr = deltaY / (oldX - newX);
                        newY += Math.abs(velCurr) * (velCurr - velPrev);
                        if (i == lastIndex) {
                           newY *= 0.5f;
                        }
                     }
                     oldX = newX;
                     i--;
                  }
                  // Example: plain values 10 at time -10 and 20 at time 0 give velCurr 1. The
                  // energy is 1, halved to 0.5 for the first pair, so velocity is sqrt(1) * 1000 =
                  // 1000.
                  velocity = Math.signum(newY) * (float)Math.sqrt(2 * Math.abs(newY)) * 1000;
                  break;
               default:
                  throw new WrappedException();
            }
         }
      }
      // Zero and NaN both return 0. A non-positive maxVelocity is only logged above, and the clamp
      // still uses it.
      if (velocity != 0.0F && !Float.isNaN(velocity)) {
         if (velocity > 0) {
            if (velocity > maxVelocity) {
               velocity = maxVelocity;
            }
         } else if (velocity < -maxVelocity) {
            velocity = -maxVelocity;
         }
         return velocity;
      }
      return 0.0f;
   }
   
   /**
    * The int argument is ignored; this constructor builds a differential Impulse tracker.
    */
   public VelocityTracker2(int unused) {
      this(true, AnimationTarget.Impulse);
   }
   
   public VelocityTracker2() {
      this(false, AnimationTarget.Lsq2);
   }
}
