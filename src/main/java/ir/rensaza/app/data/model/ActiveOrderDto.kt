/*
 * Carries one order's id, items, total price, status text, progress value, remaining minutes and
 * status steps.
 */
package ir.rensaza.app.data.model

data class ActiveOrderDto(
    val id: String,
    val items: List<String>,
    val totalPrice: Long,
    val status: String,
    val progress: Float,
    val remainingMinutes: Int,
    val statusSteps: List<StatusStepDto>,
)
