/*
 * Waits minClickInterval milliseconds, then asks the listener, as a HomePresenter, to check wear
 * state for tempModel. If the check passes, the change is announced with the current noise and
 * transparency modes and reported. If there is no listener or the check fails, pendingMode is
 * cleared and controlMode, the tab group and the description view go back to previousMode.
 */
package com.vivo.tws.settings.home.widget

import app.earbud3.EarUtils
import kotlinx.coroutines.delay
import logutil.TwsLogUtils
import app.home.presenter.HomePresenter

suspend fun VivoNoiseReductionPreferenceV2.delayNoiseReductionPreferenceChange(tempModel: Int, previousMode: Int) {
    delay(minClickInterval.toLong())
    val preferenceChangeListener = listener
    if (preferenceChangeListener != null && (preferenceChangeListener as HomePresenter).onWearStateCheck(this, true, tempModel)) {
        // 佩戴检测通过，通知偏好变更并上报
        VivoNoiseReductionPreferenceV2.notifyPreferenceChange(this, tempModel, currentNoiseMode(), currentTransMode(), -1)
        EarUtils.reportModeSelect(earInfo, controlMode, noiseReductionTag, garraRoTag)
    } else {
        TwsLogUtils.logDebug(tag, "delayNoiseReductionPreferenceChange, checkWearEarStatus false")
        pendingMode = -1
        updateAlertsForMode(previousMode)
        // 恢复之前的模式及UI
        controlMode = previousMode
        val v = tabGroupView;
        // force is false, so the tab group skips the update if it already shows previousMode.
        v?.setReductionMode(controlMode, false)
        val description = modeDescriptionView
        description?.updateMode(previousMode, noiseReductionTag, garraRoTag, true)
    }
}
