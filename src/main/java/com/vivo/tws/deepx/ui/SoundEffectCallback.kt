/*
 * Turns the seek bar's band-list listener into calls on CustomizedSoundEffectActivity, with the
 * constructor index choosing the path.
 */
package com.vivo.tws.deepx.ui

// index 0：仅刷新波形；1：同步参数并刷新波形；其他：同步参数、下发音效并刷新界面
class SoundEffectCallback(
    private val activity: CustomizedSoundEffectActivity,
    private val index: Int
) : (List<Int>) -> Unit {
    /**
     * Values are copied by position into soundEffect.param, so the list must not be longer than
     * that array; with no effect they are dropped.
     */
    override fun invoke(param: List<Int>) {
        if (index == 0) {
            activity.waveView?.setWaveView(param.toIntArray())
        } else if (index == 1) {
            param.forEachIndexed { i, value -> activity.soundEffect?.param?.set(i, value) }
            activity.updateWaveView()
        } else {
            param.forEachIndexed { i, value -> activity.soundEffect?.param?.set(i, value) }
            // The view model is told first, then the wave and buttons are redrawn from the updated
            // bands.
            activity.viewModel.applySoundEffect(4)
            activity.updateWaveView()
            activity.updateApplyButton()
        }
    }
}
