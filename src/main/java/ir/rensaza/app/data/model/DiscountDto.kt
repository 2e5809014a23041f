/*
 * Describes a discount code by percent, optional maxAmount, active flag, usedCount and usageLimit.
 */
package ir.rensaza.app.data.model

data class DiscountDto(
    val id: String,
    val code: String,
    val percent: Int,
    val maxAmount: Long? = null,
    val isActive: Boolean,
    val usedCount: Int,
    val usageLimit: Int
)
