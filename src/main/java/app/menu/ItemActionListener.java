/*
 * Callback that receives an int and the drop-down item it concerns.
 */
package app.menu;

public interface ItemActionListener {
    void onItemAction(int i, DropDownItem dropDownItem);
}
