package com.vk.socialgraph

/** Counts what the user does on the social graph's screens: an action taken, or the screen skipped. */
interface SocialStatSender {
    enum class Screen {
        FACEBOOK,
        TWITTER,
        OK,
        GMAIL,
        CONTACTS,
        AVATAR
    }

    enum class Status {
        DEFAULT
    }

    fun sendScreenAction(screen: Screen, status: Status)

    fun skipScreenAction(screen: Screen, status: Status)
}
