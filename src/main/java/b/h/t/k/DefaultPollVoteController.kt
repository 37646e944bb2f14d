/*
 * Sends add-vote and delete-vote requests and routes their results to an attached VoteView. Each
 * result first goes to the optional PollVoteController. Results whose poll id differs from the
 * view's current poll are then dropped, and the view's own transform is applied. Finally the view
 * is updated or given an error. With no view attached, the filter rejects every result, so only
 * the controller sees it, and stream errors are ignored.
 */
package b.h.t.k

import android.annotation.SuppressLint
import b.h.t.j.PollsAddVote
import b.h.t.j.PollsDeleteVote
import com.vk.dto.polls.Poll
import com.vk.polls.entities.exceptions.UserAlreadyVotedException
import com.vk.polls.entities.exceptions.UserDidntVoteException
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * Vote controller implementation
 */
class DefaultPollVoteController : PollVoteActions {

    /**
     * View interface for voting manipulation
     */
    interface VoteView {
        val currentPoll: Poll?

        fun onVoteUpdated(poll: Poll)
        fun clearPoll()
        fun refreshPoll()

        fun onVoteError(throwable: Throwable, targetPoll: Poll? = null)

        /**
         * Called by applyViewTransform on each request stream; with no view attached the stream is
         * used unchanged.
         */
        fun <T : Any?> applyTransform(observable: Observable<T>): Observable<T>
    }

    /**
     * Attached view that receives vote results
     */
    var voteView: VoteView? = null

    /**
     * The returned Disposable is not kept, so each request stream runs until it completes or
     * fails.
     */
    @SuppressLint("CheckResult")
    override fun vote(ownerId: Int, pollId: Int, answerIds: List<Int>, isBoard: Boolean, ref: String, refSource: String, webViewUrl: String, voteUpdateController: PollVoteController?) {
        PollsAddVote(ownerId, pollId, answerIds, isBoard, ref, refSource, webViewUrl)
                .toUiObservable()
                .doOnNext(AddVoteConsumer(voteUpdateController))
                // only results for the poll currently shown in the view pass
                .filter(Predicate<PollsAddVote.AddVoteResult> { result ->
                    voteView?.run { currentPoll?.id == result.poll.id }
                            ?: false
                })
                .applyViewTransform()
                .subscribe(Consumer<PollsAddVote.AddVoteResult> { result ->
                    if (result.isSuccess) {
                        // On success the shown poll is cleared before the new poll is delivered.
                        voteView?.clearPoll()
                        voteView?.onVoteUpdated(result.poll)
                    } else {
                        // A result with isSuccess false still carries a poll, so the error is
                        // reported against that poll.
                        voteView?.onVoteError(UserAlreadyVotedException("User already voted"), result.poll)
                    }
                }, Consumer<Throwable> { voteView?.onVoteError(it) })
    }

    @SuppressLint("CheckResult")
    override fun deleteVote(ownerId: Int, pollId: Int, isBoard: Boolean, ref: String, refSource: String, voteUpdateController: PollVoteController?) {
        PollsDeleteVote(ownerId, pollId, isBoard, ref, refSource)
                .toUiObservable()
                .doOnNext(DeleteVoteConsumer(voteUpdateController))
                // only results for the poll currently shown in the view pass
                .filter(Predicate<PollsDeleteVote.DeleteVoteResult> { result ->
                    voteView?.run { currentPoll?.id == result.poll.id }
                            ?: false
                })
                .applyViewTransform()
                .subscribe(Consumer<PollsDeleteVote.DeleteVoteResult> { result ->
                    if (result.isSuccess) {
                        // The view's poll is read again here because the filter ran earlier and
                        // the view may have changed since.
                        val pollRef = voteView?.currentPoll
                        // Items retained by the shown poll are appended to the returned poll's
                        // item list before refreshing, so the view keeps them alongside the server
                        // data.
                        if (pollRef?.hasRetainedItems() == true) {
                            result.poll.itemList().addAll(pollRef.retainedItems())
                        }
                        voteView?.refreshPoll()
                        voteView?.onVoteUpdated(result.poll)
                    } else {
                        voteView?.onVoteError(UserDidntVoteException("User didn't vote"), result.poll)
                    }
                }, Consumer<Throwable> { voteView?.onVoteError(it) })
    }

    /**
     * Falls back to the stream itself when voteView is null at the moment the chain is built.
     */
    private fun <T : Any?> Observable<T>.applyViewTransform(): Observable<T>
            = voteView?.applyTransform(this) ?: this

    /**
     * Requests still in flight keep running, but their results fail the filter afterwards.
     */
    fun detachView() {
        voteView = null
    }
}
