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

    /** The first view of type T in this view's tree. */
    inline fun <reified T : android.view.View> android.view.View.find(): T? = find(T::class.java)

    fun <T : android.view.View> android.view.View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(type) } }

    /** Runs the main looper until condition holds, for up to 20 s (answers of the API come from other threads; a busy machine is slow). */
    fun await(condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("Timed out")
    }
}
