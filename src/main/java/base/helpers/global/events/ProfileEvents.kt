package base.helpers.global.events

import b.h.v.RxBus

/** A profile's membership changed: the user joined (left false) or left the community of uid. */
class ProfileEvent(val uid: Int, val left: Boolean)

/** Tells the app's bus of profile events (a ProfileEvent, the catalogue's ProfleEventsCount). */
class ProfileEvents private constructor() {
    fun post(event: Any) = RxBus.getInstance().publish(event)

    companion object {
        private val instance = ProfileEvents()

        @JvmStatic
        fun getInstance() = instance
    }
}
