package mediacover

import app.dialog.result.EditEvent
import com.vivo.commonbase.bean.StickerItem
import com.vivo.tws.theme.StickerThemeCreateActivity
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import logutil.TwsLogUtils

/**
 * The sticker manager's listener. kind 21: target is the StickerAreaLayout that holds the manager,
 * and the copy and layer actions are passed on to it and its screen.
 */
class MediaCoverAdapter(@JvmField val kind: Int, @JvmField val target: Any?) {

    /** A copy added one overlay, so the area reports its new count. */
    fun onOverlayCopied(item: StickerItem) {
        val area = target as StickerAreaLayout
        TwsLogUtils.logDebug("StickerAreaLayout", "onOverlayCopied: stickerId=${item.stickerId}, overlayId=${item.overlayId}")
        area.onOverlayCountChanged?.invoke(area.getOverlayCount())
    }

    /** Collapses the sticker panel of the screen, if it is open, before a layer change. */
    fun dismissPanel() {
        val activity = (target as StickerAreaLayout).context as StickerThemeCreateActivity
        if (activity.isPanelExpanded) {
            TwsLogUtils.logDebug("StickerAreaLayout", "dismissPanel")
            activity.stickerViewModel.editUseCase.editEventData.postValue(EditEvent.DISMISS)
        }
    }
}
