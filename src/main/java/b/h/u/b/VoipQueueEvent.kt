package b.h.u.b

import androidx.annotation.AnyThread
import org.json.JSONObject

/** A call signal (the engine's message from a peer) on the user's queue of them. */
@AnyThread
data class VoipQueueEvent(val userId: Int) : QueueEvent<JSONObject> {
    override fun parse(json: JSONObject): JSONObject = json.getJSONObject("data")

    override fun getType() = "voip_$userId"
}
