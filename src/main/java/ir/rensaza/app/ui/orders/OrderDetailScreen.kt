package ir.rensaza.app.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.data.remote.dto.OrderDto
import ir.rensaza.app.data.repository.OrderRepository
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.util.formatPrice
import ir.rensaza.app.utils.DateUtils
import ir.rensaza.app.utils.ErrorHandler

/**
 * Fixed palette for this screen: white card surfaces on the BgGray page, with CoralRed for accents
 * such as the spinner, the cart icon and InfoRow icons; the Light variants are backgrounds that
 * pair with the matching strong colour in statusLabel.
 */
internal val PureWhite    = Color(0xFFFFFFFF)
internal val TextBlack    = Color(0xFF1A1A1A)
internal val TextGray     = Color(0xFF757575)
internal val CoralRed     = Color(0xFFFF6B4A)
internal val CoralLight   = Color(0xFFFFF0EB)
private val Gold         = Color(0xFFC9A84C)
internal val CardBorder   = Color(0xFFEEEEEE)
private val BgGray       = Color(0xFFFAFAFA)
internal val ShellWhite   = Color(0xFFF8F5F0)
internal val SuccessGreen = Color(0xFF4CAF50)
private val GreenLight   = Color(0xFFE8F5E9)
private val WarningOrange = Color(0xFFFF9800)
private val OrangeLight  = Color(0xFFFFF3E0)
private val InfoBlue     = Color(0xFF2196F3)
private val BlueLight    = Color(0xFFE3F2FD)
internal val ErrorRed     = Color(0xFFE53935)
private val ErrorLight   = Color(0xFFFFEBEE)

/**
 * Maps an order status to (label, chip background, chip text colour), matching case-insensitively,
 * so "Delivered" and "delivered" both give the green pair; any unlisted status, including an empty
 * one, falls to the gray "unknown" label that cancelled orders also share.
 */
internal fun statusLabel(status: String): Triple<String, Color, Color> = when (status.lowercase()) {
    "pending" -> Triple("در انتظار تأیید", OrangeLight, WarningOrange)
    "confirmed" -> Triple("تأیید شده", BlueLight, InfoBlue)
    "preparing" -> Triple("در حال آماده‌سازی", BlueLight, InfoBlue)
    "delivering" -> Triple("در حال ارسال", BlueLight, InfoBlue)
    "delivered" -> Triple("تحویل شده", GreenLight, SuccessGreen)
    "cancelled" -> Triple("لغو شده", Color(0xFFF5F5F5), TextGray)
    else -> Triple("نامشخص", Color(0xFFF5F5F5), TextGray)
}

/**
 * Maps a payment status case-insensitively to a Persian label; any unlisted value shows the same
 * "unknown" label that statusLabel uses.
 */
internal fun paymentLabel(status: String): String = when (status.lowercase()) {
    "paid" -> "پرداخت شده"
    "pending" -> "در انتظار پرداخت"
    "failed" -> "پرداخت ناموفق"
    "refunded" -> "بازگشت داده شده"
    else -> "نامشخص"
}

/**
 * Loads one order by id and shows exactly one of: a spinner, an error, or the order cards.
 */
