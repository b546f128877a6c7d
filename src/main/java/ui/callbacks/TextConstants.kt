/*
 * Exposes the system line separator as a non-null newline constant.
 */
package ui.callbacks

object TextConstants {
    private val SEP = System.getProperty("line.separator")

    val NEWLINE = SEP!!
}
