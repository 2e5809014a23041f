/*
 * Immutable review record with reviewer display data and a rating; approval and home visibility
 * default to false, reply to empty.
 */
package ir.rensaza.app.model

data class Review(
    val id: String,
    val userName: String,
    val userInitial: String,
    val rating: Float,
    val text: String,
    val foodName: String,
    val date: String,
    val avatarColor: Long,
    val isApproved: Boolean = false,
    val reply: String = "",
    val showOnHome: Boolean = false
)
