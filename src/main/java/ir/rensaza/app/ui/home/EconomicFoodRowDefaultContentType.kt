package ir.rensaza.app.ui.home

/**
 * Returns null for every item, whatever its value, so all items share one content type.
 */
internal val EconomicFoodRowDefaultContentType: (Any?) -> Any? = { null }
