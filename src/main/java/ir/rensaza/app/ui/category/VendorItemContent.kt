/*
 * Draws one lazy-list row by casting the item at index to CategoryVendor and passing that vendor's
 * id to onVendorClick.
 */
package ir.rensaza.app.ui.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.VendorItemContent(
    items: List<Any?>,
    index: Int,
    onVendorClick: (Int) -> Unit
) {
    // A non-CategoryVendor item here throws ClassCastException.
    val vendor = items[index] as CategoryVendor
    CategoryVendorCard(
        vendor = vendor,
        onClick = { onVendorClick(vendor.id) }
    )
}
