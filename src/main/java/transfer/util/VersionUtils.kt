package transfer.util

/**
 * Reads the transfer protocol version out of a session frame's 16-bit version field.
 */
object VersionUtils {
    @JvmStatic
    fun getVersion(field: Int): Int = field and 0xFFFF
}
