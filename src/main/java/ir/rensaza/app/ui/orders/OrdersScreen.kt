/*
 * Shows the user's orders in a right-to-left screen with a top bar, a body and a bottom navigation
 * bar. The body switches between a spinner, an error with retry, an empty prompt and a list. State
 * flows one way, from OrdersViewModel's uiState into the composables, and taps go back out through
 * the navigation callbacks or through view model calls. A remembered flag controls the full-list
 * overlay. The back handler, the header button and the overlay itself all share that flag. A
 * review dialog sits over everything while the state holds a pending review or a success flag.
 */
package ir.rensaza.app.ui.orders

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.model.Order
import ir.rensaza.app.model.OrderStatus
import ir.rensaza.app.model.OrderStatusStep
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.ui.theme.StarGold
import ir.rensaza.app.util.formatPrice

/**
 * Takes the third slot of the triple that statusLabel returns for the enum name, the same call
 * StatusBadge uses for its text.
 */
internal fun orderStatusColor(status: OrderStatus): Color = statusLabel(status.name).third

@Composable
fun OrdersScreen(
    onGoToHome: () -> Unit,
    onBackPress: () -> Unit,
    onSelectOrder: (Int) -> Unit,
    onGoToRestaurants: () -> Unit,
    onGoToProfile: () -> Unit,
    viewModel: OrdersViewModel = viewModel()
) {
    // Kept as a State object rather than unwrapped, because the overlay receives it and reads the
    // current value itself.
    val uiState = viewModel.uiState.collectAsState()
    // Only remembered, not saved, so the overlay's open state is lost when the activity is
    // recreated.
    val showAllOrders = remember { mutableStateOf(false) }
    // One snapshot per recomposition, so every branch below reads the same value and they agree
    // with each other.
    val state = uiState.value
    // The shared view model is not reloaded by anything else after an order is placed.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // Enabled only while the overlay flag is true, so back goes to HideAllOrders with the shared
    // flag only then; otherwise back falls through to other handlers.
    BackHandler(enabled = showAllOrders.value, onBack = HideAllOrders(showAllOrders))

    // Forces right-to-left layout for both the page and the review dialog, so Row children start
    // at the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(Modifier.fillMaxSize().background(ShellWhite)) {
            Column(Modifier.fillMaxSize()) {
                Surface(color = PureWhite, shadowElevation = 1.dp) {
                    Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                        // ArrowForward points right, which is the leading edge in this
                        // right-to-left bar, so it reads as back.
                        IconButton(onClick = onBackPress) { Icon(Icons.Default.ArrowForward, contentDescription = "بازگشت", tint = TextBlack) }
                        Text("سفارشات من", color = TextBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                    }
                }
                // weight(1f) gives the body all the height left between the top bar and the
                // navigation bar.
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // Branch order sets priority: while isLoading is true the spinner shows even
                    // if error is also set, and an error hides any orders already loaded.
                    when {
                        state.isLoading -> CircularProgressIndicator(color = CoralRed)
                        state.error != null -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // Smart cast: error is a non-null String here because state is a local
                            // val and the branch just checked it.
                            Text(state.error, color = ErrorRed, fontSize = 14.sp, fontFamily = IranYekan)
                            Spacer(Modifier.height(12.dp))
                            // Retry only calls refresh; the screen then redraws from whatever
                            // states the view model emits.
                            Button(onClick = { viewModel.refresh() }, colors = ButtonDefaults.buttonColors(containerColor = CoralRed)) {
                                Text("تلاش مجدد", fontFamily = IranYekan)
                            }
                        }
                        // Emptiness is judged on allOrders, not otherOrders: with no active order,
                        // one entry in allOrders and none in otherOrders, the list branch shows
                        // only the header.
                        state.activeOrder == null && state.allOrders.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("📦", fontSize = 48.sp)
                            Text("هنوز سفارشی ثبت نکرده‌اید", color = TextGray, fontSize = 14.sp, fontFamily = IranYekan)
                            Spacer(Modifier.height(16.dp))
                            Button(onClick = onGoToRestaurants, colors = ButtonDefaults.buttonColors(containerColor = CoralRed)) {
                                Text("مشاهده رستوران‌ها", fontFamily = IranYekan)
                            }
                            OutlinedButton(onClick = onGoToHome) { Text("بازگشت به خانه", color = CoralRed, fontFamily = IranYekan) }
                        }
                        else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // The active card is added as the first item only when activeOrder is
                            // non-null; its fixed key keeps its identity stable when the rows
                            // below change.
                            state.activeOrder?.let { order ->
                                item(key = "active") {
                                    // Steps, countdown and preparation time come from state rather
                                    // than from the order; the click passes order.id converted
                                    // with toInt().
                                    ActiveOrderCard(order, state.activeSteps, state.remainingSeconds, state.preparationMinutes) { onSelectOrder(order.id.toInt()) }
                                }
                            }
                            // The header is always present in the list branch, even when
                            // otherOrders is empty.
                            item(key = "header") {
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                    Text("سفارشات قبلی", color = TextBlack, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                                    // Setting the shared flag shows the overlay, which is drawn
                                    // over this whole column further down.
                                    TextButton(onClick = ShowAllOrders(showAllOrders)) { Text("مشاهده همه", color = CoralRed, fontFamily = IranYekan) }
                                }
                            }
                            // Order ids are the keys; LazyColumn requires keys to be unique, so a
                            // duplicate id in otherOrders makes it throw.
                            items(state.otherOrders, key = { it.id }) { order ->
                                AllOrdersCard(order) { onSelectOrder(order.id.toInt()) }
                            }
                        }
                    }
                }
                // The Orders tab is marked selected and given an empty click, so tapping it here
                // does nothing.
                NavigationBar(containerColor = PureWhite) {
                    OrdersTab(Icons.Default.Home, "خانه", false, onGoToHome)
                    OrdersTab(Icons.Default.Restaurant, "رستوران‌ها", false, onGoToRestaurants)
                    OrdersTab(Icons.Default.ReceiptLong, "سفارشات", true) {}
                    OrdersTab(Icons.Default.Person, "پروفایل", false, onGoToProfile)
                }
            }
            // Declared after the Column inside the same Box, so when visible it is drawn on top of
            // the list and the navigation bar.
            AnimatedVisibility(visible = showAllOrders.value, enter = fadeIn(), exit = fadeOut()) {
                // The overlay gets the flag and the State holder; its callback converts the picked
                // order's id to Int, as the list does.
                OrdersOverlay(showAllOrders, uiState) { onSelectOrder(it.id.toInt()) }
            }
        }
        // Shown while a review is pending or the success message is up; it sits outside the Box
        // but still under the right-to-left provider.
        if (state.pendingReviewOrder != null || state.showReviewSuccess) {
            // clearReviewMessages is the close action, which the dialog uses only in the success
            // state; submit and "later" go through the SubmitOrderReview and DismissReviewPopup
            // wrappers.
            OrderReviewDialog(state, SubmitOrderReview(viewModel), DismissReviewPopup(viewModel), viewModel::clearReviewMessages)
        }
    }
}

