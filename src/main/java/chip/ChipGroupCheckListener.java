/*
 * Keeps a ChipGroup's checked-id bookkeeping in step as member chips toggle, and does nothing
 * while chipGroup.l is set.
 */
package chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ChipGroup group;

    public ChipGroupCheckListener(ChipGroup chipGroup) {
        this.group = chipGroup;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ChipGroup chipGroup = this.group;
        if (!chipGroup.l) {
            // With h set, unchecking the last checked chip is undone: the chip is checked again
            // and its id is stored in k.
            if (chipGroup.getCheckedChipIds().isEmpty() && chipGroup.h) {
                chipGroup.c(compoundButton.getId(), true);
                chipGroup.k = compoundButton.getId();
                return;
            }
            int id = compoundButton.getId();
            if (z) {
                int i = chipGroup.k;
                // When g is set, a newly checked chip unchecks the one recorded in k, unless none
                // is recorded (-1) or it is the same chip.
                if (i != -1 && i != id && chipGroup.g) {
                    chipGroup.c(i, false);
                }
                ChipGroup.a(chipGroup, id);
                return;
            }
            if (chipGroup.k == id) {
                ChipGroup.a(chipGroup, -1);
            }
        }
    }
}
