/*
 * Builds the super app home list from a menu resource and from the cached menu's widgets, and
 * handles taps on its entries. The list is built in showItems, which runs when the presenter is
 * created and again after an activity result whose request code maps to a widget class. Every
 * change goes through setItems, which stores the list and passes it to the view and to its item
 * tracker. The stored list is what "show more" expands and what the VK Pay update callback
 * rewrites. The VK Pay subscription is renewed on each rebuild and ended when the presenter is
 * destroyed.
 */
package com.vk.superapp

import android.content.Context
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.gifts.BirthdaysFragment
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment
import com.dalsaza.lite.fragments.stickers.StickerStoreFragment
import com.vk.common.links.LinkProcessor
import com.vk.common.recycler.RecyclerItem
import com.vk.core.util.AppContextHolder
import com.vk.core.util.toActivity
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidget
import com.vk.dto.menu.widgets.SuperAppWidgetBday
import com.vk.dto.menu.widgets.SuperAppWidgetGreeting
import com.vk.dto.menu.widgets.SuperAppWidgetHoliday
import com.vk.dto.menu.widgets.SuperAppWidgetInformer
import com.vk.dto.menu.widgets.SuperAppWidgetMiniapps
import com.vk.dto.menu.widgets.SuperAppWidgetPromo
import com.vk.dto.menu.widgets.SuperAppWidgetSports
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay
import com.vk.dto.menu.widgets.SuperAppWidgetWeather
import com.vk.friends.FriendRequestsFragment
import com.vk.friends.recommendations.FriendsRecommendationsFragment
import com.vk.menu.MenuCache
import com.vk.navigation.Navigator
import com.vk.notifications.settings.CommunitiesManageNotificationsFragment
import com.vk.stat.scheme.SchemeStat.SuperappMenuItem
import com.vk.superapp.g.SuperAppItems
import com.vk.superapp.g.SuperAppMenuItem
import com.vk.superapp.g.SuperAppWidgetBirthdayItem
import com.vk.superapp.g.SuperAppWidgetGreetingItem
import com.vk.superapp.g.SuperAppWidgetHolidayItem
import com.vk.superapp.g.SuperAppWidgetInformerItem
import com.vk.superapp.g.SuperAppWidgetMiniappsItem
import com.vk.superapp.g.SuperAppWidgetPromoItem
import com.vk.superapp.g.SuperAppWidgetSportsItem
import com.vk.superapp.g.SuperAppWidgetVkPayItem
import com.vk.superapp.g.SuperAppWidgetWeatherItem
import com.vk.superapp.holders.SuperAppClickListener
import com.vk.superapp.holders.SuperAppRequestCodes
import com.vk.superapp.utils.VkPayWidgetUpdateSubscriber
import com.vk.webapp.VkUiFragment

/**
 * The super app home: the menu grid (its first sections, the rest behind "show more") and the
 * cached menu's widgets under it. Taps open the sections, apps and links; VK Pay's balance is
 * followed while the widget is shown.
 */
internal class SuperAppPresenter(private val view: SuperAppContract) : SuperAppContractPresenter, SuperAppClickListener {
    private val vkPaySubscriber = VkPayWidgetUpdateSubscriber()
    /**
     * The list last shown; "show more" expands it and VK Pay updates replace items in it.
     */
    private var items = listOf<RecyclerItem>()
    /**
     * The sections hidden behind "show more", already numbered from SHOWN_SECTIONS.
     */
    private var moreSections = listOf<SuperAppMenuItem>()

    override fun onCreate() {
        showItems()
    }

    /**
     * Stops the VK Pay updates so the callback no longer replaces items after the presenter is
     * destroyed.
     */
    override fun onDestroy() {
        vkPaySubscriber.unsubscribe()
    }

    override fun onActivityResult(requestCode: Int) {
        // The sports and weather apps may change what their widgets show.
        if (SuperAppRequestCodes.findWidgetClass(requestCode) != null) showItems()
    }

    private fun showItems() {
        val context = AppContextHolder.context
        val menu = MenuBuilder(context).also { MenuInflater(context).inflate(R.menu.super_app_menu, it) }
        // The "show more" entry is left out here and added back below only when needed.
        val sections = (0 until menu.size()).map { menu.getItem(it) }.filter { it.itemId != R.id.vk_action_sheet_item_show_more }
        // For example, with 8 sections, sections 5 to 7 are kept for later with indices 5, 6 and
        // 7.
        moreSections = sections.drop(SHOWN_SECTIONS).mapIndexed { i, section -> menuItem(section, SHOWN_SECTIONS + i) }
        // The first five sections get indices 0 to 4, and "show more" is appended with index 5
        // only if any sections were hidden. With 5 or fewer sections there is no "show more"
        // entry.
        val menuItems = sections.take(SHOWN_SECTIONS).mapIndexed { i, section -> menuItem(section, i) } +
            listOfNotNull(menu.findItem(R.id.vk_action_sheet_item_show_more).takeIf { moreSections.isNotEmpty() }?.let { menuItem(it, SHOWN_SECTIONS) })
        val response = MenuCache.instance.cachedMenu()
        val widgets = response?.widgets.orEmpty()
        // The non-null assertion only runs when there is at least one widget, which requires a
        // cached response. Widget types that widgetItem does not handle are dropped.
        setItems(menuItems + widgets.mapNotNull { widgetItem(it, response!!.apps) })
        // Ends any earlier subscription first, so repeated rebuilds do not stack callbacks.
        vkPaySubscriber.unsubscribe()
        if (widgets.any { it is SuperAppWidgetVkPay }) {
            vkPaySubscriber.subscribe(widgets, object : VkPayWidgetUpdateSubscriber.ItemCallback {
                // Replaces every VK Pay item in the current list with the ready item and keeps all
                // other items.
                override fun onItemReady(item: RecyclerItem) = setItems(items.map { if (it is SuperAppWidgetVkPayItem) item else it })
            })
        }
    }

