/*
 * Returns the address flow to city selection and clears the typed address and any error, leaving
 * the selected province and city as they are.
 */
package ir.rensaza.app.ui.address

import androidx.compose.runtime.MutableState

private class ResetAddressAction(
    private val currentStep: MutableState<AddressStep>,
    private val fullAddress: MutableState<String>,
    private val errorMessage: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        currentStep.value = AddressStep.SELECT_CITY
        fullAddress.value = ""
        errorMessage.value = null
    }
}
