/*
 * Builds and walks a list of boot pages, one per connection state, each holding the start and end
 * frames of a matching video clip. On the first call, or once a video content list first appears
 * on the UI resource path, createBootContent fills the list kept in host. It adds pages for states
 * 40, 50, 60 and 70, whatever updateFeaturesBootList adds, then pages 80 and 81. Later calls reuse
 * that list and choose the page from the UI's view state, dongle count and the current bean's
 * expected option.
 */
package app.features.boot

import boot.BootContentType
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import com.vivo.commonbase.bean.VideoContentBean
import com.vivo.commonbase.bean.VideoContentList
import com.vivo.videoeditorsdk.superresolution.StringUtils2
import logutil.TwsLogUtils

public abstract class FeaturesBootVideoBase : BootStateBase {
    /**
     * Taken from the UI's resource path when the list is rebuilt. While it is null, the 70 and 80
     * pages are left out and a later call that sees a list rebuilds.
     */
    @JvmField
    var videoContentList: VideoContentList? = null

    public constructor(bootContentType: BootContentType) : super(bootContentType)

    /** The boot pages built so far, kept in host. */
    private val bootList: ArrayList<FeaturesVideoContentBean>?
        get() = host as ArrayList<FeaturesVideoContentBean>?

    override fun createBootContent(caltaVoUI: CaltaVoUI): FeaturesBootContentBean? {
        var updateFeaturesBootListBean: FeaturesVideoContentBean?
        val bootBean: FeaturesBootContentBean? = caltaVoUI.bootBean
        var param: FeaturesVideoContentBean? =
            bootBean as? FeaturesVideoContentBean
        // Will hold the rebuilt list's page equal to the UI's current bean, so later steps use the
        // stored instance.
        var updateFeaturesBootListBean2: FeaturesVideoContentBean? = null
        // The list is rebuilt when none exists yet, or when the earlier build had no video list
        // and one is now available. Otherwise the pages persist across calls.
        if (this.host == null || (this.videoContentList == null && caltaVoUI.resPath?.videoContentList != null)) {
            this.host = ArrayList<FeaturesVideoContentBean>()
            this.videoContentList = caltaVoUI.resPath?.videoContentList
            constructBootBean(
                40,
                "",
                "",
                ""
            ).let {
                // The JUMP branch below uses this 60 as the page's target.
                it.jumpToState = 60
                it.endAction = FeaturesBootContentBean.OptionType.STOP
                bootList?.add(it)
            }
            constructBootBean(
                50,
                "",
                "",
                ""
            ).let {
                it.endAction = FeaturesBootContentBean.OptionType.STOP
                bootList?.add(it)
            }
            constructBootBean(
                60,
                "",
                "",
                ""
            ).let {
                it.endAction = FeaturesBootContentBean.OptionType.STOP
                bootList?.add(it)
            }
            // The 70 and 80 pages exist only when a video content list is present.
            this.videoContentList?.let {
                constructBootBean(
                    70,
                    "",
                    "",
                    ""
                ).let {
                    bootList?.add(it)
                }
            }
            // Runs after the 70 page and before the 80 page, so subclass pages sit between them in
            // list order, which the NEXT branch relies on.
            updateFeaturesBootList(caltaVoUI)
            this.videoContentList?.let {
                constructBootBean(
                    80,
                    "",
                    "",
                    ""
                ).let {
                    bootList?.add(it)
                }
            }
            constructBootBean(
                81,
                caltaVoUI.title,
                "",
                CaltaVoViewUtils.getReconnectedButtonStr(caltaVoUI)
            ).let {
                bootList?.add(it)
            }
            val list2 = this.host as ArrayList<FeaturesVideoContentBean>
            // This match uses equality. If nothing matches, param stays as the UI gave it.
            updateFeaturesBootListBean2 = list2.firstOrNull {
                it == param
            }
        }
        if (updateFeaturesBootListBean2 != null) {
            param = updateFeaturesBootListBean2
        }
        // An empty list returns the current bean unchanged. A one-page list always yields that
        // page.
        if (this.bootList?.isEmpty() == true) {
            TwsLogUtils.logInfo("FeaturesBootVideoBase", "getFeaturesBootContentBean featuresBootList.isEmpty()")
            updateFeaturesBootListBean = param
        } else {
            if (this.bootList?.size != 1) {
                // z2 is true while the initial view state is below 50, or after a flip-out return
                // while the view state is below 80.
                val z2 = caltaVoUI.isInitViewState < 50 || caltaVoUI.isFromFlipOutComeIn && caltaVoUI.viewState < 80
                val dongleConnCount = caltaVoUI.dongleConnCount
                this.bootList?.let {
                    if (!it.isEmpty()) {
                        // With no dongle outside those early states, or with more than one dongle,
                        // the result comes from StringUtils2.getElement at index 1.
                        if (!z2 && dongleConnCount == 0 || dongleConnCount > 1) {
                            return this.bootList?.let {
                                StringUtils2.getElement(1, it)
                            }
                        } else if (param == null) {
                            // With no current bean, no dongle gives the first page (state 40).
                            // Otherwise it gives the first page with connectState 80, which is the
                            // 70 page when a video list exists. With no match, control falls
                            // through to the end.
                            if (dongleConnCount <= 0) {
                                return it[0]
                            } else {
                                it.firstOrNull {
                                    it.connectState == 80
                                }?.let { found ->
                                    return found
                                }
                            }
                        } else if (caltaVoUI.viewState > param!!.connectState) {
                            //状态从小到大
                            val viewState = caltaVoUI.viewState
                            // When moving up, the page whose connectState equals the view state is
                            // returned, possibly null. Entering 60 from any state but 50 sets
                            // startFrames to endFrames on the stored page, which persists.
                            val connectState = param!!.connectState
                            return (bootList?.firstOrNull { it.connectState == viewState }).apply {
                                if (connectState != 50 && viewState == 60) {
                                    this?.let { it.startFrames = it.endFrames }
                                }
                            }
                        } else if (param!!.expectedOption == FeaturesBootContentBean.OptionType.JUMP) {
                            // For JUMP, the page whose bootState equals jumpToState is returned
                            // (e.g. 60 from the 40 page), with its action set to JUMP.
                            val i2 = param!!.jumpToState
                            return if (it.isEmpty()) {
                                null
                            } else {
                                bootList?.firstOrNull {
                                    it.bootState == i2
                                }?.apply {
                                    action = param!!.expectedOption
                                }
                            }
                        } else if (param!!.expectedOption == FeaturesBootContentBean.OptionType.NEXT) {
                            // For NEXT, the page after the bean in list order is returned, or null
                            // if the bean is absent or last. For example, index 2 (state 60) gives
                            // index 3.
                            val indexOf = (host as ArrayList<FeaturesVideoContentBean>).indexOf(param)
                            return if (indexOf == -1 || indexOf >= bootList?.lastIndex!!) {
                                null
                            } else {
                                bootList?.get(indexOf + 1)
                            }
                        }
                    }
                }

                // In the fallthrough case, the bean is kept and its frames are refreshed from the
                // video list by bootState.
                param?.let {
                    val updateFeaturesBootListBean2 = findVideoContentBean(it.bootState)
                    updateFeaturesBootListBean2?.let {
                        it0 ->
                        param?.startFrames = it0.startFrames
                        param?.endFrames = it0.endFrames
                    }
                }
                updateFeaturesBootListBean = param
                TwsLogUtils.logDebug("FeaturesBootVideoBase", "updateFeaturesBootListBean end " + param)
            } else {
                updateFeaturesBootListBean = bootList?.get(0)
            }
        }
        return updateFeaturesBootListBean
    }

