/*
 * An empty private callback; calling it has no effect and returns Unit.
 */
package ir.rensaza.app.ui.profile

private object ProfileScreenAction5 : () -> Unit {
    override fun invoke() {}
}
