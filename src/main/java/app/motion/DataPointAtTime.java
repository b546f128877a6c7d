/*
 * Mutable time and value pair that VelocityTracker2 keeps in its ring buffer and overwrites in
 * place. Equality and hashing use both fields, and Float.compare makes NaN equal NaN and 0.0
 * differ from -0.0.
 */
package app.motion;

public final class DataPointAtTime {
   public long time;
   public float dataPoint;

   @Override
   public final boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof DataPointAtTime)) return false;
      DataPointAtTime other = (DataPointAtTime)o;
      return time == other.time && Float.compare(dataPoint, other.dataPoint) == 0;
   }
   
   @Override
   public final int hashCode() {
      int result = Long.hashCode(time);
      result = result * 31 + Float.hashCode(dataPoint);
      return result;
   }
   
   @Override
   public final String toString() {
      return "DataPointAtTime(time=" + time + ", dataPoint=" + dataPoint + ")";
   }
}
