/*
 * Wraps the view model's refresh call as a no-argument callback for the UI.
 */
package ir.rensaza.app.ui.profile

internal class ProfileScreenRefresh(
    private val viewModel: ProfileViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
