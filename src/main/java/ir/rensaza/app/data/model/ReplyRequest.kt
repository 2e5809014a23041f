/*
 * Wraps a single reply string, the only field of this class.
 */
package ir.rensaza.app.data.model

data class ReplyRequest(
    val reply: String
)
