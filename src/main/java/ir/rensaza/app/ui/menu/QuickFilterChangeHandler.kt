/*
 * Stores each selected quick filter string into the shared MutableState, so composables that read
 * that state recompose.
 */
package ir.rensaza.app.ui.menu

import androidx.compose.runtime.MutableState

/**
 * Quick filter change handler
 */
internal class QuickFilterChangeHandler(private val selectedQuickFilterDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedQuickFilterDelegate.value = it
    }
}
