/*
 * Maps a lazy-list index to a content type by looking up that city.
 */
package ir.rensaza.app.ui.address

private class CityItemContentType(
    private val contentType: (String?) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
