/*
 * Switches among three children, an image and battery view, the segment webp wrapper and the local
 * picture view, so that one of them shows for each CaltaVoUI bean. updateViewState resolves the
 * target child, feeds it the bean, and then either swaps visibility directly or fades out the
 * child currently shown. The setters register this view as the listener of its children, so events
 * from them reach outside listeners only after those listeners are set. setHandler only forwards
 * to the webp wrapper.
 */
package com.android.vivo.tws.caltavo.widgets

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.caltavo.ui.BaseCaltaVoView
import app.caltavo.ui.PicOrWebpViewClickListener
import app.caltavo.ui.ViewVisibleState
import app.compat.AnimationUtils2
import app.media.ui.MediaCallback
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.manager.NextListener
import com.android.vivo.tws.caltavo.manager.PairVideoPlayerController
import com.android.vivo.tws.caltavo.manager.SwPairVideoPlayerController
import com.android.vivo.tws.caltavo.utils.CaltaVoUiCallback
import com.vivo.commonbase.view.CustomImageAndBatteryView

/**
 * Relay view: CaltaVoUiCallback calls go to mPairUIListener, MediaCallback calls to
 * twsCaltaVoViewHelper, and onNext to positionListener. Each does nothing while its target is
 * unset.
 */
class TwsCaltaVoPicOrWebpOrVideoView : BaseCaltaVoView, CaltaVoUiCallback, MediaCallback, NextListener {

    /**
     * Children taken from the inflated layout; a child is null if the layout lacks its id, and
     * updateViewState then stops once that child is chosen.
     */
    @JvmField
    val imageBatteryView: CustomImageAndBatteryView?
    @JvmField
    val webpVideoView: NewImageVideoForSegmentWebpView?
    @JvmField
    val localPicView: TwsCaltaVoLocalPicView?
    var stateManager: PairVideoPlayerController? = null
    var pairUiController: SwPairVideoPlayerController? = null
    var twsCaltaVoViewHelper: MediaCallback? = null
    var positionListener: NextListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.tws_fast_pair_pic_or_webp_or_video_view, this, true)
        imageBatteryView = view.findViewById(R.id.image_and_battery_view)
        webpVideoView = view.findViewById(R.id.webpView)
        localPicView = view.findViewById(R.id.ble_view)
    }

    companion object {
        const val INITIAL_STATE = 0

        /**
         * Binding entry point; a null bean leaves the view as it is.
         */
        @JvmStatic
        fun updateViewState(view: TwsCaltaVoPicOrWebpOrVideoView, bean: CaltaVoUI?) {
            if (bean != null) {
                view.updateViewState(bean)
            }
        }
    }

    /**
     * Shows the bean in the child resolveVisibleState picks: the image and battery view for video,
     * the webp view for online bitmaps, else the local pic view. Switching away from the webp or
     * local pic view fades it out and PicOrWebpViewClickListener shows the next one; other
     * switches are immediate.
     */
    fun updateViewState(bean: CaltaVoUI) {
        val next: View? = when (resolveVisibleState(bean)) {
            ViewVisibleState.VIDEO -> imageBatteryView
            ViewVisibleState.WEBP -> webpVideoView
            else -> localPicView
        }
        // The chosen child gets the bean before the visibility check, so a child already on screen
        // is still refreshed; the image and battery view gets no bean here.
        when (next) {
            webpVideoView -> webpVideoView?.setEarphoneViewUpdateOnline(bean)
            localPicView -> localPicView?.setEarphoneViewUpdateOffline(bean)
        }
        if (next == null || next.visibility == View.VISIBLE) {
            return
        }
        // 0: local pic to battery, 1: webp to battery, 2: webp to local pic, 3: local pic to webp.
        val action = when {
            localPicView?.visibility == View.VISIBLE && next == imageBatteryView -> 0
            webpVideoView?.visibility == View.VISIBLE && next == imageBatteryView -> 1
            webpVideoView?.visibility == View.VISIBLE && next == localPicView -> 2
            localPicView?.visibility == View.VISIBLE && next == webpVideoView -> 3
            else -> -1
        }
        // With no fade to run, such as when nothing is visible yet or the image and battery view
        // is the one leaving, next becomes VISIBLE and the other two become GONE at once.
        if (action == -1) {
            for (child in listOf(imageBatteryView, webpVideoView, localPicView)) {
                child?.visibility = if (child == next) View.VISIBLE else View.GONE
            }
            return
        }
        // Example: action 0 or 3 fades out the local pic view, and action 1 or 2 fades out the
        // webp view; the listener receives the action code.
        val current: View? = if (action == 0 || action == 3) localPicView else webpVideoView
        AnimationUtils2.fadeOut(current, true, PicOrWebpViewClickListener(this, action))
    }

    override fun showCaltaVoUi(bean: CaltaVoUI) {
        mPairUIListener?.showCaltaVoUi(bean)
    }

    override fun onProgress(progressOfVideo: Int) {
        twsCaltaVoViewHelper?.onProgress(progressOfVideo)
    }


    override fun attachView(view: View?) {
        mPairUIListener?.attachView(view)
    }

    override fun onStop() {
        twsCaltaVoViewHelper?.onStop()
    }

    override fun onNext() {
        positionListener?.onNext()
    }

    override fun onPause() {
        twsCaltaVoViewHelper?.onPause()
    }

    /**
     * Returns an empty string when no helper is set or its name is null or empty.
     */
    override fun getName(): String {
        val name = twsCaltaVoViewHelper?.getName()
        if (!TextUtils.isEmpty(name)) {
            return name!!
        }
        return ""
    }

    override fun onRelease() {
        twsCaltaVoViewHelper?.onRelease()
    }

    /**
     * The webp view keeps only the first non-null handler it receives.
     */
    fun setHandler(handler: Handler?) {
        webpVideoView?.setHandler(handler)
    }

    fun setOnCaltaVoUIClickListener(pairUIListener: CaltaVoUiCallback) {
        mPairUIListener = pairUIListener
        // Registering this view with the local pic view sends that view's clicks back through
        // attachView to the given listener.
        localPicView?.setOnCaltaVoUIListener(this)
    }

    fun setOnTextureMediaPlayerViewListener(twsCaltaVoViewHelper: MediaCallback) {
        this.twsCaltaVoViewHelper = twsCaltaVoViewHelper
        // This view becomes the image and battery view's media listener, so its media events are
        // passed on to the given helper.
        imageBatteryView?.setOnTextureMediaPlayerViewListener(this)
    }

    fun setPossitionBeyondListener(listener: NextListener) {
        this.positionListener = listener
    }

}
