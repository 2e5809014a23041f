/*
 * Turns a list index into a key by applying key to the item at that index.
 */
package ir.rensaza.app.ui.orders

internal class ItemKeyAt(val key: Function1<Any?, Any?>, val items: List<Any?>) :
    Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = key.invoke(items.get(index))
}
