/*
 * Maps a lazy-list index to the key computed for that city.
 */
package ir.rensaza.app.ui.address

private class CityItemKey(
    private val key: (String?) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key(items[it])
}
