/*
 * Serves CatchLogActivity both as a preference-switch callback and as a toolbar menu listener,
 * with actionType choosing which log switch a toggle writes. The menu action opens
 * LogFeedbackRecordActivity with the view model's device and, when it is known, its flag as the
 * GAIA-connected extra.
 */
package app.ui.log

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.MenuItemClickListener
import com.vivo.tws.settings.log.view.CatchLogActivity
import com.vivo.tws.settings.log.view.LogFeedbackRecordActivity
import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel
import com.vivo.ui.base.widget.CustomSettingPreference
import com.vivo.ui.base.widget.PreferenceCheckedCallback
import app.compat.TwsCompatUtils
import logutil.TwsLogUtils
import toolbar.ToolbarMenuItem

class CatchLogActionHandler(
    private val activity: CatchLogActivity,
    private val actionType: Int
) :
    PreferenceCheckedCallback, MenuItemClickListener {
    override fun onPreferenceChecked(preference: CustomSettingPreference, isChecked: Boolean) {
        // 0 selects app_log, and every other value, not only 1, selects earphone_log.
        when (actionType) {
            0 -> {
                // A toggle is written only when there is no custom switch or the switch is
                // pressed, so check changes made while it is not pressed do not reach the view
                // model.
                if (preference.customSwitch == null || preference.customSwitch.isPressed) {
                    (activity.viewModel as CatchLogViewModel?)?.setLogSwitch("app_log", isChecked)
                }
            }
            else -> {
                if (preference.customSwitch == null || preference.customSwitch.isPressed) {
                    (activity.viewModel as CatchLogViewModel?)?.setLogSwitch("earphone_log", isChecked)
                }
            }
        }
    }

    /**
     * Always returns true, even when the launch fails, so the menu click counts as handled.
     */
    override fun s(menuItem: ToolbarMenuItem): Boolean {
        val i = Intent(activity, LogFeedbackRecordActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(
            "bt_device",
            (activity.viewModel as CatchLogViewModel).device
        )
        // A null flag leaves the extra out, so the receiving activity finds no value instead of
        // false.
        val isGaiaConnected: Boolean? = (activity.viewModel as CatchLogViewModel).flag
        isGaiaConnected?.let {
            bundle.putBoolean(
                "extra_key_is_gaia_connected",
                it
            )
        }
        i.putExtras(bundle)
        // Launch failures are logged under the view model's tag instead of ending the click with
        // an exception.
        try {
            TwsCompatUtils.startActivityForAdapter(activity, i)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(
                "CatchLogViewModel",
                "onClickRightButtonClick e ",
                e
            )
        }
        return true
    }
}
