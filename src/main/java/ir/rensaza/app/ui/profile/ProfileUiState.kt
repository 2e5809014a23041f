/*
 * Immutable snapshot that the profile screen renders; its defaults describe a screen still loading
 * with no data yet.
 */
package ir.rensaza.app.ui.profile

import ir.rensaza.app.model.UserInfo

data class ProfileUiState(
    val isLoading: Boolean = true,
    val userInfo: UserInfo = UserInfo("", "", ""),
    val totalOrders: Int = 0,
    val totalReviews: Int = 0,
    val inviteCode: String = "",
    val transactions: List<Transaction> = emptyList(),
    val error: String? = null
)
