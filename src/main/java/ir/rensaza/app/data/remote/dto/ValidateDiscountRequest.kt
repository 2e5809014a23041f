package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

// Discount
@Serializable
data class ValidateDiscountRequest(
    val code: String,
    val totalPrice: Long
)
