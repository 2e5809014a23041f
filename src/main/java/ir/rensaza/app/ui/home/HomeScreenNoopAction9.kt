package ir.rensaza.app.ui.home

/**
 * Takes no input and does nothing when invoked at all.
 */
private object HomeScreenNoopAction9 : () -> Unit {
    override fun invoke() {}
}
