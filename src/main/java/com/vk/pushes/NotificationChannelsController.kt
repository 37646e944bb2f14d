package com.vk.pushes

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.vk.core.util.AppContextHolder
import com.vk.core.util.OsUtil
import com.vk.music.common.MusicPlayerHolder
import com.vk.pushes.j.NotificationHelper
import io.reactivex.disposables.Disposable
import java.util.Collections

/**
 * Controls channels initialization and switches.
 */
@SuppressLint("CheckResult")
object NotificationChannelsController {

    /**
     * @property functions code that is executed after the channel initialization
     */
    class ChannelDisposable internal constructor(private val functions: () -> Unit) :
        Disposable {
        override fun isDisposed(): Boolean {
            // Disposed once the lambda has left the list, whether by dispose() or by initialize()
            // having run and cleared it.
            return !subscribers.contains(this.functions)
        }

        override fun dispose() {
            subscribers.remove(this.functions)
        }
    }

    /**
     * Volatile so a whenChannelReady call on another thread sees the flag set by initialize() or
     * release().
     */
    @Volatile
    private var isReady: Boolean = !isSupported()

    private val subscribers = Collections.synchronizedList(mutableListOf<() -> Unit>())

    /**
     * Executes [functions] right now if needed channel exists or after the channel initialization
     * on [NotificationChannelsController.initialize].
     *
     * @param channelId channel id to check
     * @param functions code to execute
     * @return null if [functions] executed else [Disposable]
     */
    fun whenChannelReady(channelId: String, functions: () -> Unit): Disposable? {
        if (isReady) {
            functions.invoke()
            return null
        }
        val notificationManager: NotificationManager =
            (AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Even before initialize(), a channel that already exists from an earlier run lets the
        // lambda run at once.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            functions.invoke()
            return null
        }
        // Parked until initialize() runs; the returned handle removes this exact lambda from the
        // list, so disposing after initialize() is a no-op.
        subscribers.add(functions)
        return ChannelDisposable(functions)
    }

    /**
     * Returns "default" if [channelId] is null or empty.
     *
     * @param channelId origin channel id string
     */
    fun channelIdOrDefault(channelId: String?): String {
        // Null and "" both map to "default", so the !! never fails.
        return if (TextUtils.isEmpty(channelId)) "default" else channelId!!
    }

    /**
     * Initializes notification channels and subscribers who is waiting for.
     */
    fun initialize() {
        // Without channel support isReady starts true, so whenChannelReady never queues and there
        // is nothing to drain.
        if (!isSupported()) {
            return
        }
        NotificationChannelsLocal.init()
        NotificationChannelsServer.init()
        MusicPlayerHolder.createChannel()
        // Set before draining subscribers so a concurrent whenChannelReady runs its lambda
        // directly instead of queueing it.
        isReady = true
        if (subscribers.isNotEmpty()) {
            // Subscribers queued before isReady became true are taken out under the list lock and
            // run here.
            val pending = synchronized(subscribers) {
                subscribers.toList().also { subscribers.clear() }
            }
            for (functions in pending) {
                functions.invoke()
            }
        }
    }

    /**
     * Creates chat sending message notification channel
     *
     * @param context context to create channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createMessageSendChannel(context: Context) {
        NotificationHelper.notificationManager(context)
            .createNotificationChannel(buildMessageSendChannel(context))
    }

    /**
     * Creates VK uploads notification channel
     *
     * @param context context to create channel
     * @param lowPriority priority of channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createUploadsChannel(context: Context, lowPriority: Boolean) {
        NotificationHelper.notificationManager(context)
            .createNotificationChannel(buildUploadsChannel(context, lowPriority))
    }

    /**
     * Turns off all channels what was managed in [NotificationChannelsController.initialize] function.
     */
    fun release(uid: String, accessToken: String, functions: () -> Unit) {
        if (!isSupported()) {
            return
        }
        NotificationChannelsLocal.release()
        NotificationChannelsServer.release(uid, accessToken, functions)
        MusicPlayerHolder.removeChannel()
        // Afterwards whenChannelReady queues again unless the requested channel still exists.
        isReady = false
    }

    /**
     * Creates a [NotificationChannel] for chat sending message.
     *
     * @param context context to get a string res of the channel name.
     * @return a [NotificationChannel] for chat sending message.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun buildMessageSendChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            "sync_msg_send_channel", context.getString(R.string.channel_msg_send),
            NotificationManager.IMPORTANCE_LOW
        )
    }

    /**
     * Creates a [NotificationChannel] for uploads notification
     *
     * @param context context to get a string res of the channel name
     * @param lowPriority determinate priority of notification model
     * @return a [NotificationChannel] for uploads notification
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun buildUploadsChannel(context: Context, lowPriority: Boolean): NotificationChannel {
        val name = context.getString(R.string.default_notification_channel_upload_group_name)
        val importance: Int
        // Low importance shows upload progress without sound; otherwise the system default
        // importance applies.
        if (lowPriority) {
            importance = NotificationManager.IMPORTANCE_LOW
        } else {
            importance = NotificationManager.IMPORTANCE_DEFAULT
        }
        return NotificationChannel("uploads_group", name, importance)
    }

    /**
     * @return true if [OsUtil.isAtLeastO], false otherwise
     */
    fun isSupported(): Boolean {
        return OsUtil.isAtLeastO()
    }

    /**
     * Checks if channel exists and is blocked
     *
     * @param channelId channel id to check
     * @return is channel exists and is blocked
     */
    fun isChannelBlocked(channelId: String?): Boolean {
        if (!isSupported()) {
            return false
        }
        val context = AppContextHolder.context
        val notificationManager = NotificationHelper.notificationManager(context)
        val channel = notificationManager.getNotificationChannel(channelId)
        // A missing channel counts as not blocked; only one whose importance the user set to none
        // is blocked.
        return channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE
    }
}
