package app.home.preference

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

/**
 * The home header's device image. Shows deviceBitmap when set, otherwise the bundled image set by
 * setDeviceImage; the owner calls notifyChanged after changing the fields directly.
 */
class DeviceImagePreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs) {

    var deviceType = 0
    var deviceBitmap: Bitmap? = null
    var keepRatio = false
    var imageKey: String? = null
    var imageScale = 1.0f
    private var imageResId = 0

    // A bundled image replaces any bitmap shown before.
    fun setDeviceImage(resId: Int) {
        imageResId = resId
        deviceBitmap = null
        notifyChanged()
    }

    public override fun notifyChanged() {
        super.notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val image = holder.findViewById(android.R.id.icon) as? ImageView ?: return
        val bitmap = deviceBitmap
        if (bitmap != null) {
            image.setImageBitmap(bitmap)
        } else if (imageResId != 0) {
            image.setImageResource(imageResId)
        }
        image.scaleType = if (keepRatio) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.FIT_XY
        image.scaleX = imageScale
        image.scaleY = imageScale
    }
}
