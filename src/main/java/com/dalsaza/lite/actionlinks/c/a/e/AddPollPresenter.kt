/*
 * Checks a poll picked in the editor as an action link. It builds the poll's link from its owner
 * id and id and checks it with ActionLinksController. On a valid response it dismisses the view
 * and passes the returned action link to the listener.
 */
package com.dalsaza.lite.actionlinks.c.a.e

import com.vk.dto.polls.Poll
import com.dalsaza.lite.actionlinks.AL
import com.dalsaza.lite.actionlinks.b.ActionLinksController
import com.dalsaza.lite.actionlinks.c.a.ItemsAdapter
import io.reactivex.disposables.Disposable

class AddPollPresenter : AddPoll {
    override var processing = false
    override var position = 0
    override lateinit var view: AddPollViewContract
    var listener: AL.ActionLinkListener? = null
    private var disposable: Disposable? = null

    init {
        // The adapter instance is created but never kept
        ItemsAdapter()
    }

    override fun checkPollLink(poll: Poll) {
        // Disposing the previous subscription cancels a pending check, so only the latest poll can
        // reach the listener.
        disposable?.dispose()
        // For example, ownerId -5 and id 12 give a link ending in "poll-5_12".
        disposable = ActionLinksController.checkActionLinkUrl("https://vk.com/poll${poll.ownerId}_${poll.id}")
            .subscribe({ checkLinkResponse ->
                if (checkLinkResponse.isValid) {
                    (view as AL.LinkDialog).dismiss()
                    if (!isViewDetached()) {
                        checkLinkResponse.actionLink?.let {
                            listener?.onActionLink(it)
                        }
                    }
                }
                // Clearing the field in both branches keeps a finished check from being disposed
                // later; an invalid response or an error does nothing else.
                disposable = null
            }, {
                disposable = null
            })
    }
}
