/*
 * Opens the vendor registration web page by starting an ACTION_VIEW intent for its address from
 * the given context.
 */
package ir.rensaza.app.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class ProfileScreenVendorRegister(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-portal.example/vendor-register.html")))
    }
}
