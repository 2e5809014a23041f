package ir.rensaza.app.ui.profile

import androidx.compose.runtime.MutableState

/**
 * Setting the key to null makes ProfileSheet render no sheet at all.
 */
internal class ProfileScreenDismissSheet(
    private val selectedSheet: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedSheet.value = null
    }
}
