/*
 * Discount code terms and usage counts, as a kotlinx serializable data class.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default is absent; the three nullable fields default to
 * null.
 */
@Serializable
data class DiscountDto(
    val id: Int,
    val code: String,
    val percent: Int,
    val maxAmount: Long? = null,
    val minOrderAmount: Long,
    val isActive: Boolean,
    val validUntil: String? = null,
    val usageLimit: Int,
    val usedCount: Int,
    val createdAt: String? = null,
)
