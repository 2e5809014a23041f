/*
 * Renders a right-to-left reviews screen for one vendor in Jetpack Compose. It shows a top bar
 * with back navigation, a vendor header and a button that opens a review dialog, then status text
 * and a lazy list of review cards. ReviewsScreen collects uiState from a ReviewsViewModel, asks it
 * to load reviews for vendorId, and passes dialog submissions to submitVendorReview.
 * VendorReviewDialog keeps the star count and comment in its own state and hands them back only on
 * confirm. ReviewItemFull draws one review card, which can include a product tag and a store
 * reply.
 */
package ir.rensaza.app.ui.reviews

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.IranYekan
import androidx.compose.foundation.clickable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.ui.theme.ErrorRed

// ============================================================
//  REVIEWS SCREEN
//  Full-screen reviews list with back button
// ============================================================

// ---- Colors ----
val PureWhite = Color(0xFFFFFFFF)
/**
 * Colors without a modifier are public top-level values that other files can use; the ones marked
 * private can be used only inside this file.
 */
val TextBlack = Color(0xFF1A1A1A)
val TextGray = Color(0xFF757575)
val CoralRed = Color(0xFFFF6B4A)
private val CoralLight = Color(0xFFFFF0EB)
val StarGold = Color(0xFFFFB300)
val Gray = Color(0xFF9E9E9E)
private val BgGray = Color(0xFFFAFAFA)
private val CardBorder = Color(0xFFEEEEEE)
private val SurfaceGray = Color(0xFFF5F5F5)
val SuccessGreen = Color(0xFF4CAF50)
private val GreenLight = Color(0xFFE8F5E9)

/**
 * The header values (vendorName, rating, reviewCount, emoji) are only displayed and come from the
 * caller, while the list itself comes from the view model. The default viewModel() is scoped to
 * the nearest ViewModelStoreOwner, so recompositions reuse the same instance.
 */
@Composable
fun ReviewsScreen(
    vendorId: Int,
    vendorName: String,
    rating: Double,
    reviewCount: Int,
    emoji: String,
    onBackClick: () -> Unit = {},
    viewModel: ReviewsViewModel = viewModel()
) {

    // collectAsState with no initial value requires a StateFlow, and every new state emitted
    // triggers a recomposition of the readers below.
    val uiState by viewModel.uiState.collectAsState()
    val reviews = uiState.reviews
    // Held with remember rather than rememberSaveable, so an open dialog is lost when the
    // configuration changes.
    var showDialog by remember { mutableStateOf(false) }
    // Keyed on vendorId, so loading runs when the screen first enters composition and again only
    // when vendorId changes, cancelling the previous load. Ordinary recompositions do not reload.
    LaunchedEffect(vendorId) { viewModel.loadVendorReviews(vendorId) }

    // Forces right-to-left layout for this whole subtree, so Start alignments and the order of
    // children in a Row resolve to the right side.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(BgGray),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // ── back Bar ────────────────────────────────────────
                Surface(
                    color = PureWhite,
                    shadowElevation = 2.dp
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        IconButton(onClick = onBackClick) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = null,
                                tint = TextBlack
                            )
                        }
                        // Vendor header from the route: emoji, name, rating and review count.
                        Column(modifier = Modifier.weight(1f)) {
                            // trim drops the leading space when emoji is empty, so an empty emoji
                            // with the name "X" gives "X" rather than " X".
                            Text("$emoji $vendorName".trim(), color = TextBlack, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(13.dp), tint = StarGold)
                                // rating is a Double rendered through its toString, so 4.0 shows
                                // as "4.0" and 4.5 as "4.5".
                                Text(" $rating ($reviewCount نظر)", color = TextGray, fontSize = 11.sp, fontFamily = IranYekan)
                            }
                        }
                        // Only opens the dialog; the submission itself happens in the dialog's
                        // onSubmit below.
                        TextButton(onClick = { showDialog = true }) {
                            Text("ثبت نظر", color = CoralRed, fontFamily = IranYekan)
                        }
                    }
                }

                // The error and success messages are independent, so both can appear at once if
                // the state carries both.
                uiState.error?.let { Text(it, Modifier.padding(12.dp), color = ErrorRed, fontSize = 13.sp, fontFamily = IranYekan) }
                uiState.successMessage?.let { Text(it, Modifier.padding(12.dp), color = SuccessGreen, fontSize = 13.sp, fontFamily = IranYekan) }
                // The spinner or empty text sits above the list rather than replacing it, so
                // reviews already in state stay visible below the spinner during a reload.
                if (uiState.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.padding(16.dp).align(Alignment.CenterHorizontally), color = CoralRed)
                } else if (reviews.isEmpty()) {
                    Text("هنوز نظری ثبت نشده است", Modifier.padding(16.dp).align(Alignment.CenterHorizontally), color = TextGray, fontFamily = IranYekan)
                }

                // ── Reviews List ────────────────────────────────────
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keying by id keeps each item's identity across reloads; ids must be unique
                    // within the list, because Compose throws on duplicate keys.
                    items(reviews, key = { it.id }) { review ->
                        ReviewItemFull(review, showProductName = true)
                    }
                }
            }
        }

        // The dialog is composed only while showDialog is true; closing it removes it from
        // composition and discards its internal state.
        if (showDialog) {
            // onSubmit closes the dialog straight after calling submitVendorReview, without
            // waiting for the outcome. The result shows up later through uiState's error or
            // successMessage.
            VendorReviewDialog(
                onDismiss = { showDialog = false },
                onSubmit = { stars, comment ->
                    viewModel.submitVendorReview(vendorId, stars, comment)
                    showDialog = false
                }
            )
        }
    }
}

