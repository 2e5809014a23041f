/*
 * Keeps the session token and the user's profile fields in one private SharedPreferences file,
 * fetched fresh on each access. saveToken sets the logged-in flag and stamps the login time.
 * isLoggedIn needs both that flag and a non-empty token, and isSessionValid adds a seven-day age
 * check against the stamp. logout resets each listed key to an empty, false or zero value, while
 * clearAll wipes the whole file.
 */
package ir.rensaza.app.data.remote

import android.content.Context
import android.util.Log
import ir.rensaza.app.MyApplication

private const val TAG = "TokenManager"

object TokenManager {
    private const val PREF_NAME = "rensaza_prefs"
    private const val KEY_TOKEN = "token"
    private const val KEY_IS_LOGGED_IN = "is_logged_in"
    private const val KEY_LAST_LOGIN = "last_login"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_USER_PHONE = "user_phone"
    private const val KEY_USER_PROVINCE = "user_province"
    private const val KEY_USER_CITY = "user_city"
    private const val KEY_USER_FULL_ADDRESS = "user_full_address"
    private const val KEY_ADDRESS_SET = "address_set"
    private const val KEY_REMEMBER_ME = "remember_me"

    /**
     * Looks up the preferences on every access, so MyApplication.appContext must already be set
     * before any method here runs.
     */
    private val prefs
        get() = MyApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Three separate apply() edits are made here; each is visible to in-process reads at once,
     * while the disk writes happen asynchronously.
     */
    fun saveToken(token: String) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
        prefs.edit().putBoolean(KEY_IS_LOGGED_IN, true).apply()
        prefs.edit().putLong(KEY_LAST_LOGIN, System.currentTimeMillis()).apply()
        Log.d(TAG, "✅ Token saved")
    }

    fun getToken(): String = prefs.getString(KEY_TOKEN, "") ?: ""

    /**
     * Removes only the token and the flag, leaving the last-login stamp and all profile fields in
     * place.
     */
    fun clearToken() {
        prefs.edit().remove(KEY_TOKEN).apply()
        prefs.edit().putBoolean(KEY_IS_LOGGED_IN, false).apply()
        Log.d(TAG, "🗑️ Token cleared")
    }

    fun isLoggedIn(): Boolean {
        // The flag alone is not enough: a true flag with an empty token still yields false.
        val logged = prefs.getBoolean(KEY_IS_LOGGED_IN, false) && getToken().isNotEmpty()
        Log.d(TAG, "isLoggedIn: $logged")
        return logged
    }

    fun isSessionValid(): Boolean {
        if (!isLoggedIn()) return false
        // A missing stamp reads as 0, so the elapsed time is enormous and the check fails.
        val lastLogin = prefs.getLong(KEY_LAST_LOGIN, 0)
        // Sessions expire seven days after the last login
        val sessionDuration = 7L * 24 * 60 * 60 * 1000
        // The limit is 604,800,000 ms; a login eight days ago gives 691,200,000 ms elapsed, which
        // is not below the limit, so the result is false.
        val isValid = (System.currentTimeMillis() - lastLogin) < sessionDuration
        Log.d(TAG, "isSessionValid: $isValid")
        return isValid
    }

    fun getLastLogin(): Long = prefs.getLong(KEY_LAST_LOGIN, 0)

    /**
     * Restarts the seven-day window from now without touching the token.
     */
    fun updateLastLogin() {
        prefs.edit().putLong(KEY_LAST_LOGIN, System.currentTimeMillis()).apply()
    }

    fun saveUserId(userId: Int) {
        prefs.edit().putInt(KEY_USER_ID, userId).apply()
        Log.d(TAG, "✅ UserId saved: $userId")
    }

    /**
     * Returns 0 when no id has been saved, which is also the value logout writes.
     */
    fun getUserId(): Int = prefs.getInt(KEY_USER_ID, 0)

    /**
     * Gives Java callers a userId() accessor for the same value as getUserId().
     */
    val userId: Int @JvmName("userId") get() = getUserId()

    fun saveUserName(name: String) {
        prefs.edit().putString(KEY_USER_NAME, name).apply()
        Log.d(TAG, "✅ UserName saved: $name")
    }

    fun getUserName(): String = prefs.getString(KEY_USER_NAME, "") ?: ""

    fun saveUserPhone(phone: String) {
        prefs.edit().putString(KEY_USER_PHONE, phone).apply()
        Log.d(TAG, "✅ UserPhone saved: $phone")
    }

    fun getUserPhone(): String = prefs.getString(KEY_USER_PHONE, "") ?: ""

    fun saveUserProvince(province: String) {
        prefs.edit().putString(KEY_USER_PROVINCE, province).apply()
        Log.d(TAG, "✅ Province saved: $province")
    }

    fun getUserProvince(): String = prefs.getString(KEY_USER_PROVINCE, "") ?: ""

    fun saveUserCity(city: String) {
        prefs.edit().putString(KEY_USER_CITY, city).apply()
        Log.d(TAG, "✅ City saved: $city")
    }

    fun getUserCity(): String = prefs.getString(KEY_USER_CITY, "") ?: ""

    fun saveUserFullAddress(address: String) {
        prefs.edit().putString(KEY_USER_FULL_ADDRESS, address).apply()
        // The flag follows the text, so an empty or whitespace-only address stores false.
        prefs.edit().putBoolean(KEY_ADDRESS_SET, address.isNotBlank()).apply()
        Log.d(TAG, "✅ Full address saved: $address")
    }

    fun getUserFullAddress(): String = prefs.getString(KEY_USER_FULL_ADDRESS, "") ?: ""

    /**
     * With city and province both set, they are joined by a comma as "city، province". With only
     * one set, that one is returned alone. With neither set, a fixed default string is returned.
     */
    fun getDisplayAddress(): String {
        val city = getUserCity()
        val province = getUserProvince()
        return when {
            city.isNotEmpty() && province.isNotEmpty() -> "$city، $province"
            city.isNotEmpty() -> city
            province.isNotEmpty() -> province
            else -> "تهران، خیابان انقلاب"
        }
    }

    /**
     * Reads the stored flag rather than the address text; only saveUserFullAddress and logout
     * write it.
     */
    fun isAddressSet(): Boolean = prefs.getBoolean(KEY_ADDRESS_SET, false)

    fun saveRememberMe(remember: Boolean) {
        prefs.edit().putBoolean(KEY_REMEMBER_ME, remember).apply()
        Log.d(TAG, "✅ RememberMe: $remember")
    }

    fun getRememberMe(): Boolean = prefs.getBoolean(KEY_REMEMBER_ME, false)

    /**
     * Writes default values instead of removing keys, so every getter afterwards returns the same
     * defaults as for a fresh install.
     */
    fun logout() {
        prefs.edit().putString(KEY_TOKEN, "").apply()
        prefs.edit().putBoolean(KEY_IS_LOGGED_IN, false).apply()
        prefs.edit().putLong(KEY_LAST_LOGIN, 0).apply()
        prefs.edit().putBoolean(KEY_ADDRESS_SET, false).apply()
        prefs.edit().putInt(KEY_USER_ID, 0).apply()
        prefs.edit().putString(KEY_USER_NAME, "").apply()
        prefs.edit().putString(KEY_USER_PHONE, "").apply()
        prefs.edit().putString(KEY_USER_PROVINCE, "").apply()
        prefs.edit().putString(KEY_USER_CITY, "").apply()
        prefs.edit().putString(KEY_USER_FULL_ADDRESS, "").apply()
        prefs.edit().putBoolean(KEY_REMEMBER_ME, false).apply()
        Log.d(TAG, "👋 Logged out - All user data cleared")
    }

    /**
     * Also removes any keys in this file that are not listed above.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
        Log.d(TAG, "🗑️ All data cleared")
    }

    /**
     * Returns every value as a string, so the id becomes "0" and the flag becomes "true" or
     * "false".
     */
    fun getUserFullInfo(): Map<String, String> {
        return mapOf(
            "id" to getUserId().toString(),
            "name" to getUserName(),
            "phone" to getUserPhone(),
            "province" to getUserProvince(),
            "city" to getUserCity(),
            "address" to getUserFullAddress(),
            "displayAddress" to getDisplayAddress(),
            "isAddressSet" to isAddressSet().toString()
        )
    }
}
