/*
 * Maps a lazy-list index to the key computed for the province at that index.
 */
package ir.rensaza.app.ui.address

import ir.rensaza.app.data.Province

private class ProvinceItemKey(
    private val key: (Province?) -> Any,
    private val items: List<Province>
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key(items[it])
}
