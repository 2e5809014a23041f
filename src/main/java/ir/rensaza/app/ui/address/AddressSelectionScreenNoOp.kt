package ir.rensaza.app.ui.address

// Action that does nothing when invoked
internal object AddressSelectionScreenNoOp : () -> Unit {
    /**
     * Single shared instance; invoking it changes no state at all.
     */
    override fun invoke() {}
}
