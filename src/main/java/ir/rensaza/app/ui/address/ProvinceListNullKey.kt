/*
 * Ignores its argument and always returns null, whatever is passed.
 */
package ir.rensaza.app.ui.address

private object ProvinceListNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
