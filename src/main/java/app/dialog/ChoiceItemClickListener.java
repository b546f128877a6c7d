/*
 * Handles a click on a row of ItemAdapter in one of two modes fixed at construction. In
 * multi-choice mode it flips the row's ItemData checked value, updates its CheckBox and the
 * adapter's checkedStates, and reports the new value to preferenceAdapter. In radio mode it makes
 * the clicked row the only checked one, clearing the row found by selectedIndex, and calls
 * itemClickListener. Both pass the dialog from the adapter's cachedRef, which
 * AlertDialogBuilder2.create fills.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

public final class ChoiceItemClickListener implements View.OnClickListener {
    public final ItemAdapter holder;
    /**
     * When both are false a click does nothing; multi-choice is tested first.
     */
    public final boolean isMultiChoice;
    public final boolean isRadioChoice;
    public final ViewGroup container;
    public final int position;

    /**
     * Data of the clicked row; its checked field is the state the views are synced to.
     */
    public final ItemData itemState;

    public ChoiceItemClickListener(ItemAdapter itemAdapter, boolean isMultiChoice, ItemData itemData, int position, boolean isRadioChoice, ViewGroup viewGroup) {
        this.holder = itemAdapter;
        this.isMultiChoice = isMultiChoice;
        this.itemState = itemData;
        this.position = position;
        this.isRadioChoice = isRadioChoice;
        this.container = viewGroup;
    }

    @Override
    public void onClick(View view) {
        ItemAdapter itemAdapter = this.holder;
        DialogInterface.OnClickListener itemClickListener = itemAdapter.itemClickListener;
        boolean multiChoice = this.isMultiChoice;
        int position = this.position;
        ItemData itemState = this.itemState;
        if (multiChoice) {
            itemState.checked ^= true;
            View checkBoxView = view.findViewById(2131362614);
            if (checkBoxView instanceof CheckBox) {
                ((CheckBox) checkBoxView).setChecked(itemState.checked);
            }
            boolean[] checkedStates = itemAdapter.checkedStates;
            // Positions outside checkedStates are skipped, so an array shorter than the list does
            // not throw.
            if (checkedStates != null && position >= 0 && position < checkedStates.length) {
                checkedStates[position] = itemState.checked;
            }
            // cachedRef.get() is null once the dialog has been collected, and the listener then
            // receives a null DialogInterface.
            itemAdapter.preferenceAdapter.onClick((DialogInterface) itemAdapter.cachedRef.get(), position, itemState.checked);
            ItemAdapter.setAccessibilityInfo(view, itemState.checked, null, itemState.title, itemState.summary);
            return;
        }
        if (this.isRadioChoice) {
            // Clicking the already selected row changes no state and only reports the click again;
            // for example with selectedIndex 2, clicking row 4 sets row 4 true, flips row 2 to
            // false and its RadioButton off, then stores 4.
            if (position != itemAdapter.selectedIndex) {
                itemState.checked ^= true;
                View radioView = view.findViewById(2131362615);
                if (radioView instanceof RadioButton) {
                    ((RadioButton) radioView).setChecked(itemState.checked);
                }
                int selectedIndex = itemAdapter.selectedIndex;
                if (selectedIndex != -1) {
                    // unselect the previously selected item
                    ItemData itemData = (ItemData) itemAdapter.items.get(selectedIndex);
                    itemData.checked ^= true;
                    // The item index is used directly as the child index in container.
                    View childAt = this.container.getChildAt(itemAdapter.selectedIndex);
                    if (childAt != null) {
                        View previousRadioView = childAt.findViewById(2131362615);
                        if (previousRadioView instanceof RadioButton) {
                            ((RadioButton) previousRadioView).setChecked(itemData.checked);
                        }
                        ItemAdapter.setAccessibilityInfo(childAt, itemData.checked, "android.widget.RadioButton", itemData.title, itemData.summary);
                    }
                }
                itemAdapter.selectedIndex = position;
                itemClickListener.onClick((DialogInterface) itemAdapter.cachedRef.get(), position);
                ItemAdapter.setAccessibilityInfo(view, itemState.checked, "android.widget.RadioButton", itemState.title, itemState.summary);
                return;
            }
            itemClickListener.onClick((DialogInterface) itemAdapter.cachedRef.get(), position);
        }
    }
}
