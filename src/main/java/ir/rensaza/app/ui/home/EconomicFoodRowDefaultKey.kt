package ir.rensaza.app.ui.home

/**
 * Returns null for every item, whatever its value, so no item gets its own key.
 */
internal val EconomicFoodRowDefaultKey: (Any?) -> Any? = { null }