@Composable
private fun VendorReviewDialog(onDismiss: () -> Unit, onSubmit: (Int, String) -> Unit) {
    // Both defaults (five stars, empty comment) reset each time the dialog opens, because the
    // dialog leaves composition when it closes.
    var stars by remember { mutableStateOf(5) }
    var comment by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("ثبت نظر", fontFamily = IranYekan) },
        text = {
            Column {
                // Tapping star n sets stars to n and colors stars 1 through n gold; for example,
                // tapping 3 leaves stars 4 and 5 gray. No tap can set zero, so the value is always
                // between 1 and 5.
                Row {
                    (1..5).forEach { star ->
                        Icon(
                            Icons.Default.Star, contentDescription = "$star ستاره",
                            modifier = Modifier.size(32.dp).clickable { stars = star },
                            tint = if (star <= stars) StarGold else Gray
                        )
                    }
                }
                // The comment is not validated here, so an empty string can be submitted.
                OutlinedTextField(value = comment, onValueChange = { comment = it }, label = { Text("نظر شما", fontFamily = IranYekan) })
            }
        },
        confirmButton = { TextButton(onClick = { onSubmit(stars, comment) }) { Text("ارسال", color = CoralRed, fontFamily = IranYekan) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("انصراف", color = TextGray, fontFamily = IranYekan) } }
    )
}


/**
 * showProductName defaults to false; ReviewsScreen passes true so each card in its list shows the
 * product tag.
 */
@Composable
fun ReviewItemFull(review: ReviewItem, showProductName: Boolean = false) {
    // The shadow comes from the shadow modifier with the same 14dp shape, while the Card's own
    // elevation is set to zero, so only one shadow is drawn.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(elevation = 1.5.dp, shape = RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top Row: Avatar + Name + Stars
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar fill is built from review.avatarColor through a Color
                    // constructor, and the user's initial is centered on top of it in white.
                    Surface(
                        modifier = Modifier.size(36.dp),
                        shape = CircleShape,
                        color = Color(review.avatarColor)
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text(
                                text = review.userInitial,
                                color = PureWhite,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = IranYekan
                            )
                        }
                    }
                    Spacer(Modifier.width(10.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = review.userName,
                            color = TextBlack,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = IranYekan
                        )
                        Text(
                            text = review.date,
                            color = TextGray,
                            fontSize = 10.sp,
                            fontFamily = IranYekan
                        )
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // toInt drops any fraction, so a rating of 4.7 draws four stars. A rating of
                    // zero or below draws none, because repeat does nothing for counts of zero or
                    // less.
                    repeat(review.rating.toInt()) {
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = StarGold
                        )
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            // Product Tag
            if (showProductName && !review.productName.isNullOrEmpty()) {
                Surface(
                    shape = RoundedCornerShape(7.dp),
                    color = CoralLight
                ) {
                    Text(
                        text = review.productName.orEmpty(),
                        color = CoralRed,
                        fontSize = 10.sp,
                        fontFamily = IranYekan,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                    )
                }
                Spacer(Modifier.height(6.dp))
            }

            // Comment
            Text(
                text = review.comment,
                color = TextGray,
                fontSize = 12.sp,
                fontFamily = IranYekan,
                lineHeight = 20.sp
            )

            // Store Reply
            if (!review.reply.isNullOrEmpty()) {
                // The spacer sits inside the condition, so a review without a reply leaves no
                // extra gap. The border reuses SuccessGreen at 30% alpha to match the reply text.
                Spacer(Modifier.height(6.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = GreenLight,
                    border = androidx.compose.foundation.BorderStroke(
                        1.dp, SuccessGreen.copy(alpha = 0.3f)
                    )
                ) {
                    Text(
                        text = review.reply.orEmpty(),
                        color = SuccessGreen,
                        fontSize = 11.sp,
                        fontFamily = IranYekan,
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }
        }
    }
}
