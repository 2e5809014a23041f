/*
 * Reads a payment result from a deep-link URL's query parameters or, if the intent carries no URI,
 * from string extras. It logs the four values and shows a Compose screen whose verify and cancel
 * actions call a cart view model.
 */
package ir.rensaza.app.ui.payment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.ui.cart.CartViewModel
import ir.rensaza.app.ui.theme.RensazaTheme

class PaymentCallbackActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // پارس Deep Link
        val data: Uri? = intent.data

        // These are declared without values because each branch below assigns all four exactly
        // once.
        val success: String
        val trackId: String
        val orderId: String
        val status: String

        // A URI takes precedence, and extras are read only when intent.data is null.
        if (data != null) {
            // پارس از Deep Link (URL)
            success = data.getQueryParameter("success") ?: "0"
            trackId = data.getQueryParameter("trackId") ?: ""
            orderId = data.getQueryParameter("orderId") ?: ""
            status = data.getQueryParameter("status") ?: ""

            Log.d("RENSAZA", "📥 Deep Link URL: $data")
        } else {
            // Fallback: پارس از Intent Extra
            success = intent.getStringExtra("success") ?: "0"
            trackId = intent.getStringExtra("trackId") ?: ""
            orderId = intent.getStringExtra("orderId") ?: ""
            status = intent.getStringExtra("status") ?: ""

            Log.d("RENSAZA", "📥 Intent Extra")
        }

        Log.d("RENSAZA", "═══════════════════════════════════")
        Log.d("RENSAZA", "📥 Payment Callback:")
        Log.d("RENSAZA", "   success: $success")
        Log.d("RENSAZA", "   trackId: $trackId")
        Log.d("RENSAZA", "   orderId: $orderId")
        Log.d("RENSAZA", "   status: $status")
        Log.d("RENSAZA", "═══════════════════════════════════")

        setContent {
            RensazaTheme {
                // viewModel() scopes the instance to this activity, so the same one survives
                // recomposition and configuration changes.
                val cartViewModel: CartViewModel = viewModel()

                PaymentCallbackScreen(
                    success = success == "1",
                    trackId = trackId,
                    orderId = orderId,
                    status = status,
                    onVerify = {
                        if (success == "1" && trackId.isNotEmpty()) {
                            // This is reached only for success "1" with a non-empty trackId;
                            // otherwise onVerify returns false without touching the view model.
                            cartViewModel.verifyPaymentAndCreateOrder(trackId)
                        } else {
                            false
                        }
                    },
                    onCancel = {
                        if (trackId.isNotEmpty()) {
                            // With an empty trackId, cancelling does nothing.
                            cartViewModel.cancelPendingPayment(trackId)
                        }
                    },
                    onBackToApp = { finish() }
                )
            }
        }
    }
}
