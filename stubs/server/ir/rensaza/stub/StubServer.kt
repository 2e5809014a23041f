// Stand-in for the shop's server that the app reaches through data/remote/RensazaApi.kt. It serves only
// the endpoints the app calls, on in-memory state loaded from stubs/server/seed.json, and answers every
// call with {success, data, message}. Sending the sign-in SMS is a service of its own: here the code is
// only printed to the log, and tests read it with otpFor(phone). Binds 127.0.0.1 only.
// Standalone: java -cp <test class path> ir.rensaza.stub.StubServerKt <port>
package ir.rensaza.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.lang.reflect.Modifier
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.random.Random

// State, in the shapes of the app's DTOs (every parameter has a default, so Gson keeps them for keys the seed leaves out)
data class Vendor(val id: Int = 0, val name: String = "", val logoEmoji: String = "", val logoUrl: String? = null,
    val logoBase64: String? = null, val logoImage: String? = null, val rating: Double = 0.0, val reviewCount: Int = 0,
    val address: String = "", val phone: String = "", val city: String = "", val province: String = "",
    val deliveryTime: String = "30", val freeDelivery: Boolean = false, val discountPercent: Int = 0,
    val isOpen: Boolean = true, val isNearby: Boolean = false, val distance: String = "", val latitude: Double? = null,
    val longitude: Double? = null, val categories: List<String> = emptyList(), val deliveryPrice: Long = 0)
data class WorkingHour(val dayOfWeek: Int = 1, val openTime: String = "", val closeTime: String = "", val isActive: Boolean = true)
data class VendorSettings(val vendorId: Int = 0, val freeDeliveryThreshold: Long = 0, val preparationTime: Int = 30,
    val workingHours: List<WorkingHour> = emptyList())
data class VendorCategory(val id: Int = 0, val vendorId: Int = 0, val name: String = "", val emoji: String = "", val isCustom: Boolean = true)
data class ProductSize(val id: Int? = null, val productId: Int = 0, val name: String = "", val price: Long = 0,
    val oldPrice: Long? = null, val isActive: Boolean = true)
data class Product(val id: Int = 0, val name: String = "", val description: String? = null, val image: String? = null,
    val imageUrl: String? = null, val imageBase64: String? = null, val basePrice: Long = 0, val oldPrice: Long? = null,
    val badge: String? = null, val badgeColor: String? = null, val vendorId: Int = 0, val vendorName: String? = null,
    val vendorEmoji: String? = null, val categoryId: Int = 0, val categoryName: String? = null, val isActive: Boolean = true,
    val isPopular: Boolean = false, val isEconomic: Boolean = false, val freeDelivery: Boolean = false,
    val stockQuantity: Int = 0, val isMultiSize: Boolean = false, val sizes: List<ProductSize> = emptyList(),
    val popularSizeName: String? = null, var salesCount: Int = 0, val vendorIsOpen: Boolean? = null)
data class Banner(val id: Int = 0, val image: String? = null, val imageUrl: String? = null, val imageBase64: String? = null,
    val isActive: Boolean = true, val sortOrder: Int = 0)
data class Discount(val id: Int = 0, val code: String = "", val percent: Int = 0, val maxAmount: Long? = null,
    val minOrderAmount: Long = 0, val isActive: Boolean = true, val validUntil: String? = null, val usageLimit: Int = 0,
    var usedCount: Int = 0)
data class User(val id: Int = 0, val phone: String = "", var name: String? = null, var address: String? = null,
    val inviteCode: String? = null, val totalOrders: Int = 0)
