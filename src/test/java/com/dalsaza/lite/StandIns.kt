package com.dalsaza.lite

import android.os.Looper
import apiserver.ApiStubServer
import com.vk.api.base.ApiConfig
import com.vk.core.preference.Preference
import org.robolectric.Shadows.shadowOf
import java.io.File
import signin.SignInStub

/** Starts the API stand-in, points the app's API host setting at it and signs its first user in. */
object StandIns {
    fun start(login: String = "anna", data: File = File("stubs/api-data.json")): ApiStubServer {
        val server = ApiStubServer(data)
        Preference.getDefault().edit().putString(ApiConfig.KEY_API_HOST, server.host).commit()
        SignInStub.signIn(server.host, login)
        return server
    }

    /** Runs the main looper until condition holds (answers of the API come from other threads). */
    fun await(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("Timed out")
    }
}
