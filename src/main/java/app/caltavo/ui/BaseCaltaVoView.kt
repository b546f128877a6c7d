/*
 * An abstract FrameLayout base that decides two things for a CaltaVoUI bean: which media form to
 * show, and whether the bean differs from what the view last recorded. resolveVisibleState checks
 * video first, then online webp, then falls back to local. isViewStateChanged compares the bean
 * against the stored mCurrentState and mBootState.
 */
package app.caltavo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.utils.CaltaVoUiCallback
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import logutil.TwsLogUtils

abstract class BaseCaltaVoView : FrameLayout {

    var mCurrentState: Int? = null
    var mPairUIListener: CaltaVoUiCallback? = null
    var mViewVisibleState: ViewVisibleState? = null
    val TAG = "TwsCaltaVoBaseView"
    var mBootState: Int? = null

    /**
     * The `!!` throws a NullPointerException if a null context is passed. The default style
     * attribute is fixed at 0.
     */
    constructor(context: Context?, attr: AttributeSet?) : super(context!!, attr, 0)

    companion object {
        // Video wins even when online bitmaps are also present. WEBP needs both a bitmapBean and a
        // non-null getOnlineBitmaps() result; anything else yields LOCAL.
        fun resolveVisibleState(uiBean: CaltaVoUI): ViewVisibleState {
            if (CaltaVoViewUtils.shouldShowAlphaVideo(uiBean)) {
                return ViewVisibleState.VIDEO
            } else if (uiBean.onlineBitmapHelper.bitmapBean != null && uiBean.onlineBitmapHelper.bitmapBean.getOnlineBitmaps() != null) {
                return ViewVisibleState.WEBP
            }
            return ViewVisibleState.LOCAL
        }
    }

    /**
     * With a matching view state, the result depends on the boot bean. For example, with
     * mCurrentState 1, viewState 1, bootState 2, mBootState 2 and a non-LOAD action, it returns
     * false; a null bootBean also returns false.
     */
    fun isViewStateChanged(bean: CaltaVoUI): Boolean {
        TwsLogUtils.logDebug(TAG, "isViewStateChanged mCurrentState = $mCurrentState bean.viewState${bean.viewState} mBootState=$mBootState ${bean.bootBean}")
        if (mCurrentState == null || bean.viewState != mCurrentState) {
            return true
        } else if (bean.bootBean != null) {
            if (mBootState == null) {
                return true
            }
            if (bean.bootBean.bootState != mBootState) {
                return true
            }
            // A LOAD action counts as a change even when both states already match.
            if (bean.bootBean.action == FeaturesBootContentBean.OptionType.LOAD) {
                return true
            }
            return false
        } else {
            return false
        }
    }
}
