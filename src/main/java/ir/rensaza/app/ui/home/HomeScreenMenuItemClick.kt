/*
 * Singleton menu-item click handler whose invoke ignores the item entirely.
 */
package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

internal object HomeScreenMenuItemClick : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {}
}
