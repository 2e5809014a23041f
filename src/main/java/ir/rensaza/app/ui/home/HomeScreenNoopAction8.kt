package ir.rensaza.app.ui.home

/**
 * Takes no input and does nothing when invoked at all.
 */
internal object HomeScreenNoopAction8 : () -> Unit {
    override fun invoke() {}
}
