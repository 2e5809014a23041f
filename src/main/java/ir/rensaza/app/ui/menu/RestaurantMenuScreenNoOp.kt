/*
 * A single shared callback that does nothing, for any slot that needs a () -> Unit.
 */
package ir.rensaza.app.ui.menu

internal object RestaurantMenuScreenNoOp : () -> Unit {
    override fun invoke() { /* no-op */ }
}
