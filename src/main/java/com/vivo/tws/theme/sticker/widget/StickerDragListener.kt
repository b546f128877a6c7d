/*
 * Accepts drags onto the sticker area and turns a drop into a StickerItem, which is added as an
 * overlay if the count limits allow. A drag is recognised by its clip label, a boolean extra, an
 * extras MIME list, or the clip's own MIME types. For a drop, the label-plus-extras and flag cases
 * go to StickerDragHelper; otherwise the data is built from the first clip URI. The background
 * shows the selected drawable while a drag is inside the area and goes back to normal on exit, end
 * or drop.
 */
package com.vivo.tws.theme.sticker.widget

import android.view.DragEvent
import android.view.View
import app.util2.CommonUtils
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.R
import logutil.TwsLogUtils
import sticker.DragStickerData
import sticker.StickerDragHelper

internal class StickerDragListener(private val stickerArea: StickerAreaLayout) :
    View.OnDragListener {

    override fun onDrag(view: View, event: DragEvent): Boolean {
        when (event.action) {
            // Returning false here means this view gets no more events for this drag until it
            // ends, including no drop.
            DragEvent.ACTION_DRAG_STARTED -> return isStickerDragEvent(event)
            DragEvent.ACTION_DRAG_ENTERED -> {
                stickerArea.setBackgroundResource(R.drawable.bg_sticker_area_selected)
                return true
            }
            // These are consumed and fall through to return true; leaving or ending restores the background.
            DragEvent.ACTION_DRAG_LOCATION -> {}
            DragEvent.ACTION_DRAG_ENDED, DragEvent.ACTION_DRAG_EXITED ->
                stickerArea.setBackgroundResource(R.drawable.bg_sticker_area_normal)
            DragEvent.ACTION_DROP -> {
                val dragEvent = parseDragEvent(event)
                if (dragEvent != null) {
                    val mimeTypes = dragEvent.mimeTypeList
                    val uris = dragEvent.uriList
                    val liveUris = dragEvent.liveUriList
                    // Type 1 takes the first live URI, or the first plain URI when there is none,
                    // and other types the first plain URI; an empty list gives an empty path.
                    val path = if (dragEvent.type == 1) {
                        if (liveUris.isNotEmpty()) liveUris[0] else if (uris.isNotEmpty()) uris[0] else ""
                    } else {
                        if (uris.isNotEmpty()) uris[0] else ""
                    }
                    val mime = if (mimeTypes.isNotEmpty()) mimeTypes[0] else ""
                    val stickerItem = StickerItem(
                        stickerId = dragEvent.stickerId,
                        type = dragEvent.type,
                        stickerUri = path,
                        width = dragEvent.width,
                        height = dragEvent.height,
                        mimeType = mime
                    )
                    // Resolution runs before logging and adding, so the debug line below shows
                    // whatever localPath it leaves on the item.
                    StickerItem.resolveStickerUri(stickerArea.context, stickerItem)
                    // Assign unique overlayId for this overlay
                    stickerItem.overlayId = StickerOverlay.assignNextOverlayId()
                    val dropX = event.x
                    val dropY = event.y
                    TwsLogUtils.logDebug(
                        TAG,
                        "ACTION_DROP: stickerId=${stickerItem.stickerId}, " +
                            "overlayId=${stickerItem.overlayId}, " +
                            "localPath=${stickerItem.localPath}, pos=($dropX, $dropY)"
                    )
                    val overlayManager = stickerArea.overlayManager
                    // The limits are 15 overlays in total and at most 2 dynamic ones. With 10
                    // overlays, 2 of them dynamic, a static drop is added and a dynamic drop is
                    // refused.
                    val canAddMore = if (stickerItem.isDynamic) {
                        val dynamicCount = overlayManager.overlays.count { it.isDynamicSticker }
                        overlayManager.overlays.size < MAX_TOTAL_STICKER_COUNT && dynamicCount < MAX_DYNAMIC_STICKER_COUNT
                    } else {
                        overlayManager.overlays.size < MAX_TOTAL_STICKER_COUNT
                    }
                    if (canAddMore) {
                        overlayManager.addStickerOverlay(stickerItem, dropX, dropY)
                    } else {
                        TwsLogUtils.logWarning(TAG, "ACTION_DROP: sticker limit reached, skip add")
                        val reachTotalLimit = overlayManager.overlays.size >= MAX_TOTAL_STICKER_COUNT
                        // A dynamic drop refused only by the dynamic cap gets sticker_total_full.
                        // Hitting the total cap gets sticker_limit_reached, whatever the kind. For
                        // example, with 10 overlays, 2 of them dynamic, a dynamic drop shows
                        // sticker_total_full; with 15 overlays, any drop shows
                        // sticker_limit_reached.
                        val msgRes = if (stickerItem.isDynamic && !reachTotalLimit) {
                            R.string.sticker_total_full
                        } else {
                            R.string.sticker_limit_reached
                        }
                        val msg = stickerArea.context.getString(msgRes)
                        CommonUtils.showToast(stickerArea.context, msg)
                    }
                }
                // This reset runs for every drop, including one whose parse returned null.
                stickerArea.setBackgroundResource(R.drawable.bg_sticker_area_normal)
            }
            else -> return false
        }
        return true
    }

    /** 判断拖拽内容是否为贴纸 */
    private fun isStickerDragEvent(event: DragEvent): Boolean {
        // The checks run in a fixed order and stop at the first match: label, then the boolean
        // extra, then the extras MIME list, then the description's MIME types. A null description
        // rejects the drag.
        val stickerMimeTypes = StickerDragHelper.SUPPORTED_MIME_TYPES
        val clipDescription = event.clipDescription
        if (clipDescription == null) {
            TwsLogUtils.logDebug(DRAG_TAG, "isStickerDragEvent: return false, clipDescription is null")
            return false
        }
        val label = clipDescription.label
        if (label != null && label.toString() == STICKER_LABEL) {
            TwsLogUtils.logDebug(DRAG_TAG, "isStickerDragEvent: matched by label=$label")
            return true
        }
        val extras = clipDescription.extras
        // Both checks together require the flag to be present and true; a missing key or false
        // moves on to the next test.
        if (extras != null && extras.containsKey(EXTRA_DRAG_FROM_STICKER) &&
            extras.getBoolean(EXTRA_DRAG_FROM_STICKER, false)
        ) {
            TwsLogUtils.logDebug(DRAG_TAG, "isStickerDragEvent: matched by extras DRAG_FROM_STICKER=true")
            return true
        }
        if (extras != null && extras.containsKey(EXTRA_MIME_TYPE_LIST)) {
            // One entry that matches a supported type is enough. A null or empty array falls
            // through to the description's own MIME types.
            val stringArray = extras.getStringArray(EXTRA_MIME_TYPE_LIST)
            if (stringArray != null && stringArray.isNotEmpty()) {
                for (s in stringArray) {
                    if (stickerMimeTypes.contains(s)) {
                        TwsLogUtils.logDebug(DRAG_TAG, "isStickerDragEvent: matched by extras MIME types=$stringArray")
                        return true
                    }
                }
            }
        }
        val mimeTypeCount = clipDescription.mimeTypeCount
        // This is the last check, comparing each MIME type the clip declares against the supported
        // set.
        for (i in 0 until mimeTypeCount) {
            val mimeType = clipDescription.getMimeType(i)
            if (stickerMimeTypes.contains(mimeType)) {
                TwsLogUtils.logDebug(DRAG_TAG, "isStickerDragEvent: matched by ClipDescription MIME=$mimeType")
                return true
            }
        }
        TwsLogUtils.logDebug(
            DRAG_TAG,
            "isStickerDragEvent: not a sticker drag event, label=$label, mimeTypeCount=${clipDescription.mimeTypeCount}"
        )
        return false
    }

    /** 解析拖放的贴纸数据，无法解析时返回 null */
    private fun parseDragEvent(event: DragEvent): DragStickerData? {
        // This follows isStickerDragEvent, but reads the description from clipData and skips the
        // extras MIME-list test. A drag accepted only through that list therefore parses to null
        // here unless its description MIME types also match.
        val stickerMimeTypes = StickerDragHelper.SUPPORTED_MIME_TYPES
        // Without clip data there is nothing to read, and the drop adds nothing.
        val clipData = event.clipData ?: return null
        val labelText = clipData.description?.label?.toString()
        val matchedByLabel = labelText == STICKER_LABEL
        val extras = clipData.description?.extras
        // A label match alone is not enough here; extras must also exist. Otherwise the flag
        // branch and then the MIME fallback are tried.
        return if (matchedByLabel && extras != null) {
            StickerDragHelper.parseDragEvent(clipData, extras)
        } else if (extras != null && extras.containsKey(EXTRA_DRAG_FROM_STICKER) &&
            extras.getBoolean(EXTRA_DRAG_FROM_STICKER, false)
        ) {
            StickerDragHelper.parseDragEvent(clipData, extras)
        } else {
            val description = clipData.description
            if (description != null) {
                val hasStickerMime = (0 until description.mimeTypeCount).any {
                    stickerMimeTypes.contains(description.getMimeType(it))
                }
                // The fallback reads only the first clip item, and a null URI on it ends parsing
                // with null.
                if (hasStickerMime && clipData.itemCount > 0) {
                    val uri = clipData.getItemAt(0).uri ?: return null
                    val mimeIndex = (0 until description.mimeTypeCount).firstOrNull {
                        stickerMimeTypes.contains(description.getMimeType(it))
                    }
                    val mimeType = if (mimeIndex != null) description.getMimeType(mimeIndex) else ""
                    // Only these two MIME types give type 1; any other supported type gives 0.
                    // mimeIndex always finds a value here, because hasStickerMime was true.
                    val type = if (mimeType == "vivosticker/mp4" || mimeType == "image/gif") 1 else 0
                    // The fallback passes the URI's last path segment (or "drag_sticker" when
                    // there is none), the derived type, a one-element MIME list, a one-element URI
                    // list, an empty list, two zeros and the URI itself.
                    return DragStickerData(
                        uri.lastPathSegment ?: "drag_sticker",
                        type,
                        listOf(mimeType),
                        listOf(uri.toString()),
                        emptyList(),
                        0,
                        0,
                        uri
                    )
                }
                TwsLogUtils.logDebug(DRAG_TAG, "parseDragEvent: cannot parse as sticker drag")
                null
            } else {
                null
            }
        }
    }

    companion object {
        private const val TAG = "StickerAreaLayout"
        private const val DRAG_TAG = "StickerDragHelper"
        private const val STICKER_LABEL = "vivo_sticker"
        private const val EXTRA_DRAG_FROM_STICKER = "vivo.drag.from.sticker"
        private const val EXTRA_MIME_TYPE_LIST = "vivo.dragdrop.extra.vivo_mime_type_list"
        /**
         * A drop is refused once the manager holds this many overlays, whatever their kind.
         */
        private const val MAX_TOTAL_STICKER_COUNT = 15
        /**
         * Dynamic overlays are capped separately, and they also count toward the total.
         */
        private const val MAX_DYNAMIC_STICKER_COUNT = 2
    }
}
