package ir.rensaza.app.ui.home

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.model.Category
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.model.Vendor
import ir.rensaza.app.ui.components.ProductImage
import ir.rensaza.app.ui.components.VendorLogo
import ir.rensaza.app.ui.theme.BgGray
import ir.rensaza.app.ui.theme.CoralLight
import ir.rensaza.app.ui.theme.CoralRed
import ir.rensaza.app.ui.theme.ErrorLight
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.StarGold
import ir.rensaza.app.ui.theme.SurfaceGray
import ir.rensaza.app.ui.theme.TextBlack
import ir.rensaza.app.ui.theme.TextGray
import ir.rensaza.app.util.formatPrice

/**
 * Home feed. The bottom tabs are labelled by where their callbacks go: onRestaurantsClick opens the
 * restaurants, onOrdersClick the orders and onProfileClick the profile.
 */
@Composable
fun HomeScreen(
    onCart: () -> Unit,
    onAddressClick: () -> Unit,
    onSearchClick: () -> Unit,
    onCategoryClick: (Category) -> Unit,
    onRestaurantClick: (Vendor) -> Unit = HomeScreenVendorClick,
    onFoodClick: (MenuItem) -> Unit = HomeScreenMenuItemClick,
    onViewAllRestaurants: () -> Unit,
    onViewAllFoods: () -> Unit,
    onRestaurantsClick: () -> Unit = HomeScreenRestaurantsTabNoOp,
    onOrdersClick: () -> Unit = HomeScreenOrdersTabNoOp,
    onProfileClick: () -> Unit = HomeScreenProfileTabNoOp,
    viewModel: HomeViewModel = viewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    LaunchedEffect(uiState.lastAddedName, uiState.lastAddSuccess) {
        val name = uiState.lastAddedName ?: return@LaunchedEffect
        val text = if (uiState.lastAddSuccess == true) "$name به سبد خرید اضافه شد" else uiState.error ?: name
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        viewModel.clearAddResult()
    }
    val addToCart: (MenuItem) -> Unit = { viewModel.addToCart(it) }
    // Each time home is shown (back from a menu, a food page, the cart, the profile or the
    // gateway) the cart button reloads from the server cart, the way CartScreen reloads on entry,
    // and the header shows the address stored last.
    LifecycleResumeEffect(Unit) {
        viewModel.refreshCartSummary()
        viewModel.addAddress(TokenManager.getDisplayAddress())
        onPauseOrDispose { }
    }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            containerColor = BgGray,
            bottomBar = {
                NavigationBar(containerColor = PureWhite) {
                    NavigationBarItem(selected = true, onClick = {}, icon = { Icon(Icons.Default.Home, null) }, label = { Text("خانه") })
                    NavigationBarItem(selected = false, onClick = onRestaurantsClick, icon = { Icon(Icons.Default.Storefront, null) }, label = { Text("رستوران\u200cها") })
                    NavigationBarItem(selected = false, onClick = onOrdersClick, icon = { Icon(Icons.Default.ReceiptLong, null) }, label = { Text("سفارش\u200cها") })
                    NavigationBarItem(selected = false, onClick = onProfileClick, icon = { Icon(Icons.Default.Person, null) }, label = { Text("پروفایل") })
                }
            },
            floatingActionButton = {
                ExtendedFloatingActionButton(onClick = onCart, containerColor = CoralRed, contentColor = PureWhite) {
                    Icon(Icons.Default.ShoppingCart, "سبد خرید")
                    Spacer(Modifier.width(6.dp))
                    Surface(shape = RoundedCornerShape(10.dp), color = PureWhite, content = FloatingCartCountText(uiState.cartItemCount))
                    Spacer(Modifier.width(6.dp))
                    Text("${formatPrice(uiState.cartTotalPrice)} تومان", fontWeight = FontWeight.Bold)
                }
            }
        ) { padding ->
            LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(bottom = 80.dp)) {
                item {
                    Row(
                        Modifier.fillMaxWidth().background(PureWhite).clickable(onClick = HomeHeaderAddressAction(onAddressClick)).padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.LocationOn, null, tint = CoralRed)
                        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                            Text("ارسال به", color = TextGray, fontSize = 11.sp)
                            Text(uiState.address, color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        }
                        Icon(Icons.Default.KeyboardArrowDown, null, tint = TextGray)
                    }
                }
                item {
                    Surface(
                        onClick = onSearchClick,
                        modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = PureWhite
                    ) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Search, null, tint = TextGray)
                            Text("جستجوی غذا یا رستوران", Modifier.padding(horizontal = 8.dp), color = TextGray, fontSize = 13.sp)
                        }
                    }
                }
                uiState.error?.let { error ->
                    item {
                        Row(
                            Modifier.fillMaxWidth().padding(16.dp, 4.dp).background(ErrorLight, RoundedCornerShape(10.dp)).padding(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(error, Modifier.weight(1f), color = ErrorRed, fontSize = 12.sp)
                            TextButton(onClick = { viewModel.clearError(); viewModel.refresh() }) { Text("تلاش مجدد", color = ErrorRed) }
                        }
                    }
                }
                if (uiState.isLoading) {
                    item { Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = CoralRed) } }
                }
                if (uiState.banners.isNotEmpty()) {
                    item {
                        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            items(uiState.banners) { banner ->
                                ProductImage(
                                    banner.imageUrl, banner.imageBase64, emoji = banner.emoji,
                                    modifier = Modifier.width(300.dp).height(130.dp).clip(RoundedCornerShape(14.dp)).background(CoralLight)
                                )
                            }
                        }
                    }
                }
                item {
                    LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        items(uiState.categories) { category ->
                            Column(Modifier.width(64.dp).clickable { onCategoryClick(category) }, horizontalAlignment = Alignment.CenterHorizontally) {
                                Box(Modifier.size(56.dp).background(PureWhite, CircleShape), contentAlignment = Alignment.Center) {
                                    category.iconRes?.let { Image(painterResource(it), null, Modifier.size(40.dp)) }
                                }
                                Text(category.name, color = TextBlack, fontSize = 11.sp, maxLines = 1)
                            }
                        }
                    }
                }
                item { HomeSectionHeader("رستوران\u200cهای برتر", onViewAllRestaurants) }
                item {
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        items(uiState.topVendors) { vendor ->
                            Column(Modifier.width(90.dp).clickable { onRestaurantClick(vendor) }, horizontalAlignment = Alignment.CenterHorizontally) {
                                VendorLogo(vendor.logoUrl, vendor.logoBase64, vendor.logoImage, vendor.logoEmoji, Modifier.size(64.dp).clip(CircleShape).background(PureWhite))
                                Text(vendor.name, color = TextBlack, fontSize = 12.sp, maxLines = 1)
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Icon(Icons.Default.Star, null, Modifier.size(12.dp), tint = StarGold)
                                    Text(String.format("%.1f", vendor.rating), color = TextGray, fontSize = 11.sp)
                                }
                            }
                        }
                    }
                }
                item { HomeSectionHeader("محبوب\u200cترین غذاها", onViewAllFoods) }
                item {
                    val list = uiState.popularMenu
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(list.size, null, PopularFoodRowContentTypeAt(PopularFoodRowDefaultContentType, list), PopularFoodRowItemContent(list, addToCart, onFoodClick))
                    }
                }
                item { HomeSectionHeader("غذاهای اقتصادی", onViewAllFoods) }
                item {
                    val list = uiState.economicMenu
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(list.size, null, EconomicFoodRowContentTypeAt(EconomicFoodRowDefaultContentType, list), EconomicFoodRowItemContent(list, addToCart, onFoodClick))
                    }
                }
            }
        }
    }
}

