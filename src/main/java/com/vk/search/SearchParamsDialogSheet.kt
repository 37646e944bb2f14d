/*
 * Shows a search-parameters view inside a modal bottom sheet with a title and a reset action at
 * the end. Tapping the end icon resets the view's params and redraws the view. While the sheet is
 * shown, two bus subscriptions react to events: ParamsChangedEvent shows or hides the end title,
 * and HideEvent dismisses the sheet. Both subscriptions live in one CompositeDisposable, which the
 * show callback and the view's detach listener share.
 */
package com.vk.search

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dalsaza.lite.R
import com.vk.core.dialogs.bottomsheet.DefaultContentSnapStrategy
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.extensions.disposeWith
import com.vk.search.view.BaseSearchParamsView
import b.h.v.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.android.schedulers.AndroidSchedulers

class SearchParamsDialogSheet(private val activity: Activity, view: View) {
    private val bottomSheet: ModalBottomSheet
    /**
     * The disposables are cleared, not disposed, so the same container can accept the next pair of
     * subscriptions.
     */
    private val disposables = CompositeDisposable()

    init {
        bottomSheet = ModalBottomSheet.Builder(activity).apply {
            setContentView(view)
            setTitle(R.string.discover_search_params_title)
            setEndIconTintAttr(R.attr.accent)
            // The cast requires the content view to be a BaseSearchParamsView; its params are
            // reset first and then its views are updated.
            setOnEndIconClickListener { (view as BaseSearchParamsView<*>).apply {
                searchParams.reset()
                updateViews()
            } }
            // Bus subscriptions start only when the sheet is shown, so events posted before
            // showing are not seen; each show replaces the previous pair of subscriptions, and
            // they are released when the sheet's view leaves the window.
            setOnShow {
                subscribeEvents()
            }
            setEndTitle(R.string.discover_search_params_reset)
            setContentSnapStrategy(DefaultContentSnapStrategy())
        }.build()
        // Attaching does nothing, because subscribing happens in the show callback instead.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                disposables.clear()
            }
        })
    }

    fun show(fragmentManager: FragmentManager) {
        bottomSheet.show()
    }

    private fun subscribeEvents() {
        // Clearing first keeps at most one pair of subscriptions alive when the sheet is shown
        // again.
        disposables.clear()
        // The bus emits Any, so events are filtered by type and moved to the main thread before
        // they touch the sheet. For example, an event with empty params sets the end title to
        // GONE, and any other event sets it to VISIBLE.
        RxBus.getInstance().events.filter(ParamsChangedPredicate).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                bottomSheet.setEndTitleVisibility(if ((it as BaseSearchParamsView.ParamsChangedEvent).hidesSheetFor()) View.GONE else View.VISIBLE)
            }.disposeWith(disposables)
        RxBus.getInstance().events.filter(HideEventPredicate).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                bottomSheet.dismiss()
            }.disposeWith(disposables)
    }

    /**
     * A data-less marker; posting it dismisses every sheet that is currently subscribed.
     */
    class HideEvent

    private object ParamsChangedPredicate : Predicate<Any> {
        override fun test(t: Any): Boolean {
            return t is BaseSearchParamsView.ParamsChangedEvent
        }
    }

    private object HideEventPredicate : Predicate<Any> {
        override fun test(t: Any): Boolean {
            return t is HideEvent
        }
    }

    /**
     * Returns true only when the event's params are empty.
     */
    private fun BaseSearchParamsView.ParamsChangedEvent.hidesSheetFor(): Boolean {
        return searchParams.isEmpty
    }
}
