/*
 * Turns an extended user or community profile into the list items for its content sections, and
 * decides whether a counters row is worth showing. forEachAvailableCounters is the shared filter:
 * it picks a counter set, drops invisible, settings-hidden, empty or non-positive counters and
 * hands each survivor to a callback until the callback returns true. hasCountersView runs that
 * filter up to twice. buildSections maps a section key to a header item plus either a horizontal
 * list or per-entry rows, using the presenter for display mode, navigation, audio playback and
 * hidden-counter settings.
 */
package com.vk.profile.adapter.factory.sections

import android.content.Context
import android.view.LayoutInflater
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.player.PlayState
import com.vk.music.view.adapter.ItemAdapter
import com.vk.music.view.adapter.PlaylistBinder
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.HorizontalRecyclerItem
import com.vk.profile.adapter.inner.ArticleProfileAdapter
import com.vk.profile.adapter.inner.GoodsAdapter
import com.vk.profile.adapter.inner.NarrativesProfileAdapter
import com.vk.profile.adapter.inner.VideoFeedAdapter
import com.vk.profile.adapter.items.ArticleProfileItem
import com.vk.profile.adapter.items.AudioInfoItem
import com.vk.profile.adapter.items.BoardTopicInfoItem
import com.vk.profile.adapter.items.ContentTitleInfoItem
import com.vk.profile.adapter.items.HeaderPhotosItem
import com.vk.profile.adapter.items.NarrativeProfileItem
import com.vk.profile.data.CountersWrapper
import com.vk.profile.data.articles
import com.vk.profile.data.audio
import com.vk.profile.data.boardTopics
import com.vk.profile.data.communityCounters
import com.vk.profile.data.defaultCounters
import com.vk.profile.data.findCounter
import com.vk.profile.data.goods
import com.vk.profile.data.narratives
import com.vk.profile.data.photos
import com.vk.profile.data.simpleCounters
import com.vk.profile.data.videos
import com.vk.profile.data.d.MainSectionStrategy
import com.vk.profile.presenter.BaseProfilePresenter
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.ui.d.SectionViews
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.R
import com.dalsaza.lite.TextFormatter
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.bridges.AuthBridge

/**
 * Both the class and buildSections are open, so a subclass may add keys or replace sections; the
 * context is read only by the audio section, for strings and inflation.
 */
