/*
 * Holds a user's id, name and phone; totalOrders defaults to zero when omitted.
 */
package ir.rensaza.app.data.model

data class UserProfileDto(
    val id: String,
    val fullName: String,
    val phone: String,
    val inviteCode: String = "",
    val totalOrders: Int = 0
)
