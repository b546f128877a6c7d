/*
 * Draws the bitmap of every overlay the manager holds, in list order, so later overlays paint over
 * earlier ones. Each bitmap is rotated and scaled about its own center, using the overlay's alpha.
 */
package com.vivo.tws.theme.sticker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.vivo.tws.theme.sticker.manager.StickerOverlayManager
import gesture.StickerDataProvider

/**
 * 贴纸位图渲染视图
 * 职责：仅负责绘制贴纸 Bitmap
 */
class StickerBitmapView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    var dataProvider: StickerDataProvider? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        (dataProvider as StickerOverlayManager?)?.overlays?.forEach { overlay ->
            // 标记 suppressBitmapDraw 的贴纸跳过 View 层绘制
            if (overlay.suppressBitmapDraw) return@forEach
            val drawBitmap = overlay.bitmap
            if (!drawBitmap.isRecycled) {
                val cx = overlay.centerX
                val cy = overlay.centerY
                val halfW = overlay.originalWidth / 2f
                val halfH = overlay.originalHeight / 2f
                // This treats alpha as a 0..1 fraction. For example, 0.5 gives 127, because toInt
                // truncates 127.5.
                val alpha = (overlay.alpha * 255).toInt()

                paint.alpha = alpha

                // The steps go translate, rotate, then scale, and the bitmap is drawn at (-halfW,
                // -halfH), so it stays centered on (cx, cy) at any angle or scale. save/restore
                // keeps each transform from carrying into the next overlay.
                canvas.save()
                canvas.translate(cx, cy)
                canvas.rotate(overlay.effectiveRotation)
                canvas.scale(overlay.effectiveScale, overlay.effectiveScale)
                canvas.drawBitmap(drawBitmap, -halfW, -halfH, paint)
                canvas.restore()
            }
        }
    }
}
