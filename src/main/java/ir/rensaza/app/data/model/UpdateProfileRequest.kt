/*
 * Carries a single fullName string as a one-field immutable value.
 */
package ir.rensaza.app.data.model

data class UpdateProfileRequest(
    val fullName: String
)
