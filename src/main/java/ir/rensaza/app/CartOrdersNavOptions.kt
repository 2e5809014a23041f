/*
 * Pops the back stack up to and including "cart" before navigating.
 */
package ir.rensaza.app

import androidx.navigation.NavOptionsBuilder

internal val CartOrdersNavOptions: NavOptionsBuilder.() -> Unit =
    { popUpTo("cart", CartPopUpTo) }
