/*
 * Two constant arrays of integer attribute IDs: attrIds with sixteen entries and themeAttrIds with
 * one.
 */
package attrs;

/** 样式属性ID数组 */
public abstract class StyleableIds {
  public static final int[] attrIds = new int[]{
    16843065,
    2130969368,
    2130969379,
    2130970484,
    2130970533,
    2130970534,
    2130970535,
    2130970536,
    2130970537,
    2130970538,
    2130970546,
    2130970558,
    2130970561,
    2130970625,
    2130970626,
    2130970627
  };

  public static final int[] themeAttrIds = new int[]{
    2130970406
  };
}
