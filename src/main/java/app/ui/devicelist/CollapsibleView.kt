package app.ui.devicelist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.tws.ui.databinding.ItemScanDeviceBinding

/**
 * Row of a scanned device: the item view bound to its data binding (name and picture).
 */
class CollapsibleView(view: View) : RecyclerView.ViewHolder(view) {
    val binding: ItemScanDeviceBinding? = ItemScanDeviceBinding.bind(view)
}