@Composable
fun OrderDetailScreen(
    orderId: Int,
    onBackPress: () -> Unit = {},
    onOpenCart: () -> Unit = {}
) {
    // Remembered so recompositions reuse one repository instead of building a new one each frame.
    val orderRepository = remember { OrderRepository() }
    // Starts true so the very first frame shows the spinner before the effect has run.
    var isLoading by remember { mutableStateOf(true) }
    var order by remember { mutableStateOf<OrderDto?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Keyed on orderId, so a new id cancels any running fetch and starts over; recompositions with
    // the same id do not refetch.
    LaunchedEffect(orderId) {
        // Resets the flags first so a previous error doesn't linger while the new id loads.
        isLoading = true
        errorMessage = null
        val result = orderRepository.getOrderById(orderId)
        if (result.isSuccess) {
            // The old order is replaced only on success; on failure it is kept, but the error
            // branch below is checked before the order branch, so the error wins.
            order = result.getOrNull()
        } else {
            errorMessage = ErrorHandler.getDisplayMessage(result.exceptionOrNull())
        }
        // Cleared on both paths, which hands display to the error or order branch.
        isLoading = false
    }

    // Forces right-to-left layout regardless of device locale, so every Row below starts at the
    // right edge to suit the Persian text.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(BgGray)
        ) {
            // Top Bar
            Surface(color = PureWhite, shadowElevation = 1.dp) {
                OrderDetailHeader(onBackClick = onBackPress, onCartClick = onOpenCart)
            }

            // weight(1f) gives the content exactly the height left under the header; the scrolling
            // Column inside needs this bounded height to scroll.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Branch order sets priority: loading, then error, then order; if none applies,
                // the box stays empty.
                when {
                    isLoading -> {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            CircularProgressIndicator(color = CoralRed)
                            Spacer(modifier = Modifier.height(10.dp))
                            Text("در حال بارگذاری...", color = TextGray, fontSize = 13.sp, fontFamily = IranYekan)
                        }
                    }

                    errorMessage != null -> {
                        Column(
                            modifier = Modifier.fillMaxSize().padding(24.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(Icons.Default.ErrorOutline, contentDescription = null, modifier = Modifier.size(48.dp), tint = ErrorRed)
                            Spacer(modifier = Modifier.height(10.dp))
                            // Delegated state isn't smart-cast after the null check, so the elvis
                            // gives Text a non-null String with a fallback label.
                            Text(errorMessage ?: "خطا در دریافت سفارش", color = ErrorRed, fontSize = 14.sp, fontFamily = IranYekan)
                        }
                    }

                    order != null -> {
                        // Same smart-cast limit as above; the branch condition has just checked
                        // that order is non-null.
                        val orderDto = order!!
                        // Counts units, not lines: items with quantities 2 and 3 give 5.
                        val totalItems = orderDto.items.sumOf { it.quantity }

                        // verticalScroll comes before padding, so the 14dp padding scrolls along
                        // with the cards.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(14.dp)
                        ) {
                            // Order Status Card
                            val (statusText, statusBg, statusColor) = statusLabel(orderDto.status)
                            // Every card uses a 2dp shadow clipped to the same 16dp shape with
                            // zero Card elevation, so only the custom shadow is drawn.
                            Card(
                                modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(16.dp)),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = PureWhite),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                            ) {
                                OrderStatusContent(orderDto, totalItems, statusBg, statusText, statusColor)
                            }

                            Spacer(modifier = Modifier.height(12.dp))

                            // Order Summary Card
                            Card(
                                modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(16.dp)),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = PureWhite),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                            ) {
                                // Amount breakdown for the order; its rows are expected to use
                                // AmountRow.
                                OrderAmountsContent(orderDto)
                            }

                            Spacer(modifier = Modifier.height(12.dp))

                            // Order Items Card
                            Card(
                                modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(16.dp)),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = PureWhite),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                            ) {
                                // One AmountRow per order item, with line totals.
                                OrderItemsContent(orderDto)
                            }

                            Spacer(modifier = Modifier.height(12.dp))

                            // Address Card
                            if (!orderDto.address.isNullOrBlank() || !orderDto.note.isNullOrBlank()) {
                                // Shown only when address or note has non-whitespace text;
                                // otherwise the card and its spacing are skipped.
                                Card(
                                    modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(16.dp)),
                                    shape = RoundedCornerShape(16.dp),
                                    colors = CardDefaults.cardColors(containerColor = PureWhite),
                                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                                ) {
                                    OrderInfoContent(orderDto)
                                }
                            }

                            // Extra space after the last card so it isn't flush with the bottom
                            // edge when scrolled to the end.
                            Spacer(modifier = Modifier.height(24.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Icon with a small gray title above a darker value; Alignment.Top keeps the icon level with the
 * title when the value wraps to several lines.
 */
@Composable
internal fun InfoRow(icon: ImageVector, title: String, value: String) {
    Row(verticalAlignment = Alignment.Top) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = CoralRed)
        Spacer(modifier = Modifier.width(8.dp))
        Column {
            Text(title, color = TextGray, fontSize = 11.sp, fontFamily = IranYekan)
            Text(value, color = TextBlack, fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = IranYekan)
        }
    }
}

/**
 * Label at the start and amount at the end of a full-width row, with the amount drawn in the given
 * colour.
 */
@Composable
internal fun AmountRow(title: String, amount: Long, color: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = TextGray, fontSize = 13.sp, fontFamily = IranYekan)
        // The sign is written separately and formatPrice receives only the magnitude: -15000
        // renders as "-" followed by formatPrice(15000) and the currency word.
        Text(
            "${if (amount < 0) "-" else ""}${formatPrice(kotlin.math.abs(amount))} تومان",
            color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan
        )
    }
}

/**
 * Back button, title, cart button; the title's weight(1f) pushes the cart button to the far end.
 */
@Composable
private fun OrderDetailHeader(onBackClick: () -> Unit, onCartClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // onBackClick is passed straight through, so the caller decides what back does (the
        // default does nothing).
        IconButton(onClick = onBackClick) { Icon(Icons.Default.ArrowForward, contentDescription = "بازگشت", tint = TextBlack) }
        Text("جزئیات سفارش", color = TextBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan, modifier = Modifier.weight(1f))
        IconButton(onClick = onCartClick) { Icon(Icons.Default.ShoppingCart, contentDescription = "سبد خرید", tint = CoralRed) }
    }
}

/**
 * Status is resolved by the caller and passed in already split, so this composable does no mapping
 * of its own.
 */
@Composable
private fun OrderStatusContent(orderDto: OrderDto, totalItems: Int, statusBg: Color, statusText: String, statusColor: Color) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("سفارش #${orderDto.id}", color = TextBlack, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
            // Rounded chip whose colours come from statusLabel.
            Surface(color = statusBg, shape = RoundedCornerShape(20.dp)) {
                Text(statusText, color = statusColor, fontSize = 11.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
            }
        }
        Spacer(Modifier.height(8.dp))
        // trim drops the joining space when one part is null: emoji null with name "X" gives "X";
        // both null give an empty line that still takes up space.
        Text("${orderDto.vendorEmoji ?: ""} ${orderDto.vendorName ?: ""}".trim(), color = TextBlack, fontSize = 13.sp, fontFamily = IranYekan)
        // Unit count plus payment label, e.g. "5 items · paid".
        Text("$totalItems کالا · ${paymentLabel(orderDto.paymentStatus)}", color = TextGray, fontSize = 12.sp, fontFamily = IranYekan)
        // The date line is omitted entirely when createdAt is null; otherwise DateUtils formats
        // it.
        orderDto.createdAt?.let { Text(DateUtils.toPersianDateTime(it), color = TextGray, fontSize = 12.sp, fontFamily = IranYekan) }
    }
}

/**
 * Heading followed by one row per item, spaced 8dp apart by the Column's arrangement.
 */
@Composable
private fun OrderItemsContent(orderDto: OrderDto) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("اقلام سفارش", color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
        orderDto.items.forEach { item ->
            val size = item.size?.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: ""
            // Line total is unit price times quantity: price 120000 with quantity 2 shows 240000.
            AmountRow("${item.productName}$size × ${item.quantity}", item.price * item.quantity, TextBlack)
        }
    }
}
