/*
 * Builds a call to the execute.pollsDeleteVote method that withdraws the current user's vote from
 * a poll, then parses the reply into the refreshed Poll and a success flag. It asks for the same
 * friend details as the add-vote call but sends no answer ids.
 */
package b.h.t.j

import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import org.json.JSONObject

class PollsDeleteVote(
        ownerId: Int,
        pollId: Int,
        isBoard: Boolean,
        ref: String?,
        trackCode: String?): ApiRequest<PollsDeleteVote.DeleteVoteResult>("execute.pollsDeleteVote") {
    init {
        addIntParam("owner_id", ownerId)
        addIntParam("poll_id", pollId)
        addIntParam("extended", 1)
        addIntParam("friends_count", 3)
        addStringParam("friends_fields", "photo_50,photo_100")
        addStringParam("friends_name_case", "nom")
        addStringParam("ref", ref)
        if (trackCode != null) {
            addStringParam("track_code", trackCode)
        }
        // Unlike the add-vote call, is_board is sent only when true; when false the parameter is
        // left out instead of being sent as 0.
        if (isBoard) {
            addIntParam("is_board", 1)
        }
        addIntParam("func_v", 2)
    }

    override fun parse(json: JSONObject): DeleteVoteResult {
        val response = json.getJSONObject("response")
        val poll = Poll.parse(response.getJSONObject("poll"))
        // Success means delete_vote_result equals exactly 1. A missing key throws JSONException
        // instead of yielding false.
        val addVoteResult = response.getInt("delete_vote_result") == 1
        return DeleteVoteResult(poll, addVoteResult)
    }

    /**
     * Value type compared on both poll and the flag, so two results with equal polls but different
     * outcomes are not equal.
     */
    class DeleteVoteResult(val poll: Poll, val isSuccess: Boolean) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeleteVoteResult) return false

            if (poll != other.poll) return false
            if (isSuccess != other.isSuccess) return false

            return true
        }

        override fun hashCode(): Int {
            var result = poll?.hashCode() ?: 0
            // The flag adds 1 for true and 0 for false on top of 31 times the poll's hash.
            result = 31 * result + if (isSuccess) 1 else 0
            return result
        }

        override fun toString(): String {
            return "PollDeleteVoteResult(poll=$poll, deleteVoteSuccess=$isSuccess)"
        }
    }
}
