/*
 * Immutable snapshot of the sign-in screen: the current step, the typed inputs, loading and error
 * flags, the countdown seconds and the session outcome.
 */
package ir.rensaza.app.ui.auth

data class AuthUiState(
    val step: AuthStep = AuthStep.PHONE_INPUT,
    val phone: String = "",
    val otpCode: String = "",
    val fullName: String = "",
    val inviteCode: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val timerSeconds: Int = 0,
    val isNewUser: Boolean = true,
    val isLoggedIn: Boolean = false,
    val hasAddress: Boolean = false
)
