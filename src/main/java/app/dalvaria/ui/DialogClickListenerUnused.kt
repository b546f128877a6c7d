/*
 * Opens the system network settings from a dialog button. kind10 dismisses the DialogCallback held
 * in target, then tries three routes in order and stops at the first that starts: the intent
 * DialogUtils offers when it reports it can launch, the NETWORK_SETTINGS action, then the
 * WIRELESS_SETTINGS action.
 */
package app.dalvaria.ui

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.analytics.DeviceHelper
import app.autocheck.SmartOtaImpl
import app.concurrent.TaskExecutor
import app.delegate.ActionDispatcher
import app.quabetra.ui.LayoutRunnable
import app.tasks.UpgradeController
import app.theme.tws.DeleteCustomThemeTask
import app.util3.DialogCallback
import app.util3.DialogUtils
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.RenviLiaBean
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.quabetra.QuabeTraReporter
import com.vivo.tws.quabetra.view.BluetoothDevicePreference
import com.vivo.tws.privacy.view.PrivacyTermsDialogActivity
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity
import com.vivo.tws.touch.quickstart.QuickStartAdapter
import com.vivo.tws.upgrade.activity.UpgradeActivity
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity
import com.vivo.ui.base.thirdapp.util.ThirdAppState
import com.vivo.ui.base.widget.CustomSettingPreference
import com.vivo.weldezo.home.ThirdAppMainActivity
import earbud.EarbudManager
import editlayout.UpdateResponseHandler
import java.util.Arrays
import logutil.TwsLogUtils
import pool.Pair2
import report.EventReporter
import theme.ui.BaseCustomThemeDetailsActivity
import thirdapp.BluetoothConnectionManager
import thirdapp.BondDeviceEntity
import thirdapp.ThirdAppMainPresenter
import trace.TraceLog
import util.CommonUtils
import vipc.helper.VipcHelper2

// Branches of DialogClickListener for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 10 (the network-unavailable dialog's settings button: app.util3.DialogCallback exists nowhere, and no file
// constructs DialogClickListener(..., 10, ...)). Written as an extension of DialogClickListener so the body stands
// unchanged.
object DialogClickListenerUnused {

    /**
     * Neither the dialog nor the button index i changes what happens.
     */
    private fun DialogClickListener.kind10(dialogInterface: DialogInterface, i: Int) {
        (this.target as DialogCallback?).let {
            // A payload that is not a Context makes this cast throw before anything is dismissed.
            val context = this.payload as Context
            // With a null target the dismiss is skipped, but the settings are still opened.
            it?.dismiss()
            try {
                if (DialogUtils.canLaunchNetworkSettings(context)) {
                    context.startActivity(DialogUtils.networkSettingsIntent)
                    // Since let is inline, this return leaves kind10 itself, so the routes below
                    // run only when the check fails or the launch throws.
                    return
                }
            } catch (e2: java.lang.Exception) {
                // The error is logged and not rethrown, so a failed preferred launch falls through
                // to the generic action.
                TwsLogUtils.logErrorWithThrowable(
                    "DialogUtils", "launchNetworkSettings failed!", e2
                )
            }
            try {
                // If no activity answers this action, startActivity throws and the wireless
                // settings action is tried instead.
                context.startActivity(Intent("android.settings.NETWORK_SETTINGS"))
            } catch (e: java.lang.Exception) {
                try {
                    context.startActivity(Intent("android.settings.WIRELESS_SETTINGS"))
                } catch (e2: java.lang.Exception) {
                    // When both actions fail, the error is only logged and the click opens
                    // nothing.
                    TwsLogUtils.logErrorWithThrowable(
                        "DialogUtils", "showNetWorkUnavailableDialog -> onClick", e2
                    )
                }
            }
        }
    }
}
