package b.h.t.j

import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import org.json.JSONObject

/** polls.getById: a poll by its owner and id, with the user's answers and the votes. */
class PollsGetById(ownerId: Int, pollId: Int) : ApiRequest<Poll>("polls.getById") {
    init {
        addParam("owner_id", ownerId)
        addParam("poll_id", pollId)
    }

    override fun parse(json: JSONObject): Poll = Poll.parse(json.getJSONObject("response"))
}
