/*
 * Courier record in which order id and assignment time default to null and active defaults to
 * true.
 */
package ir.rensaza.app.model

data class Courier(
    val id: String,
    val name: String,
    val phone: String,
    val isActive: Boolean = true,
    val assignedOrderId: String? = null,
    val assignedTime: Long? = null
)
