/*
 * Draws the all-orders bottom sheet: a full-screen box stacks a half-transparent black backdrop
 * under a white, top-rounded panel holding a title, an order count and a lazy list of order cards.
 * The list builder is cached with remember and reads uiState.value when the lazy list runs it,
 * sorting allOrders by date descending and emitting one card per order. Each card shows a
 * status-tinted circle, the date, a status pill, the item count, the formatted total and a
 * chevron, and tapping a card passes that Order to onOrderClick. showAllOrders is shared with the
 * caller: the backdrop writes false to it, and each card's graphics layer reads it to slide and
 * fade.
 */
package ir.rensaza.app.ui.orders

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.model.Order
import ir.rensaza.app.model.OrderStatus
import ir.rensaza.app.ui.theme.AppRed
import ir.rensaza.app.ui.theme.SurfaceGray
import ir.rensaza.app.ui.theme.TextLightGray
import ir.rensaza.app.ui.theme.iranYekan
import ir.rensaza.app.util.formatPrice

/**
 * Bottom sheet listing every order in allOrders, newest first, over a dimmed backdrop. Setting
 * showAllOrders to false closes it, either from a backdrop tap or from outside.
 */
@Composable
internal fun OrdersOverlay(
    showAllOrders: MutableState<Boolean>,
    uiState: State<OrdersUiState>,
    onOrderClick: (Order) -> Unit,
) {
        // The builder reads uiState.value when the lazy list runs it instead of capturing the
        // list, so the remembered lambda, rebuilt only if the State object or onOrderClick
        // changes, still reflects new orders. date is a String, so sortedByDescending compares it
        // character by character, and newest-first holds only while every date uses the same
        // fixed-width, largest-unit-first format. Item keys join id, status and date, so they must
        // be unique across allOrders, and a status change gives the order a new key and fresh
        // remembered state.
        val ordersContent = remember<LazyListScope.() -> Unit>(uiState, onOrderClick) {
            {
                // The sort is stable, so orders with equal dates keep their allOrders order.
                uiState.value.allOrders
                    .sortedByDescending { it.date }
                    .forEach { order ->
                        item(
                            key = "overlay_${order.id}_${order.status}_${order.date}",
                        ) {
                            // Recomputed only when status changes.
                            val statusColor = remember(order.status) {
                                orderStatusColor(order.status)
                            }
                            // Keeps the status hue at 10% opacity for the circle and pill fill, so
                            // an opaque red, for example, becomes a faint red tint. Keyed on
                            // statusColor, so it follows the status through the remember above.
                            val statusBg = remember(statusColor) { statusColor.copy(alpha = 0.1f) }
                            // Zero elevation leaves the 1dp CardBorder stroke as the only edge
                            // between the SurfaceGray card and the sheet.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .graphicsLayer {
                                        // showAllOrders is read inside the graphicsLayer block, so
                                        // a change redraws the layer without recomposing the card.
                                        // While it is false, each card sits 200 pixels lower at
                                        // half opacity, because translationY is in pixels, not dp.
                                        // While it is true, the card draws in place and fully
                                        // opaque.
                                        translationY = if (showAllOrders.value) 0f else 200f
                                        alpha = if (showAllOrders.value) 1f else 0.5f
                                    },
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(containerColor = SurfaceGray),
                                border = BorderStroke(1.dp, CardBorder),
                                elevation = CardDefaults.cardElevation(0.dp)
                            ) {
                                // clickable comes before padding in the chain, so the touch target
                                // and ripple cover the 12dp padding as well as the content. The
                                // click hands the whole Order, not just its id, to onOrderClick.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable(onClick = { onOrderClick(order) })
                                        .padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    // Fixed 42dp circle filled with the faint status tint, with
                                    // the emoji below centred in it.
                                    Box(
                                        modifier = Modifier
                                            .size(42.dp)
                                            .clip(CircleShape)
                                            .background(statusBg),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Pending (still cancellable) orders get the flame glyph;
                                        // all others get the truck.
                                        Text(if (order.status == OrderStatus.PENDING) "🔥" else "🚚", fontSize = 20.sp)
                                    }
                                    // weight(1f) gives this column all the width left after the
                                    // circle and gap, so the circle keeps its size. For example, a
                                    // 360dp row leaves 360 - 24 padding - 42 - 10 = 284dp here.
                                    Column(modifier = Modifier.weight(1f)) {
                                        // SpaceBetween pushes the date and the status pill to
                                        // opposite ends of the row.
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The date string is shown exactly as stored, and it
                                            // is the same value the list is sorted by.
                                            Text(
                                                order.date,
                                                fontFamily = iranYekan,
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                color = TextBlack
                                            )
                                            // The pill border uses the status color at 30%
                                            // opacity, three times the 10% fill, so its outline
                                            // stays visible against the tint.
                                            Surface(
                                                color = statusBg,
                                                shape = RoundedCornerShape(20.dp),
                                                border = BorderStroke(1.dp, statusColor.copy(alpha = 0.3f))
                                            ) {
                                                // Only the first element of the value statusLabel
                                                // returns for the enum name is shown here.
                                                Text(
                                                    statusLabel(order.status.name).first,
                                                    fontSize = 9.sp,
                                                    color = statusColor,
                                                    fontWeight = FontWeight.Bold,
                                                    fontFamily = iranYekan,
                                                    modifier = Modifier.padding(
                                                        horizontal = 8.dp,
                                                        vertical = 3.dp
                                                    )
                                                )
                                            }
                                        }
                                        Spacer(Modifier.height(5.dp))
                                        // Second line: the item count and total are grouped on one
                                        // side, and the chevron sits at the other end.
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The count group and the price group sit 10dp apart,
                                            // and each pairs an 11dp icon with its text at 3dp
                                            // spacing.
                                            Row(
                                                horizontalArrangement = Arrangement.spacedBy(
                                                    10.dp
                                                ),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Row(
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.spacedBy(
                                                        3.dp
                                                    )
                                                ) {
                                                    // Decorative icons pass a null content description,
                                                    // so accessibility services read only the
                                                    // neighbouring text.
                                                    Icon(
                                                        Icons.Default.ShoppingBag,
                                                        null,
                                                        tint = TextGray,
                                                        modifier = Modifier.size(
                                                            11.dp
                                                        )
                                                    )
                                                    // order.items.size counts list entries, and any
                                                    // per-entry quantity is not summed here.
                                                    Text(
                                                        "${order.items.size} کالا",
                                                        color = TextGray,
                                                        fontSize = 12.sp,
                                                        fontFamily = iranYekan
                                                    )
                                                }
                                                Row(
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.spacedBy(
                                                        3.dp
                                                    )
                                                ) {
                                                    Icon(
                                                        Icons.Default.CreditCard,
                                                        null,
                                                        tint = TextGray,
                                                        modifier = Modifier.size(
                                                            11.dp
                                                        )
                                                    )
                                                    // totalPrice goes through formatPrice before the
                                                    // currency word is appended. AppRed and bold weight
                                                    // make the total the most prominent value in the
                                                    // row.
                                                    Text(
                                                        "${formatPrice(order.totalPrice)} تومان",
                                                        color = AppRed,
                                                        fontSize = 12.sp,
                                                        fontWeight = FontWeight.Bold,
                                                        fontFamily = iranYekan
                                                    )
                                                }
                                            }
                                            // The chevron only signals that the card opens, and
                                            // the click itself is handled by the enclosing Row.
                                            Icon(
                                                Icons.Default.ChevronRight,
                                                null,
                                                tint = TextLightGray,
                                                modifier = Modifier.size(22.dp)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
        // Children of this Box stack in declaration order, so the backdrop is drawn first and the
        // sheet on top of it.
        Box(modifier = Modifier.fillMaxSize()) {
            // Tapping the dimmed backdrop closes the sheet.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable { showAllOrders.value = false })
            // heightIn(max = 450.dp) lets the sheet wrap its content up to 450dp. Once the title,
            // count and cards need more room, the LazyColumn scrolls inside that limit.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .heightIn(max = 450.dp),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                color = PureWhite
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // This is the drag-handle area: 10dp of vertical padding around a small
                    // centred bar. No drag gesture is attached, so it is visual only.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 2dp corner radius is half the 4dp height, so the 35dp bar has fully
                        // rounded ends.
                        Box(
                            modifier = Modifier
                                .width(35.dp)
                                .height(4.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(Color(0xFFDDDDDD))
                        )
                    }
                    // The title uses 16dp side padding, 2dp more than the list's 14dp, so the text
                    // sits slightly inset from the cards' outer edges.
                    Text(
                        "همه سفارشات",
                        fontFamily = iranYekan,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        color = TextBlack,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                    // Counts the whole allOrders, the same list the rows come from.
                    Text(
                        "${uiState.value.allOrders.size} سفارش",
                        fontFamily = iranYekan,
                        fontSize = 11.sp,
                        color = TextGray,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 3.dp)
                    )
                    Spacer(Modifier.height(6.dp))
                    // The list receives the remembered builder. 8dp separates the cards, and the
                    // 14dp horizontal padding insets them from the sheet edges.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = ordersContent
                    )
                }
            }
        }
}
