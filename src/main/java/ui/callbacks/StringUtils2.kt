package ui.callbacks

/**
 * String checks and trims shared by Java and Kotlin callers. Null strings count as empty and
 * never start or end with anything.
 */
object StringUtils2 {
    @JvmStatic
    fun removePrefix(text: String, prefix: String): String = text.removePrefix(prefix)

    @JvmStatic
    fun lastIndexOf(text: String, char: Char): Int = text.lastIndexOf(char)

    @JvmStatic
    fun startsWith(text: String?, prefix: String): Boolean = text?.startsWith(prefix) ?: false

    @JvmStatic
    fun endsWith(text: String?, suffix: String): Boolean = text?.endsWith(suffix) ?: false

    @JvmStatic
    fun containsText(text: CharSequence?, other: CharSequence): Boolean = text?.contains(other) ?: false

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()

    @JvmStatic
    fun trimText(text: CharSequence): CharSequence = text.trim()
}
