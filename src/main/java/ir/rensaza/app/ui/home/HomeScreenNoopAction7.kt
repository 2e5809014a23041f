package ir.rensaza.app.ui.home

/**
 * Takes no input and does nothing when invoked at all.
 */
private object HomeScreenNoopAction7 : () -> Unit {
    override fun invoke() {}
}