    private fun setItems(items: List<RecyclerItem>) {
        this.items = items
        view.setItems(items)
        // The tracker is optional; it receives a new ArrayList holding only the SuperAppItems
        // entries.
        view.analytics.itemTracker?.setItems(ArrayList(items.filterIsInstance<SuperAppItems>()))
    }

    private fun menuItem(section: MenuItem, index: Int) =
        SuperAppMenuItem(section, index).apply { itemId = SECTION_STATS[section.itemId] }

    /**
     * Returns null for any widget type not listed here, so the caller leaves that widget out.
     */
    private fun widgetItem(widget: SuperAppWidget, apps: List<ApiApplication>): RecyclerItem? = when (widget) {
        is SuperAppWidgetGreeting -> SuperAppWidgetGreetingItem(widget)
        is SuperAppWidgetBday -> SuperAppWidgetBirthdayItem(widget, widget.todayBirthdays, widget.tomorrowBirthdays)
        is SuperAppWidgetHoliday -> SuperAppWidgetHolidayItem(widget)
        is SuperAppWidgetInformer -> SuperAppWidgetInformerItem(widget, apps)
        is SuperAppWidgetMiniapps -> SuperAppWidgetMiniappsItem(widget, apps)
        is SuperAppWidgetPromo -> SuperAppWidgetPromoItem(widget, apps)
        is SuperAppWidgetSports -> SuperAppWidgetSportsItem(widget, apps)
        is SuperAppWidgetVkPay -> SuperAppWidgetVkPayItem(widget)
        is SuperAppWidgetWeather -> SuperAppWidgetWeatherItem(widget, apps)
        else -> null
    }

    private fun trackClick(item: SuperAppItems, position: Int) = view.analytics.itemTracker?.trackItemClick(item, position)

    override fun onMenuClick(context: Context, item: SuperAppMenuItem, position: Int) {
        if (item.menu.itemId == R.id.vk_action_sheet_item_show_more) {
            // Replaces the "show more" entry with the hidden sections in place and keeps the rest
            // of the list. This tap is not tracked.
            setItems(items.flatMap { if (it is SuperAppMenuItem && it.menu.itemId == R.id.vk_action_sheet_item_show_more) moreSections else listOf(it) })
            return
        }
        // Tapping a section that is not listed below is tracked but opens nothing.
        trackClick(item, position)
        when (item.menu.itemId) {
            R.id.menu_friend_requests -> FriendRequestsFragment.Builder().setReferrer(REF).open(context)
            R.id.menu_friends_recommendations -> FriendsRecommendationsFragment.Builder().open(context)
            R.id.menu_birthdays -> BirthdaysFragment.Builder().open(context)
            R.id.menu_gifts -> GiftsCatalogFragment.open(context, null, REF)
            R.id.menu_stickers -> StickerStoreFragment.Builder(context).setRef(REF).open(context)
            R.id.menu_community_notifications -> CommunitiesManageNotificationsFragment.CommunitiesNavigator().open(context)
        }
    }

    override fun onAppClick(context: Context, item: SuperAppItems, position: Int, app: ApiApplication, url: String?, requestCode: SuperAppRequestCodes?) {
        trackClick(item, position)
        val navigator = Navigator(VkUiFragment::class.java).apply {
            // When no URL is given, the URL is built from the host and the app id; for app id 123
            // the path is /app123.
            args.putString(VkUiFragment.KEY_URL, url ?: "https://${VkUiFragment.getVkUiHost()}/app${app.id}")
            args.putInt(VkUiFragment.KEY_APPLICATION_ID, app.id)
        }
        val activity = context.toActivity()
        // A result is requested only when there is a request code and the context resolves to an
        // activity; otherwise the app is opened without a result.
        if (requestCode != null && activity != null) {
            activity.startActivityForResult(navigator.createIntent(activity), requestCode.code)
        } else {
            navigator.open(context)
        }
    }

    override fun onLinkClick(context: Context, item: SuperAppItems, link: String, appId: Int) {
        // Link taps are always tracked at position 0.
        trackClick(item, 0)
        LinkProcessor.open(context, link)
    }

    override fun onUrlClick(context: Context, item: SuperAppItems, url: String, position: Int?) {
        // A missing position is tracked as 0.
        trackClick(item, position ?: 0)
        LinkProcessor.open(context, url)
    }

    private companion object {
        /**
         * The number of sections shown before "show more"; hidden sections are numbered from this
         * value.
         */
        const val SHOWN_SECTIONS = 5
        const val REF = "menu"
        /**
         * Maps section ids to their analytics ids; menuItem assigns a null id to any section not
         * listed here.
         */
        val SECTION_STATS = mapOf(
            R.id.menu_friend_requests to SuperappMenuItem.Id.FRIEND_REQUESTS,
            R.id.menu_friends_recommendations to SuperappMenuItem.Id.FRIENDS_RECOMMENDATIONS,
            R.id.menu_birthdays to SuperappMenuItem.Id.BIRTHDAYS,
            R.id.menu_gifts to SuperappMenuItem.Id.GIFTS,
            R.id.menu_stickers to SuperappMenuItem.Id.STICKERS,
            R.id.menu_community_notifications to SuperappMenuItem.Id.COMMUNITY_NOTIFICATIONS)
    }
}
