/*
 * Turns a per-item content-type function into an index-based lookup for lazy lists.
 */
package ir.rensaza.app.ui.home

class PopularFoodRowContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