@Composable
private fun RowScope.OrdersTab(icon: ImageVector, label: String, selected: Boolean, onClick: () -> Unit) {
    NavigationBarItem(
        selected = selected, onClick = onClick,
        icon = { Icon(icon, contentDescription = null) },
        label = { Text(label, fontSize = 11.sp, fontFamily = IranYekan) }
    )
}

@Composable
private fun ActiveOrderCard(order: Order, steps: List<OrderStatusStep>, remainingSeconds: Long, preparationMinutes: Int, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = CoralLight)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // trim drops the leading space when restaurantEmoji is empty, so the name is not
                // indented.
                Text("${order.restaurantEmoji} ${order.restaurantName}".trim(), color = TextBlack, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                StatusBadge(order.status)
            }
            // Items are joined with the Arabic comma used in Persian text.
            Text(order.items.joinToString("، "), color = TextGray, fontSize = 12.sp, fontFamily = IranYekan)
            Text(
                "${formatPrice(order.totalPrice)} تومان · ${if (order.orderType == "dine_in") "حضوری" else "ارسال"}",
                color = CoralRed, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan
            )
            // Progress is passed as a lambda so the bar reads order.progress when it draws; the
            // indicator expects a fraction from 0 to 1.
            LinearProgressIndicator(progress = { order.progress }, modifier = Modifier.fillMaxWidth(), color = CoralRed, trackColor = CardBorder)
            steps.forEach { step ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Completed is checked first, so a step flagged both completed and active
                    // shows green; a step with neither flag gets the border color.
                    val dot = if (step.isCompleted) SuccessGreen else if (step.isActive) CoralRed else CardBorder
                    Box(Modifier.size(12.dp).clip(CircleShape).background(dot))
                    Column(Modifier.padding(start = 8.dp)) {
                        Text(step.title, color = TextBlack, fontSize = 13.sp, fontWeight = if (step.isActive) FontWeight.Bold else FontWeight.Normal, fontFamily = IranYekan)
                        // Only the active step shows its description, so finished and future steps
                        // stay one line each.
                        if (step.isActive) Text(step.description, color = TextGray, fontSize = 11.sp, fontFamily = IranYekan)
                    }
                }
            }
            when {
                // The countdown wins over preparation time; 125 seconds formats as 02:05, since
                // 125 / 60 = 2 and 125 % 60 = 5.
                remainingSeconds > 0 -> Text("زمان باقی‌مانده: %02d:%02d".format(remainingSeconds / 60, remainingSeconds % 60), color = TextBlack, fontSize = 13.sp, fontFamily = IranYekan)
                // Reached only when remainingSeconds is zero or below; if both values are at or
                // under zero, no timing line appears.
                preparationMinutes > 0 -> Text("زمان آماده‌سازی: $preparationMinutes دقیقه", color = TextBlack, fontSize = 13.sp, fontFamily = IranYekan)
            }
        }
    }
}

