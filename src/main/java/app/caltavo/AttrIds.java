/*
 * Exposes one shared static array of seven fixed integer identifiers.
 */
package app.caltavo;

public abstract class AttrIds {
    public static final int[] attrIds = {2130970386, 2130970398, 2130970409, 2130970410, 2130970411, 2130970412, 2130970413};
}
