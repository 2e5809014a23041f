/*
 * Content-type function that ignores the item and always returns null.
 */
package ir.rensaza.app.ui.category

internal object DefaultVendorContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
