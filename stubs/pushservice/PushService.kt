package pushservice

import android.content.Context
import com.vk.core.concurrent.VkExecutors
import com.vk.core.util.AppContextHolder
import com.vk.pushes.PushBridge
import com.vk.pushes.j.NotificationBuilder
import java.util.UUID

/**
 * Stand-in for the push messaging service (no push service can be had here): it issues this
 * device's token, kept until cleared, and delivers a push's data map as the service's message
 * handler would: off the main thread, NotificationBuilder turns it into a notification, which is
 * shown.
 */
object PushService : PushBridge {
    private val prefs get() = AppContextHolder.context.getSharedPreferences("push_service", Context.MODE_PRIVATE)

    override fun token(): String = prefs.getString("token", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }

    override fun clearToken() {
        prefs.edit().remove("token").apply()
    }

    /** A push has come with its data. */
    fun deliver(data: Map<String, String>) {
        VkExecutors.getExecutorService().execute {
            val context = AppContextHolder.context
            NotificationBuilder.createNotification(context, data)?.show(context)
        }
    }
}