data class OrderItem(val productId: Int? = null, val productName: String = "", val size: String? = null, val quantity: Int = 1, val price: Long = 0)
data class Order(val id: Int = 0, val userId: Int = 0, val vendorId: Int = 0, val vendorName: String? = null,
    val vendorEmoji: String? = null, var status: String = "pending", val totalAmount: Long = 0, val discountAmount: Long = 0,
    val finalAmount: Long = 0, val deliveryPrice: Long = 0, val address: String = "", val note: String? = null,
    val discountCode: String? = null, var paymentStatus: String = "pending", val items: List<OrderItem> = emptyList(),
    val createdAt: String? = null, val preparationTime: Int? = null, var confirmedAt: String? = null,
    var estimatedDeliveryAt: String? = null, val deliveredAt: String? = null, val remainingSeconds: Long? = null,
    val customerName: String? = null, val customerPhone: String? = null, val orderType: String = "delivery",
    @Transient val ago: Long = 0, @Transient val trackId: String? = null)
data class Review(val id: Int = 0, val userId: Int = 0, val userName: String? = null, val vendorId: Int? = null,
    val vendorName: String? = null, val productId: Int? = null, val productName: String? = null, val rating: Int = 0,
    val comment: String = "", var reply: String? = null, val isApproved: Boolean = true, val createdAt: String? = null,
    val createdAtJalali: String? = null, val orderedItems: List<String>? = null,
    @Transient val productIds: List<Int> = emptyList(), @Transient val ago: Long = 0)
class Seed(val version: JsonObject = JsonObject(), val vendors: List<Vendor> = emptyList(),
    val vendorSettings: List<VendorSettings> = emptyList(), val vendorCategories: List<VendorCategory> = emptyList(),
    val products: List<Product> = emptyList(), val banners: List<Banner> = emptyList(),
    val discounts: List<Discount> = emptyList(), val users: MutableList<User> = mutableListOf(),
    val orders: MutableList<Order> = mutableListOf(), val reviews: MutableList<Review> = mutableListOf())

// Request bodies, named as in RensazaApi's request DTOs
class PhoneReq(val phone: String = "")
class VerifyOtpReq(val phone: String = "", val code: String = "", val name: String? = null)
class ProfileReq(val name: String? = null, val address: String? = null)
class CartAddReq(val productId: Int = 0, val size: String? = null, val quantity: Int = 1, val notes: String? = null)
class CartUpdateReq(val quantity: Int = 0, val notes: String? = null)
class DiscountReq(val code: String = "", val totalPrice: Long = 0)
class PaymentReq(val vendorId: Int = 0, val address: String = "", val note: String? = null, val discountCode: String? = null,
    val deliveryPrice: Long = 0, val orderType: String = "delivery")
class VerifyPaymentReq(val refId: String = "", val orderId: Int = 0)
class CancelPaymentReq(val trackId: String = "")
class ReviewReq(val vendorId: Int? = null, val productId: Int? = null, val productIds: List<Int>? = null, val rating: Int = 0, val comment: String = "")
class ReplyReq(val reply: String = "")

class StubServer {
    class Reply(val success: Boolean, val data: Any?, val message: String?, val code: Int = 200)
    private class Refused(val reply: Reply) : Exception()
    private class CartLine(val id: Int, val productId: Int, val size: String?, var quantity: Int, var notes: String?, val price: Long)
    private class Otp(val code: String, val expiresAt: Long, var used: Boolean = false)
    private inner class Call(val ex: HttpExchange, val groups: List<String>) {
        val id get() = groups[1].toInt()
        private val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        fun q(name: String) = query[name]?.takeIf { it.isNotBlank() }
        fun int(name: String) = q(name)?.toIntOrNull()
        fun <T> body(type: Class<T>): T = gson.fromJson(ex.requestBody.readBytes().toString(Charsets.UTF_8), type)
            ?: throw Refused(fail("درخواست نامعتبر است"))
        fun user(): User = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
            ?.let { id -> s.users.first { it.id == id } } ?: throw Refused(Reply(false, null, "لطفاً ابتدا وارد شوید", 401))
    }

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val seedGson: Gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
    private val seedText = File("stubs/server/seed.json").takeIf { it.isFile }?.readText()
        ?: StubServer::class.java.protectionDomain.codeSource?.location?.toURI()?.let { File(it).parentFile?.parentFile }
            ?.resolve("stubs/server/seed.json")?.takeIf { it.isFile }?.readText()
        ?: StubServer::class.java.getResourceAsStream("/seed.json")?.reader()?.readText()
        ?: error("stubs/server/seed.json not found")
    private val routes = mutableListOf<Triple<String, Regex, (Call) -> Reply>>()
    private var http: HttpServer? = null

