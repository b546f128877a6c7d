/*
 * Builds the theme list fragment for a given position from values read once from the launching
 * Intent. The constructor copies the model, device and paddingHeight extras. createFragment picks
 * Custom for position 1 and Net for any other, packs those values and the position into a Bundle,
 * and instantiates the class held by the chosen enum entry.
 */
package com.vivo.tws.theme.utils

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import appcontext.AppContext
import theme.ui.CustomThemeListFragment
import theme.ui.NetThemeListFragment
import kotlin.reflect.KClass

class ThemeFragmentFactory(intent: Intent?) {
    /**
     * With a null intent the safe calls leave these null, and createFragment then leaves them out
     * of the Bundle.
     */
    private var model: Int? = 0
    private var device: BluetoothDevice? = null
    private var paddingHeight: Int? = 0

    init {
        model = intent?.getIntExtra("model", 0)
        device = intent?.getParcelableExtra("device")
        paddingHeight = intent?.getIntExtra("paddingHeight", 0)
    }

    enum class FragmentType(private val fragmentClass: KClass<out Fragment>) {
        Net(NetThemeListFragment::class),

        Custom(CustomThemeListFragment::class);
        
        fun instantiate(context: Context, bundle: Bundle? = null): Fragment {
            // Arguments are always set, to an empty Bundle when none is given.
            return Fragment.instantiate(context, fragmentClass.java.name, bundle).apply {
                arguments = bundle ?: Bundle()
            }
        }

        fun fragmentClassName() =
            fragmentClass.java.name

        fun fragmentClass(): KClass<out Fragment> = fragmentClass
    }

    fun createFragment(position: Int): Fragment {
        val mFragmentType = if (position == 1) {
            FragmentType.Custom
        } else {
            FragmentType.Net
        }
        val arg = Bundle()
        model?.let { arg.putInt("model", it) }
        device?.let { arg.putParcelable("device", it) }
        paddingHeight?.let { arg.putInt("paddingHeight", it) }
        arg.putInt("position", position)
        return mFragmentType.instantiate(AppContext.getContext(), arg)
    }
}
