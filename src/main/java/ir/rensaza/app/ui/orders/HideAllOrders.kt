/*
 * Callback that closes the all-orders view by setting the shared flag to false.
 */
package ir.rensaza.app.ui.orders

import androidx.compose.runtime.MutableState

internal class HideAllOrders(val showAllOrders: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    showAllOrders.value = false
  }
}
