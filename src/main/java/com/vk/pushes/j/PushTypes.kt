package com.vk.pushes.j

/** The kinds of pushes the builder sorts by their "type" (and their pictures by "image_type"). */
object PushTypes {
    /** A private message ("msg") or one in a chat. */
    fun messageTypes() = setOf("msg", "chat")

    /** An invitation to a community or an event. */
    fun groupInviteTypes() = setOf("group_invite", "event_invite")

    /** Pictures of people, shown round; others get rounded corners. */
    fun circleImageTypes() = setOf("user")
}
