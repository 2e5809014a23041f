/*
 * PopUpTo setting that also removes the target, used for "cart".
 */
package ir.rensaza.app

import androidx.navigation.PopUpToBuilder

internal val CartPopUpTo: PopUpToBuilder.() -> Unit = { inclusive = true }
