/*
 * Callback told when a ToolbarCheckBox's check type is set; does nothing by default.
 */
package editlayout;

public interface CheckTypeListener {
    default void onCheckTypeChanged(ToolbarCheckBox toolbarCheckBox, int type) {
    }
}
