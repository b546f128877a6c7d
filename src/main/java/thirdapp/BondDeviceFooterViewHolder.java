package thirdapp;

import android.view.View;

import androidx.recyclerview.widget.j0_2;

/**
 * The trailing row after all entities; the adapter toggles its views on bind.
 */
public final class BondDeviceFooterViewHolder extends j0_2 {
    public BondDeviceFooterViewHolder(View itemView) {
        super(itemView);
    }
}
