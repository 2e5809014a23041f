/*
 * Singleton no-argument orders-tab callback whose invoke does nothing at all.
 */
package ir.rensaza.app.ui.home

internal object HomeScreenOrdersTabNoOp : () -> Unit {
    override fun invoke() {}
}
