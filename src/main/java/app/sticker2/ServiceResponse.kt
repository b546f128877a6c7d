/*
 * Holds one service reply as a numeric code, a message and a string payload.
 */
package app.sticker2

data class ServiceResponse(
    val code: Int,
    val message: String,
    val data: String
)
