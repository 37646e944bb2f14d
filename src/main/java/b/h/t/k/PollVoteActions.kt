package b.h.t.k

/** Voting in a poll and taking the vote back. */
interface PollVoteActions {
    fun vote(ownerId: Int, pollId: Int, answerIds: List<Int>, isBoard: Boolean, ref: String, refSource: String, webViewUrl: String, voteUpdateController: PollVoteController?)

    fun deleteVote(ownerId: Int, pollId: Int, isBoard: Boolean, ref: String, refSource: String, voteUpdateController: PollVoteController?)
}
