/*
 * Holds the success flag, style list and style string from onGenerateStylesResult.
 */
package app.dialog.result

data class StylesResult(
    val success: Boolean,
    val styles: List<Any?>,
    val errorMsg: String?
)
