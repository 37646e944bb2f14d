/*
 * Shows and edits a community's notification settings as a list of switches grouped under section
 * headers, loaded with NotificationsGetGroupSettings for the groupId in the fragment arguments.
 * The alreadyAdded flag picks one of two modes. For an already added community, each switch change
 * is sent at once with NotificationSetGroupsSetting, and a disable row leads to
 * DisableConfirmListener. Otherwise changes stay in the SettingsSectionItem objects until the
 * toolbar done item sends them all with NotificationsAddGroupSource. onCreate must read the
 * arguments before onCreateView builds the list and toolbar, since both depend on groupId and
 * alreadyAdded.
 */
package com.vk.notifications.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import model.notifications.settings.groups.SettingsSection
import model.notifications.settings.groups.SettingsSectionItem

import com.vk.api.notifications.NotificationSetGroupsSetting
import com.vk.api.notifications.NotificationsAddGroupSource
import com.vk.api.notifications.NotificationsGetGroupSettings
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.common.view.settings.SettingsSwitchView
import com.vk.core.extensions.withProgress as wrapProgress
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.MilkshakeDecoration
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.extensions.setupItemDecoration
import com.vk.extensions.initBackButton
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.notifications.CommunityGroupedNotificationsFragment
import com.vk.notifications.NotificationsFragment
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.InfoItemsAdapter
import com.vk.profile.adapter.factory.BaseItemsFactory
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

import io.reactivex.functions.Consumer

class CommunityNotificationSettingsFragment : BaseFragment() {

    lateinit var toolbar: Toolbar

    /**
     * Read by the switch listeners, the options menu and loadSettings to choose between saving at
     * once and saving in one batch.
     */
    var alreadyAdded: Boolean = false
        private set

    /**
     * Comes from NavigatorKeys.ID, and getInt yields 0 when the key is absent. The getter is
     * public because DisableConfirmListener reads it from outside.
     */
    var groupId: Int = 0
        private set

    val adapter = InfoItemsAdapter()

    lateinit var recyclerPaginatedView: RecyclerPaginatedView

    /**
     * Wraps one setting. Its view type 2 is what onOptionsItemSelected uses to find switch rows
     * and cast them back to SwitchItem.
     */
    inner class SwitchItem(val item: SettingsSectionItem) : BaseInfoItem() {

        override fun getViewType(): Int {
            return 2
        }

        override fun createViewHolder(parent: ViewGroup): SwitchViewHolder {
            return SwitchViewHolder(parent)
        }

        inner class SwitchViewHolder(parent: ViewGroup) : RecyclerHolder<SwitchItem>(SettingsSwitchView(parent.context), parent) {

            override fun bind(switchItem: SwitchItem) {
                val switchView = itemView as SettingsSwitchView
                switchView.setTitle(switchItem.item.title)
                // Drops the old listener first. A recycled view still carries the listener of its
                // previous item, and the setChecked below would otherwise fire it and send or flip
                // that item's value.
                switchView.setOnCheckedChangesListener { _, _ -> }
                switchView.setChecked(switchItem.item.value)
                switchView.setButtonEnabled(switchItem.item.enabled)
                // The equality guard makes the listener ignore calls that match the stored value,
                // such as the revert in the error handler. With value false, checking sends true;
                // a failure calls setChecked(false), and the listener returns because false equals
                // value.
                switchView.setOnCheckedChangesListener { buttonView, isChecked ->
                    if (isChecked == switchItem.item.value) return@setOnCheckedChangesListener
                    // An already added community saves each change right away
                    if (alreadyAdded) {
                        // Sends only this one setting, keyed by the item id as a string, so id 4
                        // unchecked gives {"4": false}.
                        NotificationSetGroupsSetting(groupId, mapOf(Pair<String, Boolean>(switchItem.item.id.toString(), isChecked))).toObservable()
                                .wrapProgress(this@CommunityNotificationSettingsFragment.activity)
                                .subscribe(Consumer<Boolean?> { aBoolean ->
                                    switchItem.item.value = !switchItem.item.value
                                    // The line above flips the stored value, which equals
                                    // isChecked because the guard ensured they differed. The
                                    // notifications list and this community's grouped view are
                                    // then told to refresh.
                                    NotificationsFragment.invalidate()
                                    CommunityGroupedNotificationsFragment.postGroupEvent(groupId)
                                }, Consumer<Throwable?> { ex ->
                                    if (ex is VKApiExecutionException && ex.m()) {
                                        // The toast appears only for a VKApiExecutionException
                                        // whose m() returns true, but the switch is reverted for
                                        // any error.
                                        ToastUtils.show(R.string.error_try_later)
                                    }
                                    // Puts the switch back to its former state on failure.
                                    switchView.setChecked(!isChecked)
                                })
                    } else {
                        // Not yet added, so the change stays in memory until the done item
                        // collects every switch value in onOptionsItemSelected.
                        switchItem.item.value = !switchItem.item.value
                    }
                }
            }
        }
    }

