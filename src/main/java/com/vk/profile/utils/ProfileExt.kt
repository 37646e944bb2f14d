@file:JvmName("ProfileExt")

package com.vk.profile.utils

import com.vk.dto.user.UserProfile
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.core.ui.themes.MilkshakeHelper

fun UserProfile.toExtendedProfile() =
	ExtendedUserProfile().also { ex ->
		ex.profile = this
		ex.onlineInfo = getOnlineInfo()
		ex.friendStatus = friendStatus
		ex.mobilePhone = mobilePhone
		// Only mobilePhone decides hasPhones, so a profile with just a landline phone gets false
		// here.
		ex.hasPhones = ex.mobilePhone != null
		ex.phone = phone
		ex.career = career
		ex.city = city
		ex.country = country
		ex.university = university
		ex.birthday = birthday
	}

fun ExtendedUserProfile.hasExtraInfo() = extraInfo != null

// A missing list allows every value.
fun ExtendedUserProfile.containsValue(value: String) = allowedValues?.contains(value) ?: true

inline val ExtendedUserProfile.isCommunity: Boolean
	get() = !isUser

inline val ExtendedUserProfile.isCurrentUser: Boolean
	get() = profile.uid == VKAccountManager.getCurrent().getUid()

inline val ExtendedUserProfile.isMaybeFriend: Boolean
	get() = friendStatus == 3

inline val ExtendedUserProfile.isUser: Boolean
	get() = profile.uid > 0

/**
 * Users depend only on hidden. For others, the viewer's own profile is never visible; otherwise
 * only accessType 1 with friendStatus other than 1 or 2 is.
 */
fun ExtendedUserProfile.isVisibleToViewer(): Boolean {
	return if (this.isUser) {
		!hidden
	} else {
		if (isCurrentUser) return false
		if (accessType == 1) {
			when (friendStatus) {
				1, 2 -> return false
				else -> return true
			}
		} else {
			return false
		}
	}
}

/**
 * Writes the extended fields into the wrapped profile and returns that same instance, so callers
 * holding it see the change.
 */
fun ExtendedUserProfile.toUserProfile(): UserProfile {
	profile.setOnlineInfo(onlineInfo)
	profile.friendStatus = friendStatus
	// When hasPhones is false, the profile keeps its existing phone values.
	if (hasPhones) {
		profile.mobilePhone = mobilePhone
		profile.phone = phone
	}
	profile.country = country
	profile.birthday = birthday
	profile.career = career
	profile.city = city
	return profile
}

fun ExtendedUserProfile.canShowAddButton(): Boolean {
	// Checked before isCurrentUser, so a deactivated own profile gets no button either.
	if (deactivated) return false

	if (isCurrentUser) {
		return true
	}

	if (isCommunity) {
		// Every non-user profile must be an ExtendedCommunityProfile, or this cast throws.
		val community = this as ExtendedCommunityProfile
		return !community.isBlocked() &&
				CommunityExt.isPrivate(this) &&
				!isVisibleToViewer() &&
				!CommunityExt.hasPendingRequest(this) &&
				!CommunityExt.isFinishedEvent(community)
	} else if (isUser) {
		return !CommunityExt.isPrivate(this) && !isBlocked() && !isVisibleToViewer() && !hasExtraInfo()
	}

	return false
}

/** Whether the viewer put the profile on the blacklist. */
fun ExtendedUserProfile.isBlacklisted() = blacklisted

/** A profile the user can't see: deactivated, or one that blocked the user. */
fun ExtendedUserProfile.isInaccessible() = deactivated || blocked

fun ExtendedUserProfile.canSendMoney() = canSendMoney && !isCurrentUser

/** The own profile's notifications button goes where the app's tab bar holds the notifications (the Milkshake design). */
fun ExtendedUserProfile.hidesNotificationButton() = isCurrentUser && MilkshakeHelper.isEnabled()

/** A deactivated or restricted profile's photo opens nothing. */
fun ExtendedUserProfile.isPhotoActionsDisabled() = deactivated || isRestricted

/** Whoever the profile has blacklisted can neither write to it nor follow it. */
fun ExtendedUserProfile.shouldHideHeaderButtons() = !isCurrentUser && isBlocked()
