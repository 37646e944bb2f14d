/*
 * Drives the link picker's view from the search field's text. It keeps one Rx request at a time,
 * so a new search or a check cancels whatever request is still running. Results are observed on
 * the main thread before they touch the view.
 */
package com.dalsaza.lite.actionlinks.views.fragments.add

import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.dalsaza.lite.R
import com.dalsaza.lite.actionlinks.AL
import com.dalsaza.lite.actionlinks.b.ActionLinksController
import com.dalsaza.lite.actionlinks.c.a.ItemsAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The link picker's logic: an empty field shows the hint; an address shows itself as the link to
 * take; other text finds users and communities (SearchGetHints, the first 20). A tap asks the
 * server whether the address may be a link (ActionLinksCheckUrl): a good one closes the picker
 * and goes to the listener, a bad one is told under the field.
 */
class AddLinkPresenter(private val view: AddLinkViewContract) : AddLink {
    var listener: AL.ActionLinkListener? = null
    private val adapter = ItemsAdapter()
    private var disposable: Disposable? = null

    override fun getDataSource(): (String) -> Unit = ::search

    override fun start() {
        // Nothing is animated here, so the picker opens already showing only the hint.
        listOf(view::hideRecycler, view::hideLink, view::hideTip, view::hideValidation).forEach { it(false) }
        view.showHint(false)
    }

    override fun setRecycler(recycler: RecyclerPaginatedView) = recycler.setAdapter(adapter)

    private fun search(query: String) {
        disposable?.dispose()
        // Every part is hidden first, so each branch below shows just one of them.
        listOf(view::hideValidation, view::hideTip, view::hideLink, view::hideRecycler, view::hideHint).forEach { it(true) }
        when {
            query.isEmpty() -> view.showHint(true)
            query.startsWith("http://") || query.startsWith("https://") || query.startsWith("vk.com/") -> {
                // Tapping the link row sends the raw typed text to the server check.
                view.getLinkView().setLink(query) { check(query) }
                view.showLink(true)
            }
            else -> disposable = ActionLinksController.getSearchHints(query, 0, 20).map(ActionLinksController::toBaseItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->
                    items.forEach { item ->
                        when (item) {
                            is AL.UserItem -> item.setClickAction { check("https://vk.com/id${item.profile.uid}") }
                            is AL.GroupItem -> item.setClickAction { check("https://vk.com/club${item.group.id}") }
                        }
                    }
                    adapter.setItems(items)
                    // An empty result shows the nothing-found tip instead of an empty list.
                    if (items.isEmpty()) {
                        view.getTip().setTip(null, R.string.action_links_nothing_found, null, null, null)
                        view.showTip(true)
                    } else {
                        view.showRecycler(true)
                    }
                }, {
                    L.error(it)
                    // A failed search is logged, and the picker falls back to the hint.
                    view.showHint(true)
                })
        }
    }

    private fun check(url: String) {
        // Disposing the search stops a late result from redrawing the list once a check has
        // started, and a second tap cancels the first check. A failed check is only logged and
        // leaves the view as it was.
        disposable?.dispose()
        disposable = ActionLinksController.checkActionLinkUrl(url).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            val link = response.actionLink
            // A link is taken only when the flag says valid and a link came with it. The picker is
            // dismissed before the listener gets the link.
            if (response.isValid && link != null) {
                view.dismiss()
                listener?.onActionLink(link)
            } else {
                view.setValidationText(view.getString(R.string.action_links_invalid))
                view.showValidation(true)
            }
        }, { L.error(it) })
    }
}
