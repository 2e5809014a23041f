/*
 * Callback for editing the full address: it stores the new text and clears any error message, so a
 * stale error disappears on the first edit.
 */
package ir.rensaza.app.ui.address

import androidx.compose.runtime.MutableState

internal class FullAddressChanged(
    private val fullAddress: MutableState<String>,
    private val errorMessage: MutableState<String?>
) : Function1<String, Unit> {
    override fun invoke(newValue: String) {
        this.fullAddress.value = newValue
        if (this.errorMessage.value != null) {
            this.errorMessage.value = null
        }
    }
}
