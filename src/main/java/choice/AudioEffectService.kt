/*
 * Caches, per device address, the audio effect version and listening mode that a pair of earbuds
 * supports, and maps effect values to option keys. getAudioEffectVersions answers from
 * audioEffectVersions when an entry exists. Otherwise it reads the model's config features and the
 * earbud's own features from the database, keeps the lower version, and passes it to the callback.
 * While the model cannot be resolved, it schedules a delayed TaskRunnable under a retry limit held
 * in retryCount, then reports -1. The companion turns an effect value into a key string, and greys
 * out list rows found inside a view tree.
 */
package choice

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.commonbase.bean.EarbudFeatures
import com.vivo.database.data.DbTwsConfigFeatures
import com.vivo.database.data.DbTwsEarFeatures
import app.database.schema.ConfigRoomApi
import app.executor.UpgradeManager
import logutil.TwsLogUtils
import app.media.ui.TaskRunnable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class AudioEffectService : SettingsMapBase(), Service {
    var dialog: Dialog? = null

    init {
        lastOptions = HashMap<Any?, Any?>()
        HashMap<String, String>()
        Handler(Looper.getMainLooper())
    }

    /**
     * Keyed by device address and written only in getAudioEffectVersions. Once an entry is
     * present, that method answers at once without touching the database.
     */
    val audioEffectVersions = ConcurrentHashMap<String, Int>()
    /**
     * Per address, holds the listening mode from the config features, lowered to the earbud's
     * value when earbud features exist.
     */
    val listeningModes = ConcurrentHashMap<String, Int>()
    /**
     * Posts onto the main thread. EffectOptionClickListener uses it to run a delayed action
     * carrying the dialog after a selection.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    init {
        AtomicInteger(0)
    }

    /**
     * A single counter shared by every address. With it at 0 and then 1, incrementAndGet gives 1
     * and 2, both below 3, so a retry is scheduled each time. The third consecutive failure gives
     * 3, reports -1 and resets the counter.
     */
    val retryCount = AtomicInteger(0)

    fun getAudioEffectVersions(
        addr: String,
        callback: EffectActionDispatcher
    ) {
        // A cached version goes straight to the callback, and no database lookup happens.
        if (this.audioEffectVersions[addr] != null) {
            callback.invoke(this.audioEffectVersions[addr]!!)
            return
        }
        val modelFromAddress = ConfigRoomApi.getModelFromAddress(addr)
        val configFeatures: DbTwsConfigFeatures? = ConfigRoomApi.getConfigFeatures(modelFromAddress)
        // A model of -1 or a missing config row means the model is unknown. In that case a
        // TaskRunnable carrying this service, the address, 7 and the callback is scheduled 300 ms
        // later.
        if (modelFromAddress == -1 || configFeatures == null) {
            TwsLogUtils.logDebug("DeepXAudioEffectService", "getAudioEffectVersions\uff0cdevice model is invalid\uff01")
            if (this.retryCount.incrementAndGet() < 3) {
                UpgradeManager.getInstance()
                    .schedule(TaskRunnable(this, addr, 7, callback), 300L)
                return
            }
            TwsLogUtils.logWarning("DeepXAudioEffectService", "getAudioEffectVersions\uff0cretry count exceed max retry count!")
            this.retryCount.set(0)
            callback.invoke(-1)
            return
        }
        // Any successful model lookup resets the shared counter, so the next failure for any
        // address starts a fresh retry budget.
        this.retryCount.set(0)
        val earphoneFeatures: DbTwsEarFeatures? = ConfigRoomApi.getEarphoneFeatures(addr)
        var min: Int
        // Without earbud features, the config version is used unchanged.
        if (earphoneFeatures == null) {
            TwsLogUtils.logDebug("DeepXAudioEffectService", "getAudioEffectVersions\uff0cDbTwsEarFeatures is mull\uff01")
            min = configFeatures.audioEffect
        } else {
            val audioEffect = configFeatures.audioEffect
            var audioEffect2 = earphoneFeatures.audioEffect
            // An earbud value of -1 becomes 0 instead of being converted, so with a config version
            // of 25 the cached version becomes 0. Any other value goes through
            // featureVersionToConfigVersion with 3 before comparing.
            if (audioEffect2 != -1) {
                audioEffect2 = EarbudFeatures.EarbudFeature
                    .featureVersionToConfigVersion(3, audioEffect2)
            } else {
                audioEffect2 = 0
            }
            min = minOf(audioEffect, audioEffect2)
        }
        // The cache is written before the callback, so a later call for the same address returns
        // at once.
        this.audioEffectVersions[addr] = min
        // Unlike the effect version, the earbud listening mode is compared raw, with no conversion
        // and no -1 substitution.
        this.listeningModes[addr] = if (earphoneFeatures == null) {
            configFeatures.listeningMode
        } else {
            minOf(configFeatures.listeningMode, earphoneFeatures.listeningMode)
        }
        callback.invoke(this.audioEffectVersions[addr]!!)
    }

    companion object {
        @JvmStatic
        fun getSupportOptionKey(i: Int, i2: Int, str: String?, str2: String?): String {
            return when (i2) {
                0 -> "key_standard"
                1 -> "key_clear_vocals"
                2 -> "key_deep_bass"
                3 -> "key_bright_treble"
                4 -> {
                    // A null str gives an empty key for value 4 before i is checked.
                    if (str == null) {
                        return ""
                    }
                    when (i) {
                        2, 5, 10, 13 -> "key_monster_sound"
                        3, 6, 11, 14, 27, 30 -> "key_immersive_audio"
                        else -> {
                            TwsLogUtils.logWarning(
                                "DeepXAudioEffectService",
                                "getSupportOptionKeyByValue, mac=" + android.support.v4.media.session.EarbudHelpers.I(str) +
                                    " not support AUDIO_MONSTER_SOUND_OR_IMMERSIVE_AUDIO, value=" + i2
                            )
                            ""
                        }
                    }
                }
                5 -> "key_audiobook"
                11 -> "key_master"
                16 -> str2 ?: ""
                else -> {
                    TwsLogUtils.logWarning("DeepXAudioEffectService",
                        "getSupportOptionKeyByValue, mac=" + android.support.v4.media.session.EarbudHelpers.I(str) +
                            " not support, value=" + i2)
                    ""
                }
            }
        }

        @JvmStatic
        fun disableListItems(view: View?) {
            if (view == null) {
                return
            }
            try {
                if (view is RecyclerView) {
                    TwsLogUtils.logDebug("DeepXAudioEffectService", "findAndSetListItemsEnabled RecyclerView found: $view")
                    for (i in 0 until view.childCount) {
                        view.getChildAt(i).apply {
                            isEnabled = false
                            alpha = 0.5f
                        }
                    }
                } else if (view is ListView) {
                    TwsLogUtils.logDebug("DeepXAudioEffectService", "findAndSetListItemsEnabled ListView found: $view")
                    for (i2 in 0 until view.childCount) {
                        view.getChildAt(i2).apply {
                            isEnabled = false
                            alpha = 0.5f
                        }
                    }
                } else if (view is ViewGroup) {
                    // Other containers are searched recursively; views that are not groups are
                    // left alone.
                    for (i3 in 0 until view.childCount) {
                        disableListItems(view.getChildAt(i3))
                    }
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("DeepXAudioEffectService", "findAndSetListItemsEnabled, exception: ", e)
            }
        }
    }
}
