/*
 * Renders an order's price breakdown in one padded column: the items total always, then discount
 * and delivery rows only when their amounts are positive, then a divider and an emphasized
 * payable-amount row whose value is read directly from the DTO.
 */
package ir.rensaza.app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.data.remote.dto.OrderDto
import ir.rensaza.app.ui.theme.iranYekan
import ir.rensaza.app.util.formatPrice

@Composable
internal fun OrderAmountsContent(dto: OrderDto) {
    Column(
        Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AmountRow("مجموع اقلام", dto.totalAmount, TextGray)
        // A zero or negative discount hides the row and its spacer entirely.
        if (dto.discountAmount > 0) {
            Spacer(Modifier.height(8.dp))
            // The code is appended in parentheses only when non-null and non-empty, and the amount
            // is negated, so discountAmount 5000 with code "OFF" yields label "تخفیف (OFF)" and
            // -5000.
            AmountRow("تخفیف" + (dto.discountCode?.takeIf { it.isNotEmpty() }?.let { " ($it)" } ?: ""), -dto.discountAmount, SuccessGreen)
        }
        if (dto.deliveryPrice > 0) {
            Spacer(Modifier.height(8.dp))
            AmountRow("هزینه ارسال", dto.deliveryPrice, TextGray)
        }
        Spacer(Modifier.height(10.dp))
        Divider(color = CardBorder)
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("مبلغ قابل پرداخت", color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranYekan)
            // finalAmount is shown as supplied, not recomputed from the rows above, then formatted
            // by formatPrice with the toman suffix.
            Text("${formatPrice(dto.finalAmount)} تومان", color = CoralRed, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, fontFamily = iranYekan)
        }
    }
}
