package ir.rensaza.app.ui.home

/**
 * Takes no input and does nothing when invoked at all.
 */
internal object HomeScreenNoopAction9 : () -> Unit {
    override fun invoke() {}
}
