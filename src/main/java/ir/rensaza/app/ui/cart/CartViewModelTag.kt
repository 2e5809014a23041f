/*
 * Declares a constant TAG string that only code in this file can see, because it is private at top
 * level.
 */
package ir.rensaza.app.ui.cart

private const val TAG = "CartViewModel"
