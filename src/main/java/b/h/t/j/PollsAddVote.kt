/*
 * Builds a call to the execute.pollsAddVote method that records the chosen answers and asks for
 * the friends who voted, then parses the reply into the refreshed Poll and a success flag.
 */
package b.h.t.j

import android.text.TextUtils
import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import org.json.JSONObject

class PollsAddVote(
    ownerId: Int,
    pollId: Int,
    answerIds: List<Int>,
    isBoard: Boolean,
    ref: String?,
    trackCode: String?,
    material: String?
) : ApiRequest<PollsAddVote.AddVoteResult>("execute.pollsAddVote") {
    init {
        addIntParam("owner_id", ownerId)
        addIntParam("poll_id", pollId)
        // Answer ids are sent as one comma-joined string, so [3, 7] becomes "3,7" and an empty
        // list becomes an empty string.
        addStringParam("answer_ids", TextUtils.join(",", answerIds))
        addIntParam("extended", 1)
        addIntParam("friends_count", 3)
        addStringParam("friends_fields", "photo_50,photo_100")
        addStringParam("friends_name_case", "nom")
        addIntParam("is_board", if (isBoard) 1 else 0)
        addStringParam("ref", ref)
        // track_code is added only when non-null, while ref and material are passed to
        // addStringParam as given.
        if (trackCode != null) {
            addStringParam("track_code", trackCode)
        }
        addStringParam("material", material)
        addIntParam("func_v", 2)
    }

    override fun parse(json: JSONObject): AddVoteResult {
        val response = json.getJSONObject("response")
        val poll = Poll.parse(response.getJSONObject("poll"))
        // Success means add_vote_result equals exactly 1. getJSONObject and getInt throw
        // JSONException if response, poll or this key is missing.
        val addVoteResult = response.getInt("add_vote_result") == 1
        return PollsAddVote.AddVoteResult(poll, addVoteResult)
    }

    class AddVoteResult(val poll: Poll, val isSuccess: Boolean)
}