open class BaseProfileSectionsFactory<T : ExtendedUserProfile>(
    private val context: Context,
    open val presenter: BaseProfilePresenter<T>) {

    /**
     * Calls predicate on each counter that passes the filters, in list order, and stops as soon as
     * it returns true; with a null predicate the loop has no visible effect. skipHidden affects
     * only the settings-hidden check, never the server visibility check.
     */
    fun forEachAvailableCounters(profile: T, skipHidden: Boolean = true, predicate: ((CountersWrapper) -> Boolean)? = null) {
        // Display mode 0 and closed profiles are tested before the community case, so a closed
        // community also gets the simple set.
        val counters = when {
            presenter.displayMode() == 0 -> simpleCounters()
            profile.isClosed -> simpleCounters()
            (profile is ExtendedCommunityProfile) -> communityCounters()
            else -> defaultCounters()
        }
        val withoutZero = listOf("members")
        for (i in counters.indices) {
            //don't show hidden(from server response) and hidden from settings(if setting showed)
            if (!profile.isVisible(counters[i].key) || skipHidden && presenter.hiddenCounters().contains(counters[i].sectionId)) {
                continue
            }

            //skip non-positive counters of communities, of profiles with access level below 2 and of counters listed in withoutZero
            if (profile.getCounter(counters[i].key) <= 0 && ((profile is ExtendedCommunityProfile) || profile.accessLevel < 2 || withoutZero.contains(counters[i].key))) {
                continue
            }

            //if counter empty  skip it, but not hidden counters
            if (!counters[i].isHidden && profile.getCounter(counters[i].key) == 0) {
                continue
            }

            // we have predicate
            if (predicate != null && predicate(counters[i])) {
                break
            }
        }
    }

    /**
     * Returns false without a primary section. With a main-section strategy it also returns false
     * when every available counter is one of the main blocks and every main block was found among
     * them; otherwise it returns whether any counter survives filtering.
     */
    fun hasCountersView(profile: T, mainSection: MainSectionStrategy<*>? = null): Boolean {
        if (profile.primarySection == null) {
            return false
        }
        mainSection?.let {
            val mainBlocks = hashSetOf<String>()
            // A block id of zero or less means no block, and an id with no matching counter is
            // ignored as well.
            if (it.firstBlockId() > 0) {
                findCounter(it.firstBlockId())?.let {
                    mainBlocks.add(it.key)
                }
            }
            if (it.secondBlockId() > 0) {
                findCounter(it.secondBlockId())?.let {
                    mainBlocks.add(it.key)
                }
            }
            var otherCounters = true
            // Main-block keys are removed as they appear; the first counter outside them clears
            // otherCounters and stops the walk. Example: main blocks photos and videos with
            // exactly those two available leave the set empty and the flag true, so the method
            // returns false; any third counter makes it fall through.
            forEachAvailableCounters(profile, skipHidden = (profile is ExtendedCommunityProfile)) {
                if (mainBlocks.contains(it.key)) {
                    mainBlocks.remove(it.key)
                    false
                }else {
                    otherCounters = false
                    true
                }
            }
            if (otherCounters && mainBlocks.isEmpty()) {
                return false
            }
        }
        var rez = false
        // The second pass only checks that at least one counter survives; returning true stops it
        // after the first.
        forEachAvailableCounters(profile, skipHidden = (profile is ExtendedCommunityProfile)) {
            rez = true
            true
        }
        return rez
    }

    /**
     * Returns the items for one section key: an empty list when the section has nothing to show,
     * and null when this class does not handle the key, which keeps an unknown key apart from an
     * empty section.
     */
    open fun buildSections(profile: T, key: Int): List<BaseInfoItem>? {
        when (key) {
            // photos
            1 -> {
                if (profile.getCounter(photos().key) <= 0) {
                    return emptyList()
                }
                return listOf(
                    HeaderPhotosItem(
                        profile,
                        presenter
                    )
                )
            }
            // board topics
            2 -> {
                if (profile.getCounter(boardTopics().key) <= 0) {
                    return emptyList()
                }
                val list = mutableListOf<BaseInfoItem>()
                list.add(SectionViews.Factory.createItem(boardTopics(), profile, presenter))
                // The header item comes first, then one row per board topic, each bound to the
                // profile's uid.
                profile.boardTopics.forEach { list.add(BoardTopicInfoItem(profile, profile.profile.uid, it)) }
                return list
            }
            // audio
            3 -> {
                if (profile.getCounter(audio().key) <= 0) {
                    return emptyList()
                }
                // A non-empty playlist list takes precedence over single tracks: the section
                // becomes a header that opens the full audio section plus a horizontal playlist
                // carousel. Otherwise it lists tracks.
                if (profile.playlists?.isNotEmpty() == true) {
                    ContentTitleInfoItem(context, TextFormatter.processString(context.getString(R.string.music)), Runnable {
                        presenter.openSection(audio().key)
                    }, true).also { header ->

                        val playlistsAdapter = ItemAdapter.Builder<Playlist>(LayoutInflater.from(context)).also {
                            it.setLayout(R.layout.playlist)
                            it.addBinder(PlaylistBinder())
                            it.setClickListener(PlaylistClickListener(profile))
                            it.setIdResolver(PlaylistIdResolver)
                        }.build().also {
                            // Stable ids come from PlaylistIdResolver, that is, from each
                            // playlist's own id.
                            it.setHasStableIds(true)
                            it.submit(profile.playlists)
                        }
                        // This return leaves buildSections from inside the also block, so the
                        // header built above is returned together with the carousel.
                        return listOf(
                            header,
                            HorizontalRecyclerItem(
                                -43,
                                playlistsAdapter
                            ) { SectionViews.Factory.createHighlightList(it) })
                    }
                } else {
                    val list = mutableListOf<BaseInfoItem>()
                    list.add(SectionViews.Factory.createItem(audio(), profile, presenter))
                    val iterator = profile.audios.iterator()
                    while (iterator.hasNext()) {
                        // Each entry of audios is cast to MusicTrack, so an element of any other
                        // type throws here.
                        val track = iterator.next() as MusicTrack
                        val audioInfoItem = AudioInfoItem(track) {
                            // A tap on the track that is playing stops playback. For an
                            // unauthorized user the tap does nothing and sends no event. Otherwise
                            // the track id goes to openPlaylist. The event is sent after either a
                            // stop or an open.
                            if (presenter.audioPlayer().isPlaying(it.track)) {
                                presenter.audioPlayer().stop()
                            } else if (!AuthBridge.isAuthorized()) {
                                return@AudioInfoItem
                            } else if (presenter.audioPlayer().isPlaying(it.track)
                                && presenter.audioPlayer().getPlayState() !== PlayState.IDLE
                            ) {
                                return@AudioInfoItem
                            } else {
                                presenter.openPlaylist(it.track.id)
                            }
                            CommunityScreenEvent(profile.owner.uid).apply {
                                setEvent("content_3_audio")
                                setType("element")
                                setValue(it.track.id.toString())
                            }.send()
                        }
                        list.add(audioInfoItem)
                    }
                    return list
                }
            }
            // videos
            4 -> {
                if (profile.getCounter(videos().key) <= 0) {
                    return emptyList()
                }
                // Videos and goods share one shape: the header from createItem, then a horizontal
                // list fed by the section's own adapter.
                val recyclerItem = HorizontalRecyclerItem(
                    -40,
                    VideoFeedAdapter(presenter, profile.videos)
                ) { SectionViews.Factory.createPhotoList(it) }
                return listOf(
                    SectionViews.Factory.createItem(videos(), profile, presenter),
                    recyclerItem)
            }
            // market
            5 -> {
                if (profile.getCounter(goods().key) <= 0) {
                    return emptyList()
                }
                // Besides the goods, GoodsAdapter also receives the display mode and the profile's
                // market info.
                val recyclerItem = HorizontalRecyclerItem(
                    -42,
                    GoodsAdapter(
                        presenter.displayMode(),
                        profile.goods,
                        profile.marketInfo
                    )
                ) { SectionViews.Factory.inflateSectionList(it) }
                return listOf(
                    SectionViews.Factory.createItem(goods(), profile, presenter),
                    recyclerItem)
            }

            // articles
            39 -> {
                // Articles and narratives are gated by their loaded lists rather than by a
                // counter, so a null or empty list hides the section.
                if (profile.articles.isNullOrEmpty()) {
                    return emptyList()
                }

                val articleItems = listOf(
                    SectionViews.Factory.createItem(articles(), profile, presenter),
                    HorizontalRecyclerItem(
                        -44,
                        ArticleProfileAdapter(profile).apply {
                            // Each article is wrapped in an ArticleProfileItem before it reaches
                            // the adapter.
                            setItems(profile.articles.map(::ArticleProfileItem))
                        }
                    ) { SectionViews.Factory.createSectionList(it) }
                )
                return articleItems
            }
            // narratives
            46 -> {
                if (profile.narratives.isNullOrEmpty()) {
                    return emptyList()
                }

                val narrativeItems = listOf(
                    SectionViews.Factory.createItem(narratives(), profile, presenter),
                    HorizontalRecyclerItem(
                        -55,
                        NarrativesProfileAdapter(profile.owner.uid, profile.narratives).apply {
                            setItems(profile.narratives.map(::NarrativeProfileItem))
                        }
                    ) { SectionViews.Factory.createCompactList(it) }
                )
                return narrativeItems
            }
        }
        // Any key not handled above falls through to null.
        return null
    }
}
