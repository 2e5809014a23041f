/*
 * Defines a file-private function that returns any Int unchanged, so 3 gives 3.
 */
package ir.rensaza.app.ui.menu

private val RestaurantMenuIndexKey: (Int) -> Int = { it }
