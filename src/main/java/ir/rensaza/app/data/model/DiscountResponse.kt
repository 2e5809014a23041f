/*
 * Holds a discount check's result: validity, percent, discount amount and final price.
 */
package ir.rensaza.app.data.model

data class DiscountResponse(
    val isValid:        Boolean,
    val percent:        Int,
    val discountAmount: Long,
    val finalPrice:     Long
)
