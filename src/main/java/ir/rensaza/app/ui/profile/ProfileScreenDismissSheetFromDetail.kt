/*
 * Closes the profile sheet by clearing the shared selected-sheet key to null, which no
 * ProfileSheet branch matches.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.runtime.MutableState

private class ProfileScreenDismissSheetFromDetail(
    private val selectedSheet: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedSheet.value = null
    }
}
