/*
 * Renders the cart right-to-left: a top bar with a loading spinner, a lazy list built by
 * CartListContent, a checkout button, and dialogs for clearing the cart, a placed order and
 * errors. All data comes from CartViewModel's uiState. It is passed on as the State object, and
 * helpers such as CartHeader read .value inside their lambdas. Remembered local states hold the
 * discount text, the discount field's visibility and the clear-cart dialog flag; the list content
 * and the dialogs share them. The rest of the file holds card composables and LazyItemScope
 * lambdas used as list items.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.data.remote.dto.CartItemDto
import ir.rensaza.app.model.UserInfo
import ir.rensaza.app.ui.components.ProductImage
import ir.rensaza.app.ui.theme.BgGray
import ir.rensaza.app.ui.theme.CardBorder
import ir.rensaza.app.ui.theme.CoralLight
import ir.rensaza.app.ui.theme.CoralRed
import ir.rensaza.app.ui.theme.ErrorLight
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.SuccessGreen
import ir.rensaza.app.ui.theme.TextBlack
import ir.rensaza.app.ui.theme.TextGray
import ir.rensaza.app.util.formatPrice
import kotlinx.coroutines.launch

/** The cart; CartRoute hands it the activity's CartViewModel. */
@Composable
fun CartScreen(
    onBack: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenAddressSelection: () -> Unit,
    viewModel: CartViewModel = viewModel(),
) {
    // collectAsState with no initial value only exists for StateFlow, which is also why
    // uiState.value can be read directly in the resume effect.
    val uiState = viewModel.uiState.collectAsState()
    // These use plain remember, not rememberSaveable, so they reset when this destination leaves
    // composition, for example after a trip to address selection.
    val discountCodeInput = remember { mutableStateOf("") }
    val showDiscountField = remember { mutableStateOf(false) }
    val showClearCartDialog = remember { mutableStateOf(false) }
    // Coroutines launched in this scope are cancelled when CartScreen leaves composition.
    val scope = rememberCoroutineScope()

    // Every entry and every return (from address selection or the payment gateway) reloads the
    // cart. A payment still pending is verified first; one not paid is cancelled on the server.
    LifecycleResumeEffect(Unit) {
        // trackId is read once at resume time, before launching, so the coroutine works with that
        // value even if the state changes meanwhile.
        val trackId = viewModel.uiState.value.trackId
        scope.launch {
            // refresh runs after the payment handling whatever verify returned, so the list always
            // shows the server's state after a return.
            if (trackId != null && !viewModel.verifyPaymentAndCreateOrder(trackId)) viewModel.cancelPendingPayment()
            viewModel.refresh()
        }
        // Nothing is undone on pause; the launched job ends only by finishing or by the scope's
        // cancellation.
        onPauseOrDispose { }
    }

    val state = uiState.value
    // Example: vendorId 0 always gives false. vendorId 5 with "delivery" and a blank address gives
    // false. vendorId 5 with "dine_in" gives true even with no address.
    val canCheckout = state.vendorId > 0 && (state.orderType == "dine_in" || state.selectedAddress.isNotBlank())

    // Forces right-to-left layout for the content below, whatever the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(modifier = Modifier.fillMaxSize().background(BgGray)) {
            Surface(color = PureWhite, shadowElevation = 2.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null, tint = TextBlack)
                    }
                    Text("سبد خرید", color = TextBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                    // The weighted spacer pushes the spinner to the far end of the bar.
                    Spacer(Modifier.weight(1f))
                    if (state.isLoading) {
                        CircularProgressIndicator(Modifier.padding(12.dp).size(20.dp), color = CoralRed, strokeWidth = 2.dp)
                    }
                }
            }
            // weight(1f) gives the list all remaining height, so the checkout button stays pinned
            // under it. The list content receives the same showClearCartDialog state that opens
            // the dialog below.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = CartListContent(
                    uiState, viewModel, onOpenAddressSelection, discountCodeInput, showDiscountField, showClearCartDialog
                )
            )
            // With an empty cart the checkout button is not shown at all.
            if (state.items.isNotEmpty()) {
                // It is disabled while an order is being placed or a paymentUrl exists, so another
                // tap cannot start a second checkout meanwhile. While disabled, it keeps the coral
                // color at 70% alpha.
                Button(
                    onClick = CheckoutAction(canCheckout, viewModel, onOpenAddressSelection, uiState),
                    enabled = !state.isOrderPlacing && state.paymentUrl == null,
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CoralRed, disabledContainerColor = CoralRed.copy(alpha = 0.7f)),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // PaymentButtonContent returns a composable lambda, which the trailing ()
                    // invokes in place.
                    PaymentButtonContent(uiState)()
                }
            }
        }

        // Dismissing and cancelling both use DismissClearCartAction on the same flag, and the
        // confirm button receives that flag as well.
        if (showClearCartDialog.value) {
            AlertDialog(
                onDismissRequest = DismissClearCartAction(showClearCartDialog),
                confirmButton = { ClearCartButton(viewModel, showClearCartDialog)() },
                dismissButton = {
                    TextButton(onClick = DismissClearCartAction(showClearCartDialog), content = ClearCartCancelLabel)
                },
                title = ClearCartDialogTitle,
                text = ClearCartDialogText
            )
        }

        if (state.isOrderPlaced) {
            // Confirm and dismiss share this lambda, so tapping outside also resets the order
            // state and opens orders. The dialog cannot be closed without leaving.
            val onConfirm = {
                viewModel.resetOrderState()
                onOpenOrders()
            }
            AlertDialog(
                onDismissRequest = onConfirm,
                confirmButton = {
                    Button(
                        onClick = onConfirm,
                        colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen),
                        content = OrderPlacedConfirmLabel
                    )
                },
                title = OrderPlacedDialogTitle
            )
        }

        // Copying the error into a local val lets it smart-cast to non-null inside the text
        // lambda.
        val error = state.error
        if (error != null) {
            // Both dismiss and close call clearError; the dialog disappears only once the view
            // model's state has no error.
            AlertDialog(
                onDismissRequest = { viewModel.clearError() },
                confirmButton = {
                    Button(
                        onClick = { viewModel.clearError() },
                        colors = ButtonDefaults.buttonColors(containerColor = ErrorRed),
                        content = ErrorCloseLabel
                    )
                },
                text = { Text(error, color = TextBlack, fontSize = 14.sp, fontFamily = IranYekan) }
            )
        }
    }
}

