/*
 * Cart list row for discount codes. The typed code and the field's visibility come from two
 * MutableStates owned by the caller. The applied flag, total discount and error come from the
 * shared UI state. All of these go to DiscountCard together with its callbacks. Typing and
 * toggling change only the local states, while applying and removing go through the view model.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Discount code section. */
internal class DiscountItem(
    private val discountCodeInput: MutableState<String>,
    private val uiState: State<CartUiState>,
    private val showDiscountField: MutableState<Boolean>,
    private val viewModel: CartViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(8.dp))
        val discountCode = discountCodeInput.value
        // remember keeps one lambda instance across recompositions instead of creating a new one
        // each time.
        val onDiscountCodeChange: (String) -> Unit = remember { { discountCodeInput.value = it } }
        val discountApplied = uiState.value.isDiscountApplied
        val totalDiscount = uiState.value.totalDiscount
        val showDiscount = showDiscountField.value
        val error = uiState.value.error
        val onToggleField: () -> Unit = remember { { showDiscountField.value = !showDiscountField.value } }
        // Blank or whitespace-only input is ignored, so no apply request is made for it.
        val onApply = {
            if (discountCodeInput.value.isNotBlank()) {
                viewModel.applyDiscountCode(discountCodeInput.value)
            }
        }
        // The view model removes the discount, and then the local input is cleared so the field
        // starts empty again.
        val onRemove = {
            viewModel.removeDiscount()
            discountCodeInput.value = ""
        }
        DiscountCard(
            discountCode,
            onDiscountCodeChange,
            discountApplied,
            totalDiscount,
            showDiscount,
            error,
            onToggleField,
            onApply,
            onRemove,
        )
    }
}
