/*
 * Subclasses supply a contacts stream and a header item. load works on the IO scheduler, where
 * each emitted Contacts is looked up with a blocking request. It then replaces the adapter's
 * items, on the main thread, with the header followed by the profiles found. The subscription is
 * handed to the disposables function, and any error, from loading or the lookup, shows as a toast
 * with its message, or empty text if there is none.
 */
package com.vk.socialgraph.list.dataprovider

import com.vk.api.base.ApiRequest
import com.vk.core.util.ToastUtils
import com.vk.dto.user.RequestUserProfile
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.FriendsAdapter
import com.vk.socialgraph.list.Item
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Loads a service's contacts, finds the users they are here (account.lookupContacts) and lists
 * them in the adapter under the service's title.
 */
abstract class BaseContactsProvider(private val adapter: FriendsAdapter, private val disposables: (Disposable) -> Unit) {
    abstract fun loadContacts(): Observable<Contacts>

    abstract fun createHeaderItem(): Item

    fun load() = disposables(loadContacts().subscribeOn(Schedulers.io()).map { lookup(it) }.observeOn(AndroidSchedulers.mainThread())
        .subscribe({ adapter.setItems(listOf(createHeaderItem()) + it) }, { ToastUtils.showText(it.message.orEmpty()) }))

    private fun lookup(contacts: Contacts): List<Item> {
        val response = ApiRequest<JSONObject>("account.lookupContacts")
            .addParam("service", SocialGraphUtils.getServiceName(contacts.service))
            .addParam("mycontact", contacts.userId)
            .addParam("contacts", contacts.contacts.joinToString(",") { it.key })
            .addParam("fields", "photo_100,city")
            .execute().getJSONObject("response").getJSONArray("found")
        // One profile item for each entry of found, in the response's order. An empty array leaves
        // only the header.
        return (0 until response.length()).map { Item.Profile(RequestUserProfile(response.getJSONObject(it))) }
    }
}
