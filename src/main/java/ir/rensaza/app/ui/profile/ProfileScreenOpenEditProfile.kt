package ir.rensaza.app.ui.profile

import androidx.compose.runtime.MutableState

/**
 * Must write exactly "editProfile", the key ProfileSheet compares to show
 * EditProfileSheet.
 */
internal class ProfileScreenOpenEditProfile(
    private val selectedSheet: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedSheet.value = "editProfile"
    }
}
