/*
 * Shows a settings screen explaining how to add the app's widget, and picks the instruction text
 * by device brand. loadData sets up the toolbar and three progress-ring images. It then compares
 * Build.BRAND and Build.MANUFACTURER with lazily supplied brand lists through matchesBrand to
 * choose which block is shown. onResume and onConfigurationChanged both post the same
 * TwsDispatchTask to the root view, so it runs again whenever the screen returns or the
 * configuration changes.
 */
package com.vivo.weldezo.settings

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.compat.ViewUtils
import app.features.boot.BootStateBase
import app.json.CommonUtils
import app.lazy.LazyFactory
import app.media.ui.TwsDispatchTask
import app.util3.createUnsafeLazy
import callback.BaseThirdAppActivity
import com.torviria.widget.toolbar.VToolbar
import com.vivo.ui.base.thirdapp.util.AppWidgetBitmaps
import com.vivo.weldezo.R
import logutil.TwsLogUtils

class AddWidgetInstructionsActivity : BaseThirdAppActivity() {
    /**
     * True when any entry is a substring of the lowercased MANUFACTURER or BRAND. Entries are not
     * lowercased, so only lowercase entries can match, and an empty list gives false.
     */
    fun List<String>.matchesBrand(): Boolean {
        return any { brand ->
            Build.MANUFACTURER?.lowercase()?.contains(brand) == true ||
                    Build.BRAND?.lowercase()?.contains(brand) == true
        }
    }

    companion object {

        /**
         * Brand lists read by matchesBrand, each delegated to createUnsafeLazy with the
         * LazyFactory built from its index.
         */
        val vivoBrands: List<String> by createUnsafeLazy { LazyFactory(2).invoke() as List<String> }
        val subBrands: List<String> by createUnsafeLazy { LazyFactory(3).invoke() as List<String> }
        val partnerBrands: List<String> by createUnsafeLazy { LazyFactory(4).invoke() as List<String> }
        val otherBrands: List<String> by createUnsafeLazy { LazyFactory(5).invoke() as List<String> }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_widget_instructions
    }

    /**
     * post queues the task on the view's message queue, so it runs after this callback returns; a
     * missing root view skips it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val rootView = findViewById<RelativeLayout>(R.id.root_view)
        rootView?.post(TwsDispatchTask(rootView, 23, this))
    }

    override fun onResume() {
        super.onResume()
        val rootView = findViewById<RelativeLayout>(R.id.root_view)
        rootView?.post(TwsDispatchTask(rootView, 23, this))
    }

    override fun setupViews() {
    }

    override fun loadData() {
        // The layout must contain this toolbar, because the non-null assertion throws otherwise.
        val toolbar = findViewById<VToolbar>(R.id.add_widget_instructions_toolbar)!!
        toolbar.setTitle(getString(R.string.settings_add_scel_widget_title))
        ViewUtils.setToolbarTitleStyle(toolbar)
        toolbar.K(16f)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener { finish() }

        // 设置圆环
        findViewById<ImageView>(R.id.anim_01)?.setImageBitmap(
            AppWidgetBitmaps.createProgressRing(100, 22f)
        )

        findViewById<ImageView>(R.id.anim_02)?.setImageBitmap(
            AppWidgetBitmaps.createProgressRing(100, 22f)
        )
        findViewById<ImageView>(R.id.anim_03)?.setImageBitmap(
            AppWidgetBitmaps.createProgressRing(100, 22f)
        )
        TwsLogUtils.logInfo("AddWidgetInstructionsActivity", "BRAND > ${Build.BRAND} , MANUFACTURER > ${Build.MANUFACTURER}")

        val appname = getString(R.string.app_name)
        findViewById<TextView>(R.id.appname)?.setText("vivo TWS 5e")

        // A vivoBrands match shows the above_oos_14 block, and every other device sees other_info
        // with text chosen in this order. A device matching several lists gets the first match:
        // for example, one found in both subBrands and otherBrands gets the sub/partner text.
        if (vivoBrands.matchesBrand()) {
            findViewById<View>(R.id.above_oos_14)?.isVisible = true
            findViewById<TextView>(R.id.more_info_01)?.text = getString(R.string.settings_widget_instructions_above_oos_14_more_info_01, appname)
            findViewById<TextView>(R.id.more_info_02)?.text = getString(R.string.settings_widget_instructions_above_oos_14_more_info_02, appname)
        } else {
            findViewById<TextView>(R.id.other_info)?.apply {
                isVisible = true
                if (CommonUtils.isVivoBrand()) {
                    text = getString(R.string.settings_widget_instructions_vivo_other_info, appname)
                } else if (subBrands.matchesBrand() || partnerBrands.matchesBrand()) {
                    text = getString(R.string.settings_widget_instructions_sub_partner_other_info, appname)
                } else if (otherBrands.matchesBrand()) {
                    text =getString(R.string.settings_widget_instructions_oecmto_other_info,appname)
                } else {
                    text = getString(R.string.settings_widget_instructions_other_brands_other_info,appname)
                }
            }
        }

    }

    /**
     * No dialog controller is supplied for this screen.
     */
    override fun createDialogController(): BootStateBase? {
        return null
    }
}
