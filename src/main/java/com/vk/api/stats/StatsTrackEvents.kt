package com.vk.api.stats

import com.vk.api.base.BooleanApiRequest

/** Sends one statistics event (its JSON) to the server. */
class StatsTrackEvents(event: String) : BooleanApiRequest("stats.trackEvents") {
    init {
        addParam("events", "[$event]")
    }
}
