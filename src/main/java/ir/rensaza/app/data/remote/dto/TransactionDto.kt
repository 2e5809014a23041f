package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * DTO برای تراکنش مالی.
 */
@Serializable
data class TransactionDto(
    val id: Int,
    val userId: Int,
    val amount: Long,
    val type: String,
    val status: String,
    val orderId: Int? = null,
    val referenceId: String? = null,
    val description: String? = null,
    val createdAt: String? = null
)
