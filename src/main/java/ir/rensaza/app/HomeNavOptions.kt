package ir.rensaza.app

import androidx.navigation.NavOptionsBuilder

// Removes the auth screen from the back stack, as for address selection.
internal val HomeNavOptions: NavOptionsBuilder.() -> Unit =
    { popUpTo("auth", PopUpToInclusive) }
