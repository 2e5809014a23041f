package ir.rensaza.app.ui.category

// Maps a list index to the key of the item at that index.
internal class VendorItemKeyLookup<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any> {
    /**
     * index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
