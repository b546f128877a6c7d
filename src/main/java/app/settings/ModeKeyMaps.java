/*
 * Builds four static lookup tables in one static initializer. Two pair the noise keys with the
 * numbers 1 to 4, and two pair the always-on keys with the same numbers. Each pair is a forward
 * map and a reverse map that share the same boxed Integers. The maps are raw HashMaps, so callers
 * cast keys and values themselves.
 */
package app.settings;

import java.util.HashMap;

public abstract class ModeKeyMaps {
   public static final HashMap alwaysIdToKey;
   public static final HashMap keyToAlwaysId;
   public static final HashMap keyToNoiseId;
   public static final HashMap noiseIdToKey;

   static {
      // Maps each key string to its number, e.g. "trans_noise" to 3; keyToNoiseId holds the
      // reverse, 3 to "trans_noise".
      HashMap noiseMap = new HashMap();
      Integer one = 1;
      noiseMap.put("close_noise", one);
      Integer two = 2;
      noiseMap.put("close_trans", two);
      Integer three = 3;
      noiseMap.put("trans_noise", three);
      Integer four = 4;
      noiseMap.put("close_trans_noise", four);
      noiseIdToKey = noiseMap;
      HashMap noiseReverseMap = new HashMap();
      noiseReverseMap.put(one, "close_noise");
      noiseReverseMap.put(two, "close_trans");
      noiseReverseMap.put(three, "trans_noise");
      noiseReverseMap.put(four, "close_trans_noise");
      keyToNoiseId = noiseReverseMap;
      // Uses the same numbering for the always-on keys, e.g. "breathing_always" to 3, with
      // keyToAlwaysId mapping 3 back.
      HashMap alwaysMap = new HashMap();
      alwaysMap.put("close_always", one);
      alwaysMap.put("close_breathing", two);
      alwaysMap.put("breathing_always", three);
      alwaysMap.put("close_always_breathing", four);
      alwaysIdToKey = alwaysMap;
      HashMap alwaysReverseMap = new HashMap();
      alwaysReverseMap.put(one, "close_always");
      alwaysReverseMap.put(two, "close_breathing");
      alwaysReverseMap.put(three, "breathing_always");
      alwaysReverseMap.put(four, "close_always_breathing");
      keyToAlwaysId = alwaysReverseMap;
      // Filled but never stored in a field
      HashMap labelMap = new HashMap();
      labelMap.put(2131822417, "close_noise");
      labelMap.put(2131822418, "close_trans");
      labelMap.put(2131822486, "trans_noise");
      labelMap.put(2131822485, "close_trans_noise");
   }
}
