package camera

import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.sticker.widget.FirstFrameCallback
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import kotlinx.coroutines.launch
import logutil.TwsLogUtils

/**
 * The bitmap loader's first-frame listener. kind 22: target is the StickerAreaLayout, whose scope
 * runs the extraction, so it stops when the area is released.
 */
class CameraController(@JvmField val kind: Int, @JvmField val target: Any?) {

    /** The first frame of a dynamic sticker was not cached: extract it from the video. */
    fun onFirstFrameExtractNeeded(item: StickerItem, overlay: StickerOverlay) {
        val area = target as StickerAreaLayout
        TwsLogUtils.logDebug("StickerAreaLayout", "onFirstFrameExtractNeeded: stickerId=${item.stickerId}")
        area.scope.launch { FirstFrameCallback(area, item, overlay).run() }
    }
}
