/*
 * Wraps an address-click callback as a class-based no-argument handler.
 */
package ir.rensaza.app.ui.home

class HomeHeaderAddressAction(
    private val onAddressClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAddressClick()
    }
}
