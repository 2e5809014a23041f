package ir.rensaza.app.ui.restaurants

/**
 * Callback that takes no arguments and does nothing when invoked.
 */
internal object RestaurantsNoOp3 : Function0<Unit> {
    override fun invoke() {}
}
