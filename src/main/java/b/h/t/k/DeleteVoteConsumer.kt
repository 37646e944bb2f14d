/*
 * Passes the poll from each delete-vote result to the optional vote controller, ignoring a null
 * controller.
 */
package b.h.t.k

import b.h.t.j.PollsDeleteVote
import io.reactivex.functions.Consumer

/**
 * Delete vote request consumer
 */
internal class DeleteVoteConsumer(private val voteUpdateController: PollVoteController?) : Consumer<PollsDeleteVote.DeleteVoteResult> {
    override fun accept(t: PollsDeleteVote.DeleteVoteResult) {
        voteUpdateController?.onVoteResult(t.poll)
    }
}
