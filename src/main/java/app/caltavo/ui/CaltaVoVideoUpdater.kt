/*
 * When boot content changes, pushes the bean's boot bean, typed as video content, into the view's
 * state manager and pair UI controller.
 */
package app.caltavo.ui

import app.media.ui.MediaStateListener
import app.media.ui.MediaViewListener
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView
import logutil.TwsLogUtils

class CaltaVoVideoUpdater(val bean: CaltaVoUI, val view: TwsCaltaVoPicOrWebpOrVideoView): MediaStateListener, MediaViewListener {

    /**
     * Same as the primary constructor with the arguments swapped.
     */
    constructor(view: TwsCaltaVoPicOrWebpOrVideoView, bean: CaltaVoUI) : this(bean, view)

    override fun onBootChanged() {
        // The cast fails if bootBean is null or is not a FeaturesVideoContentBean. The state
        // manager is updated on every call.
        view.stateManager?.currentVideoBean = bean.bootBean as FeaturesVideoContentBean
        view.pairUiController?.let {
            val newBean = bean.bootBean as FeaturesVideoContentBean
            // The position and seek flags are reset only when the new bean is unequal, so a
            // repeated callback with an equal bean keeps the controller's playback state.
            if (it.currentVideoBean != newBean) {
                it.currentVideoBean = newBean
                it.isPositionInitialized = false
                it.isSeeking = false
                TwsLogUtils.logInfo("TwsSWPairVideoPlayerController", "currentVideoBean updated, reset isPositionInitialized and isSeeking")
            }
        }
    }
}
