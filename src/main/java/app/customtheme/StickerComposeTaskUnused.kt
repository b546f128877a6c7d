/*
 * Forwards a media load error to a player's listener: run2 casts each untyped argument to its
 * expected type, reaches the listener through the holder's b field and calls onLoadError,
 * splitting the pair into an Int and a MediaPeriodId.
 */
package app.customtheme

import android.util.Pair
import androidx.compose.animation.core.MediaLoadDetails
import androidx.compose.material.ripple.DeviceConnectionCache
import mediasource.EventListener
import mediasource.LoadEventInfo
import mediasource.MediaPeriodId
import player.PlayerHolder
import java.io.IOException

/**
 * Branches of StickerComposeTask for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
 */
object StickerComposeTaskUnused {
    private fun run2(source: Any?, outputDir: Any?, theme: Any?, callback: Any?, failure: Any?, isVideo: Boolean) {
                // A wrong type, or null, in any argument fails its cast before the listener is
                // called.
                val holder = source as DeviceConnectionCache
                val pair = outputDir as Pair<*, *>
                val loadEventInfo = theme as LoadEventInfo
                val mediaLoadData = callback as MediaLoadDetails
                val error = failure as IOException
                ((holder.b as PlayerHolder).loadErrorHandler as EventListener).onLoadError(
                    pair.first as Int, pair.second as MediaPeriodId, loadEventInfo, mediaLoadData, error, isVideo
                )
    }
}
