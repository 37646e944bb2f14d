package com.vk.libvideo.live.controllers

import com.vk.core.preference.Preference

/** Stand-in for the video module's live broadcast controller (live broadcasting is not in this program): it keeps the broadcast settings. */
class LiveVideoController private constructor() {
    private val prefs get() = Preference.getDefault()

    fun isRecordFrontCamera() = prefs.getBoolean("live_record_front", true)

    fun setRecordFrontCamera(front: Boolean) = prefs.edit().putBoolean("live_record_front", front).apply()

    fun isNotifyFriends() = prefs.getBoolean("live_notify_friends", true)

    fun setNotifyFriends(notify: Boolean) = prefs.edit().putBoolean("live_notify_friends", notify).apply()

    fun isNotifyGroup() = prefs.getBoolean("live_notify_group", true)

    fun setNotifyGroup(notify: Boolean) = prefs.edit().putBoolean("live_notify_group", notify).apply()

    companion object {
        private val instance = LiveVideoController()

        @JvmStatic
        fun getInstance() = instance
    }
}
