package ir.rensaza.app.ui.menu

private const val TAG = "RestaurantMenuVM"
/**
 * Renaming these strings stops earlier stored values from being found.
 */
private const val KEY_ORDER_TYPE = "order_type"
private const val PREFS_NAME = "rensaza_prefs"