    fun constructBootBean(i2: Int, str: String, str2: String, str3: String): FeaturesVideoContentBean {
        return FeaturesVideoContentBean(receiver as BootContentType, str, str2, str3).apply {
            // States up to 60 keep their own value, while 70, 80 and 81 all get connectState 80.
            this.connectState = when {
                i2 <= 60 -> i2
                else -> 80
            }
            this.bootState = i2
            this.nextState = -1
        }.let {
            // Frames are copied at build time. With no match they are not set here, and a warning
            // is logged.
            val result = findVideoContentBean(i2)
            if (result != null) {
                it.startFrames = result.startFrames
                it.endFrames = result.endFrames
            } else {
                TwsLogUtils.logWarning("FeaturesBootVideoBase", "constructBootBean: videoContentBean is null for bootState=$i2, mVideoContentList=$videoContentList")
            }
            it
        }
    }

    /**
     * 找到videoContentBean
     * boot_state可能为0,则用connect_state来对应
     */
    fun findVideoContentBean(i2: Int): VideoContentBean? {
        var videoContentBean: VideoContentBean? = null
        val contentList = videoContentList
        if (contentList != null) {
            val videoUrlList = contentList.playStates
            if (!videoUrlList.isEmpty()) {
                // The first entry in list order wins. An entry matches on bootState equal to i2,
                // or, when its bootState is 0, on connectState equal to i2. For example, bootState
                // 0 with connectState 60 serves i2 = 60.
                videoContentBean = videoUrlList.firstOrNull {
                    it.bootState == 0 && it.connectState == i2 || it.bootState == i2
                }
            }
        }
        return videoContentBean
    }

    /**
     * 更新features bootStateList
     */
    abstract fun updateFeaturesBootList(caltaVoUI: CaltaVoUI)
}
