/*
 * Supplies ViewPager2 pages as fragments, using one of two page-building modes fixed by the
 * constructor that was called. In mode 0, items and context are set from outside after
 * construction, and each touch item becomes a fragment whose arguments describe that item. In mode
 * 1, the constructor copies the launch intent's extras into a DataHolder kept in context, and each
 * page gets those extras plus its position through a theme fragment factory. getItemCount and
 * createFragment delegate to c and z.
 */
package app.touch

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vivo.tws.theme.utils.ThemeFragmentFactory
import app.tws.DataHolder
import appcontext.AppContextHolder
import androidx.viewpager2.adapter.FragmentStateAdapter

// Mode 0 pages through touch items; mode 1 builds two pages from the launching intent's extras.
class GuidePagerAdapter : FragmentStateAdapter {
    val mode: Int
    var items: ArrayList<TouchItem?>? = null
    /**
     * Holds an Android Context in mode 0 and a DataHolder in mode 1; z casts it to the type that
     * matches the mode.
     */
    var context: Any? = null

    constructor(activity: FragmentActivity?) : super(activity!!) {
        mode = 0
    }

    constructor(activity: FragmentActivity, list: ArrayList<TouchItem?>) : super(activity) {
        mode = 1
        items = list
        val intent = activity.intent
        val data = DataHolder()
        // The extras below overwrite these defaults, and a null intent leaves each field null.
        data.secondary = 0
        data.source = 0
        data.cache = false
        data.source = intent?.getIntExtra("model", 0)
        data.cache = intent?.getBooleanExtra("dongle", false)
        data.primary = intent?.getParcelableExtra<BluetoothDevice?>("device")
        data.secondary = intent?.getIntExtra("paddingHeight", 0)
        context = data
    }

    override fun getItemCount(): Int = c()

    override fun createFragment(position: Int): Fragment = z(position)!!

    /**
     * Mode 0 reports zero pages while items is unset, but mode 1 requires items to be set, which
     * its constructor does.
     */
    fun c(): Int {
        when (mode) {
            0 -> {
                val list = items
                return list?.size ?: 0
            }

            else -> return items!!.size
        }
    }

    fun z(position: Int): Fragment? {
        when (mode) {
            0 -> {
                val list = items
                // A position at or past the end of the list yields null instead of a fragment.
                if (list == null || list.size <= position) {
                    return null
                }
                var fragment: Fragment? = null
                val context = context as Context
                val it: TouchItem? = list[position]
                if (it != null) {
                    @Suppress("NAME_SHADOWING") val position: TouchType? = it.type
                    fragment = Fragment.instantiate(
                        context,
                        position!!.fragmentName
                    )
                    checkNotNull(fragment)

                    // Ordinal 0 uses the triple-tap icons, ordinals 1 and 6 use the touch icons,
                    // ordinal 3 uses the press icons, and any other type gets no icon ids.
                    val resIds: IntArray? = when (position.ordinal) {
                        0 -> TouchResIds.touchTripleIcons
                        1, 6 -> TouchResIds.touchIcons
                        3 -> TouchResIds.pressIcons
                        else -> null
                    }
                    val bundle = Bundle()
                    if (resIds != null && resIds.size > 1) {
                        // The icon array is read in this order: light drawable, light video, dark
                        // drawable, dark video.
                        bundle.putInt("draw_id", resIds[0])
                        bundle.putInt("video_id", resIds[1])
                        bundle.putInt("draw_id_dark", resIds[2])
                        bundle.putInt("video_id_dark", resIds[3])
                    }

                    // Every non-null item gets these arguments whatever its type, so the fragment
                    // receives them even when the icon ids are absent.
                    bundle.putInt("type_id", position.touchType)
                    bundle.putInt("button_type", it.leftCode)
                    bundle.putString("touch_bitmap", it.summary)
                    bundle.putBoolean("is_should_show_fast_learning", it.leftEnabled)
                    bundle.putBoolean("is_support_noise_reduction", it.rightEnabled)
                    bundle.putBoolean("is_dongle_connect", it.dongleConnect)
                    bundle.putInt("device_model", it.rightCode)
                    bundle.putInt("padding_head", it.height)
                    bundle.putInt("type_highlight", it.extraOffset)
                    bundle.putInt("key_tap_adjust_volume", it.volume)
                    bundle.putInt("key_touch_operation", it.touchOperation)

                    fragment.arguments = bundle
                } else {
                    // A null item gets a bare TouchOperationFragment with no arguments.
                    fragment = Fragment.instantiate(
                        context,
                        TouchOperationFragment::class.java.name
                    )
                }
                return fragment
            }

            else -> {
                val data = context as DataHolder
                // Page 1 uses FragmentType.Custom; every other position uses FragmentType.Net.
                val factory = if (position == 1) ThemeFragmentFactory.FragmentType.Custom else ThemeFragmentFactory.FragmentType.Net
                val bundle = Bundle()
                val model = data.source
                if (model != null) {
                    // Each value is copied only when it is non-null, so a missing extra leaves its
                    // key out of the bundle instead of writing a default.
                    bundle.putInt("model", model as Int)
                }

                val device = data.primary
                if (device != null) {
                    bundle.putParcelable("device", device as BluetoothDevice)
                }

                val dongle = data.cache
                if (dongle != null) {
                    bundle.putBoolean("dongle", dongle as Boolean)
                }

                val paddingHeight = data.secondary
                if (paddingHeight != null) {
                    bundle.putInt("paddingHeight", paddingHeight as Int)
                }

                bundle.putInt("position", position)

                // Fragments are built with the application context from AppContextHolder, not with
                // the hosting activity.
                val ctx = AppContextHolder.context.applicationContext
                return factory.instantiate(ctx, bundle)
            }
        }
    }
}
