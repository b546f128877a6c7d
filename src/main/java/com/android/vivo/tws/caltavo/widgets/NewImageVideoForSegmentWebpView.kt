/*
 * Holds two segment webp views, an old one and a new one, and keeps one of them visible based on
 * the bean's model number; the getters and setters act on whichever is shown.
 * setEarphoneViewUpdateOnline is the main path. It returns early when the bean has no online
 * bitmap helper, switches the visible child, and gives that child the helper if it has none. It
 * then either fades the child out with a SegmentWebpClickListener for a JUMP boot action, or posts
 * a PostedAction with the chosen state and the stored handler to the child's handler.
 */
package com.android.vivo.tws.caltavo.widgets

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.compat.AnimationUtils2
import app.caltavo.ui.BitmapHelperCallback
import app.caltavo.ui.SegmentWebpClickListener
import bottomsheet.PostedAction
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper
import logutil.TwsLogUtils

class NewImageVideoForSegmentWebpView : RelativeLayout {

    /**
     * Passed into every PostedAction posted by setEarphoneViewUpdateOnline; setHandler fills it
     * only while it is still null, so the first non-null handler it receives stays.
     */
    @JvmField
    var handler: Handler? = null
    lateinit var webpViewOld: ImageVideoForSegmentWebpView
    lateinit var webpViewNew: ImageVideoForSegmentWebpView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.new_tws_segment_webp_view, this, true)
        webpViewOld = view.findViewById(R.id.webp_view_old)
        webpViewNew = view.findViewById(R.id.webp_view_new)
    }

    companion object {
        const val INITIAL_STATE = 0 //初始状态
        private const val TAG = "NewImageVideoForSegmengtWebpVie"

        //淡入动效视图
        @JvmStatic
        fun releaseWebpView(webpView: ImageVideoForSegmentWebpView) {
            AnimationUtils2.fadeIn(webpView, null)
        }
    }

    /**
     * Reads the old child whenever it is visible, otherwise the new one, without checking the new
     * one's visibility.
     */
    val currentState: Int
        get() = if (webpViewOld.visibility == View.VISIBLE) webpViewOld.currentState else webpViewNew.currentState

    val onlineOptionUtils: OnlineBitmapHelper?
        get() = if (webpViewOld.visibility == View.VISIBLE) webpViewOld.onlineOptionUtils else webpViewNew.onlineOptionUtils

    fun setEarphoneViewUpdateOnline(bean: CaltaVoUI) {

        val viewState = bean.viewState
        val webpState = bean.bootBean?.bootState
        TwsLogUtils.logInfo(TAG, "setEarphoneViewUpdateOnline == $viewState , webpStaet == $webpState")

        if (bean.onlineBitmapHelper == null) {
            TwsLogUtils.logInfo(TAG, "updateEarphoneViewOnline bitmapOptionUtils == null")
            return
        }
        // 判断是否是新机型
        val isNewModel = bean.model >= 156
        setNewViewShow(isNewModel)

        // 根据显示的图片设置动效资源
        val webpView = if (webpViewNew.visibility == View.VISIBLE) webpViewNew else webpViewOld
        // A helper the child already holds is kept; the bean's helper only fills an empty slot.
        if (webpView.onlineOptionUtils == null) {
            webpView.onlineOptionUtils = bean.onlineBitmapHelper
        }

        // A JUMP action skips the posted animation update and instead fades the child out with a
        // listener that carries both states.
        if (bean.bootBean?.action != null && bean.bootBean?.action == FeaturesBootContentBean.OptionType.JUMP) {
            AnimationUtils2.fadeOut(webpView, false, SegmentWebpClickListener(this, webpState, webpView, viewState))
            return
        }

        // A positive boot state wins over the view state: boot state 3 posts 3, while boot state 0
        // or below falls back to viewState, as does a missing boot bean.
        if (webpState != null) {
            val animationState = if (webpState > 0) {
                webpState
            } else viewState
            webpView.handler.post(PostedAction(webpView, animationState, handler))
        } else {
            webpView.handler.post(PostedAction(webpView, viewState, handler))
        }

    }

    fun setHandler(handler: Handler?) {
        if (this.handler == null) {
            this.handler = handler
        }
    }

    //动画资源高度
    fun setNewViewHeight(heightPixels: Int) {
        // Only the new child's height is written, and only while it is visible; with the old child
        // shown the call does nothing.
        if (webpViewNew.visibility == View.VISIBLE) {
            val layoutParams = webpViewNew.layoutParams as LayoutParams
            layoutParams.height = heightPixels
        }
    }

    //新机型展示逻辑
    fun setNewViewShow(isNewModel: Boolean) {
        // Visibility is written only when it differs, leaving one child VISIBLE and the other GONE
        // after each call.
        if (isNewModel) {
            if (webpViewOld.visibility != View.GONE) {
                webpViewOld.visibility = View.GONE
            }
            if (webpViewNew.visibility != View.VISIBLE) {
                webpViewNew.visibility = View.VISIBLE
            }
        } else {
            if (webpViewOld.visibility != View.VISIBLE) {
                webpViewOld.visibility = View.VISIBLE
            }
            if (webpViewNew.visibility != View.GONE) {
                webpViewNew.visibility = View.GONE
            }
        }
    }

    //设置动画状态监听
    fun setOnAnimationStartListener(onAnimationStartListener: BitmapHelperCallback) {
        if (webpViewOld.visibility == View.VISIBLE) {
            webpViewOld.setOnAnimationStartListener(onAnimationStartListener)
        } else {
            webpViewNew.setOnAnimationStartListener(onAnimationStartListener)
        }
    }

    fun setOnlineOptionUtils(onlineOptionUtils: OnlineBitmapHelper) {
        if (webpViewOld.visibility == View.VISIBLE) {
            webpViewOld.onlineOptionUtils = onlineOptionUtils
        } else {
            webpViewNew.onlineOptionUtils = onlineOptionUtils
        }
    }

}
