/*
 * Shows one product's detail page and its review dialog, laid out right to left. FoodDetailScreen
 * collects the view model's uiState, loads the product whenever foodId changes, and draws a
 * spinner, an error with retry, or a scrolling page. The page holds the image, vendor, rating,
 * ingredients, size chips, price, a quantity stepper, the add-to-cart button and the reviews.
 * Every user action is handed back to the view model: selectSize, the quantity calls, addToCart
 * and the review calls. The screen redraws only from the uiState the view model publishes in
 * return. Chip draws the ingredient and size pills, and FoodReviewRow draws one review.
 */
package ir.rensaza.app.ui.food

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.model.Review
import ir.rensaza.app.ui.components.ProductImage
import ir.rensaza.app.ui.theme.BgGray
import ir.rensaza.app.ui.theme.CoralLight
import ir.rensaza.app.ui.theme.CoralRed
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.StarGold
import ir.rensaza.app.ui.theme.SuccessGreen
import ir.rensaza.app.ui.theme.TextBlack
import ir.rensaza.app.ui.theme.TextGray
import ir.rensaza.app.util.formatPrice

@Composable
fun FoodDetailScreen(
    foodId: String,
    onBack: () -> Unit,
    onGoCart: () -> Unit,
    viewModel: FoodDetailViewModel = viewModel()
) {
    // collectAsState() on the view model's StateFlow recomposes the screen on every new state.
    val uiState by viewModel.uiState.collectAsState()
    // Taken before the when below, so food is whatever the state holds at that moment, even during
    // loading. The top-bar title uses it in every branch.
    val food = uiState.food
    // Keyed on foodId, so opening another product reloads it, while recompositions do not. The
    // retry button calls refresh instead.
    LaunchedEffect(foodId) { viewModel.loadFoodDetail(foodId) }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(modifier = Modifier.fillMaxSize().background(BgGray)) {
            Surface(color = PureWhite, shadowElevation = 2.dp) {
                Row(modifier = Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowForward, contentDescription = "بازگشت", tint = TextBlack)
                    }
                    // This title is shown in all three states below, so it reads food.name even
                    // before anything has loaded.
                    Text(food.name, color = TextBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                }
            }
            when {
                // Loading is checked before the empty-id test, so the spinner hides both the retry
                // view and the page. An empty food.id then marks that no product is loaded.
                uiState.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = CoralRed)
                }
                // Nothing loaded yet: only the error and a retry.
                food.id.isEmpty() -> Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With no error set, the "product not found" text is shown, so an empty id
                    // still gets a message.
                    Text(uiState.error ?: "محصول یافت نشد", color = ErrorRed, fontFamily = IranYekan)
                    TextButton(onClick = { viewModel.refresh(foodId) }) { Text("تلاش مجدد", color = CoralRed, fontFamily = IranYekan) }
                }
                else -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // The 220dp header sits on a CoralLight background, which shows around or
                    // behind whatever ProductImage draws from the url, the base64 data or the
                    // emoji.
                    ProductImage(
                        imageUrl = food.imageUrl,
                        imageBase64 = food.imageBase64,
                        emoji = food.imageEmoji,
                        modifier = Modifier.fillMaxWidth().height(220.dp).background(CoralLight)
                    )
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(food.name, color = TextBlack, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                        // The emoji and the name are joined with a space and then trimmed, so an
                        // empty vendorEmoji leaves no leading space before the name.
                        Text("${food.vendorEmoji} ${food.vendorName}".trim(), color = TextGray, fontSize = 13.sp, fontFamily = IranYekan)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(16.dp), tint = StarGold)
                            // rating is printed in Kotlin's default string form, not rounded the
                            // way the vendor card rounds with %.1f.
                            Text(" ${food.rating} (${food.reviewCount} نظر)", color = TextGray, fontSize = 12.sp, fontFamily = IranYekan)
                        }
                        if (food.description.isNotEmpty()) {
                            Text(food.description, color = TextGray, fontSize = 13.sp, fontFamily = IranYekan)
                        }
                        // Ingredients scroll sideways. Each ingredient chip is unselected and gets
                        // no onClick, so Chip adds no click handling to it.
                        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            food.ingredients.forEach { Chip(it, selected = false) }
                        }
                        // The size picker shows only when hasMultipleSizes is set. A chip is
                        // highlighted when its index equals selectedSizeIndex, and a tap calls
                        // selectSize(i). The highlight moves only once the new state comes back.
                        if (uiState.hasMultipleSizes) {
                            Text("انتخاب سایز", color = TextBlack, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                food.sizes.forEachIndexed { i, size ->
                                    Chip(size.name, selected = i == uiState.selectedSizeIndex) { viewModel.selectSize(i) }
                                }
                            }
                        }
                        val size = uiState.selectedSize
                        // selectedSize can be null, and then both prices fall back to the
                        // product's own. Each price falls back on its own, though: a selected size
                        // priced 120000 with no oldPrice still shows food.oldPrice, say 150000,
                        // struck through next to it.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "${(size?.price ?: food.price).formatPrice()} تومان",
                                modifier = Modifier.weight(1f),
                                color = CoralRed, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan
                            )
                            (size?.oldPrice ?: food.oldPrice)?.let {
                                Text(it.formatPrice(), color = TextGray, textDecoration = TextDecoration.LineThrough, fontFamily = IranYekan)
                            }
                        }
                        // The stepper only calls the view model. Any floor or ceiling on the
                        // quantity is applied there, not here.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            IconButton(onClick = viewModel::decreaseQuantity) { Icon(Icons.Default.Remove, contentDescription = "کم کردن") }
                            Text(uiState.quantity.toString(), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                            IconButton(onClick = viewModel::increaseQuantity) { Icon(Icons.Default.Add, contentDescription = "افزودن") }
                        }
                        // Once isAddedToCart is true, the button turns into a green link to the
                        // cart through onGoCart. Before that it adds to the cart, and it is
                        // disabled while isAddingToCart so a second tap cannot start a second add.
                        if (uiState.isAddedToCart) {
                            Button(
                                onClick = onGoCart, modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen)
                            ) { Text("مشاهده سبد خرید", color = PureWhite, fontFamily = IranYekan) }
                        } else {
                            Button(
                                onClick = viewModel::addToCart, enabled = !uiState.isAddingToCart, modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(containerColor = CoralRed)
                            ) {
                                // While adding, an 18dp spinner replaces the label inside the
                                // disabled button.
                                if (uiState.isAddingToCart) CircularProgressIndicator(Modifier.size(18.dp), color = PureWhite)
                                else Text("افزودن به سبد خرید", color = PureWhite, fontFamily = IranYekan)
                            }
                        }
                        // The error shows here only while the review dialog is closed. With the
                        // dialog open, the same uiState.error shows inside the dialog instead, so
                        // it appears in one place at a time. orEmpty is needed because the
                        // delegated uiState cannot be smart-cast.
                        if (uiState.error != null && !uiState.showReviewDialog) {
                            Text(uiState.error.orEmpty(), color = ErrorRed, fontSize = 13.sp, fontFamily = IranYekan)
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "نظرات (${food.reviews.size})", modifier = Modifier.weight(1f),
                                color = TextBlack, fontWeight = FontWeight.Bold, fontFamily = IranYekan
                            )
                            // Only a buyer (a delivered order holding this product) may write a review.
                            if (food.hasPurchased) {
                                // Only opens the dialog. Rating and comment come from the state,
                                // so a dialog that was closed and reopened shows whatever the view
                                // model still holds.
                                OutlinedButton(onClick = { viewModel.showReviewDialog(true) }) {
                                    Text("ثبت نظر", color = CoralRed, fontFamily = IranYekan)
                                }
                            }
                        }
                        // This line depends only on reviewSubmitted. The reviews list below shows
                        // only what food.reviews holds.
                        if (uiState.reviewSubmitted) {
                            Text("نظر شما ثبت شد", color = SuccessGreen, fontSize = 12.sp, fontFamily = IranYekan)
                        }
                        // A plain forEach inside the scrolling Column, so every review is composed
                        // at once rather than lazily.
                        food.reviews.forEach { FoodReviewRow(it) }
                    }
                }
            }
        }

        // The dialog is drawn outside the page Column but inside the right-to-left provider. An
        // outside tap and the cancel button both call showReviewDialog(false).
        if (uiState.showReviewDialog) {
            AlertDialog(
                onDismissRequest = { viewModel.showReviewDialog(false) },
                title = { Text("ثبت نظر", fontFamily = IranYekan) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Five tappable stars. Star n is gold when n <= reviewRating. Example:
                        // with rating 3, stars 1 to 3 are gold and stars 4 and 5 are light gray,
                        // and tapping star 4 sends updateReviewRating(4).
                        Row {
                            (1..5).forEach { star ->
                                Icon(
                                    Icons.Default.Star, contentDescription = "$star ستاره",
                                    modifier = Modifier.size(32.dp).clickable { viewModel.updateReviewRating(star) },
                                    tint = if (star <= uiState.reviewRating) StarGold else Color.LightGray
                                )
                            }
                        }
                        // The field is controlled. Its text comes only from uiState.reviewComment,
                        // so each keystroke must go through updateReviewComment and come back in
                        // the state before it shows.
                        OutlinedTextField(
                            value = uiState.reviewComment,
                            onValueChange = viewModel::updateReviewComment,
                            label = { Text("نظر شما", fontFamily = IranYekan) },
                            modifier = Modifier.fillMaxWidth()
                        )
                        // This is the same uiState.error that the page hides while the dialog is
                        // open. The send button below is disabled while isSubmittingReview.
                        uiState.error?.let { Text(it, color = ErrorRed, fontSize = 12.sp, fontFamily = IranYekan) }
                    }
                },
                confirmButton = {
                    Button(
                        onClick = viewModel::submitReview, enabled = !uiState.isSubmittingReview,
                        colors = ButtonDefaults.buttonColors(containerColor = CoralRed)
                    ) { Text("ارسال", color = PureWhite, fontFamily = IranYekan) }
                },
                dismissButton = {
                    TextButton(onClick = { viewModel.showReviewDialog(false) }) { Text("انصراف", color = TextGray, fontFamily = IranYekan) }
                }
            )
        }
    }
}