/**
 * Shared white, bordered card; its children are stacked in a column with 6dp spacing, so callers
 * pass bare content.
 */
@Composable
private fun CartCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(1.dp, CardBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

/**
 * fillParentMaxSize makes this item fill the list's viewport, so the icon and text sit centered in
 * the visible area.
 */
val EmptyCartMessage: @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier.fillParentMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.ShoppingCart, contentDescription = null, modifier = Modifier.size(64.dp), tint = TextGray)
        Text("سبد خرید شما خالی است", color = TextGray, fontSize = 15.sp, fontFamily = IranYekan)
    }
}

/** Vendor, item count and the delivery / dine-in choice. */
fun CartHeader(uiState: State<CartUiState>, viewModel: CartViewModel): @Composable LazyItemScope.() -> Unit = {
    val state = uiState.value
    Column(modifier = Modifier.padding(bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The vendor name is taken from the first item only. listOfNotNull drops it for an empty
        // cart, leaving just the count, such as "0 عدد".
        Text(
            listOfNotNull(state.items.firstOrNull()?.vendorName, "${state.itemCount} عدد").joinToString(" · "),
            color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("delivery" to "ارسال به آدرس", "dine_in" to "تحویل حضوری").forEach { (type, label) ->
                val selected = (state.orderType == "dine_in") == (type == "dine_in")
                Surface(
                    onClick = { viewModel.changeOrderType(type) },
                    shape = RoundedCornerShape(10.dp),
                    color = if (selected) CoralRed else PureWhite,
                    border = BorderStroke(1.dp, if (selected) CoralRed else CardBorder)
                ) {
                    Text(
                        label, modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        color = if (selected) PureWhite else TextBlack, fontSize = 13.sp, fontFamily = IranYekan
                    )
                }
            }
        }
    }
}

/**
 * A fixed notice card for dine-in orders.
 */
val DineInNotice: @Composable LazyItemScope.() -> Unit = {
    CartCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Storefront, contentDescription = null, tint = CoralRed)
            Spacer(Modifier.width(8.dp))
            Text("سفارش حضوری: سفارش را در فروشگاه تحویل بگیرید", color = TextBlack, fontSize = 13.sp, fontFamily = IranYekan)
        }
    }
}

/**
 * A stateless row: the quantity buttons and delete only call the given callbacks. The shown
 * quantity changes when the caller's state does.
 */
@Composable
fun CartItemRow(item: CartItemDto, onIncrease: () -> Unit, onDecrease: () -> Unit, onRemove: () -> Unit) {
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        CartCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ProductImage(
                    imageUrl = item.image,
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(10.dp)).background(CoralLight)
                )
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(item.productName, color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                    // The size line appears only when the item has a size.
                    item.size?.let { Text(it, color = TextGray, fontSize = 12.sp, fontFamily = IranYekan) }
                    // The unit price and line total both come from the DTO; nothing here
                    // multiplies by quantity.
                    Text("${item.price.formatPrice()} تومان", color = TextGray, fontSize = 12.sp, fontFamily = IranYekan)
                    Text("${item.totalPrice.formatPrice()} تومان", color = CoralRed, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                }
                IconButton(onClick = onIncrease) { Icon(Icons.Default.Add, contentDescription = "افزایش", tint = CoralRed) }
                Text("${item.quantity}", color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                IconButton(onClick = onDecrease) { Icon(Icons.Default.Remove, contentDescription = "کاهش", tint = CoralRed) }
                IconButton(onClick = onRemove) { Icon(Icons.Default.Delete, contentDescription = "حذف", tint = ErrorRed) }
            }
        }
    }
}

/**
 * A blank address is replaced by a placeholder in ErrorRed.
 */
