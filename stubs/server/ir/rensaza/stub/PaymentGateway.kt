// Stand-in for the payment gateway (a billing service that can't be reached here). StubServer asks it
// whether a payment went through, on its payment page and on api/payment/verify. The stand-in says
// unpaid, always; only a test may hand the server its own gateway (server.gateway = ...).
package ir.rensaza.stub

fun interface PaymentGateway {
    /** Whether the payment [trackId] of [amount] toman was paid. */
    fun isPaid(trackId: String, amount: Long): Boolean
}

object UnpaidGateway : PaymentGateway {
    override fun isPaid(trackId: String, amount: Long) = false
}
