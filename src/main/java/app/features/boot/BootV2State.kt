/*
 * Adds a fixed set of guide pages to the bean list in host, chosen by the build value given at
 * construction. Each page is made by constructBootBean from a state number and three strings, and
 * every page gets jump state 81. Build 0 only logs, while other builds append a short run of
 * numbered pages. Pages are appended with ?., so nothing is added while host is null.
 */
package app.features.boot

import appcontext.AppContextHolder
import boot.BootContentType
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.vivo.tws.quickstart.QuickStartHelper
import logutil.TwsLogUtils
import common.LogHelper

 class BootV2State(version:BootContentType, value:Int) :FeaturesBootVideoBase(version){
    /**
     * Picks which page set updateFeaturesBootList adds; it is fixed for the object's lifetime.
     */
    @JvmField
    val build=value
    override fun updateFeaturesBootList(ui: CaltaVoUI) {
        when(build){
            0 ->{
                // Build 0 leaves the list as it is.
                TwsLogUtils.logInfo("FeaturesBootV2", "addBootBean")
            }
            1->{
                TwsLogUtils.logInfo("FeaturesBootVideoBase", "addBootBean $ui")
                // Only content types ordered after V0 read the touch operation, which then needs a
                // config for the model.
                val touchOperation =
                    if ((this.receiver as BootContentType).ordinal > BootContentType.V0.ordinal) {
                        QuickStartHelper.getCaltaVoConfig(ui.model)?.getTouchOperation()!!
                    } else {
                        0
                    }
                // Touch operation 4 swaps the body text of page 71; every other value uses the
                // default string.
                val bootContentBean = constructBootBean(
                    71,
                    LogHelper.getString(AppContextHolder.context, 2131822552, "getString(...)"),
                    LogHelper.getString(
                        AppContextHolder.context,
                        if (touchOperation == 4) 2131822555 else 2131822554,
                        "getString(...)"
                    ),
                    LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                )
                bootContentBean.jumpToState = 81
                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(bootContentBean)


                // Pages 72 and 73 use fixed strings in this build.
                val headBean =
                    constructBootBean(
                        72,
                        LogHelper.getString(AppContextHolder.context, 2131822546, "getString(...)"),
                        LogHelper.getString(AppContextHolder.context, 2131822548, "getString(...)"),
                        LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                    )
                headBean.jumpToState = 81
                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(headBean)

                val doubleBean =
                    constructBootBean(
                        73,
                        LogHelper.getString(AppContextHolder.context, 2131822559, "getString(...)"),
                        LogHelper.getString(AppContextHolder.context, 2131822562, "getString(...)"),
                        LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                    )
                doubleBean.jumpToState = 81
                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(doubleBean)
            }
            else->{
                // This branch ignores the touch operation, and page 71 always uses the same body
                // string.
                val placeBean = constructBootBean(
                    71,
                    LogHelper.getString(AppContextHolder.context, 2131822552, "getString(...)"),
                    LogHelper.getString(AppContextHolder.context, 2131822553, "getString(...)"),
                    LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                )

                placeBean.jumpToState = 81
                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(placeBean)

                val headBean =constructBootBean(
                    72,
                    LogHelper.getString(AppContextHolder.context, 2131822546, "getString(...)"),
                    LogHelper.getString(AppContextHolder.context, 2131822547, "getString(...)"),
                    LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                )

                headBean.jumpToState = 81
                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(headBean)

                // Touch type 7 adds page 73; otherwise the states run 71, 72 and 74, with no 73.
                if (ui.touchType == 7) {
                    val cameraBean = constructBootBean(
                        73,
                        LogHelper.getString(AppContextHolder.context, 2131821100, "getString(...)"),
                        LogHelper.getString(AppContextHolder.context, 2131821101, "getString(...)"),
                        LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                    )
                    cameraBean.jumpToState = 81
                    ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(cameraBean)
                }

                // Page 74 comes last in every case of this branch.
                val doubleBean = constructBootBean(
                    74,
                    LogHelper.getString(AppContextHolder.context, 2131822559, "getString(...)"),
                    LogHelper.getString(AppContextHolder.context, 2131822560, "getString(...)"),
                    LogHelper.getString(AppContextHolder.context, 2131822557, "getString(...)")
                )

                doubleBean.jumpToState = 81
                ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(doubleBean)

            }
        }
    }
}
