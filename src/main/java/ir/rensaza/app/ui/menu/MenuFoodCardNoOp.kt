/*
 * A (MenuItem) -> Unit handler that ignores its argument and does nothing.
 */
package ir.rensaza.app.ui.menu

import ir.rensaza.app.model.MenuItem

internal object MenuFoodCardNoOp : (MenuItem) -> Unit {
    override fun invoke(it: MenuItem) {
    }
}
