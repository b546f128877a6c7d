/*
 * Runs one of many unrelated deferred jobs, chosen by an integer task id, against a single target
 * object that each branch casts to the type it expects. A caller builds a DispatchRunnable with an
 * id and a target and posts it to a handler or executor. run() then does that job once and keeps
 * no state between runs. The jobs include finishing an activity, showing upgrade, permission and
 * privacy dialogs, writing a log row through Room, broadcasting a protocol version, retrying
 * pending settings fetches and refreshing preference views. Task 22 is the only branch that posts
 * a new DispatchRunnable, and it keeps doing so until no keys are pending.
 */
package app.home.presenter

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.android.vivo.tws.caltavo.utils.CallStateListener
import com.vivo.ai.skillkit.client.DeviceUtils
import com.vivo.database.data.TwsLogCacheInfo
import com.vivo.service.settings.EarbudSettingsFetcher
import com.vivo.service.settings.EarbudSettingsFetcherUtil
import com.vivo.tws.R
import com.vivo.tws.settings.home.view.HomeActivity
import com.vivo.tws.settings.home.widget.DeviceActionViewPreference
import com.vivo.tws.settings.home.widget.HomeSettingPreference
import com.vivo.tws.settings.home.widget.TemperaturePreference
import com.vivo.tws.settings.log.view.CatchLogActivity
import com.vivo.tws.theme.sticker.manager.StickerOverlayManager
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import app.dialog.DialogHolder
import app.executor.UpgradeManager
import com.vivo.videoeditorsdk.editor.api.VMMusicExtractor
import app.database.DbEntityInsertAdapter
import app.database.schema.TypedDelegate
import androidx.room.RoomDatabase
import app.rename.RenameDismissListener
import app.handler2.MultiTypeHolder
import loghelper.LogHelper
import logging.LogUtil
import earphone.log.EarphoneLogTask
import app.color.dynamic.DialogButtonListener
import app.color.dynamic.DialogCancelListener
import app.color.dynamic.PrivacyDialog
import app.color.dynamic.DialogShowListener
import app.color.dynamic.DialogKeyListener
import privacytext.AgreementClickSpan
import privacytext.PrivacyTextUtils
import scroll.ScrollViewStyler
import app.tasks.UpgradeDialogListener
import app.upgrade.repository.UpgradeRepository

import java.util.concurrent.CopyOnWriteArrayList

import app.dialog.AlertDialogBuilder
import app.dialog.VDialog
import app.dialog.AlertParams
import app.dialog.LegacyDialogBuilder

/**
 * The id and the target must match. Each branch casts target without a check, so a target of
 * another type throws ClassCastException inside run(). Any id not listed in the when, such as 6 or
 * 26, falls through to the else branch.
 */
class DispatchRunnable(val taskId:Int,val target:Any):Runnable {

