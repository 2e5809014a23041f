/*
 * Builds the rows of the restaurant menu screen as a lambda that runs on a lazy list scope. The
 * rows come in a fixed order: header, a closed banner, service type, quick filters, search,
 * category bar, then either an empty state or one card per filtered item, and finally a bottom
 * spacer. Display data is read from the ui state. User actions go back out through the callbacks
 * or to the view model, which also handles adding items to the cart.
 */
package ir.rensaza.app.ui.menu

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.utils.ErrorHandler

/**
 * Nothing is drawn until the returned lambda runs, and it uses the parameter values captured when
 * this function was called. To show newer state, call this function again to get a new lambda.
 */
internal fun RestaurantMenuLazyContent(
    restaurant: RestaurantInfo,
    onBackClick: () -> Unit,
    onCartClick: () -> Unit,
    onViewReviews: () -> Unit,
    uiState: RestaurantMenuUiState,
    context: Context,
    viewModel: RestaurantMenuViewModel,
    selectedQuickFilter: String,
    onQuickFilterChange: (String) -> Unit,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    categoryCounts: Map<String, Int>,
    showFullMenu: Boolean,
    onToggleShowFullMenu: () -> Unit,
    onFoodClick: (MenuItem) -> Unit,
    onAddedItemNameChange: (String) -> Unit,
    onShowAddedToastChange: (Boolean) -> Unit,
    onToastSuccessChange: (Boolean) -> Unit,
): LazyListScope.() -> Unit =
    {
        item {
            RestaurantMenuHeader(
                restaurant = restaurant,
                onBackClick = onBackClick,
                onCartClick = onCartClick,
                onViewReviews = onViewReviews,
                uiState = uiState,
                context = context
            )
        }

        if (!uiState.isOpen) {
            // The banner appears only when isOpen is false, and the add-to-cart handler below
            // checks the same flag.
            item { ClosedRestaurantBanner() }
        }

        item {
            RestaurantMenuServiceTypeSection(uiState, viewModel)
        }

        item {
            RestaurantMenuFilterSection(selectedQuickFilter, onQuickFilterChange)
        }

        item { RestaurantMenuSearchSection(searchQuery, onSearchQueryChange) }

        item {
            // The category bar keeps its own selection in the view model, apart from the quick
            // filter chips.
            MenuBarSection(
                categories = restaurant.categories,
                selectedCategory = uiState.selectedCategory,
                onCategorySelected = { viewModel.applyFilter(it, searchQuery) },
                showFullMenu = showFullMenu,
                onShowFullMenuChange = onToggleShowFullMenu,
                categoryCounts = categoryCounts
            )
        }

        if (uiState.filteredItems.isEmpty()) {
            // An empty filteredItems list shows this single placeholder instead of any cards.
            item { EmptyMenuState() }
        } else {
            // Emits one card per filtered entry, in list order.
            items(uiState.filteredItems) { menuItemWithSizes ->
                MenuFoodCard(
                    menuItemWithSizes = menuItemWithSizes,
                    onAddToCart = { selectedSize ->
                        // If restaurant is closed, show a toast and prevent adding
                        if (!uiState.isOpen) {
                            // The item-name callback is used here to carry the closed-restaurant
                            // message. Success is set to false before the toast is made visible.
                            onAddedItemNameChange("این رستوران بسته است")
                            onToastSuccessChange(false)
                            onShowAddedToastChange(true)
                            // This leaves only the onAddToCart lambda, so the view model is never
                            // called while the restaurant is closed.
                            return@MenuFoodCard
                        }
                        try {
                            // The id is a string, so "12" becomes 12, and a non-numeric id such as
                            // "abc" becomes 0.
                            val foodIdInt = menuItemWithSizes.item.id.toIntOrNull() ?: 0
                            viewModel.addToCartWithDetails(
                                productId = foodIdInt,
                                productName = menuItemWithSizes.item.name,
                                price = selectedSize.price,
                                size = selectedSize.name,
                                quantity = 1,
                                image = menuItemWithSizes.item.imageBase64
                            )
                        } catch (e: Exception) {
                            // The exception is logged twice and not rethrown, so the screen keeps
                            // running without showing a toast.
                            Log.e("RestaurantMenuScreen", "Error adding to cart", e)
                            ErrorHandler.logError("RestaurantMenuScreen", "Error adding to cart", e)
                        }
                    },
                    onFoodClick = { onFoodClick(menuItemWithSizes.item) }
                )
            }
        }

        item {
            // Adds 100dp of empty space after the last row.
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
