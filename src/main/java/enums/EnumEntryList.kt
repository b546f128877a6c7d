package enums

import java.io.Serializable

/**
 * Entries list backed by the array returned by values(); the array is not copied, so callers
 * pass a fresh one.
 */
class EnumEntryList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), OptionEntries<T>, Serializable {

    override val size: Int
        get() = entries.size

    override fun get(index: Int): T = entries[index]

    // An entry's ordinal is its index, so lookups need no scan.
    override fun contains(element: T): Boolean = entries.getOrNull(element.ordinal) === element

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)
}
