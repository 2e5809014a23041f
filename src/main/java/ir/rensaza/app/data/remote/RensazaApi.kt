/*
 * Declares the app's REST endpoints as a Retrofit interface, with one suspend method per call,
 * grouped by area: auth, profile, catalog, reviews, addresses, cart, orders, discounts, banners,
 * payment, version and upload. Retrofit generates the implementation, so each method's annotations
 * alone decide the HTTP verb, the relative path, and how arguments become path segments, query
 * strings, JSON bodies or multipart parts. Every method wraps its payload in ApiResponse and must
 * be awaited from a coroutine. Paths have no leading slash, so they resolve under the base URL's
 * path rather than replacing it.
 */
package ir.rensaza.app.data.remote

import ir.rensaza.app.data.remote.dto.AddAddressRequest
import ir.rensaza.app.data.remote.dto.AddToCartRequest
import ir.rensaza.app.data.remote.dto.AddressDto
import ir.rensaza.app.data.remote.dto.ApiResponse
import ir.rensaza.app.data.remote.dto.ApplyDiscountRequest
import ir.rensaza.app.data.remote.dto.BannerDto
import ir.rensaza.app.data.remote.dto.CancelPaymentRequest
import ir.rensaza.app.data.remote.dto.CartResponse
import ir.rensaza.app.data.remote.dto.CategoryDto
import ir.rensaza.app.data.remote.dto.DiscountDto
import ir.rensaza.app.data.remote.dto.DiscountValidationResponse
import ir.rensaza.app.data.remote.dto.InitPaymentRequest
import ir.rensaza.app.data.remote.dto.InitPaymentResponse
import ir.rensaza.app.data.remote.dto.LoginResponse
import ir.rensaza.app.data.remote.dto.OrderDto
import ir.rensaza.app.data.remote.dto.PaymentStatusDto
import ir.rensaza.app.data.remote.dto.PlaceOrderRequest
import ir.rensaza.app.data.remote.dto.ProductDto
import ir.rensaza.app.data.remote.dto.ReplyRequest
import ir.rensaza.app.data.remote.dto.ReviewDto
import ir.rensaza.app.data.remote.dto.SendOtpRequest
import ir.rensaza.app.data.remote.dto.SendOtpResponse
import ir.rensaza.app.data.remote.dto.SubmitReviewRequest
import ir.rensaza.app.data.remote.dto.UpdateAddressRequest
import ir.rensaza.app.data.remote.dto.UpdateCartRequest
import ir.rensaza.app.data.remote.dto.UpdateProfileRequest
import ir.rensaza.app.data.remote.dto.UpdateStatusRequest
import ir.rensaza.app.data.remote.dto.UploadResponse
import ir.rensaza.app.data.remote.dto.UserProfileDto
import ir.rensaza.app.data.remote.dto.ValidateDiscountRequest
import ir.rensaza.app.data.remote.dto.VendorDto
import ir.rensaza.app.data.remote.dto.VendorOwnCategoryDto
import ir.rensaza.app.data.remote.dto.VendorSettingsDto
import ir.rensaza.app.data.remote.dto.VerifyOtpRequest
import ir.rensaza.app.data.remote.dto.VerifyPaymentRequest
import ir.rensaza.app.data.remote.dto.VersionInfoDto

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

// ── Interface ─────────────────────────────────────────────────────

interface RensazaApi {

    // ── Auth ──────────────────────────────────────────────────────
    @POST("api/auth/send-otp")
    suspend fun sendOtp(@Body request: SendOtpRequest): ApiResponse<SendOtpResponse>

    /**
     * Posts the dto VerifyOtpRequest to a separate path from sendOtp and returns a LoginResponse
     * instead of a SendOtpResponse.
     */
    @POST("api/auth/verify-otp")
    suspend fun verifyOtp(@Body request: VerifyOtpRequest): ApiResponse<LoginResponse>

    // ── User Profile ──────────────────────────────────────────────
    @GET("api/user/profile")
    suspend fun getProfile(): ApiResponse<UserProfileDto>

