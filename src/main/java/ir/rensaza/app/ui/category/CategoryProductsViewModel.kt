package ir.rensaza.app.ui.category

/**
 * File-private, so other files can declare their own TAG without clashing.
 */
private const val TAG = "CategoryProductsVM"
