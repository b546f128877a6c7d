package androidx.compose.ui.platform

/**
 * Orders the frame files of one animation. Kind 2 is the only kind: every name starts with the
 * prefix, and names are ordered by the number that follows it, so "open_2.png" comes before
 * "open_10.png". A name with no number sorts first.
 */
class FrameNameComparator(private val kind: Int, private val prefix: String) : Comparator<String> {

    override fun compare(first: String, second: String): Int =
        frameIndex(first).compareTo(frameIndex(second))

    private fun frameIndex(name: String): Long =
        name.removePrefix(prefix).substringBeforeLast('.').filter { it.isDigit() }.toLongOrNull() ?: -1L
}
