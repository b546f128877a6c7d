/*
 * Builds, for V1 content, an ordered list of guide pages linked by state numbers, then picks the
 * one to show for the current UI. The list is cached in host and rebuilt only on the first call or
 * when the presence of online bitmap names changes. After a rebuild, the UI's current bean is
 * swapped for its equal in the new list. That bean is then followed through its jump or next state
 * by findBootBean, which marks the chosen page with the requested option.
 */
package app.features.boot

import appcontext.AppContextHolder
import boot.BootContentType
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import com.vivo.tws.quickstart.QuickStartHelper
import logutil.TwsLogUtils
import common.LogHelper
import ui.callbacks.StringUtils2

class BootV1State(version:BootContentType) : BootStateBase(version){
    /**
     * The online-bitmap flag the cached list was built with; each call compares it to decide
     * whether to rebuild.
     */
    @JvmField
    var bitmapOnline =false
    override fun createBootContent(ui: CaltaVoUI): FeaturesBootContentBean? {
        var resetFeaturesBootBean = ui.bootBean
        // Below view state 80 the UI's own bean is passed back untouched and the list isn't built.
        if (ui.viewState < 80) {
            return resetFeaturesBootBean
        }
        // True only when the online bitmap name list exists and has at least one entry.
        val bitmapOnline =
            ((ui.bitmapName != null
                    && ui.bitmapName.bitmapOnlineName != null)
                    && ui.bitmapName.bitmapOnlineName.size > 0)

        var needUpdate: FeaturesBootContentBean? = null
        if (host == null || this.bitmapOnline != bitmapOnline) {
            host= ArrayList<FeaturesBootContentBean?>()
            this.bitmapOnline = bitmapOnline
            // The touch operation is read only for content types ordered after V0, and then a
            // config must exist for the model; V0 uses 0.
            val touchOperation =
                if ((receiver as BootContentType).ordinal > BootContentType.V0.ordinal) {
                    QuickStartHelper.getCaltaVoConfig(ui.model)?.getTouchOperation()!!
                } else {
                    0
                }
            val caltaVoConfig = QuickStartHelper.getCaltaVoConfig(ui.model)
            val itemColors = caltaVoConfig?.getBitmapOnlineData()

            // The guide pages are only shown when the online config lists an "on_tip" entry
            var hasOnTip = false
            val normal = itemColors?.getNormal()
            if (normal != null) {
                val iterator: MutableIterator<*> = normal.iterator()

                while (iterator.hasNext()) {
                    val next = iterator.next() as String
                    if (StringUtils2.containsText(
                            next,
                            "on_tip"
                        )
                    ) {
                        hasOnTip = true
                        break
                    }
                }
            }

            // With an "on_tip" entry the pages run 70 (online only), 71, 72, 73, then 80 (online
            // only) and 81. Without one, only 80 (online only) and 81 are added. For example,
            // online with the entry gives six pages, and offline without it gives just page 81.
            if (hasOnTip) {
                if (this.bitmapOnline)
                    ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(
                        FeaturesBootContentBean(
                            BootContentType.V1,
                            "",
                            "",
                            ""
                        ).apply {
                            bootState = 70
                            nextState = 71
                        })

                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(
                    FeaturesBootContentBean(
                        BootContentType.V1,
                        LogHelper.getString(AppContextHolder.context, 2131822552, "getString(...)"),
                        LogHelper.getString(
                            AppContextHolder.context,
                            when (touchOperation) {
                                // Touch operations 4 and 5 each pick their own body text; every
                                // other value uses the default string.
                                4 -> 2131822555
                                5 -> 2131822556
                                else -> 2131822554
                            },
                            "getString(...)"
                        ),
                        LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                    ).apply {
                        bootState = 71
                        nextState = 72
                        // A JUMP option on this page resolves to page 81.
                        jumpToState = 81
                    })



                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(
                    FeaturesBootContentBean(
                        BootContentType.V1,
                        LogHelper.getString(AppContextHolder.context, 2131822546, "getString(...)"),
                        LogHelper.getString(
                            AppContextHolder.context,
                            if (touchOperation == 5) 2131822549 else 2131822548,
                            "getString(...)"
                        ),
                        LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                    ).apply {
                        bootState = 72
                        nextState = 73
                        jumpToState = 81
                    })


                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(
                    FeaturesBootContentBean(
                        BootContentType.V1,
                        LogHelper.getString(AppContextHolder.context, 2131822559, "getString(...)"),
                        LogHelper.getString(
                            AppContextHolder.context,
                            if (touchOperation == 5) 2131822563 else 2131822562,
                            "getString(...)"
                        ),
                        LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                    ).apply {
                        bootState = 73
                        nextState = 80
                        // Offline there is no page 80 for the next state to reach. This page
                        // starts out marked JUMP, so while that option stands, passing it back as
                        // the current bean leads to page 81.
                        if (!this@BootV1State.bitmapOnline)
                            expectedOption = FeaturesBootContentBean.OptionType.JUMP
                        jumpToState = 81
                    })

            }
            if( this.bitmapOnline)
                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(
                    FeaturesBootContentBean(
                        BootContentType.V1,
                        "",
                        "",
                        ""
                    ).apply {
                        bootState = 80
                        nextState = 81
                    })

            ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(
                FeaturesBootContentBean(
                    BootContentType.V1,
                    ui.title,
                    "",
                    CaltaVoViewUtils.getReconnectedButtonStr(ui)
                ).apply {
                    // The final reconnect page points to itself, so NEXT on it stays on 81.
                    bootState = 81
                    nextState = 81
                })
            val bootBeans: ArrayList<FeaturesBootContentBean?> = host as ArrayList<FeaturesBootContentBean?>
            // Maps the UI's current bean onto its equal (by ==) in the fresh list, so the later
            // steps see the rebuilt page's states.
            for (item in bootBeans) {
                if (item == resetFeaturesBootBean) {
                    needUpdate = item
                    break
                }
            }
        }

        if (needUpdate != null) {
            resetFeaturesBootBean = needUpdate
        }
        if (((host) as ArrayList<FeaturesBootContentBean?>?)!!.isEmpty()) {
            TwsLogUtils.logInfo("FeaturesBootBeanV1", "getFeaturesBootContentBean featuresBootList.isEmpty()")
            return resetFeaturesBootBean
        }
        // A single page, which is page 81 on its own, is returned whatever the current bean is.
        if (((host) as ArrayList<FeaturesBootContentBean?>?)!!.size == 1) {
            return ((host) as ArrayList<FeaturesBootContentBean?>?)?.get(0)
        }
        // Once isInitViewState() returns 50 or more, the last page is shown.
        val isInitViewState = ui.isInitViewState() < 50
        if (((host) as ArrayList<FeaturesBootContentBean?>?)!!.isNotEmpty()) {
            if (!isInitViewState) {
                return ((host) as ArrayList<FeaturesBootContentBean?>?)?.get(((host) as ArrayList<FeaturesBootContentBean?>?)!!.size - 1)
            }
            // With no current bean the guide starts at the first page.
            if (resetFeaturesBootBean == null) {
                return ((host) as ArrayList<FeaturesBootContentBean?>?)?.get(0)
            }
            // For example, current page 71 with NEXT returns page 72 marked NEXT, and with JUMP it
            // returns page 81. Any other option keeps the current bean.
            if (resetFeaturesBootBean.expectedOption === FeaturesBootContentBean.OptionType.JUMP) {
                return findBootBean(
                    resetFeaturesBootBean,
                    resetFeaturesBootBean.jumpToState
                )
            }
            if (resetFeaturesBootBean.expectedOption === FeaturesBootContentBean.OptionType.NEXT) {
                return findBootBean(resetFeaturesBootBean, resetFeaturesBootBean.nextState)
            }
        }

        TwsLogUtils.logDebug("FeaturesBootBeanV1", "updateFeaturesBootListBean end $resetFeaturesBootBean")
        return resetFeaturesBootBean
    }

    /**
     * Returns the first page whose bootState matches, after copying the caller's expected option
     * into that page's action. With no list or no match, the given bean comes back unchanged.
     */
    fun findBootBean(bean: FeaturesBootContentBean, bootState: Int): FeaturesBootContentBean? {
        if (((host) as ArrayList<FeaturesBootContentBean?>?)?.isEmpty() != false) {
            return bean
        } else {
            for (item in host as ArrayList<FeaturesBootContentBean?>) {
                if (item!!.bootState == bootState) {
                    item.action = bean.expectedOption
                    TwsLogUtils.logDebug("FeaturesBootBeanV1", "updateFeaturesBootListBean:$item")
                    return item
                }
            }
            return bean
        }
    }
}