@Composable
private fun HomeSectionHeader(title: String, onViewAll: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(16.dp, 12.dp, 16.dp, 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = TextBlack, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("مشاهده همه", Modifier.clickable(onClick = onViewAll), color = CoralRed, fontSize = 12.sp)
    }
}

@Composable
private fun CardPrice(cardPrice: ProductCardPrice, modifier: Modifier = Modifier) {
    Column(modifier) {
        cardPrice.oldPrice?.takeIf { it > 0 }?.let {
            Text(formatPrice(it), color = TextGray, fontSize = 10.sp, textDecoration = TextDecoration.LineThrough)
        }
        Text("${formatPrice(cardPrice.finalPrice)} تومان", color = TextBlack, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun CardAddButton(item: MenuItem, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(30.dp).background(CoralRed, CircleShape)) {
        Icon(Icons.Default.Add, "افزودن ${item.name}", tint = PureWhite)
    }
}

private fun badgeColorOf(item: MenuItem): Color =
    runCatching { Color(android.graphics.Color.parseColor(item.badgeColor)) }.getOrDefault(CoralRed)

@Composable
internal fun PopularFoodCard(item: MenuItem, onAddToCart: () -> Unit, onClick: () -> Unit) {
    val cardPrice = cardPriceOf(item)
    Card(
        Modifier.width(150.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite)
    ) {
        Box {
            ProductImage(item.imageUrl, item.imageBase64, emoji = item.imageEmoji, modifier = Modifier.fillMaxWidth().height(100.dp).background(CoralLight))
            if (!item.badge.isNullOrEmpty()) {
                Surface(Modifier.padding(6.dp), shape = RoundedCornerShape(6.dp), color = badgeColorOf(item), content = PopularFoodCardBadge(item))
            }
        }
        Column(Modifier.padding(8.dp)) {
            Text(item.name, color = TextBlack, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Text(item.vendorName, color = TextGray, fontSize = 11.sp, maxLines = 1)
            if (cardPrice.sizeName != null) Surface(shape = RoundedCornerShape(6.dp), color = SurfaceGray, content = PopularFoodCardSizeLabel(cardPrice))
            Row(verticalAlignment = Alignment.CenterVertically) {
                CardPrice(cardPrice, Modifier.weight(1f))
                CardAddButton(item, PopularFoodCardAction(item, onClick, onAddToCart))
            }
        }
    }
}

@Composable
internal fun EconomicFoodCard(item: MenuItem, onAddToCart: () -> Unit, onClick: () -> Unit) {
    val cardPrice = cardPriceOf(item)
    // Same rule as HomeViewModel.discountPercentOf, taken on the price the card shows.
    val old = cardPrice.oldPrice ?: 0L
    val percent = if (old > 0 && old < cardPrice.finalPrice) ((cardPrice.finalPrice - old) * 100 / cardPrice.finalPrice).toInt() else 0
    Card(
        Modifier.width(250.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite)
    ) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box {
                ProductImage(item.imageUrl, item.imageBase64, emoji = item.imageEmoji, modifier = Modifier.size(80.dp).clip(RoundedCornerShape(10.dp)).background(CoralLight))
                if (percent > 0) {
                    Surface(shape = RoundedCornerShape(6.dp), color = ErrorRed, content = if (cardPrice.sizeName == null) EconomicFoodPercentText(percent) else EconomicFoodSizedPercentText(percent))
                }
            }
            Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                Text(item.name, color = TextBlack, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                Text(item.vendorName, color = TextGray, fontSize = 11.sp, maxLines = 1)
                if (cardPrice.sizeName != null) Surface(shape = RoundedCornerShape(6.dp), color = SurfaceGray, content = EconomicFoodSizeText(cardPrice))
                CardPrice(cardPrice)
            }
            CardAddButton(item, EconomicFoodAddAction(item, onClick, onAddToCart))
        }
    }
}
