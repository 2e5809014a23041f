/*
 * Singleton no-argument restaurants-tab callback whose invoke does nothing at all.
 */
package ir.rensaza.app.ui.home

internal object HomeScreenRestaurantsTabNoOp : () -> Unit {
    override fun invoke() {}
}
