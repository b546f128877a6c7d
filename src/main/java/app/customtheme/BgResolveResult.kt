/*
 * Value holder pairing a background path with a flag telling whether that background is a video;
 * equality, hashing and the text form all use both fields.
 */
package app.customtheme

class BgResolveResult(val bgPath: String, val bgVideo: Boolean) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BgResolveResult) return false
        val that = other
        if (bgPath != that.bgPath) return false
        if (bgVideo != that.bgVideo) return false
        return true
    }

    public override fun hashCode(): Int {
        var i = bgPath.hashCode()
        // The usual 31-multiplier combine, so two results with the same path and flag always hash
        // alike.
        i = 31 * i + bgVideo.hashCode()
        return i
    }

    public override fun toString(): String {
        return "BgResolveResult(bgPath=$bgPath, isBgVideo=$bgVideo)"
    }
}
