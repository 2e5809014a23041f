/*
 * Callable wrapper letting viewModel.dismissReviewPopup be passed as a () -> Unit.
 */
package ir.rensaza.app.ui.orders

internal class DismissReviewPopup(
    private val viewModel: OrdersViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.dismissReviewPopup()
}
