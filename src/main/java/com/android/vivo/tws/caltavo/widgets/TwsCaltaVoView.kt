/*
 * A FrameLayout that inflates a data-binding layout, holds its model and bean, and for each
 * non-null bean picks a boot-content state that builds the bean's boot content and may schedule a
 * delayed message on the model's handler. Call order matters: setViewDimension or initView must
 * run before setViewModel or setViewBean, because both assert that binding is non-null. The
 * delegate stored by setViewDimension decides which layout is inflated and adjusts it before the
 * first bean is bound. The ViewHelper made in initView holds untyped per-inflation state: primary
 * is cast to the binding type, secondary caches the chosen boot state, and extra may hold a
 * settings observer that onActivityStop unregisters.
 */
package com.android.vivo.tws.caltavo.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import appcontext.AppContextHolder
import boot.BootContentType
import app.features.boot.BootStateBase
import app.features.boot.BootV0State
import app.features.boot.BootV1State
import app.features.boot.BootV2State
import app.features.boot.VideoBootFeatures
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import com.android.vivo.tws.fastpairlibrary.R
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding
import com.vivo.config.TwsConfigClient
import com.vivo.tws.quickstart.QuickStartHelper
import caltavo.dimension.CaltaVoViewDelegate
import app.database.ViewHelper
import logging.LogHelper
import logutil.TwsLogUtils
import render.effect.SettingsObserver
import app.msg.CaltaVoViewModel

class TwsCaltaVoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Null until initView runs; setViewModel and setViewBean dereference it with !!, so calling
     * them earlier throws.
     */
    private var binding: ViewTwsCaltaVoBinding? = null
    /**
     * Set only through setViewDimension; when null, the default layout is inflated and no
     * pre-update hook runs.
     */
    private var dimension: CaltaVoViewDelegate? = null

    private var helper: ViewHelper? = null//这里用于第一次初始化后，为各方面设置数据

    init {
        TwsLogUtils.logDebug("TwsCaltaVoView", "init")
    }

    /**
     * With no delegate this falls back to the default fast-pair layout, so initView works even if
     * setViewDimension was never called.
     */
    private val layoutRes: Int
        /**
         * 取布局
         */
        get() = dimension?.layoutRes ?: R.layout.view_tws_fast_pair


    /**
     * 初始化布局
     */
    fun initView() {
        TwsLogUtils.logInfo("TwsCaltaVoView", "initView")
        // The layout is inflated with attachToParent true, so it is added as a child of this view;
        // resetView calls removeAllViews first so only one copy is kept.
        val inflate =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = DataBindingUtil.inflate(
            inflate,
            layoutRes, this, true
        )
        // A new helper is made for each inflation, so a cached boot state and a registered
        // observer from an earlier helper are not carried over.
        helper= ViewHelper(context = context, binding = binding!!)
    }


    /**
     * Stops the battery animation player and the visible webp view, hides llWindow, and
     * unregisters the settings observer held in the helper's extra slot.
     */
    fun onActivityStop(){
        TwsLogUtils.logInfo("TwsCaltaVoView", "onActivityStop")
        binding?.run {
            picWebpVideoView?.run {//更新动画状态
                imageBatteryView?.run { //播放双tws动画,需要控制播放，暂停
                    videoPlayerController?.release()
                }

                webpVideoView?.run {
                    // The old webp view is used when it is VISIBLE; in every other case the new
                    // one is used, and its visibility is not checked.
                    if(webpViewOld.visibility==View.VISIBLE){
                        webpViewOld.release()
                    }else {
                        webpViewNew.release()
                    }
                }

                webpVideoView?.run {
                    if(webpViewOld.visibility==View.VISIBLE){
                        webpViewOld.pause()
                    }else {
                        webpViewNew.pause()
                    }
                }

            }
            // GONE also removes llWindow from layout until something makes it visible again.
            llWindow?.run {
                visibility = View.GONE
            }
        }

        helper?.run{
            (extra as SettingsObserver?)?.run{
                // An exception from unregistering is only logged; extra is cleared either way, so
                // a second onActivityStop skips this block.
                try {
                    AppContextHolder.appContext.applicationContext.contentResolver.unregisterContentObserver(this)
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewHelper", "onDestroy", e)
                }
                extra=null
            }
        }

    }


    /**
     * Rebuilds the layout after the activity comes back from stopped (onActivityStop released the
     * players): the old child is removed, the layout inflated again and the last model and bean
     * bound to it.
     */
    fun resetView() {
        // Bean and model are read before removeAllViews and initView replace binding, because the
        // new binding starts with neither.
        val bean = binding?.viewBean
        val model = binding?.viewModel
        removeAllViews()
        initView()
        // The model goes first so setViewBean can read its data and timeout handler; the new
        // binding's viewBean is null, so the delegate's pre-update hook runs again.
        setViewModel(model)
        setViewBean(bean)
    }

    /**
     * 获取BottomSheetView位置
     */
    fun getBottomSheetViewRect(): Rect {
        // Stays an empty Rect when binding or llBg is null; the boolean returned by
        // getGlobalVisibleRect is ignored.
        val rect = Rect()
        binding?.run {
            llBg?.getGlobalVisibleRect(rect)
        }
        return rect
    }
    /**
     * 外部传入数据
     */
    fun setViewBean(bean: CaltaVoUI?) {
        TwsLogUtils.logInfo("TwsCaltaVoView", "setViewBean == $bean")
        // A null bean is ignored and the current one is kept.
        if (bean != null){
            binding!!.run {
                // viewBean is null only for the first bean after an inflation, so the delegate
                // adjusts each new binding once.
                if (viewBean==null){
                    dimension?.onPreUpdateCaltaVoView(this,bean,context)
                }
                viewBean = bean

                helper?.run{
                    (primary as ViewTwsCaltaVoBinding).run {
                        // The boot state is built for the first bean and cached in secondary, so
                        // later beans reuse it even if their model differs.
                        var bootFactory = secondary as BootStateBase?
                        if (null == bootFactory) {
                            val caltaVoConfig = QuickStartHelper.getCaltaVoConfig(bean.model)
                            val bitmapOnline = caltaVoConfig?.bitmapOnlineData
                            val config = TwsConfigClient.EARBUD.getConfigByModelId(bean.model)
                            // A positive featuresBoot indexes BootContentType.entries directly;
                            // for example, 2 selects entries[2], the third declared constant. If
                            // featuresBoot is not positive but the online normal bitmap data is
                            // non-empty, the result is V1; otherwise it is V0.
                            val initVersion = if ((config != null && config.feature != null && config.feature.featuresBoot > 0) ||
                                bitmapOnline?.getNormal()?.isNotEmpty() == true) {
                                config?.feature?.featuresBoot?.let {
                                    if (it > 0) {
                                        BootContentType.entries.toTypedArray()[it]
                                    } else {
                                        BootContentType.V1
                                    }
                                }?:BootContentType.V1
                            } else {
                                BootContentType.V0
                            }
                            TwsLogUtils.logDebug("FeaturesBootFactory", "initVersion : $initVersion")
                            // V2, V3 and V4 all use BootV2State and differ only in its second
                            // argument: 0, 1 or 2.
                            when (initVersion) {
                                BootContentType.V0 -> {
                                    BootV0State(initVersion)
                                }
                                BootContentType.V1 -> {
                                    BootV1State(initVersion)
                                }
                                BootContentType.V2 -> {
                                    BootV2State(initVersion,0)
                                }
                                BootContentType.VIDEO -> {
                                    VideoBootFeatures(initVersion)
                                }
                                BootContentType.V3 -> {
                                    BootV2State(initVersion,1)
                                }
                                BootContentType.V4 -> {
                                    BootV2State(initVersion,2)
                                }
                            }
                        } else {
                            bootFactory
                        }.apply {
                            // It is stored back even when reused, so the read of secondary below
                            // always sees the state chosen here.
                            secondary=this
                        }
                        (secondary as BootStateBase?)?.run {
                            // If createBootContent returns null, the bean's bootBean is left
                            // unchanged and no message is scheduled.
                            createBootContent(bean)?.apply {
                                bean.bootBean=this
                                val model = viewModel
                                // Without a bound model there is no handler and nothing is
                                // scheduled, so resetView binds the model before the bean.
                                if (model != null && !CaltaVoViewUtils.isSkipPlay(model.data) &&
                                    !CaltaVoViewModel.isHideState(model.data) &&
                                    model.data.viewState >= 80
                                ) {
                                    TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onPlayOffView")
                                    val current = model.data
                                    // 9: play next boot, 1: dismiss dialog
                                    if (current?.bootBean != null && current.bootBean?.bootState != 81) {
                                        // Only a video content bean whose end action is STOP
                                        // counts as stopped; any other bean type gives false, so
                                        // message 9 is sent.
                                        val isStop = (current.bootBean as? FeaturesVideoContentBean)?.endAction ==
                                            FeaturesBootContentBean.OptionType.STOP
                                        LogHelper.logBoolean("isStopState => ", "TwsCaltaVoViewModel", isStop)
                                        if (!isStop) {
                                            val handler = model.timeoutHandler
                                            // The hasMessages check prevents duplicates when beans
                                            // arrive repeatedly; a message already pending keeps
                                            // its original 3000 ms delay.
                                            if (handler != null && !handler.hasMessages(9)) {
                                                TwsLogUtils.logInfo(
                                                    "TwsCaltaVoViewModel",
                                                    "onPlayOffView FIRSTCONNECTED or RECONNECTED MESSAGE_PLAY_NEXT_BOOT send timeout message connected"
                                                )
                                                handler.sendEmptyMessageDelayed(9, 3000L)
                                            }
                                        }
                                    } else {
                                        val handler = model.timeoutHandler
                                        // As with message 9, a pending message 1 is not re-sent,
                                        // so its 5000 ms delay runs from the first send.
                                        if (handler != null && !handler.hasMessages(1)) {
                                            TwsLogUtils.logInfo(
                                                "TwsCaltaVoViewModel",
                                                "onPlayOffView FIRSTCONNECTED or RECONNECTED MESSAGE_DISMISS_DIALOG send timeout message connected"
                                            )
                                            handler.sendEmptyMessageDelayed(1, 5000L)
                                        }
                                    }
                                    // This view is binding the bean now; asking the model to
                                    // show it again would rebind it on every frame.
                                }
                            }
                        }

                        // This runs for every non-null bean when the helper exists, even if no
                        // boot content was created; with no model it passes a null handler.
                        picWebpVideoView.setHandler((viewModel?.timeoutHandler))
                    }

                }
                // The flag is only ever set to true here; a later bean with the flag false does
                // not clear it.
                if(bean.isFromFlipOutComeIn){
                    llBg?.notFlipOutOrComeIn=true
                }
            }
        }
    }

    /**
     * 外部传入视图大小等信息
     */
    fun setViewDimension(delegate: CaltaVoViewDelegate?) {
        TwsLogUtils.logInfo("TwsCaltaVoView", "setViewDimension == $delegate")
        // A null delegate is ignored and nothing is inflated; each non-null call runs initView,
        // which replaces binding and helper.
        if (delegate != null) {
            dimension = delegate
            initView() //初始化视图
            TwsLogUtils.logInfo("TwsCaltaVoView", "initAttr")
        }
    }


    /**
     * 外部传入数据
     */
    fun setViewModel(model: CaltaVoViewModel?) {
        TwsLogUtils.logInfo("TwsCaltaVoView", "setViewModel == $model")
        // A null model is ignored and the bound one is kept; binding must already exist or the !!
        // throws.
        if (model != null) {
            binding!!.run {
                viewModel = model

            }
        }
    }


}
