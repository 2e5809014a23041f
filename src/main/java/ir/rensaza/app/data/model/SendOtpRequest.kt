/*
 * Wraps a single phone string in an immutable data class.
 */
package ir.rensaza.app.data.model

data class SendOtpRequest(
    val phone: String
)
