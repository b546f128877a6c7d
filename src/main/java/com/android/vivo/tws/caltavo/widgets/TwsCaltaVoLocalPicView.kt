/*
 * Draws the offline earbud picture and the left, right and box battery views inside one container,
 * driven by the bean's viewState. setEarphoneViewUpdateOffline skips a state equal to the last one
 * and draws the first state directly. For later states from 50 up, it fades the container out and
 * hands over to LocalPicClickListener. showBitmaps chooses between a still image and restarted
 * animations on the left view, while setEarbudsViewUpdate lays out the battery views by device
 * type. mCurrentState, from the base class, is the shared state that separates the first draw from
 * later transitions.
 */
package com.android.vivo.tws.caltavo.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import app.compat.AnimationUtils2
import app.compat.DeviceTypeUtils
import app.caltavo.ui.BaseCaltaVoView
import app.caltavo.ui.CaltaVoOnlineState
import app.caltavo.ui.LocalPicClickListener
import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.utils.CaltaVoUiCallback
import com.vivo.commonbase.view.TwsCaltaVoResDownloadView
import logutil.TwsLogUtils

class TwsCaltaVoLocalPicView : BaseCaltaVoView, View.OnClickListener {

    /**
     * Any child is null if the layout lacks its id, so every use goes through a safe call.
     */
    private val resDownloadView: TwsCaltaVoResDownloadView?
    private val rightBatteryView: TwsCaltaVoBatteryView?
    private val leftBatteryView: TwsCaltaVoBatteryView?
    private val boxBatteryView: TwsCaltaVoBatteryView?
    val container: LinearLayout?

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.tws_fast_pair_local_pic_view, this, true)
        container = view.findViewById(R.id.headset_container)
        leftBatteryView = view.findViewById(R.id.headset_left_battery_view)
        rightBatteryView = view.findViewById(R.id.headset_right_battery_view)
        boxBatteryView = view.findViewById(R.id.headset_box_battery_view)
        resDownloadView = view.findViewById(R.id.headset_res_download_view)
        // The container starts focusable but not important for accessibility and is ordered after
        // the border image; setEarbudsViewUpdate later marks it important and sends a hover-enter
        // event for it.
        container?.isFocusable = true
        container?.isFocusableInTouchMode = true
        container?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        container?.accessibilityTraversalAfter = R.id.headset_border_image_view
        resDownloadView?.setOnClickListener(this)
    }

    companion object {
        const val INITIAL_STATE = 0
        private const val TAG = "TwsCaltaVoLocalPicView"

        //重置动效并更新电量视图后淡入
        @JvmStatic
        fun handleUiClick(twsCaltaVoLocalPicView: TwsCaltaVoLocalPicView, caltaVoUI: CaltaVoUI, currentView: View) {
            // Passing null puts the left view into its still state before the battery views are
            // redrawn and the given view fades back in.
            twsCaltaVoLocalPicView.showBitmaps(null, null)
            twsCaltaVoLocalPicView.setEarbudsViewUpdate(caltaVoUI)
            AnimationUtils2.fadeIn(currentView, null)
        }
    }


    //设置电量视图
    private fun setEarbudsViewUpdate(caltaVoUI: CaltaVoUI) {
        container?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        container?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        TwsLogUtils.logInfo(TAG, "setBatteryViewUpdate isOnlyBase == " + caltaVoUI.deviceType)
        // Types that are neither base-only nor single-earbud show all three views. Base-only and
        // single-earbud types show only the left view, using the box bitmap.
        if (!DeviceTypeUtils.isOnlyBase(caltaVoUI.deviceType) && !DeviceTypeUtils.isSingleEarbud(caltaVoUI.deviceType)) {
            TwsLogUtils.logInfo(TAG, "setBatteryViewUpdate getLeftBattery == " + caltaVoUI.leftBattery + " , getRightBattery == " + caltaVoUI.rightBattery + " , getBaseBattery == "+ caltaVoUI.baseBattery
            )
            leftBatteryView?.visibility = View.VISIBLE
            rightBatteryView?.visibility = View.VISIBLE
            boxBatteryView?.visibility = View.VISIBLE
            leftBatteryView?.setEarbudsImageOnConnected(caltaVoUI.onlineBitmapHelper?.bitmapBean?.left)
            rightBatteryView?.setEarbudsImageOnConnected(caltaVoUI.onlineBitmapHelper?.bitmapBean?.right)
            boxBatteryView?.setEarbudsImageOnConnected(caltaVoUI.onlineBitmapHelper?.bitmapBean?.box)

        } else {
            TwsLogUtils.logInfo(TAG, "setBatteryViewUpdate getLeftBattery == " + caltaVoUI.leftBattery)
            leftBatteryView?.visibility = View.VISIBLE
            // A battery value of -1 or lower leaves the left image as it was, although the left
            // view is still made visible.
            if (caltaVoUI.leftBattery > -1) {
                leftBatteryView?.setEarbudsImageOnConnected(caltaVoUI.onlineBitmapHelper?.bitmapBean?.box)
            }
            rightBatteryView?.visibility = View.GONE
            boxBatteryView?.visibility = View.GONE
        }
    }

    //显示/翻转动效
    fun showBitmaps(notLoops: CaltaVoBitmapBean.BitmapBean?, loops: CaltaVoBitmapBean.BitmapBean?) {
        TwsLogUtils.logInfo(TAG, "setEarphoneViewUpdateOffline notLoops == $notLoops , loops == $loops")
        // A null non-looping bean only sets the left view to OFFLINESTAY, leaving visibility and
        // the other views untouched.
        if (notLoops == null) {
            TwsLogUtils.logInfo(TAG, "setEarphoneViewUpdate , isConnected")
            leftBatteryView?.setEarbudsImageVisibility(CaltaVoOnlineState.OFFLINESTAY)
        } else {

            container?.visibility = View.VISIBLE
            leftBatteryView?.visibility = View.VISIBLE
            rightBatteryView?.visibility = View.GONE
            boxBatteryView?.visibility = View.GONE

            // Null bitmap lists count as empty. Example: one non-looping bitmap and five looping
            // ones give OFFLINECHANGE and restart only the looping animation. One bitmap in each
            // list gives OFFLINESTAY with the non-looping bean, and loops is ignored.
            val notLoopsList = notLoops.bitmaps ?: ArrayList()
            val loopsList = loops?.bitmaps ?: ArrayList()
            if (notLoopsList.size > 1 || loopsList.size > 1) {
                leftBatteryView?.setEarbudsImageVisibility(CaltaVoOnlineState.OFFLINECHANGE)
                if (notLoopsList.size > 1) {
                    leftBatteryView?.restartVideoAnimation(notLoops, false)
                }
                if (loopsList.size > 1) {
                    leftBatteryView?.restartVideoAnimation(loops, true)
                }
            } else {
                leftBatteryView?.setEarbudsImageVisibility(CaltaVoOnlineState.OFFLINESTAY)
                leftBatteryView?.setEarbudsImage(notLoops)
            }
        }
    }

    //点击事件
    override fun onClick(view: View?) {
        // Clicks from the download view reach the callback's attachView; with no callback set,
        // nothing happens.
        mPairUIListener?.attachView(view!!)
    }

    //设置callback接口
    fun setOnCaltaVoUIListener(pairUIListener: CaltaVoUiCallback) {
        mPairUIListener = pairUIListener
    }

    //设置ui界面
    fun setEarphoneViewUpdateOffline(bean: CaltaVoUI) {
        val viewState = bean.viewState
        // A repeated viewState returns before any drawing, so mCurrentState is not rewritten.
        if (mCurrentState != null && viewState == mCurrentState) {
            return
        }
        // On the first call only, alpha is reset and each battery view adjusts its own alpha for
        // the device type and model.
        if (mCurrentState == null) {
            container?.alpha = 1f
            leftBatteryView?.updateEarbudsAlpha(bean.deviceType, bean.model)
            rightBatteryView?.updateEarbudsAlpha(bean.deviceType, bean.model)
            boxBatteryView?.updateEarbudsAlpha(bean.deviceType, bean.model)
        }

        // When mCurrentState is null, the chosen bitmaps are drawn directly. Otherwise, states 50,
        // 60 and 71 to 80 fade the container out and pass the bean to LocalPicClickListener with
        // code 0, 1 or 2. States 1 to 40 always draw directly. Any other value, such as 45 or 90,
        // changes nothing on screen but still becomes mCurrentState.
        when (viewState) {
            in 1..40 ->
                showBitmaps(bean.onlineBitmapHelper.bitmapBean?.enter, null)
            50 -> {
                if (mCurrentState == null) {
                    showBitmaps(bean.onlineBitmapHelper.bitmapBean?.change, bean.onlineBitmapHelper.bitmapBean?.circle)
                } else {

                    AnimationUtils2.fadeOut(container, true, LocalPicClickListener(this, bean, 0))
                }
            }
            60 -> {
                if (mCurrentState == null) {
                    showBitmaps(bean.onlineBitmapHelper.bitmapBean?.connecting, bean.onlineBitmapHelper.bitmapBean?.connecting)
                } else {
                    AnimationUtils2.fadeOut(container, true, LocalPicClickListener(this, bean, 1))
                }
            }
            in 71..80 -> {
                // Example: 72 followed by 75 are different states, so the second call fades out
                // with code 2 instead of returning early.
                if (mCurrentState == null) {
                    showBitmaps(null, null)
                    setEarbudsViewUpdate(bean)
                } else {
                    AnimationUtils2.fadeOut(container, true, LocalPicClickListener(this, bean, 2))
                }
            }
        }
        mCurrentState = bean.viewState
        TwsLogUtils.logInfo(TAG, "setEarphoneViewUpdateOffline $mCurrentState")
    }

}
