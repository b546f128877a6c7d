package webcore

/** Version code of the web core, fetched once; -1 until then. */
object CoreVersionCache {
    @JvmField
    @Volatile
    var coreVersion: Long = -1L
}
