/*
 * Implements FriendsBridge as a stateless singleton that opens friends-related screens and reads
 * the cached friend list. Every method except openFriendsList and openCamera first calls
 * ImCompat.ensureInitialized(). This puts that setup ahead of the cache read or the screen that
 * follows.
 */
package com.dalsaza.lite.bridges

import android.content.Context

import com.vk.bridges.FriendsBridge
import com.vk.cameraui.builder.CameraBuilder
import com.vk.dto.user.UserProfile
import com.vk.friends.FriendRequestsFragment
import com.vk.friends.recommendations.FriendsRecommendationsFragment
import com.vk.im.ui.bridges.ImBridgeProvider
import com.dalsaza.lite.cache.Cache
import com.dalsaza.lite.fragments.gifts.BirthdaysFragment
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment
import com.dalsaza.lite.im.ImCompat

object CommonFriendsBridge : FriendsBridge {
    /**
     * A chat with uid is opened through the IM launcher, and both entry point fields are fixed to
     * friends_list.
     */
    override fun openFriendsList(context: Context, uid: Int, ref: String) {
        ImBridgeProvider.get().launcher().openChat(
            context, uid,
            ref = ref,
            entryPoint = "friends_list",
            entryPointSource = "friends_list"
        )
    }

    override fun getFriends(): List<UserProfile> {
        ImCompat.ensureInitialized()
        // The friend list comes from the local Cache, not a network request.
        return Cache.readFriends()
    }

    override fun openGiftsCatalog(
        context: Context, userProfile:
        UserProfile?, ref: String
    ) {
        ImCompat.ensureInitialized()
        GiftsCatalogFragment.open(context, userProfile, ref)
    }

    override fun openFriendRequests(context: Context, ref: String) {
        ImCompat.ensureInitialized()
        FriendRequestsFragment.Builder().also {
            it.setReferrer(ref)
        }.open(context)
    }

    override fun openFriendsRecommendations(context: Context, ref: String, showBack: Boolean) {
        ImCompat.ensureInitialized()
        // Only showBack is set on the builder before it opens.
        FriendsRecommendationsFragment.Builder().also {
            it.setShowBack(showBack)
        }.open(context)
    }

    override fun openGiftsCatalogForIds(context: Context, ids: List<Int>, ref: String) {
        ImCompat.ensureInitialized()
        // The ids are copied into a new ArrayList before they are passed to
        // GiftsCatalogFragment.open.
        GiftsCatalogFragment.open(context, ArrayList(ids), ref)
    }

    override fun openCamera(context: Context, ref: String) {
        // prepare() runs on the builder before open, and ref is the builder's first argument.
        CameraBuilder(ref, "").also { it.prepare() }.open(context)
    }

    override fun openBirthdays(context: Context, ref: String) {
        ImCompat.ensureInitialized()
        BirthdaysFragment.Builder().open(context)
    }
}
