/*
 * Forwards the poll of every add-vote result to the optional vote controller; with a null
 * controller nothing happens.
 */
package b.h.t.k

import b.h.t.j.PollsAddVote
import io.reactivex.functions.Consumer

/**
 * Add vote request consumer
 */
internal class AddVoteConsumer(private val voteUpdateController: PollVoteController?) : Consumer<PollsAddVote.AddVoteResult> {
    override fun accept(t: PollsAddVote.AddVoteResult) {
        voteUpdateController?.onVoteResult(t.poll)
    }
}
