package units

/** Unit kinds of a packed text size: 4294967296 is sp, 8589934592 is em. */
object UnitKind {
    const val SP = 4294967296L
    const val EM = 8589934592L

    @JvmStatic
    fun matches(type: Long, kind: Long): Boolean = type == kind
}
