/*
 * Function object returning the given integer index unchanged, so 3 gives 3.
 */
package ir.rensaza.app.ui.orders

internal object IndexIdentity : (Int) -> Int {
  override fun invoke(p1: Int): Int = p1

}
