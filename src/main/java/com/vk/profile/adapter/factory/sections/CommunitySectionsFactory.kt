/*
 * Builds the adapter items for a community profile's events, chats and address sections, and hands
 * every other section id to BaseProfileSectionsFactory. The events and chats sections are each a
 * counter header from SectionViews.Factory followed by one wrapped item per entry. The address
 * section becomes a single map item bound to the shared CommunityLocationController.
 */
package com.vk.profile.adapter.factory.sections

import android.content.Context
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.AddressMapInfoItem
import com.vk.profile.adapter.items.ChatInfoItem
import com.vk.profile.adapter.items.chats.ChatItem
import com.vk.profile.adapter.items.events.EventInfoItem
import com.vk.profile.adapter.items.events.EventItem
import com.vk.profile.data.chatsCounter
import com.vk.profile.data.eventsCounter
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.presenter.location.CommunityLocationController
import com.vk.profile.ui.d.SectionViews
import com.dalsaza.lite.api.ExtendedCommunityProfile

class CommunitySectionsFactory(private val context: Context, private val locationController: CommunityLocationController, override val presenter: CommunityPresenter) : BaseProfileSectionsFactory<ExtendedCommunityProfile>(context, presenter) {
    override fun buildSections(profile: ExtendedCommunityProfile, sectionId: Int): List<BaseInfoItem>? {
        return when (sectionId) {
            // A null events list gives an empty list. A non-null list gives the header plus one
            // EventInfoItem per event, so an empty but non-null list still yields the header
            // alone.
            10 -> profile.communityEvents?.let {
                mutableListOf<BaseInfoItem>().apply {
                    add(SectionViews.Factory.createItem(eventsCounter(), profile, presenter))
                    for (t in it) {
                        add(EventInfoItem(EventItem(t)))
                    }
                }
            } ?: emptyList()
            43 -> {
                val messenger = profile.getChats()
                // All three checks must pass before anything is built. The count comes from
                // getChatsCount(), not from the list size, so a positive count with an empty list
                // yields just the header.
                if (profile.getChatsCount() <= 0 || !profile.isChatsEnabled() || messenger == null) {
                    emptyList()
                } else {
                    mutableListOf<BaseInfoItem>().apply {
                        add(SectionViews.Factory.createItem(chatsCounter(), profile, presenter))
                        for (t in messenger) {
                            add(ChatInfoItem(ChatItem(t)))
                        }
                    }
                }
            }
            35 -> {
                // With no main address this section falls back to the base factory, which may
                // return null; ids 10 and 43 always return a non-null list.
                if (profile.mainAddress() != null) {
                    listOf(AddressMapInfoItem(context, profile, locationController))
                } else {
                    super.buildSections(profile, sectionId)
                }
            }
            else -> super.buildSections(profile, sectionId)
        }
    }
}
