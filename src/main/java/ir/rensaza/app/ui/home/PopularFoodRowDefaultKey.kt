package ir.rensaza.app.ui.home

/**
 * Gives null as the key for every item, whatever it is.
 */
object PopularFoodRowDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
