/*
 * Defines a file-private function that returns any Int unchanged, so 7 gives 7.
 */
package ir.rensaza.app.ui.menu

private val RestaurantMenuIndexSlot: (Int) -> Int = { it }
