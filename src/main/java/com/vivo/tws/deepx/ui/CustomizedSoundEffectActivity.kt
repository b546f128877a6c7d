/*
 * Runs the screen for editing one custom sound effect made of ten band values. onCreate reads the
 * effect, a pending edited copy, the list of saved effects and the device and version strings from
 * intent extras, and builds a blank effect when none is usable. It then hands everything to the
 * view model. The seek bar reports band changes through SoundEffectCallback, which writes into
 * soundEffect.param in place and calls back into updateWaveView and updateApplyButton. Unsaved
 * changes are found by comparing the view model's soundEffect with currentSoundEffect, both on
 * back press and for the button states.
 */
package com.vivo.tws.deepx.ui

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
import com.torviria.widget.toolbar.VToolbar
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.ui.view.VerticalSeekBar
import com.vivo.tws.deepx.ui.view.WaveView
import com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityCustomizedSoundEffectBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import app.compat.ResUtils
import app.compat.ViewUtils
import app.delegate.ClickDispatcher
import app.util3.DialogUtils
import appcontext.AppContextHolder
import logutil.TwsLogUtils
import scan.listener.ResetTouchListener

class CustomizedSoundEffectActivity :
    BaseMVVMActivity<ActivityCustomizedSoundEffectBinding, CustomizedSoundEffectViewModel>(), ISystemColorRom14 {

    /**
     * The activity sets these in onCreate; SoundEffectCallback reads waveView and soundEffect
     * directly and changes soundEffect.param in place.
     */
    var verticalSeekBar: VerticalSeekBar? = null
    var waveView: WaveView? = null
    var soundEffect: SoundEffect? = null
    var tempSoundEffect: SoundEffect? = null
    var soundEffectList: ArrayList<SoundEffect>? = null
    var audioDevice: String? = null
    var audioVersion: String? = null

    /**
     * Treats the screen as edited when viewModel.currentSoundEffect is not equal (by equals) to
     * viewModel.soundEffect, and asks before leaving; a null soundEffect leaves at once.
     */
    override fun onBackPressed() {
        val sound = viewModel.soundEffect
        if (sound != null && viewModel.currentSoundEffect != sound) {
            val callback = DialogInterface.OnClickListener { _, which -> onExitDialogResult(which) }
            DialogUtils.showDialog(
                this,
                getString(R.string.deepx_sound_effect_exit_title),
                getString(R.string.deepx_sound_effect_exit_message),
                getString(R.string.deepx_sound_effect_cancel_create),
                callback
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only the positive button leaves the screen; any other button value does nothing here, so the
     * editor stays open.
     */
    fun onExitDialogResult(which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            super.onBackPressed()
        }
    }

    /**
     * The seek bar height depends on the new layout, so the view model recalculates it. Assigning
     * layoutParams back makes the view lay itself out again with that height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = binding.verticalSeekBar.layoutParams
        layoutParams.height = viewModel.calculateListHeight()
        binding.verticalSeekBar.layoutParams = layoutParams

        ViewUtils.applyWidthLayout(binding.createApply, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation these extras hold what onSaveInstanceState wrote back into the intent,
        // so pending edits survive.
        soundEffect = intent.getParcelableExtra("data_customized_sound_effect")
        tempSoundEffect = intent.getParcelableExtra("temp_data_customized_sound_effect")
        soundEffectList =
            intent.getParcelableArrayListExtra<SoundEffect>("data_customized_sound_effect_list")
        audioDevice = intent.getStringExtra("audio_effect_device")
        audioVersion = intent?.getStringExtra("audio_effect_version")
        // An id of -1 is handled like a missing effect: a new blank one is built. Example: three
        // saved entries with cmd 16 and isEmptySound false give a count of 3, so the name string
        // is formatted with 4.
        if (soundEffect == null || soundEffect!!.id == -1L) {
            // 统计已保存的自定义音效数量，用于生成默认名称
            var emptyCount = 0
            soundEffectList?.forEach {
                if (it.cmd == 16 && !it.isEmptySound) {
                    emptyCount++
                }
            }
            // Id is the current time in whole seconds, e.g. 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            val soundEffectId = System.currentTimeMillis() / 1000
            val soundEffectName = AppContextHolder.context.applicationContext.getString(
                R.string.deepx_sound_effect_created, (emptyCount + 1)
            )
            soundEffect = SoundEffect(
                soundEffectId,
                soundEffectName,
                16,
                0
            ).apply {
                // isEmptySound makes updateApplyButton drive createApply instead of apply and
                // delete. Ten bands of 50 are also the values that dim the reset button.
                isEmptySound = true
                param = intArrayOf(50, 50, 50, 50, 50, 50, 50, 50, 50, 50)
                // Byte count of the name in UTF-8, Kotlin's default, so two CJK characters give 6;
                // a null name gives 0.
                nameLength = name?.toByteArray()?.size ?: 0
            }
        }
        TwsLogUtils.logDebug(TAG, "initIntent, mData: $soundEffect")
        val toolbar = findViewById<VToolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.deepx_sound_effect_customized)
        ViewUtils.setToolbarTitleStyle(toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener(ClickDispatcher(DISPATCH_ID, this))

        // currentSoundEffect is assigned after initData, so a restored pending edit is what the
        // view model holds afterwards.
        viewModel.initData(this, binding, soundEffect, audioDevice, audioVersion)
        tempSoundEffect?.let { viewModel.currentSoundEffect = it }
        binding.model = viewModel
        binding.vlc.setDividerState(false, false)
        binding.vlc.minimumHeight = ViewUtils.dpToPixel(this, 58f)
        binding.vlc.setMargins(ViewUtils.dpToPixel(this, 14f), ViewUtils.dpToPixel(this, 14f))
        if (ViewUtils.isTabletMode()) {
            binding.vlc.setBackgroundColor(ResUtils.getThemeColor(R.color.white_to_gray_color))
            binding.vlc.i()
            com.torviria.core.utils.RoundCornerUtils.i(binding.vlc, com.bumptech.glide.CommonUtilsAliases.r(12.0f).toFloat())
        }

        setScrollViewByChild(binding.nestedscrolllayout, binding.scrollView)
        verticalSeekBar = binding.verticalSeekBar
        waveView = binding.waveView
        binding.reset.setOnTouchListener(ResetTouchListener(this, 2))

        binding.vlc.summaryView
        binding.reset
        binding.apply.setAutoAdjustMultiLine(false)
        if (ViewUtils.isTabletMode()) {
            binding.vlc.setBackgroundColor(ResUtils.getThemeColor(R.color.white_to_gray_color))
            binding.vlc.i()
            com.torviria.core.utils.RoundCornerUtils.i(binding.vlc, com.bumptech.glide.CommonUtilsAliases.r(12.0f).toFloat())
            binding.llContainer.setBackgroundColor(ResUtils.getThemeColor(R.color.white_to_gray_color))
            com.torviria.core.utils.RoundCornerUtils.i(binding.llContainer, com.bumptech.glide.CommonUtilsAliases.r(12.0f).toFloat())
        }
        // Shows the effect name, or an empty summary when the name is null.
        binding?.vlc?.setSummary(soundEffect?.name.orEmpty())
        ViewUtils.applyWidthLayout(binding.createApply, this)

        ViewUtils.applyTextPrimaryColor(binding.tvTip)

        // The seek bar gets a list copy of the band values; the effect is non-null here because
        // onCreate builds one above when none is usable.
        verticalSeekBar?.animateTo(
            soundEffect?.param!!.toCollection(ArrayList()),
            null
        )
        // Per SoundEffectCallback, the value listener only stores bands and redraws. The fallback
        // listener also pushes the effect to the view model and refreshes the buttons.
        verticalSeekBar?.setValueListener(SoundEffectCallback(this, 1))
        verticalSeekBar?.setFallbackListener(SoundEffectCallback(this, 2))
        updateWaveView()
        updateApplyButton()
    }

    override fun onResume() {
        super.onResume()
        // The view model gets code 4 on resume and 5 on stop; SoundEffectCallback sends 4 after
        // each fallback change too.
        viewModel.applySoundEffect(4)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both effects go into the activity's intent rather than outState, because onCreate reads
        // them back from the intent.
        intent.putExtra("data_customized_sound_effect", soundEffect as Parcelable)
        intent.putExtra("temp_data_customized_sound_effect", viewModel.currentSoundEffect as Parcelable)
    }

    override fun onStop() {
        super.onStop()
        viewModel.applySoundEffect(5)
    }

    /**
     * Redraws the wave from a fresh IntArray copy of the current band values.
     */
    fun updateWaveView() {
        waveView?.setWaveView(soundEffect?.param!!.map { it }.toIntArray())
    }

    /**
     * Counts a name as taken only when an entry that is not isEmptySound has a different id from
     * the edited effect. Example: while editing id 5 named "A", entry id 5 "A" is ignored but
     * entry id 7 "A" returns true. With no current effect nothing matches.
     */
    fun soundNameExists(name: String): Boolean {
        if (soundEffectList.isNullOrEmpty()) return false

        // 所有类型都检查是否存在重名（除了当前编辑的项）
        val dupSound = soundEffectList!!.find { name == it.name && !it.isEmptySound && soundEffect!=null &&
            it.id != soundEffect!!.id }
        TwsLogUtils.logDebug(TAG, "soundNameAlreadyExits: $dupSound")

        // 所有类型的重名都不允许
        return dupSound != null
    }

    /**
     * A new effect enables createApply only when the current bands differ from the original's by
     * content; a null on either side disables it. For a saved effect, the apply button has three
     * states. It shows the exit text when edited, is disabled as in use when state is 1, and
     * otherwise offers apply.
     */
    fun updateApplyButton() {
        if (soundEffect != null && soundEffect!!.isEmptySound) {
            binding.createApply.isEnabled = viewModel.currentSoundEffect?.let { current ->
                viewModel.soundEffect?.let { original ->
                    !current.param.contentEquals(original.param)
                } ?: false
            } ?: false
        } else {
            if (viewModel.soundEffect != null && viewModel.currentSoundEffect != viewModel.soundEffect) {
                binding.apply.isEnabled = true
                binding.apply.text = getString(R.string.deepx_sound_effect_exit)
            } else {
                if (soundEffect != null && soundEffect!!.state == 1) {
                    binding.apply.isEnabled = false
                    binding.apply.text = getString(R.string.deepx_sound_effect_in_use)
                } else {
                    binding.apply.isEnabled = true
                    binding.apply.text = getString(R.string.deepx_sound_effect_apply)
                }

            }
            binding.delete.isEnabled = true
        }
        val btn = binding.reset
        // Dims reset when every band is 50, e.g. ten 50s give 0.3 while one 49 gives 1.0; a null
        // param keeps it at full opacity.
        val allZero = soundEffect?.param?.all { it == 50 } ?: false
        btn.alpha = if (allZero) {
            0.3f  // 禁用透明度
        } else {
            1.0f  // 启用透明度
        }
    }

    // The system colours go on to the seek bar and the wave view, which tint themselves.
    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        verticalSeekBar?.setSystemColorByDayModeRom14(colors)
        waveView?.setSystemColorByDayModeRom14(colors)
    }

    /**
     * Night-mode colours take the same route as the day-mode ones.
     */
    override fun setSystemColorNightModeRom14(colors: IntArray) {
        verticalSeekBar?.setSystemColorNightModeRom14(colors)
        waveView?.setSystemColorNightModeRom14(colors)
    }

    /**
     * Older ROMs pass a single float instead of a colour array; it is forwarded unchanged.
     */
    override fun setSystemColorRom13AndLess(value: Float) {
        verticalSeekBar?.setSystemColorRom13AndLess(value)
        waveView?.setSystemColorRom13AndLess(value)
    }

    override fun setViewDefaultColor() {
        verticalSeekBar?.setViewDefaultColor()
        waveView?.setViewDefaultColor()
    }

    companion object {
        private const val TAG = "CustomizedSoundEffectActivity"
        /**
         * Passed to ClickDispatcher together with the activity for the toolbar navigation click.
         */
        private const val DISPATCH_ID = 19

    }
}
