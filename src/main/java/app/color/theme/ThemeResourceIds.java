/*
 * Shares a one-entry static array that holds a single resource id.
 */
package app.color.theme;

public abstract class ThemeResourceIds {

  public static final int[] resourceIds = {2130968861};
}