    override fun run() {
        when(taskId){
            1->{
                val activity = target as Activity
                activity.finish()
                LogUtil.i("ActivityStackManager", "Auto finish subsequent Activity: " + activity.javaClass.kotlin.simpleName)
            }
            2->{
                // The dialog manager is reached through the repository's activity. Its own
                // activity supplies the context used for the strings and the builder.
                val dialogHelper = (target as UpgradeRepository).activity.dialogManager
                val context: Context = dialogHelper.activity
                // The cast to VDialog? throws if confirmDialog holds some other dialog type. A
                // null value passes through and means no dialog has been built yet.
                val confirmDialog: Dialog? = dialogHelper.confirmDialog as VDialog?
                if (confirmDialog == null || !confirmDialog.isShowing) {
                    // The confirm dialog is built only once and stored on dialogHelper. Later runs
                    // reuse it and show it again only when it is not already on screen.
                    if (dialogHelper.confirmDialog == null) {
                        val builder = AlertDialogBuilder(context, -2)
                        builder.setTitle(context.getString(2131821132))
                        builder.setMessage(context.getString(2131821131))
                        // The positive button gives dialogHelper to UpgradeDialogListener with
                        // mode 1. The negative button is given no listener of its own.
                        builder.setPositiveButton(context.getString(2131820757), UpgradeDialogListener(dialogHelper, 1))
                        builder.setNegativeButtonRes(2131820802, null)
                        dialogHelper.confirmDialog = builder.create()
                    }
                    (dialogHelper.confirmDialog as VDialog).show()
                    com.bumptech.glide.FontCallbackAndHelpers.W(dialogHelper.confirmDialog as VDialog)
                }
            }
            3->{
                val activity = (target as HomeActivity)
                LogUtil.d("HomeActivity", "showPermissionDialog")
                // The permission dialog is built once and cached in activity.dialog. Later runs go
                // straight to the isShowing check, so the cached instance is not shown a second
                // time while it is visible.
                if (activity.dialog == null) {
                    val view = LayoutInflater.from(activity).inflate( R.layout.dialog_layout, null)
                    val mPermissionDialogTitleView:TextView? = view.findViewById(R.id.title_text)
                    val mPermissionDescView:TextView? = view.findViewById(R.id.permission_desc)
                    mPermissionDialogTitleView?.text = activity.resources.getString(R.string.tws_bt_permission_title)
                    mPermissionDescView?.text = activity.resources.getString(R.string.tws_bt_permission_desc)
                    val permissionDialog = androidx.appcompat.app.AlertDialog.Builder(activity).setView(view).create()
                    activity.dialog = permissionDialog
                    // A Dialog creates its window when it is constructed, so the !! holds here.
                    // The layout params are edited and then written back, which makes the dialog
                    // span the full width and sit at the top centre with a transparent decor.
                    val window: Window = permissionDialog.window!!
                    val params: WindowManager.LayoutParams = window.attributes
                    params.width = WindowManager.LayoutParams.MATCH_PARENT
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.decorView.setBackgroundColor(Color.TRANSPARENT)
                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                    window.attributes = params
                }
                if (!activity.dialog!!.isShowing) {
                    activity.dialog!!.show()
                }
            }
            4->{
                val activity = target as CatchLogActivity
                // Returns early once the activity is finishing or destroyed, so no dialog is
                // attached to a window that is going away.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                // Tablets get type -2 and phones get -1. The same value goes to every builder and
                // to PrivacyDialog below, and for the legacy builder -2 also turns on fullWidth.
                val dialogType = if (DeviceUtils.isTablet(activity)) -2 else -1
                val romVersion = DeviceUtils.getRomVersion(activity)
                if (romVersion >= 13.0f) {
                    AlertDialogBuilder(activity, dialogType)
                } else {
                    val legacyBuilder = LegacyDialogBuilder(activity, dialogType)
                    legacyBuilder.alertBuilder = null
                    legacyBuilder.customTheme = false
                    legacyBuilder.fullWidth = false
                    legacyBuilder.titleText = null
                    legacyBuilder.messageText = null
                    legacyBuilder.customView = null
                    legacyBuilder.iconDrawable = null
                    legacyBuilder.customTheme = false
                    legacyBuilder.fullWidth = dialogType == -2
                    // getIdentifier returns 0 when no style with that name exists in the package.
                    // The > 0 check then falls back to an AlertDialog.Builder with the default
                    // theme.
                    val identifier = legacyBuilder.context.resources
                        .getIdentifier("Theme.Minelin.Light.Dialog.Alert", "style", "vivo")
                    if (identifier > 0) {
                        legacyBuilder.alertBuilder = AlertDialog.Builder(legacyBuilder.context, identifier)
                    } else {
                        legacyBuilder.alertBuilder = AlertDialog.Builder(legacyBuilder.context)
                    }
                }
                val buttonColor = if (com.bumptech.glide.FontCallbackAndHelpers.F()) com.torviria.core.utils.SystemStyleConfig.d(activity)
                    else com.torviria.core.utils.SystemStyleConfig.d(activity)
                val positiveText: String = activity.getString(2131820620)
                val negativeText = activity.getString(2131822103)
                // The title keeps a literal %1$s placeholder. String.format fills it with the
                // agreement text, so strContent normally contains strAgreement somewhere inside
                // the title sentence.
                val strContentTitle = activity.getString(2131821829, PrivacyTextUtils.getAppName(activity), "%1\$s")
                val strAgreement = activity.getString(2131821830, PrivacyTextUtils.getAppName(activity))
                val strContent = String.format(strContentTitle, strAgreement)
                val spanContent = SpannableStringBuilder(strContent)
                var iAgreementStartIndex = 0
                // Tries each start index in turn for a case-insensitive match of strAgreement. For
                // example, with the content "Read the Terms here" and the agreement "terms", the
                // match is at index 9, so the span runs from 9 to 14. Reaching the end without a
                // match sets the index to -1.
                while (true) {
                    if (iAgreementStartIndex >= strContent.length) {
                        iAgreementStartIndex = -1
                        break
                    }
                    // The length bound stops the check at the last index where the whole agreement
                    // could still fit. regionMatches returns false for a region past the end in
                    // any case.
                    if (iAgreementStartIndex <= strContent.length - strAgreement.length && strContent.regionMatches(iAgreementStartIndex, strAgreement, 0, strAgreement.length, true)) {
                        break
                    }
                    iAgreementStartIndex++
                }
                LogHelper.logValue(iAgreementStartIndex, "getClickableHtml agreementStartIndex = ", "DialogUtils")
                // When no match was found, the span start falls back to the title length plus 2,
                // and the span end becomes that start plus the agreement length.
                if (iAgreementStartIndex == -1) {
                    iAgreementStartIndex = strContentTitle.length + 2
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the agreement
                // outside the span.
                spanContent.setSpan(AgreementClickSpan(activity),
                    iAgreementStartIndex,
                    strAgreement.length + iAgreementStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The holder built with id 26 and the activity is stored below as the privacy
                // dialog's callback.
                val myDialogDialogInterface = MultiTypeHolder(26, activity)
                val privacyDialog = PrivacyDialog(activity, dialogType)
                privacyDialog.buttonColor = -1
                privacyDialog.useStrokeColor = true
                ArrayList<Any>()
                privacyDialog.tablet = DeviceUtils.isTablet(privacyDialog.context)
                privacyDialog.context = activity
                privacyDialog.buttonColor = buttonColor
                privacyDialog.callback = myDialogDialogInterface
                privacyDialog.useStrokeColor = true
                com.torviria.core.utils.WidgetLogUtils.b("vprivacycompliance_7.0.0.11",
                    "initDialog appIcon isOverRomVersion = " + privacyDialog.isLargeFont())
                val inflater: LayoutInflater
                val layoutId: Int
                // With large font, a ContextThemeWrapper inflater and the alternate layout are
                // used, and the builder's iconId supplies the icon. The normal layout instead
                // carries its own ImageView, which gets the same icon resource.
                if (privacyDialog.isLargeFont()) {
                    val themeId = if (com.bumptech.glide.FontCallbackAndHelpers.F()) 2131886912 else 2131886911
                    inflater = LayoutInflater.from(ContextThemeWrapper(activity, themeId))
                    layoutId = 2131558666
                } else {
                    inflater = privacyDialog.layoutInflater
                    layoutId = 2131558665
                }
                val view = inflater.inflate(layoutId, null)
                privacyDialog.contentView = view.findViewById<TextView>(2131362986)
                val contentLayout = view.findViewById<LinearLayout>(2131362985)
                val buttonLayout = view.findViewById<LinearLayout>(2131362060)
                privacyDialog.scrollView = view.findViewById<ScrollView>(2131363167)
                if (!privacyDialog.isLargeFont()) {
                    val iconView = view.findViewById<ImageView>(2131361906)
                    privacyDialog.imageView = iconView
                    iconView.setImageResource(2131232148)
                }
                com.bumptech.glide.FontCallbackAndHelpers.X(privacyDialog.contentView, 0)
                // The text, colour and visibility are set only when the span content is non-empty.
                // The text colour comes from one of two sources, depending on
                // GlobalThemeUtils.f(activity).
                if (!TextUtils.isEmpty(spanContent)) {
                    privacyDialog.contentView.text = spanContent
                    if (privacyDialog.contentView != null) {
                        if (com.torviria.core.utils.GlobalThemeUtils.f(activity)) {
                            privacyDialog.contentView.setTextColor(activity.resources
                                .getColor(com.torviria.core.utils.GlobalThemeUtils.e(activity, "dialog_text_color", "color", "vivo")))
                        } else {
                            privacyDialog.contentView.setTextColor(activity.resources.getColor(2131100138))
                        }
                    }
                    privacyDialog.contentView.visibility = View.VISIBLE
                }
                // LinkMovementMethod lets the content TextView pass taps on to clickable spans in
                // its text.
                privacyDialog.contentView.movementMethod = LinkMovementMethod.getInstance()
                if (!com.bumptech.glide.FontCallbackAndHelpers.F()) {
                    com.torviria.core.utils.TypefaceWeightUtils.k(privacyDialog.contentView)
                } else {
                    com.torviria.core.utils.TypefaceWeightUtils.l(privacyDialog.contentView, 400)
                    privacyDialog.contentView.setLineSpacing(com.bumptech.glide.CommonUtilsAliases.s(activity, 0.5f).toFloat(), privacyDialog.contentView.lineSpacingMultiplier)
                }
                ScrollViewStyler.setupScrollView(activity, true, privacyDialog.scrollView)
                privacyDialog.scrollView.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
                // A second builder holds the buttons. The positive button maps to
                // DialogButtonListener mode 1 and the negative button to mode 0, both acting on
                // privacyDialog.
                val dialogBuilder = AlertDialogBuilder(activity, dialogType)
                dialogBuilder.setPositiveButton(positiveText, DialogButtonListener(privacyDialog, 1))
                dialogBuilder.setNegativeButton(negativeText, DialogButtonListener(privacyDialog, 0))
                dialogBuilder.listHolder = DialogShowListener(0, privacyDialog)
                if (privacyDialog.isLargeFont()) {
                    // Bit 2 is OR-ed into the existing flags, so any other flags stay set. It is
                    // added together with the icon only for large font.
                    dialogBuilder.flags = dialogBuilder.flags or 2
                    (dialogBuilder.helper.target as AlertParams).iconId = 2131232148
                }
                if (!TextUtils.isEmpty(null)) {
                    dialogBuilder.setTitle(null)
                }
                // With setCanceledOnTouchOutside(false), a tap outside the dialog no longer
                // cancels it. The key, dismiss and cancel listeners attached below all keep a
                // reference to privacyDialog.
                privacyDialog.alertDialog = dialogBuilder.create()
                privacyDialog.alertDialog.setCanceledOnTouchOutside(false)
                val createdDialog = privacyDialog.alertDialog
                // Once the dialog is created, the inflated view becomes the alert controller's
                // custom view with view spacing turned off. The title scroll view, if there is
                // one, is made non-scrollable.
                if (createdDialog != null) {
                    val alertController = createdDialog.controller
                    alertController.customView = view
                    alertController.viewSpacingSpecified = false
                    val scrollLayout = createdDialog.controller.titleScrollView
                    if (scrollLayout != null) {
                        scrollLayout.scrollable = false
                    }
                }
                privacyDialog.alertDialog.setOnKeyListener(DialogKeyListener(privacyDialog))
                privacyDialog.alertDialog.setOnDismissListener(RenameDismissListener(1, privacyDialog))
                privacyDialog.alertDialog.setOnCancelListener(DialogCancelListener(privacyDialog))
                // The icon view checked here is the inflated ImageView for normal font and the
                // window's android.R.id.icon for large font. X is called only when that view
                // exists.
                if ((if (!privacyDialog.isLargeFont()) privacyDialog.imageView
                        else privacyDialog.alertDialog.window!!.findViewById<ImageView>(android.R.id.icon)) != null) {
                    com.bumptech.glide.FontCallbackAndHelpers.X(if (!privacyDialog.isLargeFont()) privacyDialog.imageView
                        else privacyDialog.alertDialog.window!!.findViewById<ImageView>(android.R.id.icon), 0)
                }
                privacyDialog.show()
            }
            5->{
                (target as FragmentActivity).invalidateMenu()
            }
            16->{
                // The target is a DelegateHost whose own target is the activity. The video plays
                // only while that activity is neither destroyed nor finishing.
                val activity = (target as app.wrapper.DelegateHost).target as WearDetectionActivity
                if (!activity.isDestroyed && !activity.isFinishing) {
                    WearDetectionActivity.playWearVideo(activity, null, activity.onlineVideoPath)
                }
            }

            18->{
                val callStateListener = target as CallStateListener
                val telephonyManager: TelephonyManager? = callStateListener.telephonyManager
                // Calling listen with 0, which is PhoneStateListener.LISTEN_NONE, stops all
                // callbacks to this listener. The safe call skips the step when there is no
                // telephony manager.
                telephonyManager?.listen(callStateListener, 0)
            }

            19->{
                // The task is wrapped into a one-element array of TwsLogCacheInfo before the
                // database is checked.
                val infos = arrayOf(TwsLogCacheInfo.instanceInfo(target as EarphoneLogTask))
                // When the database has not been set up, only a warning is logged and the row is
                // dropped.
                if (!TypedDelegate.getInstance().hasDatabase()) {
                    LogUtil.w("RoomApi", "LOG.insert: not init")
                } else {
                    try {
                        val logDao = TypedDelegate.getInstance().getTwsLogDao()!!
                        val database = logDao.database as RoomDatabase
                        // Room throws here if a suspending transaction is already active on this
                        // thread. The check comes before beginTransaction so a blocking
                        // transaction is not nested inside it.
                        database.assertNotSuspendingTransaction()
                        database.beginTransaction()
                        try {
                            (logDao.insertAdapter as DbEntityInsertAdapter).insert(infos)
                            // endTransaction in the finally block commits only if
                            // setTransactionSuccessful was reached, so a failed insert is rolled
                            // back. Any exception, including a null DAO, is logged by the outer
                            // catch and not rethrown.
                            database.setTransactionSuccessful()
                        } finally {
                            database.endTransaction()
                        }
                    } catch (e: Exception) {
                        LogUtil.e("RoomApi", "LOG.insert: database error", e)
                    }
                }
            }

            20->{
                val rfcommInit = target as com.vivo.conn.device.init.GaiaRfcommInit
                // The version is read and broadcast only while the connection state is CONNECTED.
                // Any other state only logs a line.
                if (rfcommInit.connectionState == app.bluetooth5.ConnectionState.CONNECTED) {
                    val gaiaVersion = common.AppContextHolder.getInt(rfcommInit.address, "gaia_version")
                    LogUtil.i("GaiaRfcommInit", "broadcastLocalGaiaVersion, mState = " + rfcommInit.connectionState + ", version:" + gaiaVersion + ", GaiaRfcommonInit:" + rfcommInit)
                    // A stored version of 0 posts no ProtocolVersionEvent.
                    if (gaiaVersion != 0) {
                        app.analytics.DeviceHelper.registerEventBus(events.ProtocolVersionEvent(rfcommInit.address, gaiaVersion))
                    }
                } else {
                    LogUtil.i("GaiaRfcommInit", "broadcastLocalGaiaVersion device not connected !")
                }
            }

            21->{
                EarbudSettingsFetcher.onRequestTimeout(target as EarbudSettingsFetcher)
            }

            22->{
                val earbudSettingsFetcherUtil = target as EarbudSettingsFetcherUtil
                val pendingKeys: CopyOnWriteArrayList<String> = earbudSettingsFetcherUtil.pendingKeys
                // Only the keys of this snapshot are dropped after their one retry; keys added
                // meanwhile stay pending and get a retry of their own.
                val keys = ArrayList(pendingKeys)
                // Each key in the snapshot gets exactly one fetch call, in list order.
                for (key in keys) {
                    earbudSettingsFetcherUtil.fetch(key)
                }
                pendingKeys.removeAll(keys)
                // For example, if pending holds [a, b] and c is added during the fetches, [c] is
                // left over. Another task 22 is then posted to run 3000 ms later. When the list
                // ends up empty, the retries stop.
                if (pendingKeys.isNotEmpty()) {
                    UpgradeManager.getInstance().postDelayed(DispatchRunnable(22, target), 3000L)
                }
            }

            23->{
                val settingPreference = target as HomeSettingPreference
                // Passes the preference's own current state back into update, which re-applies it
                // to the view.
                settingPreference.update(settingPreference.currentState)
            }

            24->{
                val preference = target as DeviceActionViewPreference
                val connectionManager = preference.mEntryManager
                // The view switches to its progress state only when a connection manager exists
                // and reports the device as connecting. The action button stays disabled after
                // that.
                if (connectionManager != null && connectionManager.isConnecting(preference.bluetoothDevice)) {
                    preference.progressBar.setVisibility(View.VISIBLE)
                    preference.actionIcon.setVisibility(View.GONE)
                    preference.tipsText.setText(preference.context.getString(R.string.device_details_item_disconnect))
                    preference.lLayout.isEnabled = false
                }
            }

            25->{
                val temperaturePreference = target as TemperaturePreference
                // detecting is cleared before updateTemperature runs, so the refresh sees it as
                // false.
                temperaturePreference.detecting = false
                temperaturePreference.updateTemperature()
            }

            27->{
                (target as StickerOverlayManager).refreshOverlays()
            }

            28->{
                val savedStickerDialog = target as DialogHolder
                savedStickerDialog.dialog.dismiss()
            }
            else->{
                // Any id that is not listed above ends up here, where the target is released as a
                // VMMusicExtractor.
                VMMusicExtractor.release(target as VMMusicExtractor)
            }
        }
    }
}
