/*
 * A log-list view holder that, on each bind, attaches a ClickDispatcher built from the adapter to
 * a lazily looked-up view. The bound item and its position are not used.
 */
package app.ui.log

import android.view.View
import app.ui.devicelist.DeviceListAdapter
import app.delegate.ClickDispatcher
import app.util3.CommonUtils
import earbud.feature.ViewLazyInitializer
import log.upload.LogUploadText

internal class AddFileButtonViewHolder(private val presenter: DeviceListAdapter, view: View) :
    BaseLogHolder(view) {
    /**
     * The view is looked up on first access to value, not when the holder is built.
     */
    private val button: Lazy<View> = CommonUtils.createUnsafeLazy(ViewLazyInitializer(6, view)) as Lazy<View>


    override fun bind(addFileAdapterBean: LogUploadText, position: Int) {
        //添加事件 setOnclick
        val c: ClickDispatcher = ClickDispatcher(18, presenter)
        button.value.setOnClickListener(c)
    }
}
