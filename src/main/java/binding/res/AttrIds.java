/*
 * Seven attribute resource ids held in a fixed order.
 */
package binding.res;

public abstract class AttrIds {
    public static final int[] attrIds = {2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859};
}
