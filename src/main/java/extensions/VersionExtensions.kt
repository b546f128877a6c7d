package extensions

/**
 * True when the version is known and above the given one; an unknown (null) version is not.
 */
fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other
