package gesture

/**
 * Supplies the sticker overlays that the sticker views draw.
 */
interface StickerDataProvider
