/*
 * Carries a success flag and a message that defaults to an empty string.
 */
package ir.rensaza.app.data.model

data class BaseResponse(
    val success: Boolean,
    val message: String = ""
)
