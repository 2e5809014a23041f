/*
 * Callback that opens the all-orders view by setting the shared flag to true.
 */
package ir.rensaza.app.ui.orders

import androidx.compose.runtime.MutableState

internal class ShowAllOrders(val showAllOrders: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    showAllOrders.value = true
  }
}
