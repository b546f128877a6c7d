/*
 * Handles the result of applying a custom theme. Progress is ignored, and only results whose apply
 * type is 0 are acted on. On success it marks the LiveData theme as applied, reassigns the value
 * so observers refresh, notifies the state listener, posts a StateChangeEvent and queues a success
 * report. On failure it tells the state listener it is ready and queues a ResponseHandler with the
 * reason. The companion functions send both analytics records, and each reads the use case's theme
 * as a CustomTheme.
 */
package customtheme

import app.bluetooth.event.ApplyType
import app.bluetooth.event.StateChangeEvent
import appcontext.AppContextHolder
import app.analytics.DeviceHelper
import app.earbud3.EarUtils
import app.earbud4.ResponseHandler
import app.home.presenter.EarInfoReporter
import usecase.CustomThemeUseCase
import app.theme.tws.ThemeApplyListener
import com.baidu.mapapi.NetworkUtil
import com.vivo.tws.bean.SimpleEarInfo
import logutil.TwsLogUtils

class CustomThemeApplyCallback(val useCase: CustomThemeUseCase) : ThemeApplyListener {

    companion object {
        private const val TAG = "CustomThemeUseCase"

        @JvmStatic
        fun reportThemeApply(useCase: CustomThemeUseCase, earInfo: SimpleEarInfo) {
            // The success and failure reports differ only in the fourth argument, "1" here and "2"
            // on failure, and in the reason, which is empty here and falls back to empty when null
            // on failure.
            val t = useCase.theme as CustomTheme
            EarUtils.reportPersonalizedThemeResult(
                earInfo, t.resId.toString(), "2", "1", "",
                NetworkUtil.isWifiConnected(AppContextHolder.application.applicationContext).toString(),
                t.title, "2"
            )
        }

        @JvmStatic
        fun reportThemeApplyWithReason(useCase: CustomThemeUseCase, reason: String?, earInfo: SimpleEarInfo) {
            val t = useCase.theme as CustomTheme
            EarUtils.reportPersonalizedThemeResult(
                earInfo, t.resId.toString(), "2", "2", reason ?: "",
                NetworkUtil.isWifiConnected(AppContextHolder.application.applicationContext).toString(),
                t.title, "2"
            )
        }
    }

    override fun onProgress(status: Int, progress: Double) {
    }

    override fun onApplyResult(theme: Int, currApplyType: Int, status: Int, isSuccess: Boolean, reason: String?) {
        val themeLiveData = useCase.liveData
        TwsLogUtils.logDebug(
            TAG,
            "onApplyComplete() called with: theme = [$theme], isSuccess = [$isSuccess], currApplyType = [$currApplyType], status = [$status], reason = [$reason]"
        )

        // Results for any other apply type return here without changing state or calling
        // listeners.
        if (currApplyType != 0) {
            return
        }

        if (isSuccess) {
            // A null value skips setting the flag, but the value is still reassigned below.
            val t = themeLiveData.value as CustomTheme?
            t?.isApplied = true

            // 重新赋值以通知观察者刷新
            themeLiveData.value = themeLiveData.value
            val stateListener = useCase.stateListener
            stateListener?.onState(theme)
            DeviceHelper.registerEventBus(StateChangeEvent(theme, ApplyType.APPLY))
            useCase.post(EarInfoReporter { reportThemeApply(useCase, it) })
        } else {
            val stateListener = useCase.stateListener
            stateListener?.onReady()
            useCase.post(ResponseHandler(useCase, reason))
        }
    }
}
