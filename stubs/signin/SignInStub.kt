package signin

import com.dalsaza.lite.auth.VKAccountManager
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Stand-in for the sign-in service (not rebuilt here): signs a user of the API stand-in's data in
 * at its /token address and keeps the account in VKAccountManager.
 */
object SignInStub {
    fun signIn(host: String, login: String) {
        val request = Request.Builder().url("http://$host/token").post(FormBody.Builder().add("username", login).build()).build()
        val json = OkHttpClient().newCall(request).execute().use { JSONObject(it.body()!!.string()) }
        VKAccountManager.edit().setUid(json.getInt("user_id")).setAccessToken(json.getString("access_token")).setName(login).commit()
    }
}