@Composable
private fun StatusBadge(status: OrderStatus) {
    val color = orderStatusColor(status)
    // The background is the status color at 10% alpha and the text uses the full color, which
    // gives a tinted pill.
    Surface(color = color.copy(alpha = 0.1f), shape = RoundedCornerShape(20.dp)) {
        Text(statusLabel(status.name).first, color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp))
    }
}

@Composable
internal fun AllOrdersCard(order: Order, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite)
    ) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Falls back to a plate emoji when restaurantEmoji is empty or whitespace only.
            Text(order.restaurantEmoji.ifBlank { "🍽" }, fontSize = 24.sp)
            Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                Text(order.restaurantName, color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = IranYekan)
                // Shows items.size, the number of entries in the order's item list.
                Text("${order.date} · ${order.items.size} کالا", color = TextGray, fontSize = 12.sp, fontFamily = IranYekan)
                Text("${formatPrice(order.totalPrice)} تومان", color = CoralRed, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
            }
            StatusBadge(order.status)
        }
    }
}

@Composable
private fun OrderReviewDialog(state: OrdersUiState, onSubmit: (Int, String) -> Unit, onDismiss: () -> Unit, onClose: () -> Unit) {
    val order = state.pendingReviewOrder
    // Keyed by orderId, so a new pending order resets the stars to 0; 0 means no star chosen, and
    // the submit button does not block it.
    var rating by remember(order?.orderId) { mutableIntStateOf(0) }
    // Uses the same key as the rating, so the comment clears when the pending order changes.
    var comment by remember(order?.orderId) { mutableStateOf("") }
    // pendingReviewOrder is cleared when the success state starts, so success reads only its flag.
    val done = state.showReviewSuccess
    // Tapping outside follows the same split as the text button: close when done, "later"
    // otherwise.
    AlertDialog(
        onDismissRequest = if (done) onClose else onDismiss,
        title = { Text(if (done) "نظر شما ثبت شد" else "نظر شما درباره سفارش", fontFamily = IranYekan, fontWeight = FontWeight.Bold) },
        text = {
            if (done) Text("✅ از ثبت نظر شما متشکریم", color = SuccessGreen, fontFamily = IranYekan)
            else Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // When pendingReviewOrder is null, the order summary is skipped and only the stars
                // and the comment field show.
                order?.let {
                    // trim drops the leading space when vendorEmoji is empty.
                    Text("${it.vendorEmoji} ${it.vendorName}".trim(), color = TextBlack, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                    Text(it.items.joinToString("، "), color = TextGray, fontSize = 12.sp, fontFamily = IranYekan)
                    Text("${formatPrice(it.totalAmount)} تومان", color = CoralRed, fontSize = 12.sp, fontFamily = IranYekan)
                }
                // Star i is filled when i is at most rating; tapping the third star sets rating to
                // 3 and fills stars 1 to 3.
                Row {
                    (1..5).forEach { i ->
                        Icon(
                            if (i <= rating) Icons.Default.Star else Icons.Default.StarBorder, contentDescription = "ستاره $i",
                            tint = StarGold, modifier = Modifier.size(34.dp).clickable { rating = i }
                        )
                    }
                }
                // The comment is free text with no length limit at this level.
                OutlinedTextField(comment, { comment = it }, label = { Text("نظر شما", fontFamily = IranYekan) }, modifier = Modifier.fillMaxWidth())
                // Any reviewMessage appears in error red under the form.
                state.reviewMessage?.let { Text(it, color = ErrorRed, fontSize = 12.sp, fontFamily = IranYekan) }
            }
        },
        confirmButton = {
            if (!done) Button(onClick = { onSubmit(rating, comment) }, enabled = !state.isSubmittingReview, colors = ButtonDefaults.buttonColors(containerColor = CoralRed)) {
                // While submitting, the button is disabled and shows a small spinner, so a second
                // tap cannot send the review again.
                if (state.isSubmittingReview) CircularProgressIndicator(Modifier.size(16.dp), color = PureWhite, strokeWidth = 2.dp)
                else Text("ثبت نظر", fontFamily = IranYekan)
            }
        },
        dismissButton = {
            TextButton(onClick = if (done) onClose else onDismiss) { Text(if (done) "بستن" else "بعداً", color = TextGray, fontFamily = IranYekan) }
        }
    )
}
