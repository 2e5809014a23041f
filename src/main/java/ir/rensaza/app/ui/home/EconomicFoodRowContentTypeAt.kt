/*
 * Maps a row index to the content type of the item at that index.
 */
package ir.rensaza.app.ui.home

class EconomicFoodRowContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
