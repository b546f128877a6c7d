/*
 * Builds the single reconnect page for V0 content and caches it in host, returning it only while
 * the UI's view state is 80.
 */
package app.features.boot

import boot.BootContentType
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import logutil.TwsLogUtils

class BootV0State(aVersion: BootContentType) :
    BootStateBase(aVersion) {


    override fun createBootContent(ui: CaltaVoUI): FeaturesBootContentBean? {
        if (ui.viewState != 80) {
            return null
        }
        // The list is built once, so later calls return the same bean, with the title taken on the
        // first call; its state 81 leads back to itself.
        if (host == null) {
            host= ArrayList<FeaturesBootContentBean?>()
            val Qiface = FeaturesBootContentBean(
                BootContentType.V0, ui.title, "",
                CaltaVoViewUtils.getReconnectedButtonStr(ui)
            )
            Qiface.bootState = 81
            Qiface.nextState = 81
            ((host) as ArrayList<FeaturesBootContentBean?>?)?.add(Qiface)
        }
        if (((host) as ArrayList<FeaturesBootContentBean?>?)?.isEmpty() == true) {
            TwsLogUtils.logInfo("FeaturesBootV0", "getFeaturesBootContentBean featuresBootList.isEmpty()")
            return null
        }
        return ((host) as ArrayList<FeaturesBootContentBean?>?)?.get(0)
    }


}
