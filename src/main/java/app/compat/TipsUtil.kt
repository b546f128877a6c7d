/*
 * Wraps TipsHelperSdk so callers can open a tips page by ID. Both jump methods reject IDs of zero
 * or below, make sure the SDK is initialised, and then call jumpToTips. Initialisation is tracked
 * by one process-wide flag on this object.
 */
package app.compat

import android.content.Context
import com.vivo.tipshelper.TipsHelperSdk
import logutil.TwsLogUtils

object TipsUtil {

    private var tipsInitialized = false

    /**
     * 初始化Tips SDK，只初始化一次
     *
     * @param context 上下文
     */
    fun initTips(context: Context) {
        // The flag is set only after init succeeds, so a failing init is tried again on the next
        // call.
        if (!tipsInitialized) {
            TwsLogUtils.logDebug(TAG, "initTips: ")
            try {
                TipsHelperSdk.getInstance().init(context)
                tipsInitialized = true
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "initTips", e)
            }
        }
    }

    /**
     * 跳转到tips子页面
     *
     * @param context 上下文
     * @param jumpId 子页跳转目标ID
     */
    fun jumpChildPageTip(context: Context, jumpId: Int) {
        if (jumpId <= 0) {
            TwsLogUtils.logDebug(TAG, "jumpChildPageTip: jumpId: $jumpId ,can not jump")
            return
        }
        TwsLogUtils.logDebug(TAG, "jumpChildPageTip: jumpId: $jumpId")
        // jumpToTips is still called if this init failed; any exception it throws is only logged,
        // and the caller learns nothing.
        initTips(context)
        try {
            TipsHelperSdk.getInstance().jumpToTips(
                context, // 上下文
                jumpId,  // 子页跳转目标ID
                false,
                true
            )
        } catch (e: Exception) {
            TwsLogUtils.logError(TAG, "jumpQuickCmdTip error :" + e.message)
        }
    }

    /**
     * 使用Tips SDK跳转到教学页
     *
     * @param context 上下文
     * @param departmentTipsId 功能对应的ID
     * @return 是否成功跳转
     */
    @JvmStatic
    fun jumpToTips2(context: Context, departmentTipsId: Int): Boolean {
        // Unlike jumpChildPageTip, this version reports the outcome: false for an invalid ID or an
        // exception, true otherwise.
        if (departmentTipsId <= 0) {
            TwsLogUtils.logDebug(TAG, "jumpToTips introduceId $departmentTipsId,it can not enter tips")
            return false
        }
        //使用前先确保已初始化
        initTips(context)
        try {
            TwsLogUtils.logDebug(TAG, "jumpToTips introduceId=" + departmentTipsId)
            TipsHelperSdk.getInstance().jumpToTips(
                context, // Context - 上下文
                departmentTipsId,  // int - 跳转目标ID
                false,
                true
            )
        } catch (e: Exception) {
            TwsLogUtils.logError(TAG, "jumpToTips error:" + e.message)
            // 跳转失败
            return false
        }
        // true only means jumpToTips returned without throwing.
        return true
    }

    private val TAG: String = "SystemTipsUtil"
}
