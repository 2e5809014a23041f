/*
 * Describes a courier with phone and active flag, assignedOrderId defaulting to null.
 */
package ir.rensaza.app.data.model

data class CourierDto(
    val id: String,
    val name: String,
    val phone: String,
    val isActive: Boolean,
    val assignedOrderId: String? = null
)
