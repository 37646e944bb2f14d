package com.vk.bridges

import com.dalsaza.lite.auth.VKAccountManager

/** What other modules ask of the signed-in account. */
object AuthBridge {
    @JvmStatic
    fun getInstance() = this

    fun getUserId() = VKAccountManager.getCurrent().uid

    fun account() = VKAccountManager.getCurrent()

    fun isAuthorized() = VKAccountManager.getCurrent().isAuthorized

    fun accessToken(): String = VKAccountManager.getCurrent().accessToken.orEmpty()

    /** The account holds no secret: its token goes over HTTPS alone. */
    fun secret() = ""
}