@Composable
fun UserInfoCard(userInfo: UserInfo, onChangeAddress: () -> Unit) {
    CartCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("${userInfo.fullName}  ${userInfo.phone}", color = TextBlack, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                Text(
                    userInfo.address.ifBlank { "آدرسی انتخاب نشده است" },
                    color = if (userInfo.address.isBlank()) ErrorRed else TextGray, fontSize = 12.sp, fontFamily = IranYekan
                )
            }
            TextButton(onClick = onChangeAddress) { Text("تغییر آدرس", color = CoralRed, fontFamily = IranYekan) }
        }
    }
}

/**
 * A controlled field: typed text shows only if the caller feeds the new value back as note.
 */
@Composable
fun OrderNoteCard(note: String, onNoteChange: (String) -> Unit) {
    CartCard {
        OutlinedTextField(
            value = note,
            onValueChange = onNoteChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("توضیحات سفارش (اختیاری)", color = TextGray, fontSize = 13.sp, fontFamily = IranYekan) }
        )
    }
}

/**
 * A stateless card: tapping the heading only calls onToggleField. The input and error show only
 * when showField is true. The applied row depends only on applied, so both sections can appear
 * together.
 */
@Composable
fun DiscountCard(
    code: String,
    onCodeChange: (String) -> Unit,
    applied: Boolean,
    totalDiscount: Long,
    showField: Boolean,
    error: String?,
    onToggleField: () -> Unit,
    onApply: () -> Unit,
    onRemove: () -> Unit,
) {
    CartCard {
        Text(
            "کد تخفیف دارید؟", modifier = Modifier.clickable(onClick = onToggleField),
            color = CoralRed, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan
        )
        if (showField) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = code, onValueChange = onCodeChange, modifier = Modifier.weight(1f), singleLine = true,
                    placeholder = { Text("کد تخفیف", color = TextGray, fontFamily = IranYekan) }
                )
                Spacer(Modifier.width(8.dp))
                Surface(onClick = onApply, shape = RoundedCornerShape(10.dp), color = CoralRed, content = ApplyDiscountLabel)
            }
            // The error is shown only inside the expanded field section, so collapsing the field
            // hides it.
            if (error != null) Text(error, color = ErrorRed, fontSize = 12.sp, fontFamily = IranYekan)
        }
        if (applied) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "تخفیف ${totalDiscount.formatPrice()} تومان اعمال شد", modifier = Modifier.weight(1f),
                    color = SuccessGreen, fontSize = 13.sp, fontFamily = IranYekan
                )
                Surface(onClick = onRemove, shape = RoundedCornerShape(10.dp), color = ErrorLight, content = RemoveDiscountLabel)
            }
        }
    }
}

/**
 * The label takes the remaining width; color and bold apply to the value only.
 */
@Composable
private fun SummaryLine(label: String, value: String, color: Color = TextBlack, bold: Boolean = false) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, modifier = Modifier.weight(1f), color = TextGray, fontSize = 13.sp, fontFamily = IranYekan)
        Text(value, color = color, fontSize = 13.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, fontFamily = IranYekan)
    }
}

/**
 * Displays the given figures and computes none of them; totalPrice is shown as passed in.
 */
@Composable
fun PaymentSummaryCard(
    subtotal: Long,
    deliveryPrice: Long,
    isFreeDelivery: Boolean,
    totalDiscount: Long,
    totalPrice: Long,
    freeDeliveryThreshold: Long,
    orderType: String,
    itemCount: Int,
) {
    CartCard {
        SummaryLine("جمع سفارش ($itemCount عدد)", "${subtotal.formatPrice()} تومان")
        // Delivery lines are skipped only for "dine_in"; every other orderType shows them.
        if (orderType != "dine_in") {
            SummaryLine("هزینه ارسال", if (isFreeDelivery) "رایگان" else "${deliveryPrice.formatPrice()} تومان", if (isFreeDelivery) SuccessGreen else TextBlack)
            // A threshold of 0 or less hides the free-delivery hint.
            if (!isFreeDelivery && freeDeliveryThreshold > 0) {
                Text("ارسال رایگان برای سفارش‌های بالای ${freeDeliveryThreshold.formatPrice()} تومان", color = TextGray, fontSize = 11.sp, fontFamily = IranYekan)
            }
        }
        // The discount line appears only when the discount is positive.
        if (totalDiscount > 0) SummaryLine("تخفیف", "${totalDiscount.formatPrice()}- تومان", SuccessGreen)
        HorizontalDivider(color = CardBorder)
        SummaryLine("مبلغ قابل پرداخت", "${totalPrice.formatPrice()} تومان", CoralRed, bold = true)
    }
}

/**
 * Only opens the confirmation dialog; the clearing itself runs from the dialog's confirm button.
 */
fun ClearCartSection(showClearCartDialog: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit = {
    TextButton(onClick = { showClearCartDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
        Icon(Icons.Default.Delete, contentDescription = null, tint = ErrorRed)
        Spacer(Modifier.width(6.dp))
        Text("خالی کردن سبد خرید", color = ErrorRed, fontFamily = IranYekan)
    }
}
