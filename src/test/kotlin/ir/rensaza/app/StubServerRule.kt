package ir.rensaza.app

import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.AuthRepository
import ir.rensaza.stub.StubServer
import ir.rensaza.stub.UnpaidGateway
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Points the app at the stub server (stubs/server) for one test. The server starts once, on a free port of
 * 127.0.0.1 (one per JVM; Robolectric gives each sandbox its own copy), and goes back to its seed state and
 * to the unpaid gateway before every test. With [phone], that user is signed in through the app's
 * AuthRepository before the test starts, and TokenManager holds what a real sign-in leaves there.
 *
 *     @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
 *     @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
 */
class StubServerRule(private val phone: String? = null) : ExternalResource() {
    val server: StubServer get() = shared

    override fun before() {
        System.setProperty("rensaza.baseUrl", shared.baseUrl)
        shared.reset()
        shared.gateway = UnpaidGateway
        phone?.let(::signIn)
    }

    private fun signIn(phone: String) = runBlocking {
        val auth = AuthRepository()
        auth.sendOtp(phone).getOrThrow()
        val login = auth.verifyOtp(phone, shared.otpFor(phone)!!).getOrThrow()
        // What AuthViewModel.verifyOtp stores after the code is accepted
        TokenManager.saveToken(login.token)
        TokenManager.saveUserId(login.user.id)
        TokenManager.saveUserPhone(login.user.phone)
        login.user.name?.takeIf { it.isNotEmpty() }?.let(TokenManager::saveUserName)
        login.user.address?.takeIf { it.isNotEmpty() }?.let(TokenManager::saveUserFullAddress)
    }

    companion object {
        /** Seeded user 1, "علی رضایی", with an address in تهران and past orders (one still being prepared). */
        const val SEEDED_PHONE = "9123456789"
        /** No user has this phone until it signs in. */
        const val NEW_PHONE = "9129876543"
        private val shared: StubServer by lazy { StubServer().start() }
    }
}
