/*
 * Tracks how long the app and each section stay open and reports the spans as one analytics event.
 * A start time is stored per section on open, and a close turns it into a JSON record with target,
 * time_open, time_close and, for sections, an optional parent tab name. Records accumulate until
 * the app closes. Then the app span is appended, the whole array is sent as app_use_time, and the
 * array is replaced with an empty one. Listeners registered per section are notified on each open
 * and close.
 */
package com.vk.stats

import com.vk.common.AppStateTracker
import com.vk.core.fragments.FragmentImpl
import com.vk.log.L
import com.vk.navigation.NavigationDelegateProvider
import com.dalsaza.lite.data.Analytics
import org.json.JSONArray
import org.json.JSONObject

/**
 * Время проведенное юзером в разделе
 */
object AppUseTime : AppStateTracker.AppStateListener {
    // region Types
    enum class Section {
        atlas,
        app,
        feed,
        feed_post,
        discover,
        discover_full,
        discover_tabs,
        discover_full_tabs,
        discover_post,
        discover_topics,
        notifications,
        menu,
        friends,
        groups,
        photos,
        audio,
        video,
        games,
        fave,
        docs,
        money_transfers,
        support,
        profile,
        club,
        friends_search,
        friends_import_address_book,
        friends_import_odnoklassniki,
        friends_import_facebook,
        friends_import_twitter,
        friends_import_google,
        friends_nearby,
        search_all,
        search_people,
        search_groups,
        search_games,
        search_news,
        search_music,
        search_apps,
        story_list,
        story_snippet,
        story_profile,
        story_replies_list,
        story_reply_story,
        story_discover,
        story,
        feed_comment,
        discover_comment,
        post_comment,
        post,
        feed_likes,
        apps_catalog,
        contacts,
        im,
        settings,
        subscriptions,
        articles_list,
        article_read,
        photo_catalog,
        photo_album,
        photo_catalog_albums,
        notifications_subscribers_feed,
        bug_tracker
    }

    enum class ParentSection {
        feed,
        discover,
        im,
        notifications,
        menu,
        contacts,
        settings
    }

    interface ParentSectionProvider {
        fun getParentSection(fragmentClass: Class<out FragmentImpl>?): ParentSection?
    }

    // endregion

    val instance: AppUseTime = AppUseTime

    /**
     * A listener list for a section is created on the first addListener for that section.
     */
    private val sectionListeners = HashMap<AppUseTime.Section, ArrayList<AppStateTracker.SectionListener>>()
    /**
     * A section has a key here only between its open and its close.
     */
    private val sectionOpenTimes = HashMap<AppUseTime.Section, Long>()
    private var appUseTimes = JSONArray()
    /**
     * Must be set through setParentSectionProvider before onSectionClosed is called with a
     * non-null tab, because reading an unset lateinit property throws.
     */
    private lateinit var parentSectionProvider: AppUseTime.ParentSectionProvider

    /**
     * Asks the provider about the tab fragment class reported by the hosting activity's navigation
     * delegate. If the activity is not a NavigationDelegateProvider, the provider is asked with
     * null.
     */
    private fun resolveParentSection(fragment: FragmentImpl): AppUseTime.ParentSection? {
        val navActivity = fragment.activity as? NavigationDelegateProvider
        val navigationDelegate = navActivity?.navigationDelegate
        val fragmentClass = navigationDelegate?.getTabFragmentClass(fragment)
        return parentSectionProvider.getParentSection(fragmentClass)
    }

    /**
     * The parent key is written only when a parent is known, so records for the app itself never
     * carry it.
     */
    private fun recordUseTime(section: AppUseTime.Section, parentSection: AppUseTime.ParentSection?, timeOpen: Long, timeClose: Long) {
        appUseTimes.put(
                JSONObject()
                        .put("target", section.name)
                        .put("time_open", timeOpen)
                        .put("time_close", timeClose)
                        .apply { parentSection?.let { put("parent", it.name) } }
        )
    }

    private fun flushUseTimes() {
        val event = Analytics.event("app_use_time")
        event.addParam("times", appUseTimes)
        event.send()
        // A fresh array replaces the sent one, so later records start the next batch.
        appUseTimes = JSONArray()
    }

    override fun onAppOpened(time: Long) {
        // Repeated open calls keep the first start time until the app is closed.
        if (!sectionOpenTimes.containsKey(AppUseTime.Section.app)) {
            sectionOpenTimes[AppUseTime.Section.app] = time
            L.log("open_app", time)
        }
    }

    override fun onAppClosed(time: Long) {
        val startOpenTime = sectionOpenTimes[AppUseTime.Section.app]
        // A close with no stored app start records nothing and sends nothing.
        if (startOpenTime != null) {
            recordUseTime(AppUseTime.Section.app, null, startOpenTime, time)
            sectionOpenTimes.remove(AppUseTime.Section.app)
            // The app record is added before the flush so the app span travels in the same event
            // as the section records.
            flushUseTimes()
            L.log("close_app", time)
        }
    }

    fun addListener(section: AppUseTime.Section, listener: AppStateTracker.SectionListener) {
        if (sectionListeners[section] == null) sectionListeners[section] = ArrayList()
        if (!sectionListeners[section]!!.contains(listener)) sectionListeners[section]!!.add(listener)
        // A listener added while its section is open gets onOpen at once, so it does not miss the
        // open already in progress.
        if (sectionOpenTimes[section] != null) {
            listener.onOpen()
        }
    }

    fun removeListener(section: AppUseTime.Section, listener: AppStateTracker.SectionListener) {
        sectionListeners[section]?.remove(listener)
    }

    fun onSectionOpened(section: AppUseTime.Section, currentTab: FragmentImpl?) {
        val curTime = System.currentTimeMillis()
        // A second open before a close replaces the earlier start time.
        sectionOpenTimes[section] = curTime
        L.log("open", section.name, System.currentTimeMillis())
        sectionListeners[section]?.forEach { it.onOpen() }
    }

    fun onSectionClosed(section: AppUseTime.Section, currentTab: FragmentImpl?) {
        val curTime = System.currentTimeMillis()
        val parentSection = if (currentTab != null) resolveParentSection(currentTab) else null
        val startOpenTime = sectionOpenTimes[section]
        if (startOpenTime != null) {
            recordUseTime(section, parentSection, startOpenTime, curTime)
            sectionOpenTimes.remove(section)
            L.log("close", section.name, curTime, parentSection?.name ?: "")
        }
        // Listeners get onClose even when no start time was stored, for example for a section that
        // was never opened.
        sectionListeners[section]?.forEach { it.onClose() }
    }

    fun setParentSectionProvider(provider: AppUseTime.ParentSectionProvider) {
        parentSectionProvider = provider
    }
}
