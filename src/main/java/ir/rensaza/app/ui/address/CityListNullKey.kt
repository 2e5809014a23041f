/*
 * A function that ignores its argument and always returns null.
 */
package ir.rensaza.app.ui.address

private object CityListNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
