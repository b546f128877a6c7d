/*
 * Wraps an optional caller-set hierarchy listener so that Chip children of one ChipGroup are wired
 * up when added and unwired when removed. The wrapped listener is called afterwards in both cases.
 */
package chip;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompatHelper;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.WeakHashMap;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup group;
    public ViewGroup.OnHierarchyChangeListener listener;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.group = chipGroup;
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewAdded(View view, View view2) {
        ChipGroup chipGroup = this.group;
        if (view == chipGroup && (view2 instanceof Chip)) {
            // A child with no id (-1, View.NO_ID) gets a generated one first, because the group's
            // check listener keys on the chip id.
            if (view2.getId() == -1) {
                WeakHashMap weakHashMap = ViewCompatHelper.a;
                view2.setId(View.generateViewId());
            }
            Chip chip = (Chip) view2;
            // A chip that arrives already checked is reported to the group by its id through b.
            if (chip.isChecked()) {
                ((ChipGroup) view).b(chip.getId());
            }
            chip.setOnCheckedChangeListenerInternal(chipGroup.i);
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.listener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(view, view2);
        }
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewRemoved(View view, View view2) {
        // Only Chip children of this group lose their listener; other views pass through
        // untouched.
        if (view == this.group && (view2 instanceof Chip)) {
            ((Chip) view2).setOnCheckedChangeListenerInternal(null);
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.listener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
