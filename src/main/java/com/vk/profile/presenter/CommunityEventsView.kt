package com.vk.profile.presenter

import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import io.reactivex.disposables.Disposable

/** The screen of a community's events: a page of them (clear: the first; end: no more), or the error. */
interface CommunityEventsView {
    fun setEvents(events: VKList<Group>, clear: Boolean, end: Boolean)

    fun onError()

    fun bindDisposable(disposable: Disposable?)
}
