/*
 * Links the service type selector to the view model, converting between the selector's "dinein"
 * and the state's "dine_in"; every other value becomes "delivery".
 */
package ir.rensaza.app.ui.menu

import androidx.compose.runtime.Composable

/**
 * Service type selector item
 */
@Composable
internal fun RestaurantMenuServiceTypeSection(uiState: RestaurantMenuUiState, viewModel: RestaurantMenuViewModel) {
    ServiceTypeSelector(
        selectedType = if (uiState.orderType == "dine_in") "dinein" else "delivery",
        onTypeSelect = { type -> viewModel.setOrderType(if (type == "dinein") "dine_in" else "delivery") }
    )
}
