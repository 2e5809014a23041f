package ir.rensaza.app.ui.home

/**
 * Gives null as the content type for every item, whatever it is.
 */
object PopularFoodRowDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
