/*
 * Callback for a city pick: it stores the city, advances to ENTER_DETAILS and empties the search
 * query, so the details step starts with a blank field.
 */
package ir.rensaza.app.ui.address

import androidx.compose.runtime.MutableState

internal class CitySelected(
    private val selectedCity: MutableState<String?>,
    private val currentStep: MutableState<AddressStep>,
    private val searchQuery: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(city: String) {
        this.selectedCity.value = city
        this.currentStep.value = AddressStep.ENTER_DETAILS
        this.searchQuery.value = ""
    }
}
