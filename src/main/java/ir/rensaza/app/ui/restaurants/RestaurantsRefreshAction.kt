package ir.rensaza.app.ui.restaurants

/**
 * Callback that asks the restaurants view model to refresh when invoked.
 */
internal class RestaurantsRefreshAction(
  private val viewModel: RestaurantsViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.refresh()
    }
}
