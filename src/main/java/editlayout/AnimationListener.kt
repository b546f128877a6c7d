/*
 * Dispatches Animator callbacks by id so one listener class serves several screens. Id 0 updates a
 * toolbar menu item on end, id 1 restores a view's alpha on cancel and end, and id 2 updates a
 * fragment's description title on end. Any other id applies color states with 1.0 on start and
 * cancel and -1.0 on end. Repeat does nothing.
 */
package editlayout

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import securitykey.SecurityKeyManager as AnimatorRegister
import app.spatial.ZendeDexFragment
import toolbar.ToolbarMenuItem
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.settings.home.widget.noice.NoiseTabGroupView
import logutil.TwsLogUtils

class AnimationListener : Animator.AnimatorListener {

    /**
     * The id decides how param and paramBoolean are cast, so a pair of the wrong types throws
     * ClassCastException inside the callback.
     */
    val id: Int
    val param: Any?
    val paramBoolean: Any?

    constructor(
        param: Any?,
        id: Int,
        paramBoolean: Any?) {
        this.id = id
        this.param = param
        this.paramBoolean = paramBoolean
    }

    /**
     * Builds the id 1 listener: the view whose alpha is reset goes into param, and the tab group
     * goes into paramBoolean.
     */
    constructor(
        tabGroupView: NoiseTabGroupView,
        view: View) {
        this.id = 1
        this.paramBoolean = tabGroupView
        this.param = view
    }

    override fun onAnimationRepeat(animation: Animator) {
    }


    override fun onAnimationCancel(animator: Animator) {
        when (id) {
            0 -> {
            }
            1 -> {
                TwsLogUtils.logInfo(
                    "NoiseTabGroupView",
                    "setUpAnimation, onAnimationCancel !"
                )
                (param as View).alpha = 1.0f
            }
            2 -> {
            }
            else -> {
                (animator as ValueAnimator)
                AnimatorRegister.applyColorStates(param as AnimatorRegister, 1.0f, 1.0f, paramBoolean as Array<Int>)
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (id) {
            0 -> {
                val itemId = (paramBoolean as ToolbarMenuItem).itemId
                (param as VToolbar).updateMenuItem(itemId)
            }
            1 -> {
                TwsLogUtils.logInfo(
                    "NoiseTabGroupView",
                    "setUpAnimation, onAnimationEnd !"
                )
                (param as View).alpha = 1.0f
            }
            2 -> {
                val fragment = param as ZendeDexFragment
                fragment.updateDescTitle(paramBoolean as String)
            }
            else -> {
                // Because Animator also calls onAnimationEnd after onAnimationCancel, a cancelled
                // animation applies 1.0 and then ends with -1.0.
                AnimatorRegister.applyColorStates(param as AnimatorRegister, -1.0f, -1.0f, paramBoolean as Array<Int>)
            }
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (id) {
            0, 1, 2 -> {
            }
            else -> {
                AnimatorRegister.applyColorStates(param as AnimatorRegister, 1.0f, 1.0f, paramBoolean as Array<Int>)
            }
        }
    }
}
