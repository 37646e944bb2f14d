package com.dalsaza.lite

import apiserver.ApiStubServer
import com.vk.api.base.ApiConfig
import com.vk.core.preference.Preference
import signin.SignInStub

/** Starts the API stand-in, points the app's API host setting at it and signs its first user in. */
object StandIns {
    fun start(login: String = "anna"): ApiStubServer {
        val server = ApiStubServer()
        Preference.getDefault().edit().putString(ApiConfig.KEY_API_HOST, server.host).commit()
        SignInStub.signIn(server.host, login)
        return server
    }
}
