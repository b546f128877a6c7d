/*
 * Routes one callback type to five different UI updates on the find-earphone screen, chosen by the
 * constructor's type code; each branch casts the incoming value to the type it expects. Type 0
 * resizes the bud images and Lottie views when the bottom tip is shown. Type 1 switches the
 * playing animation, button selection and status text from a play state code. Type 2 applies
 * connection status and per-bud availability from a FindDimensions value, type 3 reveals play
 * controls, and any other type shows a confirm dialog for true. Every branch reaches views through
 * the activity's binding and state through activity.viewModel, so both must be set before invoke
 * runs.
 */
package app.find.listener

import android.support.v4.media.DeviceScreenShortcuts
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.LogJoiner
import app.compat.DeviceTypeUtils
import app.util3.DialogUtils
import callback.MapCallback
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.CommonUtilsAliases
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityFindearphoneLayoutBinding
import com.vivo.weldezo.find.FindEarphoneActivity
import com.vivo.weldezo.find.viewmodel.FindDimensions

class FindEarphoneStateHandler(
    val activity: FindEarphoneActivity,
    val type: Int
) : MapCallback<Any?, Unit> {
    /**
     * A value of the wrong type for the chosen branch throws ClassCastException at that branch's
     * opening cast. Null is accepted only by branches 1 and 3, which cast to Int?.
     */
    override fun invoke(it: Any?) {
        when (type) {
            // Tip visibility follows shouldShowBottomTip, but the size changes run only when it is
            // true. When it is false the params are left alone, so sizes applied by an earlier
            // true call stay in place.
            0 -> {
                it as Int
                (activity.binding as ActivityFindearphoneLayoutBinding).tvBottomTip.visibility =
                    if (DeviceTypeUtils.shouldShowBottomTip(
                            it
                        )
                    ) View.VISIBLE else View.GONE
                if (DeviceTypeUtils.shouldShowBottomTip(it)) {
                    // Each params object is edited and then assigned back through the layoutParams
                    // setter, which makes the view request a new layout; editing the object alone
                    // would not re-lay out the view.
                    val leftParams =
                        (activity.binding as ActivityFindearphoneLayoutBinding).imgLeftBud.layoutParams as ConstraintLayout.LayoutParams
                    leftParams.width = CommonUtilsAliases.s(activity, 90f)
                    leftParams.height = CommonUtilsAliases.s(activity, 88f)
                    (activity.binding as ActivityFindearphoneLayoutBinding).imgLeftBud.layoutParams =
                        leftParams
                    // The left Lottie view is larger than its bud image and is pulled up and
                    // outward by negative margins. Its start and end margins (-24/-26) mirror the
                    // right Lottie view's (-26/-24).
                    val leftLParams =
                        (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationLeft.layoutParams as ConstraintLayout.LayoutParams
                    leftLParams.width = CommonUtilsAliases.s(activity, 140f)
                    leftLParams.height = CommonUtilsAliases.s(activity, 140f)
                    leftLParams.topMargin = CommonUtilsAliases.s(activity, -12f)
                    leftLParams.marginStart = CommonUtilsAliases.s(activity, -24f)
                    leftLParams.marginEnd = CommonUtilsAliases.s(activity, -26f)
                    (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationLeft.layoutParams =
                        leftLParams
                    // The right bud image gets the same size as the left one.
                    val rightLParams =
                        (activity.binding as ActivityFindearphoneLayoutBinding).imgRightBud.layoutParams as ConstraintLayout.LayoutParams
                    rightLParams.width = CommonUtilsAliases.s(activity, 90f)
                    rightLParams.height = CommonUtilsAliases.s(activity, 88f)
                    (activity.binding as ActivityFindearphoneLayoutBinding).imgRightBud.layoutParams =
                        rightLParams
                    // Same size and top margin as the left Lottie view, with start and end margins
                    // swapped so the two sit symmetrically.
                    val rightLParams2 =
                        (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationRight.layoutParams as ConstraintLayout.LayoutParams
                    rightLParams2.width = CommonUtilsAliases.s(activity, 140f)
                    rightLParams2.height = CommonUtilsAliases.s(activity, 140f)
                    rightLParams2.topMargin = CommonUtilsAliases.s(activity, -12f)
                    rightLParams2.marginStart = CommonUtilsAliases.s(activity, -26f)
                    rightLParams2.marginEnd = CommonUtilsAliases.s(activity, -24f)
                    (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationRight.layoutParams =
                        rightLParams2
                }
            }

            // The previous state comes from viewModel.preRightPlayState and is only compared here,
            // never written. The cross-fade chosen therefore depends on whatever that field held
            // before this call.
            1 -> {
                it as Int?
                // 4: right bud, 2: left bud, 1: both buds, 0: stopped
                if (it != null && it == 4) {
                    // Cases for code 4. Previous 1 fades the double animation out and the right
                    // one in. Previous 2 fades the left one out and the double one in, so moving
                    // from left to right shows both. Any other previous value brings the right one
                    // in with nothing going out.
                    val binding = activity.binding as ActivityFindearphoneLayoutBinding
                    var fadeInLottie = binding.lottieAnimationRight
                    var fadeOutLottie: LottieAnimationView? = null
                    val preState = activity.viewModel.preRightPlayState
                    if (preState == 1) {
                        fadeOutLottie = binding.lottieAnimationDouble
                    } else if (preState == 2) {
                        fadeOutLottie = binding.lottieAnimationLeft
                        fadeInLottie = binding.lottieAnimationDouble
                    }
                    // The first argument is the view picked for the new state; the second is the
                    // one picked for the previous state, which may be null.
                    FindEarphoneActivity.crossFadeAnimations(fadeInLottie, fadeOutLottie)
                    activity.setClickableAnimation(
                        (activity.binding as ActivityFindearphoneLayoutBinding).tvStateDesc,
                        activity.getString(
                            R.string.bbke_status_playing_dual_music
                        )
                    )
                    // For code 4 only the right control ends up selected; the double control's
                    // selection is not changed here.
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playLeft,
                        false
                    )
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playRight,
                        true
                    )
                } else if (it != null && it == 2) {
                    // Mirror of code 4. Previous 1 swaps the double animation for the left one,
                    // previous 4 drops the right one and brings in the double one, and otherwise
                    // the left one appears alone.
                    val binding = activity.binding as ActivityFindearphoneLayoutBinding
                    var fadeInLottie = binding.lottieAnimationLeft
                    var fadeOutLottie: LottieAnimationView? = null
                    val preState = activity.viewModel.preRightPlayState
                    if (preState == 1) {
                        fadeOutLottie = binding.lottieAnimationDouble
                    } else if (preState == 4) {
                        fadeOutLottie = binding.lottieAnimationRight
                        fadeInLottie = binding.lottieAnimationDouble
                    }
                    FindEarphoneActivity.crossFadeAnimations(fadeInLottie, fadeOutLottie)
                    activity.setClickableAnimation(
                        (activity.binding as ActivityFindearphoneLayoutBinding).tvStateDesc,
                        activity.getString(
                            R.string.bbke_status_playing_dual_music
                        )
                    )
                    // The left control is selected and the right one cleared; the double control
                    // is again left untouched.
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playLeft,
                        true
                    )
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playRight,
                        false
                    )
                } else if (it != null && it == 1) {
                    // For code 1 the double animation always comes in. The left or right animation
                    // is passed to go out for previous 2 or 4; for previous 1 or any other value
                    // nothing is passed to go out.
                    val preState = activity.viewModel.preRightPlayState
                    var fadeOutLottie: LottieAnimationView? = null
                    if (preState == 2) {
                        fadeOutLottie =
                            (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationLeft
                    } else if (preState == 4) {
                        fadeOutLottie =
                            (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationRight
                    }
                    // All three controls are marked selected in this state.
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playDouble,
                        true
                    )
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playLeft,
                        true
                    )
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playRight,
                        true
                    )
                    FindEarphoneActivity.crossFadeAnimations(
                        (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationDouble,
                        fadeOutLottie
                    )
                    activity.setClickableAnimation(
                        (activity.binding as ActivityFindearphoneLayoutBinding).tvStateDesc,
                        activity.getString(
                            R.string.bbke_status_playing_dual_music
                        )
                    )
                } else if (it != null && it == 0) {
                    // For code 0 no view is passed to come in. The view matching the previous
                    // state goes out (2 left, 4 right, 1 double), and null is passed for any other
                    // previous value.
                    activity.setClickableAnimation(
                        (activity.binding as ActivityFindearphoneLayoutBinding).tvStateDesc,
                        activity.getString(
                            R.string.bbke_status_default_find_hint
                        )
                    )
                    val preState = activity.viewModel.preRightPlayState
                    FindEarphoneActivity.crossFadeAnimations(
                        null,
                        when (preState) {
                            2 -> (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationLeft
                            4 -> (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationRight
                            1 -> (activity.binding as ActivityFindearphoneLayoutBinding).lottieAnimationDouble
                            else -> null
                        }
                    )
                    // Code 0 clears selection on all three controls.
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playDouble,
                        false
                    )
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playLeft,
                        false
                    )
                    FindEarphoneActivity.setSelectedIfVisible(
                        (activity.binding as ActivityFindearphoneLayoutBinding).playRight,
                        false
                    )
                } else {
                    // Null or any unlisted code only resets the status text; animations and
                    // selection stay as they were.
                    activity.setClickableAnimation(
                        (activity.binding as ActivityFindearphoneLayoutBinding).tvStateDesc,
                        activity.getString(
                            R.string.bbke_status_default_find_hint
                        )
                    )
                }
                // Runs for every code, with null passed on as 0, together with the current
                // connectState value cast to FindDimensions?. A non-null value of another type in
                // connectState throws here.
                activity.updateCardStateText(
                    it ?: 0,
                    (activity.viewModel).connectState.value as FindDimensions?
                )
            }

            // Here width picks the connection branch (1, 2 or anything else), and height is read
            // as a bit mask of usable buds.
            2 -> {
                it as FindDimensions
                LogJoiner.n(
                    StringBuilder("initModel earBudStatus ").append(it.width).append(' '),
                    it.height,
                    "FindEarphoneActivity"
                )
                when (it.width) {
                    1 -> {
                        (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.visibility =
                            View.GONE
                        (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.isEnabled =
                            true
                        // With no device, the title falls back to the config name, or to an empty
                        // string if the config or its name is null.
                        val device = activity.viewModel.device
                        (activity.binding as ActivityFindearphoneLayoutBinding).tvStateTitle.text =
                            if (device == null)
                                activity.viewModel.twsConfig?.name ?: ""
                            else
                                DeviceScreenShortcuts.q(0, device)
                        // bit 0: left bud, bit 1: right bud
                        (activity.binding as ActivityFindearphoneLayoutBinding).playLeft.isEnabled =
                            it.height and 0x01 > 0
                        (activity.binding as ActivityFindearphoneLayoutBinding).playRight.isEnabled =
                            it.height and 0x02 > 0
                        (activity.binding as ActivityFindearphoneLayoutBinding).playDouble.isEnabled =
                            (it.height > 0) || (
                                    (activity.viewModel).audioPlayStateLive.value as Int? ?: 0
                                    ) < 3
                        // The double control is enabled when any mask bit is set or the audio play
                        // state is below 3, with null counted as 0. For example, height 0 with
                        // audio state 5 disables it, while height 2 enables right and double but
                        // not left. Below audio state 3 both bud images get true whatever the
                        // mask; from 3 upward each image follows its own bit, so height 1 gives
                        // left true and right false.
                        if ((activity.viewModel).audioPlayStateLive.value as Int? ?: 0 < 3) {
                            FindEarphoneActivity.setViewAlphaByState(
                                (activity.binding as ActivityFindearphoneLayoutBinding).imgLeftBud,
                                true
                            )
                            FindEarphoneActivity.setViewAlphaByState(
                                (activity.binding as ActivityFindearphoneLayoutBinding).imgRightBud,
                                true
                            )
                        } else {
                            FindEarphoneActivity.setViewAlphaByState(
                                (activity.binding as ActivityFindearphoneLayoutBinding).imgLeftBud,
                                it.height and 0x01 > 0
                            )
                            FindEarphoneActivity.setViewAlphaByState(
                                (activity.binding as ActivityFindearphoneLayoutBinding).imgRightBud,
                                it.height and 0x02 > 0
                            )
                        }
                        // The head-wear image always gets true in this branch, whatever the mask.
                        FindEarphoneActivity.setViewAlphaByState(
                            (activity.binding as ActivityFindearphoneLayoutBinding).imgHeadWearBud,
                            true
                        )
                        // The card text uses the play state live value, with null as 0, paired
                        // with this FindDimensions value rather than the connectState value read
                        // in branch 1.
                        activity.updateCardStateText(
                            (activity.viewModel).playStateLive.value as Int? ?: 0,
                            it
                        )
                    }

                    // Width 2 disables the button without touching its visibility. The shared
                    // block below then makes it visible.
                    2 -> {
                        (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.isEnabled =
                            false
                        (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.text =
                            activity.getString(R.string.activity_find_earbud_disconnection)
                        // pendingRefresh makes the loading icon inflate only once while width
                        // stays 2, so repeated width-2 updates do not attach a new view each time.
                        if (!activity.pendingRefresh) {
                            (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.setCustomIconView(
                                activity.layoutInflater.inflate(
                                    R.layout.layout_earphone_search_refresh_loading,
                                    null
                                )
                            )
                            activity.pendingRefresh = true
                        }
                    }

                    else -> {
                        (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.text =
                            activity.getString(R.string.activity_earphones_disconnected_connect)
                        (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.isEnabled =
                            true
                        // The icon is removed only when the flag says one was attached. The flag
                        // is then cleared unconditionally, so the next width-2 update inflates a
                        // fresh icon.
                        if (activity.pendingRefresh) {
                            (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.setCustomIconView(
                                null
                            )
                        }
                        activity.pendingRefresh = false;
                    }
                }

                // Runs after both non-1 branches and sets what they left out: the button becomes
                // visible, the title changes, and all three play controls are disabled with their
                // state text set. Bud images are dimmed to half alpha whatever the mask.
                // btnConnect.isEnabled is not touched, so for width 2 the button stays disabled.
                if (it.width != 1) {
                    (activity.binding as ActivityFindearphoneLayoutBinding).btnConnect.visibility =
                        View.VISIBLE
                    (activity.binding as ActivityFindearphoneLayoutBinding).tvStateTitle.setText(
                        R.string.find_unConnect
                    )
                    (activity.binding as ActivityFindearphoneLayoutBinding).playLeft.isEnabled =
                        false
                    (activity.binding as ActivityFindearphoneLayoutBinding).playRight.isEnabled =
                        false
                    (activity.binding as ActivityFindearphoneLayoutBinding).playDouble.isEnabled =
                        false
                    (activity.binding as ActivityFindearphoneLayoutBinding).playLeft.setStateText(
                        activity.getString(R.string.find_unConnect)
                    )
                    (activity.binding as ActivityFindearphoneLayoutBinding).playRight.setStateText(
                        activity.getString(R.string.find_unConnect)
                    )
                    (activity.binding as ActivityFindearphoneLayoutBinding).playDouble.setTitle(
                        activity.getString(R.string.playing_music)
                    )
                    (activity.binding as ActivityFindearphoneLayoutBinding).playDouble.setStateText(
                        activity.getString(R.string.find_unConnect)
                    )
                    (activity.binding as ActivityFindearphoneLayoutBinding).imgLeftBud.alpha = 0.5f
                    (activity.binding as ActivityFindearphoneLayoutBinding).imgRightBud.alpha = 0.5f
                    (activity.binding as ActivityFindearphoneLayoutBinding).imgHeadWearBud.alpha = 0.5f
                }
            }

            // Only reveals controls: 3 shows the left/right row, 1 and 2 show the double control,
            // and null or other codes change nothing. Nothing here hides a view, so an earlier
            // reveal persists.
            3 -> {
                it as Int?
                if (it != null && it == 3) {
                    (activity.binding as ActivityFindearphoneLayoutBinding).linLeftAndRight.visibility =
                        View.VISIBLE
                } else if (it != null && it == 2) {
                    (activity.binding as ActivityFindearphoneLayoutBinding).playDouble.visibility =
                        View.VISIBLE
                } else if (it != null && it == 1) {
                    (activity.binding as ActivityFindearphoneLayoutBinding).playDouble.visibility =
                        View.VISIBLE
                }
            }

            else -> {
                // Only true opens the dialog; false does nothing, and this branch never dismisses
                // a dialog it showed.
                it as Boolean
                if (it) {
                    val title = activity.getString(2131820753)
                    val device = activity.viewModel.device
                    // The message is formatted from a string resource using the device name, or
                    // the same config-name fallback as branch 2 when no device is set.
                    DialogUtils.showDialog(
                        activity,
                        null,
                        null,
                        title,
                        activity.getString(
                            R.string.confirm_find_dialog_title_head,
                            if (device == null)
                                activity.viewModel.twsConfig?.name ?: ""
                            else
                                DeviceScreenShortcuts.q(0, device)
                        )
                    )
                }

            }
        }
    }

}
