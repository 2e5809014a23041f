/*
 * Runs when sign-in succeeds. It marks the shared login state, reloads the address flag from
 * TokenManager, and then opens either "home" or "addressSelection".
 */
package ir.rensaza.app

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import ir.rensaza.app.data.remote.TokenManager

internal class AuthCompleted(
    private val navController: NavHostController,
    private val isLoggedIn: MutableState<Boolean>,
    private val isAddressSet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // MainActivity's login poll may have signed the user in and navigated already.
        if (isLoggedIn.value) return
        // This is set before navigating, so any repeated call stops at the guard above.
        isLoggedIn.value = true
        isAddressSet.value = TokenManager.isAddressSet()
        if (isAddressSet.value) {
            safeNavigate(navController, "home", HomeNavOptions)
        } else {
            safeNavigate(navController, "addressSelection", AddressSelectionNavOptions)
        }
    }
}
