/*
 * Maps a lazy-list index to a content type by passing that province to contentType.
 */
package ir.rensaza.app.ui.address

import ir.rensaza.app.data.Province

private class ProvinceItemContentType(
    private val contentType: (Province?) -> Any?,
    private val items: List<Province>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
