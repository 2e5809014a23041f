/*
 * Key selector that gives each vendor its id as the list key.
 */
package ir.rensaza.app.ui.category

internal object VendorKeySelector : Function1<CategoryVendor, Any> {
    override fun invoke(vendor: CategoryVendor): Any = vendor.id
}
