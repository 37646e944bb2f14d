package com.vk.music.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.player.PlayerService
import com.vk.core.util.AppContextHolder
import com.vk.core.util.OsUtil
import com.vk.music.model.BoomModel
import com.vk.music.player.PlayerModel

/** The app's one player model, for the widgets, bridges and screens, and the player's notification channel. */
object MusicPlayerHolder {
    @JvmStatic
    val playerModel by lazy { PlayerModel() }

    /** The Boom app's link, which the music sheets take. */
    @JvmStatic
    val boomModel = BoomModel()

    private val manager get() = AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @JvmStatic
    fun createChannel() {
        if (OsUtil.isAtLeastO()) {
            val name = AppContextHolder.context.getString(R.string.music_channel_name)
            manager.createNotificationChannel(NotificationChannel(PlayerService.CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun removeChannel() {
        if (OsUtil.isAtLeastO()) manager.deleteNotificationChannel(PlayerService.CHANNEL_ID)
    }
}
