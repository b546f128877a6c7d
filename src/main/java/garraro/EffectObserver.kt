/*
 * Applies four kinds of updates to GarraRoActivity, chosen by mode: an option list,
 * transparency-effect parameters, earbud settings and earbud status. Each branch writes straight
 * into the activity's adapter, binding views and its shared fields exitPending, noiseMode and
 * dialog2. The settings and status branches share one pattern: dismiss any pending dialog before
 * showing a new one, dim the root to 0.5 alpha and set exitPending, then restore alpha 1 and clear
 * the flag once the condition ends. binding is dereferenced with !!, so these updates must arrive
 * only while it is set.
 */
package garraro

import android.view.View
import app.compat.ViewUtils
import app.context.AppContextHolder
import app.util3.DialogUtils
import callback.MapCallback
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.torviria.widget.components.switches.VMoveBoolButton
import com.vivo.commonbase.bean.GarraRo
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.settings.noise.view.GarraRoActivity
import logutil.TwsLogUtils
import action.DialogAction
import com.vivo.tws.settings.touch.OptionItem

// mode: 0 列表数据, 1 通透效果参数, 2 耳机设置, 其他 耳机状态
class EffectObserver(
  val activity: GarraRoActivity,
  val mode: Int,
) : MapCallback<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    when (mode) {
      0 -> {
        // A null list takes the else branch below, which leaves the adapter unchanged.
        val data = p1 as List<*>?
        if (data != null) {
          activity.adapter?.let { adapter ->
            val ads = data
            // Elements that are not OptionItem are dropped rather than failing the cast.
            adapter.items = ads.filterIsInstance<OptionItem>()
            adapter.notifyDataSetChanged()
          }
        } else {
          GarraRoActivity.DEFAULT_FLAG
        }
      }

      1 -> {
        GarraRoActivity.DEFAULT_FLAG
        val data = p1 as GarraRo?
        val modeData = data?.modeValue == 4
        if (modeData) {
          activity.binding!!.tvHeader.visibility = View.VISIBLE
          activity.binding!!.rllEnv.visibility = View.VISIBLE
          // The enhancement row needs both mode 4 and noiseVersion 9.
          activity.binding!!.rllEnhancement.visibility =
            if (activity.noiseVersion == 9) View.VISIBLE else View.GONE
        } else {
          activity.binding!!.tvHeader.visibility = View.GONE
          activity.binding!!.rllEnv.visibility = View.GONE
          activity.binding!!.rllEnhancement.visibility = View.GONE
        }
        // Both volumes fall back to 50 when no data has arrived.
        activity.binding!!.tpvLeft.setProgress(data?.leftVolume ?: 50)
        activity.binding!!.tpvRight.setProgress(data?.rightVolume ?: 50)
        // The switch, background slider and divider are updated only for widget type 3.
        if (activity.binding!!.vlc.getWidgetType() == 3) {
          val switchView =  activity.switchView
          // The type of activity.switchView decides which cast is applied to vlc.switchView.
          if (switchView is VMoveBoolButton) {
            (activity.binding!!.vlc.switchView as VMoveBoolButton).isChecked =
              data?.enhancementSwitch == 1
          } else if (switchView is VLoadingMoveBoolButton) {
            (activity.binding!!.vlc.switchView as VLoadingMoveBoolButton).isChecked =
              data?.enhancementSwitch == 1
          }
          TwsLogUtils.logInfo(activity.logTag, "onParamChanged, enhancementSwitch: ${data?.enhancementSwitch}")
          activity.binding!!.tpvBackground.visibility =
            if (data?.enhancementSwitch == 1) View.VISIBLE else View.GONE
          // As in the toggle handler, the first flag also requires tablet mode, while the second
          // follows the switch alone.
          val enabled = data?.enhancementSwitch == 1 && ViewUtils.isTabletMode()
          // For example, with the switch on outside tablet mode, this passes (false, true).
          activity.binding!!.vlc.setDividerState(enabled, data?.enhancementSwitch == 1)
          activity.binding!!.vlc.invalidate()
        }
        // Background volume is set on every update, even when the widget type is not 3.
        activity.binding!!.tpvBackground.setProgress(data?.backgroundVolume ?: 50)
      }

      2 -> {
        val data = p1 as EarbudSettings
        TwsLogUtils.logDebug(
          activity.logTag,
          "onEarSettingsChanged, noiseModeConfig: ${data.noiseModeConfig}, dialogShowing:${activity.exitPending} "
        )
        // Config 2 only clears a pending exit dialog and restores full alpha, then returns before
        // the mode-change check.
        if (data.noiseModeConfig == 2) {
          if (activity.exitPending) {
            activity.binding!!.root.alpha = 1f
            activity.dialog2?.dismiss()
            activity.exitPending = false
          }
          return Unit
        }
        // A config equal to the stored noiseMode falls through and changes nothing.
        if (activity.noiseMode != data.noiseModeConfig) {
          if (activity.exitPending) {
            activity.dialog2?.dismiss()
            activity.exitPending = false
          }
          activity.binding!!.root.alpha = 0.5f
          // noiseMode is updated before the dialog is built, so the label chosen below names the
          // new mode.
          activity.noiseMode = data.noiseModeConfig
          activity.dialog2 = DialogUtils.showDialog(
            activity,
            DialogAction(this@EffectObserver.activity, 1),
            null,
            AppContextHolder.app.applicationContext.getString(com.vivo.tws.ui.R.string.exit_dialog_title),
            AppContextHolder.app.applicationContext.getString(
              com.vivo.tws.ui.R.string.exit_dialog_content,
              when (activity.noiseMode) {
                // 0, 1, 2 and 4 each map to their own label, and any other value falls back to the
                // ANC label.
                0 -> AppContextHolder.app.getString(com.vivo.tws.ui.R.string.mode_label_anc)
                1 -> AppContextHolder.app.getString(com.vivo.tws.ui.R.string.mode_label_open)
                2 -> AppContextHolder.app.getString(
                  com.vivo.tws.ui.R.string.mode_label_trans
                )

                4 -> AppContextHolder.app.getString(com.vivo.tws.ui.R.string.mode_label_vivo_adaptive)
                else -> AppContextHolder.app.getString(com.vivo.tws.ui.R.string.mode_label_anc)
              }
            )
          )
          // Set after the dialog is shown, so a later settings or status update knows to dismiss
          // it.
          activity.exitPending = true
          return Unit
        }
      }

      else -> {
        GarraRoActivity.DEFAULT_FLAG
        val data = p1 as EarbudStatus
        // When the status did not come from the earbud, any earlier dialog is replaced by the
        // second exit dialog.
        if (!data.infoFromEarBud) {
          if (activity.exitPending) {
            activity.dialog2?.dismiss()
            activity.exitPending = false
          }
          activity.binding!!.root.alpha = 0.5f
          activity.dialog2 = DialogUtils.showDialog(
            activity,
            DialogAction(activity, 0),
            null,
            AppContextHolder.app.applicationContext.getString(com.vivo.tws.ui.R.string.exit_dialog_title_2),
            AppContextHolder.app.applicationContext.getString(com.vivo.tws.ui.R.string.exit_dialog_content_2)
          )
          activity.exitPending = true
        }
        // Once the status again comes from the earbud, a pending dialog is dismissed and full
        // alpha is restored.
        if (data.infoFromEarBud && activity.exitPending) {
          activity.binding!!.root.alpha = 1f
          activity.dialog2?.dismiss()
          activity.exitPending = false
        }
      }
    }
    // invoke returns Unit on every path.
    return Unit
  }
}
