/*
 * Cart list row that shows the user info from the shared UI state in a card, along with the
 * address-change callback supplied by the caller.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** User info section. */
internal class CartUserInfoItem(
    private val onChangeAddress: () -> Unit,
    private val uiState: State<CartUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        UserInfoCard(uiState.value.userInfo, onChangeAddress)
    }
}
