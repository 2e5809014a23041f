/*
 * Key function that returns null for every item, whatever it is given.
 */
package ir.rensaza.app.ui.cart

internal object NoItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
