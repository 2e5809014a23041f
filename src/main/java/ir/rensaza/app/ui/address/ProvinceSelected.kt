/*
 * Callback for a province pick: it stores the province, moves to SELECT_CITY and empties the
 * query, so the search bar shows the city-step hint.
 */
package ir.rensaza.app.ui.address

import androidx.compose.runtime.MutableState
import ir.rensaza.app.data.Province

internal class ProvinceSelected(
    private val selectedProvince: MutableState<Province?>,
    private val currentStep: MutableState<AddressStep>,
    private val searchQuery: MutableState<String>
) : Function1<Province, Unit> {
    override fun invoke(province: Province) {
        this.selectedProvince.value = province
        this.currentStep.value = AddressStep.SELECT_CITY
        this.searchQuery.value = ""
    }
}
