package ir.rensaza.app.ui.orders

/**
 * Returns the index unchanged, exactly like IndexIdentity; 0 gives 0.
 */
internal object OtherIndexIdentity : (Int) -> Int {
  override fun invoke(p1: Int): Int = p1

}
