/*
 * Shows an order's address and note as icon rows in a padded column, each row appearing only when
 * its text is non-null and not blank.
 */
package ir.rensaza.app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.StickyNote2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.rensaza.app.data.remote.dto.OrderDto

@Composable
internal fun OrderInfoContent(dto: OrderDto) {
    Column(
        Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null or blank address draws nothing and adds no spacing.
        dto.address?.takeIf { it.isNotBlank() }?.let { InfoRow(Icons.Default.LocationOn, "آدرس", it) }
        dto.note?.takeIf { it.isNotBlank() }?.let {
            // The spacer sits inside the note branch, so a missing note leaves no trailing gap,
            // while a note without an address still starts with this 10dp gap.
            Spacer(Modifier.height(10.dp))
            InfoRow(Icons.Default.StickyNote2, "توضیحات", it)
        }
    }
}
