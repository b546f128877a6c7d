package enums

/**
 * The constants of an enum class as an immutable list, in declaration order.
 */
interface OptionEntries<E : Enum<E>> : List<E>
