package ir.rensaza.app

import androidx.navigation.NavOptionsBuilder

// Removes the auth screen from the back stack.
internal val AddressSelectionNavOptions: NavOptionsBuilder.() -> Unit =
    { popUpTo("auth", PopUpToInclusive) }
