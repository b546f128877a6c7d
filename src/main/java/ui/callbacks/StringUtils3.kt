package ui.callbacks

/**
 * Number parsing and prefix checks shared by Java and Kotlin callers.
 */
object StringUtils3 {
    @JvmStatic
    fun toIntOrNull(text: String): Int? = text.toIntOrNull()

    @JvmStatic
    fun startsWith(text: String, prefix: String): Boolean = text.startsWith(prefix)

    @JvmStatic
    fun startsWithPrefix(text: String, prefix: String): Boolean = text.startsWith(prefix)

    @JvmStatic
    fun numberFormatError(input: String): Nothing =
        throw NumberFormatException("Invalid number format: '$input'")
}