/**
 * A pill used for both ingredients and sizes. A selected pill is CoralRed with white text, any
 * other is white with black text. The click modifier is added only when onClick is given, so
 * display-only pills get no click handling.
 */
@Composable
private fun Chip(text: String, selected: Boolean, onClick: (() -> Unit)? = null) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = if (selected) CoralRed else PureWhite,
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    ) {
        Text(
            text, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = if (selected) PureWhite else TextBlack, fontSize = 12.sp, fontFamily = IranYekan
        )
    }
}

/**
 * One review card: the name and stars on top, then the date, the text and any reply in green.
 * toInt() drops any fraction of the rating, so 4.7 draws 4 stars, and repeat draws none for zero
 * or a negative count.
 */
@Composable
private fun FoodReviewRow(review: Review) {
    Surface(shape = RoundedCornerShape(12.dp), color = PureWhite, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(review.userName, modifier = Modifier.weight(1f), color = TextBlack, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                repeat(review.rating.toInt()) {
                    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(13.dp), tint = StarGold)
                }
            }
            Text(review.date, color = TextGray, fontSize = 10.sp, fontFamily = IranYekan)
            Text(review.text, color = TextGray, fontSize = 12.sp, fontFamily = IranYekan)
            // A reply line appears only for a non-empty reply, so a review with no answer leaves
            // no gap.
            if (review.reply.isNotEmpty()) {
                Text(review.reply, color = SuccessGreen, fontSize = 11.sp, fontFamily = IranYekan)
            }
        }
    }
}
