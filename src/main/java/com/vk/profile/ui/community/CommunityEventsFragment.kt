/*
 * Shows a community's events as a paged list. PaginationHelper, driven by CommunityEventsContract,
 * asks for pages of 30 and hands each result to setEvents, which fills the shared events list and
 * refreshes the adapter. The helper and every disposable the contract binds live only as long as
 * the view, and onDestroyView releases both.
 */
package com.vk.profile.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import com.vk.lists.PaginationHelper
import com.vk.navigation.Navigator
import com.vk.profile.adapter.items.events.EventItem
import com.vk.profile.adapter.items.events.EventItemBinder
import com.vk.profile.presenter.CommunityEventsContract
import com.vk.profile.presenter.CommunityEventsView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A community's events, 30 a page (CommunityEventsContract over groups.getEvents); a tap opens the event. */
class CommunityEventsFragment : Fragment(), CommunityEventsView {
    /**
     * The adapter reads from this list; only setEvents changes it.
     */
    private val events = ArrayList<EventItem>()
    private val disposables = CompositeDisposable()
    /**
     * Null until onCreateView builds the list; the RecyclerView is the helper's target.
     */
    private var helper: PaginationHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = RecyclerView(inflater.context).apply {
        id = R.id.list
        layoutManager = LinearLayoutManager(context)
        adapter = EventsAdapter()
        // The group id comes from the arguments that Builder writes; requireArguments throws when
        // there are none.
        val contract = CommunityEventsContract(this@CommunityEventsFragment, requireArguments().getInt(GROUP_ID))
        helper = PaginationHelper.createWithProvider(contract).setPageSize(30).build(this)
    }

    override fun setEvents(events: VKList<Group>, clear: Boolean, end: Boolean) {
        // A first or reloaded page (clear) replaces what is shown; later pages are added after it.
        if (clear) this.events.clear()
        this.events += events.map(::EventItem)
        (view as? RecyclerView)?.adapter?.notifyDataSetChanged()
    }

    override fun onError() = ToastUtils.show(R.string.error)

    /**
     * Null disposables are ignored; the rest are kept so onDestroyView can stop them.
     */
    override fun bindDisposable(disposable: Disposable?) {
        disposable?.let(disposables::add)
    }

    override fun onDestroyView() {
        // The helper is released before the requests it started are cleared.
        helper?.release()
        disposables.clear()
        super.onDestroyView()
    }

    private inner class EventsAdapter : RecyclerView.Adapter<EventHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EventHolder(LayoutInflater.from(parent.context).inflate(R.layout.events_block_afisha_item_holder, parent, false))

        override fun onBindViewHolder(holder: EventHolder, position: Int) = holder.binder.bind(events[position])

        override fun getItemCount() = events.size
    }

    private class EventHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * One binder is made per holder and reused for each event bound to it.
         */
        val binder = EventItemBinder(view)
    }

    /**
     * Puts the group id under GROUP_ID, which onCreateView reads back.
     */
    class Builder(groupId: Int) : Navigator(CommunityEventsFragment::class.java) {
        init {
            args.putInt(GROUP_ID, groupId)
        }
    }

    private companion object {
        const val GROUP_ID = "group_id"
    }
}
