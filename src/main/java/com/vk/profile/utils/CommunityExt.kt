package com.vk.profile.utils

import android.content.Context
import com.vk.dto.profile.Address
import android.content.Intent
import android.provider.CalendarContract
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.profile.ui.components.HeaderActionButtons.ActionButtonSpec

/** What a profile's state allows: its privacy, requests, membership, ban and event dates. */
object CommunityExt {
    /** A closed user profile or a closed community, which only friends or members see. */
    @JvmStatic
    fun isPrivate(profile: ExtendedUserProfile) = profile.isClosed

    /** A friend request or membership request sent and not yet answered. */
    @JvmStatic
    fun hasPendingRequest(profile: ExtendedUserProfile) = profile.friendStatus == 1

    @JvmStatic
    fun isFinishedEvent(community: ExtendedCommunityProfile) =
        community.eventEndTime > 0 && community.eventEndTime < System.currentTimeMillis() / 1000

    @JvmStatic
    fun isEvent(community: ExtendedCommunityProfile) = community.type == 2

    @JvmStatic
    fun isAdminCommunity(community: ExtendedCommunityProfile) = community.adminLevel > 0

    @JvmStatic
    fun isClosedGroup(community: ExtendedCommunityProfile) = community.closedType == 1

    @JvmStatic
    fun isPrivateGroup(community: ExtendedCommunityProfile) = community.closedType == 2

    /** A private community whose content the user, not a member, can't see; a closed one takes requests to join. */
    @JvmStatic
    fun isClosed(community: ExtendedCommunityProfile) = isPrivateGroup(community) && community.memberStatus != 1 && community.memberStatus != 2 && !isAdminCommunity(community)

    @JvmStatic
    fun isTemporarilyBanned(community: ExtendedCommunityProfile) = community.banned && community.banEndDate > 0

    /** The status shows when there is one, or to the admins, who can set it. */
    @JvmStatic
    fun isStatusVisible(community: ExtendedCommunityProfile) = community.activity.isNotEmpty() || community.audioStatus != null || isAdminCommunity(community)

    @JvmStatic
    fun hasPlace(community: ExtendedCommunityProfile) = community.placeAddress != null

    @JvmStatic
    fun addressText(community: ExtendedCommunityProfile): CharSequence? =
        community.placeAddress ?: community.mainAddress()?.let { listOf(it.title, it.addressText).filter { part -> !part.isNullOrEmpty() }.joinToString(", ") }

    /** The address's line: its address, or its title where it has none. */
    @JvmStatic
    fun formatAddress(address: Address?, count: Int, context: Context): CharSequence? = address?.addressText?.takeIf { it.isNotEmpty() } ?: address?.title

    /** An event's start shows in its details. */
    @JvmStatic
    fun isTimeVisible(community: ExtendedCommunityProfile) = isEvent(community)

    /** Offers the event to the calendar, from its start to its end. */
    @JvmStatic
    fun openCommunityTime(community: ExtendedCommunityProfile, context: Context) {
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, community.profile.fullName)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, community.time * 1000L)
        if (community.eventEndTime > 0) intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, community.eventEndTime * 1000L)
        context.startActivity(intent)
    }

    /** Tapping an empty photo tells a non-admin that only the admins may set it. */
    @JvmStatic
    fun canSendDontHavePermissionMessage(community: ExtendedCommunityProfile) = !isAdminCommunity(community)

    /**
     * The header's buttons by membership: join (or accept an invitation, or "I'll go" to an event),
     * the member's own (tag leave), a sent request (leave takes it back), and message where the
     * community takes messages; the floating row leaves the message button primary.
     */
    @JvmStatic
    fun createButtons(community: ExtendedCommunityProfile, floating: Boolean, secondaryMessage: Boolean): List<ActionButtonSpec> {
        val buttons = ArrayList<ActionButtonSpec>()
        when (community.memberStatus) {
            1, 2 -> buttons.add(ActionButtonSpec(if (isEvent(community)) R.string.community_going else R.string.community_member, "leave").setPrimary(false))
            4 -> buttons.add(ActionButtonSpec(R.string.community_request_sent, "leave").setPrimary(false))
            5 -> {
                buttons.add(ActionButtonSpec(R.string.community_accept_invitation, "join"))
                buttons.add(ActionButtonSpec(R.string.community_decline_invitation, "leave").setPrimary(false))
            }
            else -> buttons.add(ActionButtonSpec(if (isEvent(community)) R.string.community_go else R.string.community_join, "join"))
        }
        if (community.canWrite) {
            buttons.add(ActionButtonSpec(R.string.send_message, "message").setPrimary(floating || !secondaryMessage && buttons.none { it.isPrimary }))
        }
        return buttons
    }
}
