/*
 * Fills a lazy list with one card per vendor, in list order, followed by a single centered footer
 * text. Clicking a card passes that card's vendor to the supplied callback.
 */
package ir.rensaza.app.ui.restaurants

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.rensaza.app.R
import ir.rensaza.app.model.Vendor

internal class RestaurantsLazyColumnContent(
  private val filteredVendors: List<Vendor>,
  private val onVendorClick: (Vendor) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Rows are addressed by position, so the index maps straight into filteredVendors; an
        // empty list yields only the footer.
        scope.items(count = filteredVendors.size, key = null, contentType = { index -> null }, itemContent = {
            val vendor = filteredVendors.get(it)
            RestaurantCard(vendor) {
                // The vendor is captured per row, so each card reports its own vendor.
                onVendorClick(vendor)
            }
        })
        // Footer shown after the vendor list
        scope.item {
            Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(id = R.string.restaurants_scroll_to_bottom),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