    /**
     * PUT sends UpdateProfileRequest as the JSON body and returns a UserProfileDto, the same
     * payload type getProfile reads.
     */
    @PUT("api/user/profile")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): ApiResponse<UserProfileDto>

    // ── Categories ────────────────────────────────────────────────
    @GET("api/categories")
    suspend fun getCategories(): ApiResponse<List<CategoryDto>>

    // ── Vendors ───────────────────────────────────────────────────
    @GET("api/vendors")
    suspend fun getVendors(
        @Query("city") city: String? = null,
    ): ApiResponse<List<VendorDto>>

    /**
     * Retrofit URL-encodes the Int id into the {id} segment, so id 7 requests api/vendors/7.
     */
    @GET("api/vendors/{id}")
    suspend fun getVendorById(@Path("id") id: Int): ApiResponse<VendorDto>

    /**
     * Reads settings for the vendor named in the path, whereas getVendorSettings takes no id.
     */
    @GET("api/vendors/{id}/settings")
    suspend fun getVendorPublicSettings(@Path("id") vendorId: Int): ApiResponse<VendorSettingsDto>

    /**
     * search is a literal segment here, so the request is api/vendors/search?query=…; an empty
     * string still sends query= with no value.
     */
    @GET("api/vendors/search")
    suspend fun searchVendors(
        @Query("query") query: String,
    ): ApiResponse<List<VendorDto>>

    /**
     * Uses the singular vendor path with no parameters, so the request itself names no vendor, yet
     * it returns the same VendorSettingsDto type as getVendorPublicSettings.
     */
    @GET("api/vendor/settings")
    suspend fun getVendorSettings(): ApiResponse<VendorSettingsDto>

    /**
     * Returns vendor categories, but the path sits under api/categories: vendorId 3 gives
     * api/categories/vendor/3.
     */
    @GET("api/categories/vendor/{vendorId}")
    suspend fun getVendorOwnCategories(
        @Path("vendorId") vendorId: Int,
    ): ApiResponse<List<VendorOwnCategoryDto>>

    // ── Products ──────────────────────────────────────────────────
    @GET("api/products")
    suspend fun getProducts(
        @Query("vendorId")   vendorId: Int? = null,
        @Query("categoryId") categoryId: Int? = null,
        @Query("city")       city: String? = null,
    ): ApiResponse<List<ProductDto>>

    /**
     * Retrofit drops a query parameter whose value is null, so nullable filters left at null add
     * nothing to the URL; limit is non-null, so a Kotlin caller who omits it still sends limit=10.
     */
    @GET("api/products/featured")
    suspend fun getFeaturedProducts(
        @Query("limit") limit: Int = 10,
    ): ApiResponse<List<ProductDto>>

    /**
     * Query parameters are appended in declaration order, so getPopularProducts(limit = 5)
     * requests api/products/popular?limit=5, and adding vendorId = 2 gives ?vendorId=2&limit=5.
     */
    @GET("api/products/popular")
    suspend fun getPopularProducts(
        @Query("vendorId") vendorId: Int? = null,
        @Query("limit")    limit: Int = 10,
        @Query("city")     city: String? = null,
    ): ApiResponse<List<ProductDto>>

    /**
     * Takes the same three parameters and defaults as getPopularProducts; only the path differs.
     */
    @GET("api/products/economic")
    suspend fun getEconomicProducts(
        @Query("vendorId") vendorId: Int? = null,
        @Query("limit")    limit: Int = 10,
        @Query("city")     city: String? = null,
    ): ApiResponse<List<ProductDto>>

    /**
     * Takes only a vendor filter, with no limit or city, so the server alone decides how long the
     * list is.
     */
    @GET("api/products/discounted")
    suspend fun getDiscountedProducts(
        @Query("vendorId") vendorId: Int? = null,
    ): ApiResponse<List<ProductDto>>

    /**
     * Uses a literal search segment with a required query, like searchVendors, but returns
     * ProductDto items.
     */
    @GET("api/products/search")
    suspend fun searchProducts(
        @Query("query") query: String,
    ): ApiResponse<List<ProductDto>>

    /**
     * Combines a required path value with an optional query: categoryId 4 and vendorId 9 give
     * api/products/category/4?vendorId=9, and a null vendorId yields just the path.
     */
    @GET("api/products/category/{categoryId}")
    suspend fun getProductsByCategory(
        @Path("categoryId") categoryId: Int,
        @Query("vendorId")  vendorId: Int? = null,
    ): ApiResponse<List<ProductDto>>

    /**
     * The vendor filter here is a required path segment, unlike the optional vendorId query on
     * getProducts.
     */
    @GET("api/products/vendor/{vendorId}")
    suspend fun getProductsByVendor(
        @Path("vendorId") vendorId: Int,
    ): ApiResponse<List<ProductDto>>

    /**
     * Looks up a single product and returns one ProductDto rather than a list.
     */
    @GET("api/products/{id}")
    suspend fun getProductById(@Path("id") id: Int): ApiResponse<ProductDto>

    // ── Reviews ───────────────────────────────────────────────────
    @POST("api/reviews")
    suspend fun submitReview(@Body request: SubmitReviewRequest): ApiResponse<ReviewDto>

    /**
     * Reviews are fetched by product or by vendor through separate paths, and both return lists of
     * the same ReviewDto type that submitReview returns.
     */
    @GET("api/reviews/product/{productId}")
    suspend fun getProductReviews(@Path("productId") productId: Int): ApiResponse<List<ReviewDto>>

    @GET("api/reviews/vendor/{vendorId}")
    suspend fun getVendorReviews(@Path("vendorId") vendorId: Int): ApiResponse<List<ReviewDto>>

    /**
     * PATCH sends ReplyRequest as the body for the review in {id}, and the reply is only a
     * Boolean.
     */
    @PATCH("api/reviews/{id}/reply")
    suspend fun replyToReview(
        @Path("id") id: Int,
        @Body request: ReplyRequest,
    ): ApiResponse<Boolean>

    // ── Addresses ─────────────────────────────────────────────────
    @GET("api/user/addresses")
    suspend fun getAddresses(): ApiResponse<List<AddressDto>>

    /**
     * Returns one AddressDto, unlike the list from getAddresses.
     */
    @POST("api/user/addresses")
    suspend fun addAddress(@Body request: AddAddressRequest): ApiResponse<AddressDto>

    /**
     * Needs both a path id and a JSON body; Retrofit fills {id} and serializes
     * UpdateAddressRequest separately.
     */
    @PUT("api/user/addresses/{id}")
    suspend fun updateAddress(
        @Path("id") id: Int,
        @Body request: UpdateAddressRequest,
    ): ApiResponse<AddressDto>

    /**
     * Answers with a Boolean rather than the address list, so a caller that needs the current
     * addresses must call getAddresses again.
     */
    @DELETE("api/user/addresses/{id}")
    suspend fun deleteAddress(@Path("id") id: Int): ApiResponse<Boolean>

    /**
     * PUT with no body: the id in the path alone selects which address becomes the default.
     */
    @PUT("api/user/addresses/{id}/default")
    suspend fun setDefaultAddress(@Path("id") id: Int): ApiResponse<Boolean>

    // ── Cart ──────────────────────────────────────────────────────
    @GET("api/cart")
    suspend fun getCart(): ApiResponse<CartResponse>

    /**
     * Every cart mutation below except clearCart returns the whole CartResponse, so a caller can
     * replace its cart state from the reply without calling getCart.
     */
    @POST("api/cart/add")
    suspend fun addToCart(@Body request: AddToCartRequest): ApiResponse<CartResponse>

    /**
     * Sends the {id} segment and the UpdateCartRequest body together; id 12 gives PUT
     * api/cart/update/12.
     */
    @PUT("api/cart/update/{id}")
    suspend fun updateCartItem(
        @Path("id") id: Int,
        @Body request: UpdateCartRequest,
    ): ApiResponse<CartResponse>

    /**
     * DELETE with the id in the path and no body, again returning the full CartResponse.
     */
    @DELETE("api/cart/remove/{id}")
    suspend fun removeFromCart(@Path("id") id: Int): ApiResponse<CartResponse>

    /**
     * Unlike removeFromCart, this returns only a Boolean, so the cart's contents must come from a
     * later getCart.
     */
    @DELETE("api/cart/clear")
    suspend fun clearCart(): ApiResponse<Boolean>

    /**
     * Applying a code goes through the cart and returns CartResponse, while validateDiscount
     * checks a code separately and returns DiscountValidationResponse.
     */
    @POST("api/cart/apply-discount")
    suspend fun applyDiscount(@Body request: ApplyDiscountRequest): ApiResponse<CartResponse>

    // ── Orders ────────────────────────────────────────────────────
    @POST("api/orders")
    suspend fun createOrder(@Body request: PlaceOrderRequest): ApiResponse<OrderDto>

    /**
     * getUserOrders and getOrderHistory both return OrderDto lists from different paths.
     */
    @GET("api/orders")
    suspend fun getUserOrders(): ApiResponse<List<OrderDto>>

    /**
     * The payload type is a nullable OrderDto, so callers must handle a response that carries no
     * order.
     */
    @GET("api/orders/active")
    suspend fun getActiveOrder(): ApiResponse<OrderDto?>

    @GET("api/orders/history")
    suspend fun getOrderHistory(): ApiResponse<List<OrderDto>>

    /**
     * Fills {id} from an Int, so id 5 requests api/orders/5.
     */
    @GET("api/orders/{id}")
    suspend fun getOrderById(@Path("id") id: Int): ApiResponse<OrderDto>

    /**
     * PATCH carries the new status in UpdateStatusRequest, and the reply is a Boolean rather than
     * an OrderDto, so reading the changed order needs getOrderById.
     */
    @PATCH("api/orders/{id}/status")
    suspend fun updateOrderStatus(
        @Path("id") id: Int,
        @Body request: UpdateStatusRequest,
    ): ApiResponse<Boolean>

    // ── Discounts ─────────────────────────────────────────────────
    @POST("api/discounts/validate")
    suspend fun validateDiscount(@Body request: ValidateDiscountRequest): ApiResponse<DiscountValidationResponse>

    /**
     * Lists discounts with no parameters or filters.
     */
    @GET("api/discounts")
    suspend fun getDiscounts(): ApiResponse<List<DiscountDto>>

    // ── Banners ───────────────────────────────────────────────────
    @GET("api/banners")
    suspend fun getBanners(): ApiResponse<List<BannerDto>>

    // ── Payment ───────────────────────────────────────────────────
    @POST("api/payment/request")
    suspend fun requestPayment(@Body request: InitPaymentRequest): ApiResponse<InitPaymentResponse>

    /**
     * Takes the dto VerifyPaymentRequest and returns PaymentStatusDto, the same type
     * getPaymentStatus reads by order id.
     */
    @POST("api/payment/verify")
    suspend fun verifyPayment(@Body request: VerifyPaymentRequest): ApiResponse<PaymentStatusDto>

    /**
     * The payload is a map from string keys to Booleans rather than a typed dto.
     */
    @POST("api/payment/cancel")
    suspend fun cancelPayment(@Body request: CancelPaymentRequest): ApiResponse<Map<String, Boolean>>

    /**
     * Fills {orderId} from an Int, so orderId 31 requests api/payment/status/31.
     */
    @GET("api/payment/status/{orderId}")
    suspend fun getPaymentStatus(@Path("orderId") orderId: Int): ApiResponse<PaymentStatusDto>

    // ── App Version ───────────────────────────────────────────────
    @GET("api/version/customer")
    suspend fun getAppVersion(): ApiResponse<VersionInfoDto>

    // ── Upload ────────────────────────────────────────────────────
    @Multipart
    @POST("api/upload/product-image")
    suspend fun uploadProductImage(
        @Part file: MultipartBody.Part,
    ): ApiResponse<UploadResponse>

    @Multipart
    @POST("api/upload/banner")
    suspend fun uploadBanner(
        @Part file: MultipartBody.Part,
    ): ApiResponse<UploadResponse>
}
