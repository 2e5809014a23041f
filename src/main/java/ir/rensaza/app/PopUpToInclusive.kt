/*
 * PopUpTo setting that also removes the target, used for "auth".
 */
package ir.rensaza.app

import androidx.navigation.PopUpToBuilder

internal val PopUpToInclusive: PopUpToBuilder.() -> Unit = { inclusive = true }
