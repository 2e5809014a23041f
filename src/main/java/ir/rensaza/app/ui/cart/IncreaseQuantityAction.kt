/*
 * Click action that asks the view model to increase one cart item's quantity; a null id is sent as
 * 0.
 */
package ir.rensaza.app.ui.cart

import ir.rensaza.app.data.remote.dto.CartItemDto

internal class IncreaseQuantityAction(
    private val viewModel: CartViewModel,
    private val item: CartItemDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.increaseQuantity(item.id ?: 0)
    }
}