    // Mutable state; reset() puts it back to the seed
    private lateinit var s: Seed
    private val tokens = mutableMapOf<String, Int>()
    private val otps = mutableMapOf<String, Otp>()
    private val carts = mutableMapOf<Int, MutableList<CartLine>>()
    private var nextId = 1000

    /** The payment gateway that the payment page and api/payment/verify ask. */
    @Volatile var gateway: PaymentGateway = UnpaidGateway
    val port: Int get() = http!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(port: Int = 0): StubServer {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/api/") { handle(it) }
            createContext("/pay/") { payPage(it) }
            executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            start()
        }
        log("listening on $baseUrl")
        return this
    }

    fun stop() { http?.stop(0); http = null }

    @Synchronized fun reset() {
        val now = LocalDateTime.now()
        s = seedGson.fromJson(seedText, Seed::class.java)
        tokens.clear(); otps.clear(); carts.clear(); nextId = 1000
        val orders = s.orders.map { o ->
            val at = now.minusMinutes(o.ago)
            val u = s.users.first { it.id == o.userId }
            o.copy(vendorName = vendor(o.vendorId).name, vendorEmoji = vendor(o.vendorId).logoEmoji, createdAt = iso(at),
                preparationTime = settings(o.vendorId).preparationTime, customerName = u.name, customerPhone = "0" + u.phone,
                confirmedAt = if (o.paymentStatus == "pending") null else iso(at.plusMinutes(1)),
                deliveredAt = if (o.status == "delivered") iso(at.plusMinutes(45)) else null)
        }
        val reviews = s.reviews.map { r ->
            val at = now.minusMinutes(r.ago)
            r.copy(userName = s.users.first { it.id == r.userId }.name, vendorName = r.vendorId?.let { vendor(it).name },
                productName = r.productId?.let { product(it).name }, createdAt = iso(at), createdAtJalali = jalali(at.toLocalDate()))
        }
        s.orders.clear(); s.orders += orders; s.reviews.clear(); s.reviews += reviews
    }

    /** The last sign-in code made for [phone] (with or without the leading 0). */
    @Synchronized fun otpFor(phone: String): String? = otps[normalize(phone)]?.code

    private fun log(text: String) = println("StubServer: $text")
    private fun ok(data: Any?, message: String? = null) = Reply(true, data, message)
    private fun fail(message: String) = Reply(false, null, message)
    private fun refuse(message: String): Nothing = throw Refused(fail(message))
    private fun on(method: String, path: String, handler: (Call) -> Reply) {
        routes += Triple(method, Regex(path.replace("{id}", "(\\d+)")), handler)
    }
    private fun normalize(phone: String) = phone.trim().removePrefix("+98").removePrefix("0")
    private fun iso(t: LocalDateTime) = t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
    private fun vendor(id: Int) = s.vendors.find { it.id == id } ?: refuse("رستوران یافت نشد")
    private fun settings(vendorId: Int) = s.vendorSettings.find { it.vendorId == vendorId } ?: VendorSettings(vendorId)
    private fun product(id: Int) = s.products.find { it.id == id && it.isActive } ?: refuse("محصول یافت نشد")
    private fun placed(u: User) = s.orders.filter { it.userId == u.id && it.paymentStatus in setOf("paid", "refunded") }
        .sortedByDescending { it.id }.map(::orderOut)
    private fun profile(u: User) = u.copy(totalOrders = placed(u).size)

    private fun vendorOut(v: Vendor): Vendor {
        val ratings = s.reviews.filter { it.vendorId == v.id && it.isApproved }.map { it.rating }
        return v.copy(rating = if (ratings.isEmpty()) 0.0 else Math.round(ratings.average() * 10) / 10.0, reviewCount = ratings.size)
    }

    private fun productOut(p: Product) = vendor(p.vendorId).let { v ->
        p.copy(vendorName = v.name, vendorEmoji = v.logoEmoji, freeDelivery = v.freeDelivery, vendorIsOpen = v.isOpen,
            isMultiSize = p.sizes.isNotEmpty())
    }

    private fun Call.products(vendorId: Int? = int("vendorId")) = s.products.filter { p ->
        p.isActive && (vendorId == null || p.vendorId == vendorId) && int("categoryId").let { it == null || it == p.categoryId } &&
            q("city").let { it == null || vendor(p.vendorId).city == it }
    }

    private fun orderOut(o: Order): Order {
        val active = o.paymentStatus == "paid" && o.status in setOf("pending", "confirmed", "preparing", "delivering")
        val left = o.confirmedAt?.takeIf { active }?.let {
            (o.preparationTime ?: 0) * 60L - Duration.between(LocalDateTime.parse(it), LocalDateTime.now()).seconds
        }
        return o.copy(remainingSeconds = maxOf(0L, left ?: 0L))
    }

    /** Delivery fee charged: none for dine-in, a free-delivery vendor, or a subtotal at the vendor's threshold. */
    private fun deliveryFee(v: Vendor, subtotal: Long, orderType: String): Long {
        val threshold = settings(v.id).freeDeliveryThreshold
        return if (orderType == "dine_in" || v.freeDelivery || (threshold > 0 && subtotal >= threshold)) 0 else v.deliveryPrice
    }

    private fun cartOut(u: User): Map<String, Any?> {
        val lines = carts[u.id].orEmpty()
        val v = lines.firstOrNull()?.let { vendor(product(it.productId).vendorId) }
        val subtotal = lines.sumOf { it.price * it.quantity }
        val items = lines.map { l ->
            val p = product(l.productId)
            mapOf("id" to l.id, "productId" to p.id, "productName" to p.name, "size" to l.size, "price" to l.price,
                "quantity" to l.quantity, "image" to p.image, "notes" to l.notes, "totalPrice" to l.price * l.quantity,
                "vendorId" to v?.id, "vendorName" to v?.name, "vendorEmoji" to v?.logoEmoji)
        }
        return mapOf("items" to items, "totalItems" to lines.sumOf { it.quantity }, "subtotal" to subtotal, "discountAmount" to 0L,
            "totalPrice" to subtotal + (v?.let { deliveryFee(it, subtotal, "delivery") } ?: 0L), "vendorId" to v?.id,
            "deliveryPrice" to (v?.let { if (it.freeDelivery) 0L else it.deliveryPrice } ?: 0L),
            "freeDeliveryThreshold" to (v?.let { settings(it.id).freeDeliveryThreshold } ?: 0L))
    }

    /** The discount amount of [code] on [total], or a refusal with the reason. */
    private fun discount(code: String, total: Long): Pair<Discount, Long> {
        val d = s.discounts.find { it.code.equals(code.trim(), ignoreCase = true) && it.isActive } ?: refuse("کد تخفیف نامعتبر است")
        if (d.validUntil != null && LocalDate.parse(d.validUntil) < LocalDate.now()) refuse("کد تخفیف منقضی شده است")
        if (d.usedCount >= d.usageLimit) refuse("ظرفیت استفاده از این کد تخفیف تمام شده است")
        if (total < d.minOrderAmount) refuse("حداقل مبلغ سفارش برای این کد %,d تومان است".format(d.minOrderAmount))
        return d to minOf(total * d.percent / 100, d.maxAmount ?: Long.MAX_VALUE)
    }

    init {
        on("POST", "/api/auth/send-otp") { c ->
            val phone = normalize(c.body(PhoneReq::class.java).phone)
            if (!phone.matches(Regex("9\\d{9}"))) refuse("شماره موبایل نامعتبر است")
            val code = Random.nextInt(100000, 1000000).toString()
            otps[phone] = Otp(code, System.currentTimeMillis() + 120_000)
            log("SMS to 0$phone: کد ورود شما به رنسازا: $code")
            ok(mapOf("success" to true, "message" to "کد تأیید ارسال شد", "expiresIn" to 120), "کد تأیید ارسال شد")
        }
        on("POST", "/api/auth/verify-otp") { c ->
            val r = c.body(VerifyOtpReq::class.java)
            val phone = normalize(r.phone)
            val otp = otps[phone]
            if (otp == null || otp.used || otp.code != r.code.trim()) refuse("کد تأیید نامعتبر است")
            if (otp.expiresAt < System.currentTimeMillis()) refuse("کد تأیید منقضی شده است")
            otp.used = true
            val known = s.users.find { it.phone == phone }
            val u = known ?: User(id = (s.users.maxOfOrNull { it.id } ?: 0) + 1, phone = phone).let { it.copy(inviteCode = "RZ${1000 + it.id}") }
            if (known == null) s.users += u
            if (u.name.isNullOrBlank() && !r.name.isNullOrBlank()) u.name = r.name.trim()
            val token = UUID.randomUUID().toString()
            tokens[token] = u.id
            ok(mapOf("token" to token, "user" to profile(u), "isNewUser" to (known == null), "nameRequired" to u.name.isNullOrBlank()),
                "ورود با موفقیت انجام شد")
        }
        on("GET", "/api/user/profile") { c -> ok(profile(c.user())) }
        on("PUT", "/api/user/profile") { c ->
            val u = c.user()
            val r = c.body(ProfileReq::class.java)
            r.name?.let { u.name = it.trim() }
            r.address?.let { u.address = it.trim() }
            ok(profile(u), "پروفایل به‌روزرسانی شد")
        }

        on("GET", "/api/vendors") { c -> ok(s.vendors.filter { v -> c.q("city").let { it == null || it == v.city } }.map(::vendorOut)) }
        on("GET", "/api/vendors/{id}") { c -> ok(vendorOut(vendor(c.id))) }
        on("GET", "/api/vendors/{id}/settings") { c ->
            val v = vendor(c.id)
            val st = settings(v.id)
            ok(mapOf("id" to v.id, "vendorId" to v.id, "logoUrl" to v.logoUrl, "logoBase64" to v.logoBase64, "logoImage" to v.logoImage,
                "isOpen" to v.isOpen, "deliveryPrice" to v.deliveryPrice, "freeDeliveryThreshold" to st.freeDeliveryThreshold,
                "workingHours" to st.workingHours))
        }
        on("GET", "/api/categories/vendor/{id}") { c -> ok(s.vendorCategories.filter { it.vendorId == vendor(c.id).id }) }

        on("GET", "/api/products") { c -> ok(c.products().map(::productOut)) }
        on("GET", "/api/products/popular") { c ->
            ok(c.products().filter { it.isPopular }.sortedByDescending { it.salesCount }.take(c.int("limit") ?: 10).map(::productOut))
        }
        on("GET", "/api/products/economic") { c ->
            ok(c.products().filter { it.isEconomic }.sortedBy { it.basePrice }.take(c.int("limit") ?: 10).map(::productOut))
        }
        on("GET", "/api/products/vendor/{id}") { c -> ok(c.products(vendor(c.id).id).map(::productOut)) }
        on("GET", "/api/products/{id}") { c -> ok(productOut(product(c.id))) }

        on("POST", "/api/reviews") { c ->
            val u = c.user()
            val r = c.body(ReviewReq::class.java)
            if (r.rating !in 1..5) refuse("امتیاز باید بین ۱ تا ۵ باشد")
            if (r.comment.isBlank()) refuse("لطفاً نظر خود را وارد کنید")
            val p = r.productId?.let(::product)
            val v = vendor(r.vendorId ?: p?.vendorId ?: refuse("رستوران یا محصول مشخص نشده است"))
            val ids = r.productIds ?: listOfNotNull(p?.id)
            val now = LocalDateTime.now()
            val review = Review(id = (s.reviews.maxOfOrNull { it.id } ?: 0) + 1, userId = u.id, userName = u.name, vendorId = v.id,
                vendorName = v.name, productId = p?.id, productName = p?.name, rating = r.rating, comment = r.comment.trim(),
                createdAt = iso(now), createdAtJalali = jalali(now.toLocalDate()),
                orderedItems = ids.map { product(it).name }.ifEmpty { null }, productIds = ids)
            s.reviews += review
            ok(review, "نظر شما ثبت شد")
        }
        on("GET", "/api/reviews/product/{id}") { c ->
            ok(s.reviews.filter { it.productId == c.id || c.id in it.productIds }.sortedByDescending { it.id })
        }
        on("GET", "/api/reviews/vendor/{id}") { c -> ok(s.reviews.filter { it.vendorId == c.id }.sortedByDescending { it.id }) }
        on("PATCH", "/api/reviews/{id}/reply") { c ->
            c.user()
            val text = c.body(ReplyReq::class.java).reply.trim()
            if (text.isEmpty()) refuse("متن پاسخ را وارد کنید")
            (s.reviews.find { it.id == c.id } ?: refuse("نظر یافت نشد")).reply = text
            ok(true, "پاسخ ثبت شد")
        }

        on("GET", "/api/cart") { c -> ok(cartOut(c.user())) }
        on("POST", "/api/cart/add") { c ->
            val u = c.user()
            val r = c.body(CartAddReq::class.java)
            val p = product(r.productId)
            if (r.quantity < 1) refuse("تعداد نامعتبر است")
            val sizes = p.sizes.filter { it.isActive }
            val size = when {
                sizes.isEmpty() -> null
                r.size == null -> sizes.find { it.name == p.popularSizeName } ?: sizes.first()
                else -> sizes.find { it.name == r.size } ?: refuse("سایز انتخابی موجود نیست")
            }
            val lines = carts.getOrPut(u.id) { mutableListOf() }
            if (lines.any { product(it.productId).vendorId != p.vendorId }) refuse("سبد خرید شما از رستوران دیگری است؛ ابتدا آن را خالی کنید")
            val line = lines.find { it.productId == p.id && it.size == size?.name }
            if (line != null) { line.quantity += r.quantity; line.notes = r.notes ?: line.notes }
            else lines += CartLine(nextId++, p.id, size?.name, r.quantity, r.notes, size?.price ?: p.basePrice)
            ok(cartOut(u), "به سبد خرید اضافه شد")
        }
        on("PUT", "/api/cart/update/{id}") { c ->
            val u = c.user()
            val r = c.body(CartUpdateReq::class.java)
            val line = carts[u.id]?.find { it.id == c.id } ?: refuse("آیتم در سبد خرید یافت نشد")
            if (r.quantity <= 0) carts[u.id]?.remove(line) else { line.quantity = r.quantity; line.notes = r.notes ?: line.notes }
            ok(cartOut(u))
        }
        on("DELETE", "/api/cart/remove/{id}") { c ->
            val u = c.user()
            if (carts[u.id]?.removeIf { it.id == c.id } != true) refuse("آیتم در سبد خرید یافت نشد")
            ok(cartOut(u), "از سبد خرید حذف شد")
        }
        on("DELETE", "/api/cart/clear") { c -> carts.remove(c.user().id); ok(true, "سبد خرید خالی شد") }

        on("POST", "/api/discounts/validate") { c ->
            val r = c.body(DiscountReq::class.java)
            try {
                val (d, amount) = discount(r.code, r.totalPrice)
                ok(mapOf("isValid" to true, "percent" to d.percent, "discountAmount" to amount, "finalPrice" to r.totalPrice - amount,
                    "message" to "کد تخفیف اعمال شد"), "کد تخفیف اعمال شد")
            } catch (e: Refused) {
                ok(mapOf("isValid" to false, "percent" to 0, "discountAmount" to 0L, "finalPrice" to r.totalPrice,
                    "message" to e.reply.message), e.reply.message)
            }
        }
        on("GET", "/api/banners") { ok(s.banners.filter { it.isActive }.sortedBy { it.sortOrder }) }

        on("GET", "/api/orders") { c -> ok(placed(c.user())) }
        on("GET", "/api/orders/history") { c -> ok(placed(c.user())) }
        on("GET", "/api/orders/active") { c ->
            val active = placed(c.user()).firstOrNull { it.status in setOf("pending", "confirmed", "preparing", "delivering") }
            ok(active, if (active == null) "سفارش فعالی ندارید" else null)
        }
        on("GET", "/api/orders/{id}") { c ->
            val u = c.user()
            ok(orderOut(s.orders.find { it.id == c.id && it.userId == u.id } ?: refuse("سفارش یافت نشد")))
        }

        on("POST", "/api/payment/request") { c ->
            val u = c.user()
            val r = c.body(PaymentReq::class.java)
            val lines = carts[u.id].orEmpty()
            if (lines.isEmpty()) refuse("سبد خرید خالی است")
            if (r.orderType != "dine_in" && r.address.isBlank()) refuse("آدرس را وارد کنید")
            val v = vendor(product(lines[0].productId).vendorId)
            val subtotal = lines.sumOf { it.price * it.quantity }
            val off = r.discountCode?.let { discount(it, subtotal).second } ?: 0L
            val fee = deliveryFee(v, subtotal, r.orderType)
            val trackId = Random.nextLong(1_000_000_000L, 10_000_000_000L).toString()
            val order = Order(id = (s.orders.maxOfOrNull { it.id } ?: 0) + 1, userId = u.id, vendorId = v.id, vendorName = v.name,
                vendorEmoji = v.logoEmoji, totalAmount = subtotal, discountAmount = off, finalAmount = subtotal - off + fee,
                deliveryPrice = fee, address = r.address, note = r.note, discountCode = r.discountCode?.trim()?.uppercase(),
                items = lines.map { OrderItem(it.productId, product(it.productId).name, it.size, it.quantity, it.price) },
                createdAt = iso(LocalDateTime.now()), preparationTime = settings(v.id).preparationTime, customerName = u.name,
                customerPhone = "0" + u.phone, orderType = r.orderType, trackId = trackId)
            s.orders += order
            ok(mapOf("trackId" to trackId, "paymentUrl" to "${baseUrl}pay/$trackId", "pendingOrderId" to order.id,
                "finalAmount" to order.finalAmount, "orderType" to order.orderType, "alreadyExists" to false), "در حال انتقال به درگاه پرداخت")
        }
        on("POST", "/api/payment/verify") { c ->
            val u = c.user()
            val trackId = c.body(VerifyPaymentReq::class.java).refId
            val o = s.orders.find { it.trackId == trackId && it.userId == u.id } ?: refuse("تراکنش یافت نشد")
            if (o.paymentStatus == "paid") refuse("این پرداخت قبلاً تأیید شده است")
            if (o.paymentStatus != "pending") refuse("این پرداخت ناموفق بوده است")
            val status = mapOf("orderId" to o.id, "status" to "failed", "amount" to o.finalAmount, "refId" to null, "message" to null)
            if (!gateway.isPaid(trackId, o.finalAmount)) {
                o.paymentStatus = "failed"; o.status = "cancelled"
                return@on Reply(false, status, "پرداخت انجام نشد")
            }
            val now = LocalDateTime.now()
            o.paymentStatus = "paid"; o.status = "confirmed"; o.confirmedAt = iso(now)
            o.estimatedDeliveryAt = iso(now.plusMinutes((o.preparationTime ?: 0) + (vendor(o.vendorId).deliveryTime.toLongOrNull() ?: 0)))
            carts.remove(u.id)
            o.discountCode?.let { code -> s.discounts.find { it.code == code }?.let { it.usedCount++ } }
            o.items.forEach { i -> s.products.find { it.id == i.productId }?.let { it.salesCount += i.quantity } }
            val message = "پرداخت با موفقیت انجام شد"
            ok(status + mapOf("status" to "paid", "refId" to Random.nextLong(100_000_000L, 1_000_000_000L).toString(), "message" to message), message)
        }
        on("POST", "/api/payment/cancel") { c ->
            val u = c.user()
            val trackId = c.body(CancelPaymentReq::class.java).trackId
            val o = s.orders.find { it.trackId == trackId && it.userId == u.id && it.paymentStatus == "pending" }
                ?: refuse("تراکنش در انتظار پرداخت یافت نشد")
            o.paymentStatus = "failed"; o.status = "cancelled"
            ok(mapOf("cancelled" to true), "پرداخت لغو شد")
        }
        on("GET", "/api/version/customer") { ok(s.version) }
        reset()
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val reply = try {
            val matching = routes.filter { it.second.matches(path) }
            val route = matching.firstOrNull { it.first == ex.requestMethod }
            when {
                matching.isEmpty() -> Reply(false, null, "مسیر یافت نشد", 404)
                route == null -> Reply(false, null, "این متد پشتیبانی نمی‌شود", 405)
                else -> synchronized(this) { route.third(Call(ex, route.second.matchEntire(path)!!.groupValues)) }
            }
        } catch (e: Refused) {
            e.reply
        } catch (e: Exception) {
            log("${ex.requestMethod} $path failed: $e")
            Reply(false, null, "خطای داخلی سرور", 500)
        }
        send(ex, reply.code, gson.toJson(mapOf("success" to reply.success, "data" to reply.data, "message" to reply.message)))
    }

    /** The gateway's payment page: it sends the browser back to the app's deep link with the gateway's answer. */
    private fun payPage(ex: HttpExchange) {
        val trackId = ex.requestURI.path.removePrefix("/pay/")
        val order = synchronized(this) { s.orders.find { it.trackId == trackId } }
        if (order == null) return send(ex, 404, "<html><body>تراکنش یافت نشد</body></html>", "text/html; charset=utf-8")
        val paid = gateway.isPaid(trackId, order.finalAmount)
        val link = "rensaza://payment?success=${if (paid) 1 else 0}&trackId=$trackId&orderId=${order.id}&status=${if (paid) 2 else 3}"
        ex.responseHeaders.set("Location", link)
        send(ex, 302, "<html><body><a href=\"$link\">بازگشت به رنسازا</a></body></html>", "text/html; charset=utf-8")
    }

    private fun send(ex: HttpExchange, code: Int, body: String, type: String = "application/json; charset=utf-8") {
        val bytes = body.toByteArray()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Solar Hijri date, e.g. 1404/01/01 for 2025-03-21. */
    private fun jalali(d: LocalDate): String {
        val gy2 = if (d.monthValue > 2) d.year + 1 else d.year
        var days = 355666 + 365 * d.year + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + d.dayOfYear -
            (if (d.isLeapYear && d.monthValue > 2) 1 else 0)
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365 }
        val (jm, jd) = if (days < 186) 1 + days / 31 to 1 + days % 31 else 7 + (days - 186) / 30 to 1 + (days - 186) % 30
        return "%d/%02d/%02d".format(jy, jm, jd)
    }
}

fun main(args: Array<String>) {
    StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
    Thread.currentThread().join()
}
