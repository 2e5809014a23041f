/*
 * Immutable data holder for one review. Defaults let callers omit isApproved, reply and showOnHome
 * when constructing it.
 */
package ir.rensaza.app.data.model

data class ReviewDto(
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
