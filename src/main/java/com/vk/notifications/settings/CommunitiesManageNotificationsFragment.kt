/*
 * Shows a paged list of the communities whose notifications the user manages, under a single "add"
 * row, and lets the user add, edit or delete them. onCreateView merges AddCommunityAdapter and
 * CommunitiesAdapter into cardAdapter, picks an item decoration by MilkshakeHelper, and attaches a
 * PaginationHelper that pushes pages from ManageGroupsDataProvider into CommunitiesAdapter. Adding
 * goes through the community picker (request code 1) and editing through the community settings
 * screen (request code 2); onActivityResult reloads or removes a row for each. Each add or remove
 * publishes a CommunitiesCountChangedEvent of +1 or -1 on RxBus.
 */
package com.vk.notifications.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b.h.v.RxBus
import com.vk.api.notifications.NotificationsDeleteGroupSource
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.extensions.addItem
import com.vk.core.extensions.withProgress as withProgressDialog
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.MilkshakeDecoration
import com.vk.core.ui.MilkshakeProvider
import com.vk.core.ui.Provider
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.core.util.pagination.PaginatedListDataObserver
import com.vk.core.util.pagination.PaginationUtils
import com.vk.dto.group.Group
import com.vk.extensions.initBackButton
import com.vk.extensions.updatePaddings
import com.vk.lists.EmptyViewConfiguration
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.notifications.NotificationsFragment
import com.vk.profile.ui.community.CommunityPickerFragment
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.adapters.CardMergeAdapter
import com.dalsaza.lite.ui.cards.CardWrapProvider
import com.dalsaza.lite.ui.holder.GroupHolder
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CommunitiesManageNotificationsFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; onConfigurationChanged reads it, so it must not run before the
     * view exists.
     */
    lateinit var paginatedView: RecyclerPaginatedView
    /**
     * Also set in onCreateView and released in onDestroy.
     */
    lateinit var paginationHelper: PaginationHelper
    /**
     * Global list positions span both child adapters; localPosition maps a global position back to
     * the owning child's index.
     */
    val cardAdapter = CardMergeAdapter()
    private val communitiesAdapter = CommunitiesAdapter()

    /**
     * The dialog is dismissed before the delete request starts, and withProgressDialog covers the
     * wait; only a successful delete invalidates NotificationsFragment and drops the row locally,
     * while an error leaves the list unchanged and shows a toast.
     */
    private fun showDeleteConfirmation(group: Group) {
        val builder = VkAlertDialog.Builder(context!!).apply {
            setTitle(R.string.vk_dialog_confirmation)
            setMessage(getString(R.string.notifications_remove_group_text, group.name))
            setPositiveButton(R.string.remove) { dialog, which ->
                dialog?.dismiss()
                NotificationsDeleteGroupSource(group.id).toObservable().withProgressDialog(activity).subscribe({
                    NotificationsFragment.Companion.invalidate()
                    removeGroup(group.id)
                }, {
                    ToastUtils.showText("error")
                })
            }
            setNegativeButton(R.string.vk_cancel) { dialog, _ -> dialog?.dismiss() }
        }
        builder.show()
    }

    /**
     * Shared by the delete flow and the settings-screen result; it publishes -1 whether or not the
     * id was found in the list.
     */
    private fun removeGroup(groupId: Int) {
        communitiesAdapter.removeGroupById(groupId)
        RxBus.getInstance().publish(NotificationsSettingsFragment.CommunitiesCountChangedEvent(-1))
    }

    /**
     * Code 1 comes from AddCommunityHolder: the whole list is reloaded rather than inserting one
     * row. Code 2 comes from editGroup and carries the removed group's id, read with a default of
     * 0 when the extra is absent. Any other combination goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            RxBus.getInstance().publish(NotificationsSettingsFragment.CommunitiesCountChangedEvent(1))
            paginationHelper.reload()
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            removeGroup(data.getIntExtra(NavigatorKeys.GROUP_ID, 0))
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Paddings depend on the screen configuration, so they are recomputed after it changes.
        paginatedView.updatePaddings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_general_list, container, false).apply {
            paginatedView = findViewById(R.id.rpb_list)
            findViewById<Toolbar>(R.id.toolbar).apply {
                // The toolbar back button closes this fragment.
                initBackButton(this@CommunitiesManageNotificationsFragment) { finish() }
                setTitle(R.string.settings_notifications_communities)
            }
        }
        with(paginatedView.getRecyclerView()) {
            layoutManager = LinearLayoutManager(activity)
        }
        paginatedView.setAdapter(cardAdapter)
        // Adding order fixes layout: the add row is global position 0 and communities follow from
        // position 1.
        cardAdapter.addAdapter(AddCommunityAdapter())
        cardAdapter.addAdapter(communitiesAdapter)
        // In this mode MilkshakeDecoration draws spacing from the adapters; otherwise the
        // anonymous decoration below asks each ItemOffsetProvider for pixel offsets.
        if (MilkshakeHelper.isEnabled()) {
            paginatedView.updatePaddings(context!!)
            val decoration = MilkshakeDecoration()
            decoration.attach(cardAdapter)
            paginatedView.getRecyclerView().addItemDecoration(decoration)
        } else {
            paginatedView.updatePaddings()
            paginatedView.getRecyclerView().addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Example with three groups: position 3 maps to communitiesAdapter index 2,
                    // its last item, so it gets 8dp at the bottom; position 1 maps to index 0 and
                    // gets 8dp on top; position 0 is the add row with 4dp above and below.
                    val position = parent.getChildAdapterPosition(view)
                    cardAdapter.adapterAt(position).let { adapter ->
                        if (adapter is ItemOffsetProvider) {
                            outRect.bottom = adapter.getBottomOffset(
                                cardAdapter.localPosition(
                                    position
                                )
                            )
                            outRect.top = adapter.getTopOffset(cardAdapter.localPosition(position))
                        }
                    }
                }
            })
        }
        // communitiesAdapter acts as the data observer receiving clear and appendGroups, and as
        // the DataInfoProvider the helper queries through isEmpty.
        paginationHelper = PaginationUtils.createWithOffset(
            0,
            ManageGroupsDataProvider(),
            communitiesAdapter,
            null
        ).setDataInfoProvider(communitiesAdapter).attachTo(paginatedView)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper created in onCreateView.
        paginationHelper.release()
    }

    /**
     * A single fixed row with no data to bind; it reports span size 6 and zero leading and
     * trailing offsets.
     */
    inner class AddCommunityAdapter :
        RecyclerView.Adapter<AddCommunityAdapter.AddCommunityHolder>(),
        Provider, ItemOffsetProvider, MilkshakeProvider {
        override fun getSpanSize(position: Int): Int {
            return 6
        }

        override fun getBottomOffset(position: Int): Int {
            return spacing
        }

        override fun getTopOffset(position: Int): Int {
            return spacing
        }

        override fun getLeadingOffset(position: Int): Int = 0

        override fun getTrailingOffset(position: Int): Int = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddCommunityHolder {
            return AddCommunityHolder(parent)
        }

        override fun onBindViewHolder(holder: AddCommunityHolder, position: Int) {

        }

        override fun getItemCount(): Int {
            return 1
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        /**
         * Read only when offsets are requested, so declaring it after the methods is harmless.
         */
        private val spacing = Screen.dp(4)

        inner class AddCommunityHolder(parent: ViewGroup)
            : RecyclerHolder<Any>(R.layout.settings_add_item, parent) {
            override fun bind(item: Any) { }

            // The row's icon and text are set once here because bind does nothing.
            init {
                itemView.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_add_32)
                itemView.findViewById<TextView>(R.id.title).setText(R.string.add_group)
                itemView.setOnClickListener {
                    val compat = CommunityPickerFragment.PickerNavigator()
                    // The picker's result arrives in onActivityResult under request code 1.
                    compat.startForResult(this@CommunitiesManageNotificationsFragment, 1)
                }
            }
        }
    }

    /**
     * Holds the loaded groups. When there are none it reports one TYPE_EMPTY item backed by
     * EmptyHolder, so the list shows a placeholder row instead of an empty state.
     */
    inner class CommunitiesAdapter :
        RecyclerView.Adapter<RecyclerHolder<*>>(),
        CardWrapProvider, PaginatedListDataObserver<Group>, ItemOffsetProvider, PaginationHelper.DataInfoProvider {
        private val groups = ArrayList<Group>()
        private val TYPE_GROUP = 1
        private val TYPE_EMPTY = 2
        private val spacing = Screen.dp(8)

        /**
         * Only the last item gets bottom spacing and only the first gets top spacing, so all
         * groups sit in one padded block; with no groups the single placeholder row is both first
         * and last and gets both.
         */
        override fun getBottomOffset(position: Int): Int {
            if (position != itemCount - 1) return 0
            return spacing
        }

        override fun getTopOffset(position: Int): Int {
            if (position != 0) return 0
            return spacing
        }

        override fun isCollapsible(): Boolean {
            return false
        }

        /**
         * The holder kind is chosen from groups.isEmpty() rather than viewType; getItemViewType
         * uses the same test, so the two agree.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> {
            if (groups.isEmpty()) {
                return EmptyHolder(parent)
            }
            // markAlreadyAdded is set before the settings screen opens; its result returns under
            // request code 2.
            val editGroup = { group: Group ->
                CommunityNotificationSettingsFragment.CommunitySettingsNavigator(group.id, group.name).apply {
                    markAlreadyAdded()
                }.startForResult(this@CommunitiesManageNotificationsFragment, 2)
            }
            return GroupHolder(parent, R.layout.group_notification_item).apply {
                // Menu id 0 opens the group's settings and id 1 asks for delete confirmation; the
                // listener returns true for any item.
                setMenuCallback { view, group ->
                    val popup = PopupMenu(view.context, view)
                    popup.addItem(0, R.string.settings_group_preferences)
                    popup.addItem(1, R.string.delete)
                    popup.setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            0 -> editGroup(group)
                            1 -> showDeleteConfirmation(group)
                        }
                        true
                    }
                    popup.show()
                }
                // Tapping the row itself also opens the settings screen.
                setSelectionCallback { editGroup(it) }
            }
        }

        override fun clear() {
            groups.clear()
            // Notifies the merged adapter, which cardAdapter's positions depend on.
            cardAdapter.notifyDataSetChanged()
        }

        fun removeGroupById(groupId: Int) {
            val group = groups.firstOrNull { it.id == groupId }
            // If no group matches, firstOrNull yields null and nothing is removed, but the list is
            // still refreshed.
            groups.remove(group)
            notifyDataSetChanged()
        }

        override fun appendGroups(data: List<Group>) {
            // Pages are appended in arrival order, with no duplicate check.
            groups += data
            cardAdapter.notifyDataSetChanged()
        }

        override fun isEmpty(): Boolean {
            // Counts only real groups, so the placeholder row never makes the list non-empty.
            return getGroupCount() == 0
        }

        fun getGroupCount(): Int {
            return groups.size
        }

        fun bindItem(holder: RecyclerHolder<*>, index: Int) {
            // Binding is skipped while empty because the placeholder holder has no data.
            if (groups.isNotEmpty()) (holder as GroupHolder).setItem(groups[index])
        }

        override fun getItemCount(): Int {
            // For example, 0 groups give 1 item (the placeholder) and 5 groups give 5 items.
            return if (groups.isEmpty()) 1 else groups.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (groups.isEmpty()) TYPE_EMPTY else TYPE_GROUP
        }

        override fun getSpanSize(position: Int): Int {
            // The placeholder gets span 0; real rows use CardWrapProvider's default.
            return if (groups.isEmpty()) 0 else super<CardWrapProvider>.getSpanSize(position)
        }

        override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) {
            bindItem(holder, position)
        }

        inner class EmptyHolder(parent: ViewGroup)
            : RecyclerHolder<Any>(R.layout.empty_notification_settings_item, parent) {
            override fun bind(item: Any) { }
        }
    }

    class PaginatedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : RecyclerPaginatedView(context, attrs, defStyle) {

        // The adapter renders its own empty item, so the list stays visible
        override fun showEmpty(configuration: EmptyViewConfiguration) {
            showList()
        }
    }

    /**
     * Opens CommunitiesManageNotificationsFragment through the shared navigation mechanism.
     */
    class CommunitiesNavigator : Navigator(CommunitiesManageNotificationsFragment::class.java)

    /**
     * Positions passed in are local to the implementing adapter and results are pixel offsets;
     * only the non-Milkshake decoration calls this.
     */
    interface ItemOffsetProvider {
        fun getBottomOffset(num: Int): Int
        fun getTopOffset(num: Int): Int
    }
}
