package common.bus.profile.events

/** The count that the profile's communities catalogue shows prominently (its badge's number). */
class ProfleEventsCount(val count: Int)
