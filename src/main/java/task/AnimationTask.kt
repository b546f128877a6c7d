package task

import android.view.View
import app.compat.AnimationCallback
import loading.ProgressPanel

/**
 * End callback of a start animation; [kind] picks what is done once the animated view has
 * arrived. Kind 9: the content of a [ProgressPanel] is in, so its loading view leaves the layout.
 * Kinds 17 (the theme list's loading view) and 22 (the web page's loading layout): the faded-out
 * loading view leaves the layout, as the web page's older copy hides it once the page is in.
 * Other kinds leave the views as the animation left them.
 */
class AnimationTask(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : AnimationCallback {
    override fun onAnimationDone(view: View?) {
        when (kind) {
            9 -> (target as ProgressPanel).loadingView.visibility = View.GONE
            17, 22 -> view?.visibility = View.GONE
            else -> {}
        }
    }
}
