/*
 * Holder for the adapter's footer row; the adapter finds its child views by id on each bind.
 */
package thirdapp;

import android.view.View;

import androidx.recyclerview.widget.BaseViewHolder;

public final class BondDeviceFooterViewHolder extends BaseViewHolder {
    public BondDeviceFooterViewHolder(View itemView) {
        super(itemView);
    }
}
