/*
 * Singleton no-argument profile-tab callback whose invoke does nothing at all.
 */
package ir.rensaza.app.ui.home

internal object HomeScreenProfileTabNoOp : () -> Unit {
    override fun invoke() {}
}
