package ir.rensaza.app.ui.restaurants

/**
 * File-private log tag; 13 characters, under Android's 23-character tag limit.
 */
private const val TAG = "RestaurantsVM"
