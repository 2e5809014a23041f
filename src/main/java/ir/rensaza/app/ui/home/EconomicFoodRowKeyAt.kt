/*
 * Maps a row index to the key of the item at that index.
 */
package ir.rensaza.app.ui.home

class EconomicFoodRowKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
