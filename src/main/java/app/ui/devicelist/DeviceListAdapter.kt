/*
 * One RecyclerView adapter serves three lists, chosen by constructor: scanned pair devices (0),
 * upload-log attachments (1) and quick start pages (2). The mode in viewType is fixed at
 * construction and decides how items and extra are cast in every method. Within modes 1 and 2, the
 * per-position type from getItemViewType picks the holder class. Mode 2 leaves items null until a
 * caller assigns a List<QuickStartBean?>, so counting or binding before that throws.
 */
package app.ui.devicelist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.log.AddFileButtonViewHolder
import app.ui.log.AddFileImageViewHolder
import app.ui.log.BaseLogHolder
import app.video.pager.PagerHeaderViewHolder
import app.video.pager.PagerItemViewHolder
import app.video.pager.PagerViewHolder
import com.torviria.core.utils.TypefaceWeightUtils
import com.vivo.tws.settings.log.view.UploadLogActivity
import log.upload.LogUploadText
import quickstart.QuickStartBean
import caltavo.device.PairDeviceInfo
import scan.listener.ScanActivityCallbacks
import thirdapp.ItemClickListener

class DeviceListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: scanned devices, 1: upload-log attachments, 2: quick start pages
    val viewType: Int
    /**
     * Its type depends on the mode: a device ArrayList in mode 0, the UploadLogActivity in mode 1,
     * the page list in mode 2.
     */
    @JvmField
    var items: Any? = null
    /**
     * Mode 0 casts this to ScanActivityCallbacks? for row clicks; mode 1 keeps the attachment list
     * here.
     */
    var extra: Any? = null
    var footer: Any? = null

    /**
     * Copies the entries into a fresh ArrayList, so later changes to the caller's list do not show
     * up here.
     */
    constructor(list: ArrayList<PairDeviceInfo?>) {
        viewType = 0
        val arrayList: MutableList<PairDeviceInfo?> = ArrayList()
        this.items = arrayList
        arrayList.addAll(list)
    }

    /**
     * The attachment list starts empty, so the count is 0 until entries are added to extra.
     */
    constructor(activity: UploadLogActivity) {
        viewType = 1
        items = activity
        extra = ArrayList<Any?>()
    }

    override fun getItemCount(): Int {
        if (viewType == 0) {
            return (items as ArrayList<PairDeviceInfo?>).size
        } else if (viewType == 1) {
            return (extra as List<LogUploadText?>).size
        }
        return (items as List<QuickStartBean?>).size
    }

    /**
     * Mode 1 uses each entry's progress as the view type and mode 2 uses each page's level.
     * onCreateViewHolder maps progress 3 to the add-file button and level 5 to the pager header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (viewType == 1) {
            ((extra as List<LogUploadText?>).get(position) as LogUploadText).progress
        } else if (viewType == 2) {
            ((items as List<QuickStartBean?>).get(position) as QuickStartBean).level
        } else {
            // Mode 0 uses the default type, since all device rows share one layout.
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (viewType == 0) {
            val deviceHolder = holder as CollapsibleView
            val pairDeviceInfo = (items as ArrayList<PairDeviceInfo?>).get(position)
            val adapterCallback = extra as ScanActivityCallbacks?
            val twsCaltaVoDeviceBean = pairDeviceInfo!!.bean
            val binding = deviceHolder.binding
            binding!!.tvEarphoneName.setText(twsCaltaVoDeviceBean!!.getTitle())
            TypefaceWeightUtils.n(binding!!.tvEarphoneName, 50)
            // A missing or recycled bitmap cannot be drawn, so a fixed drawable is shown instead.
            if (pairDeviceInfo!!.bitmap == null || pairDeviceInfo!!.bitmap!!.isRecycled) {
                binding!!.ivEarphoneExhibit.setImageResource(2131232354)
            } else {
                binding!!.ivEarphoneExhibit.setImageBitmap(pairDeviceInfo!!.bitmap)
            }
            // The listener gets the device info, the constant 1 and the callbacks from extra,
            // which may be null.
            deviceHolder.itemView.setOnClickListener(ItemClickListener(pairDeviceInfo, 1, adapterCallback))
            // Runs the pending binding updates now rather than on the next frame, so a reused row
            // shows the new data at once.
            binding!!.executePendingBindings()
        } else if (viewType == 1) {
            (holder as BaseLogHolder).bind(
                (extra as List<LogUploadText?>).get(position),
                position
            )
        } else {
            (holder as PagerViewHolder).bind(
                (items as List<QuickStartBean?>).get(position),
                position
            )
        }
    }

    /**
     * The viewType parameter is the per-position type; this.viewType is the adapter mode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (this.viewType == 0) {
            val view = LayoutInflater.from(parent.getContext()).inflate(2131558565, parent, false)
            CollapsibleView(view)
        } else if (this.viewType == 1) {
            var viewHolder: BaseLogHolder
            if (viewType == 3) {
                val view = LayoutInflater.from(parent.getContext()).inflate(2131558850, parent, false)
                viewHolder = AddFileButtonViewHolder(this, view)
            } else {
                val view = LayoutInflater.from(parent.getContext()).inflate(2131558851, parent, false)
                viewHolder = AddFileImageViewHolder(this, view)
            }
            viewHolder
        } else {
            var viewHolder: PagerViewHolder
            if (viewType == 5) {
                val view = LayoutInflater.from(parent.getContext()).inflate(2131558849, parent, false)
                viewHolder = PagerHeaderViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.getContext()).inflate(2131558848, parent, false)
                viewHolder = PagerItemViewHolder(this, view)
            }
            viewHolder
        }
    }

    /**
     * Mode 2 starts with items null; assign the page list before the adapter is attached.
     */
    constructor() {
        viewType = 2
    }
}