    inner class DisableItem : BaseInfoItem() {
        override fun getViewType(): Int = 3

        override fun createViewHolder(parent: ViewGroup): DisableViewHolder {
            return DisableViewHolder(parent)
        }

        /**
         * The click listener is set once in init, so bind has nothing to do. OK hands the dialog
         * to DisableConfirmListener, which deletes the source and closes the fragment.
         */
        inner class DisableViewHolder(parent: ViewGroup) : RecyclerHolder<DisableItem>(R.layout.list_item_setting_disable, parent) {
            init {
                itemView.setOnClickListener {
                    AlertDialog.Builder(itemView.context)
                            .setMessage(R.string.stop_receiving_notifications_from_community_and_delete)
                            .setPositiveButton(R.string.ok, DisableConfirmListener(this@CommunityNotificationSettingsFragment))
                            .setNegativeButton(R.string.cancel, DismissClickListener.instance)
                            .show()
                }
            }

            override fun bind(item: DisableItem) {}
        }
    }

    class HeaderItem(val title: String) : BaseInfoItem() {

        override fun getViewType(): Int = 1

        override fun createViewHolder(parent: ViewGroup): HeaderViewHolder {
            return HeaderViewHolder(parent)
        }

        class HeaderViewHolder(parent: ViewGroup) : RecyclerHolder<HeaderItem>(R.layout.list_item_setting_header, parent) {
            override fun bind(item: HeaderItem) {
                // The layout root is cast straight to TextView, so list_item_setting_header must
                // be a bare TextView.
                val textView = itemView as TextView
                textView.text = item.title
            }
        }
    }

