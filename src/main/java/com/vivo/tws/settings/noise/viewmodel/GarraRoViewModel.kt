/*
 * Keeps screen state for an earbud's transparent-effect settings in sync with a repository.
 * loadFrom must run first: it builds the repository with a listener, registers it, and seeds the
 * mode list from the intent. The listener publishes status, settings, effect and modes. Each
 * setter edits the current effect object in place and sends it back. onDestroy unregisters the
 * repository.
 */
package com.vivo.tws.settings.noise.viewmodel

import callback.EarbudListener
import data.TransparentEffectRepository
import android.app.Application
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.vivo.commonbase.bean.GarraRo
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.settings.touch.ListOption
import com.vivo.ui.base.mvvm.BaseViewModel

class GarraRoViewModel(application: Application) :
    BaseViewModel(application) {
    private val tag = "GarraRoViewModel"
    /**
     * Assigned only in loadFrom, so calling onDestroy or a setter before loadFrom throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: TransparentEffectRepository
    val effect = MutableLiveData<GarraRo>()
    val modes = MutableLiveData<List<ListOption>>()
    val settings = MutableLiveData<EarbudSettings>()
    val status = MutableLiveData<EarbudStatus>()

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        repository.unregister()
    }

    fun loadFrom(intent: Intent) {
        val mode = intent.getIntExtra("noise_trans", 1)
        val deviceAddress = intent.getStringExtra("bt_device")
        val listener = object : EarbudListener {
            override fun onStatusChanged(status: EarbudStatus?) {
                status?.let {
                    this@GarraRoViewModel.status.value = it
                }
            }

            override fun onSettingsChanged(settings: EarbudSettings?) {
                settings?.let {
                    // Becomes null when the settings carry no garraRo or no modeValue, clearing
                    // the list.
                    modes.value = it.garraRo?.modeValue?.let { modeValue ->
                        repository.modeOptions(modeValue)
                    }
                    effect.value = it.garraRo
                    this@GarraRoViewModel.settings.value = it
                }
            }
        }
        // Throws NullPointerException when the intent has no "bt_device" string extra.
        repository = TransparentEffectRepository(listener, deviceAddress!!)
        repository.register()
        modes.value = repository.modeOptions(mode)
    }

    fun setMode(item: ListOption) {
        // A non-numeric option value falls back to mode 1. Before any effect arrives, nothing is
        // changed and update receives null.
        effect.value?.modeValue = item.value().toIntOrNull() ?: 1
        repository.update(effect.value)
    }

    fun setLeftVolume(progress: Int) {
        effect.value?.leftVolume = progress
        repository.update(effect.value)
    }

    fun setRightVolume(progress: Int) {
        effect.value?.rightVolume = progress
        repository.update(effect.value)
    }

    fun setBackgroundVolume(progress: Int) {
        effect.value?.backgroundVolume = progress
        repository.update(effect.value)
    }

    fun setEnhancementSwitch(open: Boolean) {
        // The switch is stored as 1 for open and 0 for closed.
        effect.value?.enhancementSwitch = if (open) 1 else 0
        repository.update(effect.value)
    }
}
