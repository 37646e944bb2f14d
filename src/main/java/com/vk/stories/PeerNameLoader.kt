/*
 * Turns a peer id into a display name stream by submitting an engine command chosen by the id's
 * kind. User peers resolve to a profile name and chat peers resolve to the chat title, both from
 * fresh data (Source.ACTUAL).
 */
package com.vk.stories

import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.commands.etc.ProfilesGetCmd
import com.vk.im.engine.commands.etc.ProfilesInfoGetArgs
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Source
import com.vk.im.engine.utils.isChatPeer
import com.vk.im.engine.utils.isUserPeer
import com.dalsaza.lite.im.ImEngineProvider
import io.reactivex.Observable

object PeerNameLoader {

    @JvmStatic
    fun loadName(id: Int): Observable<String> {
        // Builds a Member for the user, fetches its profile and maps it to the name. If the
        // profile is missing, the !! throws inside map and the stream ends with an error.
        return if (id.isUserPeer()) {
            val profileMember = Member.fromUserId(id)
            ImEngineProvider.getInstance()
                .submitSingle("PeerNameLoader", ProfilesGetCmd(ProfilesInfoGetArgs(profileMember, Source.ACTUAL)))
                .map { it.getProfile(profileMember)!!.name() }
                .toObservable()
        } else if (id.isChatPeer()) {
            // Fetches the dialog by id and takes the title from its chat settings; a missing
            // dialog or missing settings ends the stream with an error.
            val cmd = DialogsGetByIdCmd(DialogsGetByIdArgs(id, Source.ACTUAL))
            ImEngineProvider.getInstance()
                .submitSingle("PeerNameLoader", cmd)
                .map { it.get(id)!!.getChatSettings()!!.title }
                .toObservable()
        } else {
            // Ids that are neither user nor chat peers get a stream that never emits, errors or
            // completes.
            Observable.never()
        }
    }
}
