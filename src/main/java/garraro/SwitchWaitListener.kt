/*
 * Handles the wait callback of the enhancement switch on GarraRoActivity by flipping the switch
 * itself. It then mirrors the new state into the background slider's visibility and the divider
 * state, and writes enhancementSwitch into the view model's effect data before pushing that data
 * through the repository and calling update. Both mode branches run the same steps and differ only
 * in their log text.
 */
package garraro

import android.view.View
import app.compat.ViewUtils
import com.torviria.widget.components.switches.VMoveBoolButton
import com.vivo.tws.settings.noise.view.GarraRoActivity
import logutil.TwsLogUtils

// mode: 0 VMoveBoolButton, 其他 VLoadingMoveBoolButton
class SwitchWaitListener(
  val activity: GarraRoActivity,
  val mode: Int
) : VMoveBoolButton.OnWaitListener {
  override fun onWait(button: VMoveBoolButton) {
    when (mode) {
      0 -> {
        GarraRoActivity.DEFAULT_FLAG
        // The logged value is taken before the flip, so it equals the state the switch is about to
        // get.
        TwsLogUtils.logDebug(activity.logTag, "VMoveBoolButton#setChecked: ${button.isChecked.not()}")
        button.isChecked = !button.isChecked
        activity.binding!!.tpvBackground.visibility = if (button.isChecked) View.VISIBLE else View.GONE
        // Follows the same divider rule as the parameter observer, so both paths leave the divider
        // in the same state.
        activity.binding!!.vlc.setDividerState(button.isChecked && ViewUtils.isTabletMode(), button.isChecked)
        activity.binding!!.vlc.invalidate()
        val holder = activity.viewModel
        holder?.apply {
          // The checked state is stored as 1 and the unchecked state as 0.
          val value = if (button.isChecked) 1 else 0
          val state = effectData
          val e = state.d()
          e?.apply { enhancementSwitch = value }
          val e_repo = repository
          // The repository write runs before update, and it is skipped when repository is null.
          e_repo?.setTransEffect(state.d())
        }
        activity.viewModel?.update()

      }

      else -> {
        GarraRoActivity.DEFAULT_FLAG
        TwsLogUtils.logDebug(activity.logTag, "VLoadingMoveBoolButton#setChecked: ${button.isChecked.not()}")
        // Same steps as the branch above, applied to the loading variant of the switch.
        button.isChecked = !button.isChecked
        activity.binding!!.tpvBackground.visibility = if (button.isChecked) View.VISIBLE else View.GONE
        activity.binding!!.vlc.setDividerState(button.isChecked && ViewUtils.isTabletMode(), button.isChecked)
        activity.binding!!.vlc.invalidate()
        val holder = activity.viewModel
        holder?.apply {
          val value = if (button.isChecked) 1 else 0
          val state = effectData
          val e = state.d()
          e?.apply { enhancementSwitch = value }
          val e_repo = repository
          e_repo?.setTransEffect(state.d())
        }
        activity.viewModel?.update()

      }
    }
  }
}
