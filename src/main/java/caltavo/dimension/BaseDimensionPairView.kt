/*
 * Base class for pair views that sizes a bottom-sheet dialog from the system bars. It keeps the
 * window passed to onSetWindowParm, and onPreUpdateCaltaVoView paints the background only while
 * that window is set. setFoldDialogProportion reads navigation bar, taskbar and dimension values
 * from the application context and writes heights onto the dialog behaviour. It then calls
 * updateFixedFloat and requests layout.
 */
package caltavo.dimension

import android.app.KeyguardManager
import android.content.Context
import android.view.Window
import android.view.inputmethod.InputMethodManager
import app.compat.ViewUtils
import app.dialog.DialogUtils
import app.sheet.BottomSheetDialog
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsPhonePairView
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding
import i2.AppContextHolder
import logutil.TwsLogUtils

abstract class BaseDimensionPairView:CaltaVoViewDelegate {
    private val TAG = "BaseDimensionPairView"
    var window: Window? = null

    override fun onSetWindowParm(window: Window) {
        this.window = window
    }

    override fun onPreUpdateCaltaVoView(
        binding: ViewTwsCaltaVoBinding,
        bean: CaltaVoUI,
        context: Context
    ) {
        // With no window set yet, nothing changes. When alpha video should show but the resource
        // is missing or is not alpha video, the background is left untouched.
        window?.let {
            if (CaltaVoViewUtils.shouldShowAlphaVideo(bean)) {
                if (bean.resPath == null || !bean.resPath.isAlphaVideo) {
                    return
                }
            }
            binding.llBg.setBackgroundColor(context.getColor(R.color.color_alpha_bottom))
        }
    }


    fun setFoldDialogProportion(dialog: BottomSheetDialog, bean: CaltaVoUI) {
        var navigationHeight = CaltaVoViewUtils.getNavigationBarHeight(AppContextHolder.application.applicationContext)
        val marginTaskBar = ViewUtils.getDimenPixelSize(AppContextHolder.application.applicationContext, R.dimen.fix_float_bottom_min_height)
        val sheetTranslationY = ViewUtils.getDimenPixelSize(AppContextHolder.application.applicationContext, R.dimen.tws_sheet_margin)
        val sheetHeight = ViewUtils.getDimenPixelSize(AppContextHolder.application.applicationContext, R.dimen.tws_sheet_vivo_sheet_container_common_height)
        val isTaskBarShow = ViewUtils.isLauncherTaskbarShow(AppContextHolder.application.applicationContext)
        // When the launcher taskbar shows, navigationHeight becomes the larger of the navigation
        // bar height and taskbar height plus margin. For example, a navigation bar of 48, a
        // taskbar of 60 and a margin of 16 give 76.
        if (isTaskBarShow) {
            val launchTaskBarHeight = ViewUtils.getLaunchTaskBarHeight(AppContextHolder.application.applicationContext)
            //取当前系统导航高度和任务栏高度较大值
            navigationHeight = navigationHeight.coerceAtLeast(launchTaskBarHeight + marginTaskBar)
            val imm = AppContextHolder.application.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            val keyboardShow = imm?.isAcceptingText ?: false
            TwsLogUtils.logDebug(TAG, "setDialogProportion  navigationHeight: $navigationHeight, launchTaskBarHeight: $launchTaskBarHeight keyboardShow:${keyboardShow} marginTaskBar:$marginTaskBar")
            val keyguardManager = AppContextHolder.application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            //锁屏场景 把底部到底
            if (keyguardManager != null && keyguardManager.isKeyguardLocked || bean.dongleConnCount > 0 || keyboardShow) {
                dialog.behavior.M = (navigationHeight)
            }else if(this is TwsPhonePairView){
                dialog.behavior.M = (navigationHeight)
            }else{
                dialog.behavior.M = (marginTaskBar)
            }
            // The margin is subtracted so that the value summed with sheetTranslationY below
            // excludes it. In the 76/16 example, that value is 60.
            navigationHeight -= marginTaskBar
        } else {
            // Without a taskbar, the raw navigation bar height is used unchanged, both here and in
            // the sum below.
            dialog.behavior.M = (navigationHeight)
        }
        TwsLogUtils.logDebug(TAG, "setDialogProportion  navigationHeight: $navigationHeight")
        dialog.behavior.e = ((sheetHeight))//底部抽屉默认高度
        dialog.behavior.g = ((navigationHeight + sheetTranslationY))//底部抽屉默认高度距离底部高度
        updateFixedFloat(dialog)
        dialog.roundRectLayout.requestLayout()
    }

    override fun updateFixedFloat(dialog: BottomSheetDialog) {
        //可折叠手机，外屏不需要 不需要吸附
        val foldableDevice = ViewUtils.isFoldableDevice()
        val fixedFloat = foldableDevice && DialogUtils.isMainDisplay(AppContextHolder.application.applicationContext)//可折叠的手机并且在主屏才需要把弹窗固定在底部
        TwsLogUtils.logDebug(TAG, "updateFixedFloat  fixedFloat: $fixedFloat")
        dialog.behavior.d0 = ((fixedFloat))
        dialog.behavior.e0 = ((true))
    }
}
