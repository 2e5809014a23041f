/*
 * Describes one step with a title, a description, and separate completed and active flags.
 */
package ir.rensaza.app.data.model

data class StatusStepDto(
    val title: String,
    val description: String,
    val isCompleted: Boolean,
    val isActive: Boolean
)
