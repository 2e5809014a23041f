/*
 * Lays its pieces out in order along one vertically centred Row, with fixed dp spacers between
 * them. The title joins a fixed string prefix with categoryName. The badge text comes only from
 * vendors.size, so the vendor elements themselves are never read.
 */
package ir.rensaza.app.ui.category

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.CoralLight
import ir.rensaza.app.ui.theme.CoralRed
import ir.rensaza.app.ui.theme.TextBlack

// Title row above the vendor list: accent bar, title and a badge with the vendor count.
@Composable
internal fun LazyItemScope.VendorListHeader(
    categoryName: String,
    vendors: List<CategoryVendor>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This empty-content Surface acts as a 4 by 18 dp coloured bar, and the 2 dp corner radius
        // rounds its ends.
        Surface(
            modifier = Modifier.size(4.dp, 18.dp),
            shape = RoundedCornerShape(2.dp),
            color = CoralRed
        ) {}
        // The spacers leave 8 dp before the title and 6 dp before the badge.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "\u0641\u0631\u0648\u0634\u06af\u0627\u0647\u200c\u0647\u0627\u06cc \u062f\u0627\u0631\u0627\u06cc " + categoryName,
            color = TextBlack,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.width(6.dp))
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = CoralLight
        ) {
            // The badge shows the plain count: for example, a list of 12 vendors shows 12, and an
            // empty list shows 0.
            Text(
                text = vendors.size.toString(),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = CoralRed,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