    /**
     * Builds the arguments that onCreate reads: the id and the title, plus the
     * communityAlreadyAdded flag only when markAlreadyAdded is called. Without the flag, onCreate
     * falls back to false.
     */
    class CommunitySettingsNavigator(groupId: Int, groupName: String) : Navigator(CommunityNotificationSettingsFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.ID, groupId)
            args.putString(NavigatorKeys.TITLE, groupName)
        }

        fun markAlreadyAdded(): CommunitySettingsNavigator {
            args.putBoolean("communityAlreadyAdded", true)
            return this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each !! throws if the fragment was created without arguments, while a missing id only
        // gives 0.
        groupId = arguments?.getInt(NavigatorKeys.ID)!!
        alreadyAdded = arguments?.getBoolean("communityAlreadyAdded", false)!!
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.community_notification_settings, menu)

        val menuItem = menu.findItem(R.id.done)
        // Done is needed only in the not-yet-added mode, where changes are sent in one batch.
        menuItem.isVisible = !alreadyAdded
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_community_settings, container, false)
        recyclerPaginatedView = root.findViewById(R.id.rpb_list)

        recyclerPaginatedView.setAdapter(adapter)
        val recyclerView = recyclerPaginatedView.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Both checks choose between the Milkshake and the plain decoration setup. In the plain
        // case, the view's own item decoration is turned off.
        if (MilkshakeHelper.isEnabled()) {
            BaseItemsFactory.setupMilkshakeDecoration(recyclerView) { adapter.list }
        } else {
            BaseItemsFactory.setupDecoration(recyclerView) { adapter.list }
        }

        if (MilkshakeHelper.isEnabled()) {
            recyclerPaginatedView.setupItemDecoration(context!!)
            val decoration = MilkshakeDecoration()
            decoration.attach(adapter)
            recyclerPaginatedView.setItemDecoration(decoration)
        } else {
            recyclerPaginatedView.setupItemDecoration()
                    .setEnabled(false)
        }

        // Refresh and retry both reload the whole list through loadSettings, and retry first
        // switches the view to its loading state.
        recyclerPaginatedView.setOnRefreshListener { loadSettings() }
        recyclerPaginatedView.setOnReloadRetryClickListener {
            recyclerPaginatedView.showLoading()
            loadSettings()
        }

        toolbar = root.findViewById(R.id.toolbar)
        toolbar.title = arguments?.getString(NavigatorKeys.TITLE)
        toolbar.initBackButton(this) { finish() }
        // The toolbar menu is filled here by calling onCreateOptionsMenu directly with the
        // toolbar's own menu, and its clicks are routed to onOptionsItemSelected.
        toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        val menu = toolbar.menu
        val inflater = activity!!.menuInflater
        onCreateOptionsMenu(menu, inflater)
        setHasOptionsMenu(true)

        // Runs after the toolbar and listeners are set up, with the arguments already read in
        // onCreate.
        loadSettings()
        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.done) {
            // Collects every switch row's current value keyed by setting id, so ids 3 and 8 with
            // values true and false give {"3": true, "8": false}. Headers and the disable row are
            // skipped by view type.
            val settings = HashMap<String, Boolean>()
            for (infoItem in adapter.list) {
                if (infoItem.getViewType() == 2) {
                    val item = (infoItem as SwitchItem).item
                    settings[item.id.toString()] = item.value
                }
            }
            // On success the screen closes. On failure a toast is shown and the screen stays open
            // with the edited values.
            NotificationsAddGroupSource(groupId, settings).toObservable()
                    .wrapProgress(context)
                    .subscribe(Consumer<Boolean> { finish() }, Consumer<Throwable> { ToastUtils.show(R.string.error_try_later) })
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun loadSettings() {
        // Each load rebuilds the full item list from fresh result objects and replaces the adapter
        // contents, so unsaved switch values are lost on refresh.
        NotificationsGetGroupSettings(groupId).toUiObservable()
                .subscribe(Consumer<List<SettingsSection>> { result ->
                    val items = ArrayList<BaseInfoItem>()
                    val spanSize = Screen.dp(8)
                    for (section in result) {
                        val sectionItems = ArrayList<BaseInfoItem>()
                        val list = section.items
                        // A section whose items are null is skipped. An empty one adds no header
                        // or switches but still passes through SectionBuilder.
                        if (list != null) {
                            if (!list.isEmpty()) {
                                sectionItems.add(HeaderItem(section.title))
                                for (item in list) {
                                    sectionItems.add(SwitchItem(item))
                                }
                            }
                            // The builder gets Screen.dp(8) as its spacing and is attached to the
                            // growing items list before the section's rows are appended.
                            val continuousBuilder = BaseItemsFactory.SectionBuilder(sectionItems)
                            continuousBuilder.setSpacing(spanSize)
                            continuousBuilder.attachTo(items)

                            items.addAll(sectionItems)
                        }
                    }
                    // The disable button is shown only for a community that is already added
                    if (alreadyAdded) {
                        // Unlike the sections, the disable row is added through build() rather
                        // than through the raw list.
                        val continuousBuilder = BaseItemsFactory.SectionBuilder(listOf(DisableItem()))
                        continuousBuilder.attachTo(items)
                        items.addAll(continuousBuilder.build())
                    }
                    adapter.setItems(items)
                    // Shows the list and stops any pull-to-refresh spinner when this load came
                    // from the refresh listener.
                    recyclerPaginatedView.showList()
                    recyclerPaginatedView.hideRefreshing()
                }, Consumer<Throwable?> { error ->
                    if (error is VKApiExecutionException && error.m()) {
                        // Any failure ends in the error state, and only the m() case also shows a
                        // toast.
                        recyclerPaginatedView.showError()
                        ToastUtils.show(R.string.error_try_later)
                    }
                    recyclerPaginatedView.showError()
                })
    }
}
