package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

// Profile
@Serializable
data class UserProfileDto(
    val id: Int,
    val phone: String,
    val name: String? = null,
    val address: String? = null,
    val inviteCode: String? = null,
    val totalOrders: Int = 0
)
