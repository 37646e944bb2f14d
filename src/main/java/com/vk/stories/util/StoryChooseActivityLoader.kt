package com.vk.stories.util

import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.contacts.RecentAndHintsDialogsGetCmd
import com.vk.im.engine.commands.messages.MsgSearchExtCmd
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.stories.dialogs.StoryDialogItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The chats a story can be sent to, a page at a time, from the messenger: the recent chats, or those
 * whose names hold the query. Chats the user can't write to are left out. The chats picked (the
 * selected ids) stay on the first page of the recent chats even where it no longer holds them, as
 * they were last loaded; clearCache forgets them.
 */
class StoryChooseActivityLoader(private val engine: ImEngine, private val selectedIds: () -> Set<Int>) {
    private val loaded = LinkedHashMap<Int, StoryDialogItem>()

    fun load(query: String?, offset: Int, count: Int): Observable<List<StoryDialogItem>> {
        val items = if (query.isNullOrBlank()) {
            engine.submitSingle(TAG, RecentAndHintsDialogsGetCmd(offset + count, Source.ACTUAL, true, TAG))
                .map { page -> items(page.dialogs.drop(offset), page.profiles.toSimpleInfo()) }
        } else {
            engine.submitSingle(TAG, MsgSearchExtCmd(query, Source.ACTUAL, SearchMode.PEERS)).map { items(it.dialogs.drop(offset).take(count), it.profiles) }
        }
        return items.observeOn(AndroidSchedulers.mainThread()).map { page ->
            page.forEach { loaded[it.id] = it }
            val kept = if (offset == 0 && query.isNullOrBlank()) selectedIds().filter { id -> page.none { it.id == id } }.mapNotNull { loaded[it] } else emptyList()
            kept + page
        }.toObservable()
    }

    fun clearCache() = loaded.clear()

    private fun items(dialogs: List<Dialog?>, profiles: ProfilesSimpleInfo) = dialogs.filterNotNull().filter { it.canWrite() }.map { dialog ->
        val user = profiles[dialog.id]
        StoryDialogItem(dialog.id, user?.fullName ?: dialog.id.toString(), user?.photo, DialogExt(dialog, profiles))
    }

    private companion object {
        const val TAG = "StoryChooseActivityLoader"
    }
}
