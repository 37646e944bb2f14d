package signin

import b.h.a0.UsersStoreContentResolver
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.core.util.AppContextHolder
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Stand-in for the sign-in service (not rebuilt here): signs a user of the API stand-in's data in
 * at its /token address, keeps the account in VKAccountManager and the user in the device's users
 * store, as the sign-in service would.
 */
object SignInStub {
    fun signIn(host: String, login: String) {
        val request = Request.Builder().url("http://$host/token").post(FormBody.Builder().add("username", login).build()).build()
        val json = OkHttpClient().newCall(request).execute().use { JSONObject(it.body()!!.string()) }
        val uid = json.getInt("user_id")
        VKAccountManager.edit().setUid(uid).setAccessToken(json.getString("access_token")).setName(login)
            .setBackgroundPlayback(json.optInt("audio_background_limit"), json.optBoolean("audio_background_unlimited")).setTester(json.optBoolean("is_tester"))
            .setCanSendGifts(json.optBoolean("can_send_gifts")).setNeedsShoppingOnboarding(json.optBoolean("needs_shopping_onboarding"))
            .setPhotoUrl(json.optString("photo", null)).commit()
        UsersStoreContentResolver.saveUser(AppContextHolder.context, uid, login, null, json.getString("exchange_token"))
    }
}
