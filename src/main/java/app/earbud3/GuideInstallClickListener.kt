/*
 * Handles clicks for two kinds of dialog. The constructor used picks the kind, and it is recorded
 * in mode. In install mode, every click dismisses the dialog, passes the click on to an optional
 * earlier listener, then opens the system viewer for a local APK file. In profile mode, only the
 * positive button acts: it posts a delayed DispatchRunnable that it also stores on the activity,
 * unchecks the matching A2DP or HFP switch in the view model, and marks the codec helper as
 * disconnecting. Each constructor fills only its own fields, so the !! reads in onClick rely on
 * mode matching the constructor that ran.
 */
package app.earbud3

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import app.bluetooth.DispatchRunnable
import app.bluetooth3.A2dpProfile
import app.bluetooth3.DeviceConnection
import app.bluetooth3.HfpProfile
import app.bluetooth3.Profile
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity
import logutil.TwsLogUtils
import java.io.File

/**
 * A listener for the guide-install dialog and the profile settings confirm dialog
 */
class GuideInstallClickListener : DialogInterface.OnClickListener {
    /**
     * 0 when built by the install constructor and 1 when built by the profile constructor; onClick
     * treats any value other than 0 as the profile path.
     */
    private val mode: Int
    private var preConfirmListener: DialogInterface.OnClickListener? = null
    private var context: Context? = null
    private var tip: String? = null
    private var apkPath: String? = null
    private var activity: ProfileSettingsActivity? = null
    private var mDevice: DeviceConnection? = null
    private var mCallback: Profile? = null

    // 指南安装apk
    constructor(
        listener: DialogInterface.OnClickListener?,
        context: Context?,
        pkgName: String?,
        tip: String?
    ) {
        this.mode = 0
        this.preConfirmListener = listener
        this.context = context
        this.tip = tip
        // The pkgName argument is stored as apkPath, and installApk opens it as a file path.
        this.apkPath = pkgName
    }

    constructor(
        activity: ProfileSettingsActivity,
        device: DeviceConnection,
        callback: Profile,
        apkPath: String
    ) {
        this.mode = 1
        this.activity = activity
        this.mDevice = device
        this.mCallback = callback
        this.apkPath = apkPath
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (mode == 0) {
            dialog.dismiss()
            // The earlier listener runs after dismiss, so it sees a dismissed dialog, and it gets
            // the same which value.
            preConfirmListener?.onClick(dialog, which)
            // The !! checks run outside installApk's try block, so a null context, tip or path
            // throws here instead of being logged.
            installApk(apkPath!!, context!!, tip!!)
        } else {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val runnable = DispatchRunnable(
                    activity!!, mDevice!!, mCallback!!, apkPath!!,
                    5
                )
                activity!!.pendingRunnable = runnable
                // The runnable fires 200 ms after the click, while the switch and disconnecting
                // updates below take effect at once.
                activity!!.rootView.postDelayed(runnable, 200)
                if (mCallback is A2dpProfile) {
                    activity!!.viewModel.setA2dpChecked(false)
                }

                if (mCallback is HfpProfile) {
                    activity!!.viewModel.setHfpChecked(false)
                    if (activity!!.device != null) {
                    }
                }
                activity!!.codecHelper.disconnecting = true
            }
        }
    }

    private fun installApk(pkgName: String, context: Context, tip: String) {
        try {
            val file = File(pkgName)
            // A missing file is only logged, and the click then has no visible effect.
            if (!file.exists()) {
                TwsLogUtils.logDebug(TAG, "sysGuideInstallApk $pkgName not exists")
                return
            }
            val install = Intent(Intent.ACTION_VIEW)
            install.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The lookup can return null if the platform has no mapping for apk, and the intent is
            // then sent with a null type.
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk")
            val uri = Uri.fromFile(file)
            install.setDataAndType(uri, type)
            context.startActivity(install)
        } catch (e: Exception) {
            // Any failure, such as no activity handling the intent, is logged with the path and
            // tip instead of being thrown to the dialog.
            TwsLogUtils.logErrorWithThrowable(TAG, "installApk $pkgName $tip Exception", e)
        }
    }

    companion object {
        private const val TAG = "GuideInstallUtil"
    }
}
