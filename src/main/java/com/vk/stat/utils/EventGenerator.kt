package com.vk.stat.utils

import com.vk.stat.model.StatEvent
import org.json.JSONObject

/**
 * Serializes an event as a JSON object chained to its stream's state: it gets the next id and the
 * previous one, and a navigation its previous screen; the state moves on to it (a navigation for
 * certain). An event without a name gives "": nothing to store.
 */
class EventGenerator {
    fun generate(timeMillis: Long, event: StatEvent, state: EventState): String {
        if (event.name.isEmpty()) return ""
        synchronized(state) {
            val id = state.nextId()
            val json = JSONObject().put("id", id).put("prev_event_id", state.getCurrentId()).put("timestamp", timeMillis)
                .put("type", event.type.name.lowercase()).put("name", event.name)
            if (event.type == StatEvent.Type.NAVIGATION) json.put("prev_nav_id", state.getLastId()).put("prev_nav_name", state.getLastText())
            event.fields.forEach { (key, value) -> json.put(key, value) }
            state.setState(EventState.State(id, event.name), event.type == StatEvent.Type.NAVIGATION)
            return json.toString()
        }
    }
}
