/*
 * Carries a single status string; nothing here limits which values it holds.
 */
package ir.rensaza.app.data.model

data class UpdateStatusRequest(
    val status: String
)
