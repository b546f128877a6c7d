/*
 * Immutable per-sticker input: path, dynamic flag, pixel placement, rotation, flip and reference
 * image size.
 */
package com.vivo.commonbase.video

data class StickerComposeInfo(
    val stickerPath: String,
    val isDynamic: Boolean,
    val centerX: Float,
    val centerY: Float,
    val showWidth: Float,
    val showHeight: Float,
    val rotation: Float,
    val isFlipped: Boolean,
    val imageWidth: Int,
    val imageHeight: Int,
)
