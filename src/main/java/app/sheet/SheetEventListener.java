/*
 * Callback type that hands a BottomSheetDialog to its single method apply2.
 */
package app.sheet;

public interface SheetEventListener {
    void apply2(BottomSheetDialog sheet);
}
