/*
 * Callbacks for an option item change, with index, list and previous option, and for value
 * changes.
 */
package app.model4;

import java.util.ArrayList;

import app.core2.DispatchHolder;
import options.OptionItem;

public interface ItemListener {
    void onItemsChanged(OptionItem optionItem, int i, ArrayList list, OptionItem oldOption);

    void onValueChanged(DispatchHolder dispatchHolder, Object obj);
}
