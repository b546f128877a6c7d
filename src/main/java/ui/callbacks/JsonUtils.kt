package ui.callbacks

import org.json.JSONObject

/**
 * Normalises JSON text written inline (indented raw strings) into its compact form.
 */
object JsonUtils {
    @JvmStatic
    fun formatJson(json: String): String = JSONObject(json.trim()).toString()
}
