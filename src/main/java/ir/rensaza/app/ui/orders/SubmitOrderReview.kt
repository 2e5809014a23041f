/*
 * Callable wrapper passing rating and comment straight to viewModel.submitOrderReview.
 */
package ir.rensaza.app.ui.orders

internal class SubmitOrderReview(
    private val viewModel: OrdersViewModel,
) : (Int, String) -> Unit {
    override fun invoke(rating: Int, comment: String) =
        viewModel.submitOrderReview(rating, comment)
}
