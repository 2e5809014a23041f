package ir.rensaza.app.data.model

/**
 * totalPrice is a Long. RensazaApi.validateDiscount takes the dto class of this name, not this
 * one.
 */
data class ValidateDiscountRequest(
    val code: String,
    val totalPrice: Long,
)
