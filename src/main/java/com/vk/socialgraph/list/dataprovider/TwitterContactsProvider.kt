/*
 * Fetches a Twitter user's friend ids and follower ids and turns each one into a Contact for the
 * Twitter section of a friends list. loadContacts builds an API client from the session, requests
 * friend ids first, then follower ids using whatever remains of a 5000-id cap. It wraps both lists
 * in a Contacts result tagged with the service type and user id. The nested Retrofit interface
 * declares the two id endpoints and is reached through a lazily created service.
 */
package com.vk.socialgraph.list.dataprovider

import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterSession
import com.vk.dto.common.Contact
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.FriendsAdapter
import com.vk.socialgraph.list.Item
import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.Call

class TwitterContactsProvider(
    adapter: FriendsAdapter,
    private val session: TwitterSession,
    disposables: (Disposable) -> Unit
) : BaseContactsProvider(adapter, disposables) {

    /**
     * Both requests block inside fromCallable, so they run when the Observable is subscribed; an
     * exception from either one reaches the subscriber as an error.
     */
    override fun loadContacts(): Observable<Contacts> = Observable.fromCallable {
        val contacts = mutableListOf<Contact>()
        val apiClient = TwitterApiClientImpl(session)
        val friends = apiClient.vkService
            .friendsList(session.userId, 5000)
            .execute()
            .body()
        // A null body or null ids counts as zero, so followers then get the full 5000. For
        // example, 1200 friend ids leave a count of 3800 for followers.
        val friendsIdsOnPageSize = friends?.ids?.size ?: 0
        // Followers take whatever is left of the 5000 ids
        val followers = apiClient.vkService
            .followersList(session.userId, 5000 - friendsIdsOnPageSize)
            .execute()
            .body()
        // Each id becomes a Contact whose key and only entry are the id as text, so an id in both
        // lists is added twice.
        friends?.ids?.forEach {
            val value = "$it"
            contacts.add(Contact(value, listOf(value)))
        }
        followers?.ids?.forEach {
            val value = "$it"
            contacts.add(Contact(value, listOf(value)))
        }
        Contacts(SocialGraphUtils.ServiceType.TWITTER, session.userId.toString(), contacts)
    }

    override fun createHeaderItem() = Item.Title(SocialGraphUtils.ServiceType.TWITTER)

    class TwitterApiClientImpl(session: TwitterSession) : TwitterApiClient(session) {
        // The service is created once per client, the first time it is accessed.
        val vkService by lazy { getService(TwitterService::class.java) }
    }

    interface TwitterService {
        @GET("/1.1/friends/ids.json")
        fun friendsList(
            @Query("user_id") userId: Long,
            @Query("count") count: Int
        ): Call<IdsResponse>

        @GET("/1.1/followers/ids.json")
        fun followersList(
            @Query("user_id") userId: Long,
            @Query("count") count: Int
        ): Call<IdsResponse>

        class IdsResponse {
            var ids: List<Long>? = null
                private set
        }
    }
}
