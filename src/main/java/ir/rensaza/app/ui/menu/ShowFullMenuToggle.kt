/*
 * Each call flips a shared Boolean MutableState, so composables that read it recompose with the
 * new value.
 */
package ir.rensaza.app.ui.menu

import androidx.compose.runtime.MutableState

/**
 * Show full menu toggle handler
 */
internal class ShowFullMenuToggle(private val showFullMenuDelegate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showFullMenuDelegate.value = !showFullMenuDelegate.value
    }
}
