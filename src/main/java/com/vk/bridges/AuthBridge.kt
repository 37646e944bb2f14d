package com.vk.bridges

import android.content.Context
import android.content.pm.PackageManager
import com.vk.core.util.AppContextHolder
import com.dalsaza.lite.auth.VKAccountManager

/** What other modules ask of the signed-in account. */
object AuthBridge {
    @JvmStatic
    fun getInstance() = this

    fun getUserId() = VKAccountManager.getCurrent().uid

    fun getProvider() = object : AuthProvider {
        override fun canStreamLive() = AppContextHolder.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    fun isCurrentUser(uid: Int) = getUserId() == uid

    fun account() = VKAccountManager.getCurrent()

    fun isAuthorized() = VKAccountManager.getCurrent().isAuthorized

    fun accessToken(): String = VKAccountManager.getCurrent().accessToken.orEmpty()

    /** The account holds no secret: its token goes over HTTPS alone. */
    fun secret() = ""

    /** Whether someone is signed in; this build signs in through its stand-in, with no sign-in screen to open. */
    fun checkAuth(context: Context, openSignIn: Boolean) = isAuthorized()

    /** Signs the user out: the account is forgotten on this device. */
    fun logout(reason: AuthBridgeLogoutReason) = VKAccountManager.edit().setUid(0).setAccessToken(null).commit()
}
