/*
 * Describes one status step; a new step is neither completed nor active.
 */
package ir.rensaza.app.model

data class OrderStatusStep(
    val title: String,
    val description: String,
    val isCompleted: Boolean = false,
    val isActive: Boolean = false
)
