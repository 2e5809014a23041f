package ir.rensaza.app.ui.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Service type selector item
 */
@Composable
private fun ServiceTypeItem(uiStateDelegate: State<RestaurantMenuUiState>, viewModel: RestaurantMenuViewModel) {
    // The selector uses "dinein" and the view model uses "dine_in". Any other value maps to
    // "delivery" in both directions.
    ServiceTypeSelector(
        selectedType = if (uiStateDelegate.value.orderType == "dine_in") "dinein" else "delivery",
        onTypeSelect = { type -> viewModel.setOrderType(if (type == "dinein") "dine_in" else "delivery") }
    )
}
