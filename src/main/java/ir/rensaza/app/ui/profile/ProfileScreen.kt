/*
 * Shows the user's profile in a right-to-left layout with a top bar and a body. The body switches
 * between a spinner, an error with retry, and a scrolling page of user details, counters and
 * action rows. State flows from ProfileViewModel's uiState. Each row either calls a navigation
 * callback or hands a small callable object the shared selectedSheet flag or the context.
 * ProfileSheet is composed after the page and receives the flag, the State holder and the view
 * model. EditProfileSheet and TransactionsSheet are dialogs built partly from shared label and
 * icon lambdas.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.model.UserInfo
import ir.rensaza.app.ui.theme.BgGray
import ir.rensaza.app.ui.theme.CoralRed
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.TextBlack
import ir.rensaza.app.ui.theme.TextGray
import ir.rensaza.app.util.formatPrice

@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    onSignOut: () -> Unit,
    onHome: () -> Unit,
    onRestaurants: () -> Unit,
    onViewAllOrders: () -> Unit,
    viewModel: ProfileViewModel = viewModel()
) {
    // Kept as State so ProfileSheet receives the holder and reads the current value itself.
    val uiState = viewModel.uiState.collectAsState()
    // Null means no sheet; the click objects below write to it, and it is lost when the activity
    // is recreated because it is only remembered.
    val selectedSheet = remember { mutableStateOf<String?>(null) }
    // Read here because ProfileScreenVendorRegister needs a Context, and composition locals can't
    // be read from inside a click.
    val context = LocalContext.current
    val state = uiState.value

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(Modifier.fillMaxSize().background(BgGray)) {
            Surface(color = PureWhite, shadowElevation = 1.dp) {
                Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // BackIcon fills the button's content slot and carries its own description.
                    IconButton(onClick = onBack, content = BackIcon)
                    Text("پروفایل", color = TextBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Loading beats error, so an error stays hidden until isLoading turns false.
                when {
                    state.isLoading -> CircularProgressIndicator(color = CoralRed)
                    state.error != null -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Smart cast to String after the null check, since state is a local val.
                        Text(state.error, color = ErrorRed, fontSize = 14.sp, fontFamily = IranYekan)
                        Spacer(Modifier.height(12.dp))
                        // Retry wraps the view model in ProfileScreenRefresh; the label comes from
                        // RetryButtonContent.
                        Button(onClick = ProfileScreenRefresh(viewModel), colors = ButtonDefaults.buttonColors(containerColor = CoralRed), content = RetryButtonContent)
                    }
                    else -> Column(
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = PureWhite)) {
                            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                    // A blank or whitespace-only name falls back to a generic word
                                    // for user.
                                    Text(state.userInfo.fullName.ifBlank { "کاربر" }, color = TextBlack, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                                    // Edit writes to selectedSheet through
                                    // ProfileScreenOpenEditProfile instead of opening a dialog
                                    // directly.
                                    TextButton(onClick = ProfileScreenOpenEditProfile(selectedSheet), content = EditButtonLabel)
                                }
                                ProfileInfo(PhoneIcon, state.userInfo.phone)
                                // Unlike the phone line, the address has a fallback text when it
                                // is blank.
                                ProfileInfo(AddressIcon, state.userInfo.address.ifBlank { "آدرسی ثبت نشده" })
                            }
                        }
                        // Each stat takes weight 1f, so the two cards share the row equally.
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            ProfileStat("${state.totalOrders}", "سفارش")
                            // A blank invite code shows a dash.
                            ProfileStat(state.inviteCode.ifBlank { "-" }, "کد دعوت")
                        }
                        ProfileRow(Icons.Default.ReceiptLong, "مشاهده همه سفارشات", onViewAllOrders)
                        // Transactions and vendor registration go through click objects; the other
                        // rows call navigation callbacks directly.
                        ProfileRow(Icons.Default.AccountBalanceWallet, "تراکنش‌ها", ProfileScreenOpenTransactions(selectedSheet))
                        ProfileRow(Icons.Default.Storefront, "ثبت‌نام فروشندگان", ProfileScreenVendorRegister(context))
                        ProfileRow(Icons.Default.Home, "صفحه اصلی", onHome)
                        ProfileRow(Icons.Default.Restaurant, "رستوران‌ها", onRestaurants)
                        // The optional color turns both the icon and the label red for sign-out.
                        ProfileRow(Icons.Default.Logout, "خروج از حساب", onSignOut, ErrorRed)
                    }
                }
            }
        }
        // Composed after the Column, so whatever it shows sits over the page.
        ProfileSheet(selectedSheet, uiState, viewModel)
    }
}

@Composable
private fun ProfileInfo(icon: @Composable () -> Unit, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        icon()
        Spacer(Modifier.width(8.dp))
        Text(text, color = TextGray, fontSize = 13.sp, fontFamily = IranYekan)
    }
}

@Composable
private fun RowScope.ProfileStat(value: String, label: String) {
    Card(Modifier.weight(1f), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = PureWhite)) {
        Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value, color = CoralRed, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
            Text(label, color = TextGray, fontSize = 11.sp, fontFamily = IranYekan)
        }
    }
}

@Composable
private fun ProfileRow(icon: ImageVector, label: String, onClick: () -> Unit, color: Color = TextBlack) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = PureWhite)) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = color)
            Spacer(Modifier.width(10.dp))
            Text(label, color = color, fontSize = 14.sp, fontFamily = IranYekan)
        }
    }
}

@Composable
fun EditProfileSheet(userInfo: UserInfo, onSave: (String, String, String) -> Unit, onDismiss: () -> Unit) {
    var name by remember { mutableStateOf(userInfo.fullName) }
    var phone by remember { mutableStateOf(userInfo.phone) }
    var address by remember { mutableStateOf(userInfo.address) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = PureWhite,
        title = { Text("ویرایش پروفایل", fontWeight = FontWeight.Bold, fontFamily = IranYekan) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The name label is written inline at 11sp, while phone and address use the shared
                // label lambdas.
                OutlinedTextField(name, { name = it }, label = { Text("نام و نام خانوادگی", fontSize = 11.sp) }, leadingIcon = NameIcon, singleLine = true)
                OutlinedTextField(phone, { phone = it }, label = PhoneFieldLabel, leadingIcon = PhoneIcon, singleLine = true)
                // Address is the only field not limited to one line, so it grows for multi-line
                // text.
                OutlinedTextField(address, { address = it }, label = AddressFieldLabel, leadingIcon = AddressIcon)
            }
        },
        confirmButton = {
            Button(onClick = { onSave(name, phone, address) }, colors = ButtonDefaults.buttonColors(containerColor = CoralRed), content = SaveButtonContent)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = CancelButtonLabel) }
    )
}

@Composable
fun TransactionsSheet(transactions: List<Transaction>, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = PureWhite,
        title = { Text("تراکنش‌ها", fontWeight = FontWeight.Bold, fontFamily = IranYekan) },
        text = {
            if (transactions.isEmpty()) Text("تراکنشی ثبت نشده است", color = TextGray, fontFamily = IranYekan)
            else LazyColumn(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // No item keys are given, so rows are tracked by position.
                items(transactions) { t ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Column {
                            Text(t.title, color = TextBlack, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                            // trim removes the stray space when date or time is empty.
                            Text("${t.date} ${t.time}".trim(), color = TextGray, fontSize = 11.sp, fontFamily = IranYekan)
                            // The tracking-code line appears only for non-blank codes.
                            if (t.trackingCode.isNotBlank()) Text("کد پیگیری: ${t.trackingCode}", color = TextGray, fontSize = 11.sp, fontFamily = IranYekan)
                        }
                        Text("${formatPrice(t.amount)} تومان", color = CoralRed, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = CloseButtonLabel) }
    )
}
