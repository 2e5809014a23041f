/*
 * Adapts a province list to a lazy-list item callback. Invoking it with an index renders that
 * province's row and forwards taps on it to the given handler.
 */
package ir.rensaza.app.ui.address

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ir.rensaza.app.data.Province

class ProvinceListItemContent(
    private val items: List<Province>,
    private val onProvinceClick: (Province) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val province = items[index]
        ProvinceItem(province = province, onClick = { onProvinceClick(province) })
    }
}
