/*
 * Lists one product's reviews right to left. When isMine is true, it also lets the viewer answer
 * reviews that have no reply yet. The screen collects ReviewsViewModel's uiState and loads the
 * reviews for foodId whenever it changes. Error and success messages sit above a box that holds a
 * spinner, an empty-state text or the lazy review list. Each reply box keeps its draft text
 * locally in its list item and sends it through submitReply along with the review's id.
 */
package ir.rensaza.app.ui.food

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.ui.reviews.ReviewItemFull
import ir.rensaza.app.ui.reviews.ReviewsViewModel
import ir.rensaza.app.ui.theme.BgGray
import ir.rensaza.app.ui.theme.CoralRed
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.SuccessGreen
import ir.rensaza.app.ui.theme.TextBlack
import ir.rensaza.app.ui.theme.TextGray

// A product's reviews; where isMine, each review without a reply gets a reply box.
@Composable
fun FoodReviewsScreen(
    foodId: String,
    foodName: String,
    isMine: Boolean,
    onBack: () -> Unit,
    viewModel: ReviewsViewModel = viewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // foodId arrives as a String. An id that is not a number, such as "abc", becomes 0, so
    // loadProductReviews(0) is called rather than the parse throwing.
    LaunchedEffect(foodId) { viewModel.loadProductReviews(foodId.toIntOrNull() ?: 0) }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(Modifier.fillMaxSize().background(BgGray)) {
            Surface(color = PureWhite, shadowElevation = 2.dp) {
                Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowForward, contentDescription = "بازگشت", tint = TextBlack)
                    }
                    Text("نظرات $foodName", color = TextBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                }
            }
            // Both message lines sit above the box and stay visible in all three states below.
            // Each goes away only when the view model sets it back to null.
            uiState.error?.let { Text(it, Modifier.padding(12.dp), color = ErrorRed, fontSize = 13.sp, fontFamily = IranYekan) }
            uiState.successMessage?.let { Text(it, Modifier.padding(12.dp), color = SuccessGreen, fontSize = 13.sp, fontFamily = IranYekan) }
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                when {
                    // Loading is checked first, so an empty list is reported only after loading
                    // ends.
                    uiState.isLoading -> CircularProgressIndicator(color = CoralRed)
                    uiState.reviews.isEmpty() -> Text("هنوز نظری ثبت نشده است", color = TextGray, fontFamily = IranYekan)
                    else -> LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Keyed by review id, so each reply box's remembered draft follows its own
                        // review when the list changes. Two reviews with the same id would make
                        // LazyColumn throw.
                        items(uiState.reviews, key = { it.id }) { review ->
                            Column {
                                ReviewItemFull(review)
                                // A reply box appears only for the owner, and only under reviews
                                // whose reply is null or empty.
                                if (isMine && review.reply.isNullOrEmpty()) {
                                    // The draft lives in this item's composition. It is lost once
                                    // the item scrolls off and is disposed, or once the review
                                    // leaves the list, and nothing here clears it after sending.
                                    var reply by remember { mutableStateOf("") }
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        OutlinedTextField(
                                            value = reply, onValueChange = { reply = it },
                                            modifier = Modifier.weight(1f),
                                            placeholder = { Text("پاسخ شما", fontFamily = IranYekan) }
                                        )
                                        // isReplying is a single flag, so while one reply is being
                                        // sent every reply box's button is disabled. Nothing here
                                        // checks the draft, so an empty one is passed to
                                        // submitReply as well.
                                        TextButton(
                                            onClick = { viewModel.submitReply(review.id, reply) },
                                            enabled = !uiState.isReplying
                                        ) { Text("ارسال پاسخ", color = CoralRed, fontFamily = IranYekan) }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
