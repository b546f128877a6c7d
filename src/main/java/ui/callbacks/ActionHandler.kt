/*
 * Dispatches on kind to one of three actions, casting both arguments and the stored payload to the
 * types that kind expects. Kind 0 finds the earliest delimiter in a character sequence and returns
 * its position and length. Kind 1 opens the custom sound effect screen. Any other kind removes a
 * sticker overlay and refreshes the sticker screen. Every cast is unchecked, so arguments that do
 * not match the kind throw.
 */
package ui.callbacks

import android.content.Intent
import android.os.Parcelable
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity
import com.vivo.tws.deepx.ui.DeepXActivity
import com.vivo.tws.theme.StickerThemeCreateActivity
import app.customtheme.StickerCreateCustomThemeViewModel
import logutil.TwsLogUtils

class ActionHandler(val kind: Int, val payload: Any) : (Any?, Any?) -> Any? {
    override fun invoke(caller: Any?, index: Any?): Any? = when (kind) {
        0 -> {
            val byLambda = caller as CharSequence
            val startPos = index as Int
            val strings = payload as List<String>
            // First delimiter found at or after startPos, as (position, delimiter)
            val found: Pair<Int, String>? = if (strings.size == 1) {
                val string = strings.single()
                // With a single delimiter, a case-sensitive indexOf from startPos finds it.
                val pos = byLambda.indexOf(string, startPos, false)
                if (pos >= 0) pos to string else null
            } else {
                var match: Pair<Int, String>? = null
                // Positions are scanned from startPos (clamped to 0) through length inclusive, and
                // list order breaks ties at a position. For example, delimiters ["ab","a"] in
                // "xab" from 0 give (1, "ab").
                for (i in startPos.coerceAtLeast(0)..byLambda.length) {
                    val matching = if (byLambda is String) {
                        strings.firstOrNull { it.regionMatches(0, byLambda, i, it.length, false) }
                    } else {
                        strings.firstOrNull { it.regionMatches(0, byLambda, i, it.length, false) }
                    }
                    if (matching != null) {
                        match = i to matching
                        break
                    }
                }
                match
            }
            // Returns (position, delimiter length), such as (1, 2), or null when nothing matches.
            found?.let { (i, str) -> i to str.length }
        }
        1 -> {
            val soundEffect = caller as SoundEffect
            val soundList = index as ArrayList<SoundEffect>
            val activity = payload as DeepXActivity
            val intent = Intent(activity, CustomizedSoundEffectActivity::class.java)
            intent.putExtra("data_customized_sound_effect", soundEffect as Parcelable)
            intent.putParcelableArrayListExtra("data_customized_sound_effect_list", soundList)
            // Device and version are copied from the launching intent and are null when absent.
            intent.putExtra("audio_effect_device", activity.intent?.getStringExtra("audio_effect_device"))
            intent.putExtra("audio_effect_version", activity.intent?.getStringExtra("audio_effect_version"))
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("DeepXActivity", "navigateToCustomSoundEffect failed", e)
            }
            Unit
        }
        else -> {
            val sticker = caller as StickerItem
            val overlayId = index as Long
            val activity = payload as StickerThemeCreateActivity
            TwsLogUtils.logDebug("StickerThemeCreateActivity", "onStickerDeleted: stickerId=${sticker.stickerId}, overlayId=$overlayId")
            // The sticker screen's base view model is always the sticker view model.
            val viewModel = activity.viewModel as StickerCreateCustomThemeViewModel
            val engine = viewModel.editUseCase.stickerManager
            // The sticker is read before removal so it can still be reported. An unknown overlayId
            // removes and reports nothing.
            val deletedItem = engine.overlays.firstOrNull { it.overlayId == overlayId }?.stickerItem
            engine.overlays.firstOrNull { it.overlayId == overlayId }?.let { engine.removeOverlay(it) }
            if (deletedItem != null) {
                viewModel.stickerRequest?.fromPackage?.let { pkg ->
                    viewModel.editUseCase.reportStickerApply(pkg, deletedItem.stickerId, false)
                }
            }
            // Visibility follows the remaining overlay count, which is 0 when there is no layout.
            StickerThemeCreateActivity.updateUIVisibility(activity.stickerLayout?.getOverlayCount() ?: 0)
            Unit
        }
    }
}
