/*
 * A log-list view holder for an attached image. Each bind loads the item into a thumbnail with
 * Glide and makes the button view delete the item at this position through DeleteClickListener.
 */
package app.ui.log

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.ui.devicelist.DeviceListAdapter
import app.util3.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import earbud.feature.ViewLazyInitializer
import log.upload.LogUploadText

internal class AddFileImageViewHolder(private val presenter: DeviceListAdapter, view: View) :
    BaseLogHolder(view) {

    private val button: Lazy<ImageView> = CommonUtils.createUnsafeLazy(ViewLazyInitializer(7, view)) as Lazy<ImageView>
    private val thumbnail: Lazy<ImageView> = CommonUtils.createUnsafeLazy(ViewLazyInitializer(8, view)) as Lazy<ImageView>

    override fun bind(addFileAdapterBean: LogUploadText, position: Int) {
        val requestBuilder: RequestBuilder<Drawable> =
            Glide.with(thumbnail.value.context).load(addFileAdapterBean.title)
        requestBuilder.into(thumbnail.value)
        // The position is captured at bind time, so the listener keeps that index until the holder
        // is bound again.
        button.value.setOnClickListener(DeleteClickListener(presenter, position))
    }
}
