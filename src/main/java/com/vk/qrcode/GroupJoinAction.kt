/*
 * Sends a join request for the group and reloads the group list for each emitted result via the
 * shared GroupJoinHandler. It records JOIN_GROUP right after subscribing.
 */
package com.vk.qrcode

import com.vk.api.groups.GroupsJoin
import com.vk.core.extensions.subscribeIgnoringResult
import com.vk.dto.group.Group

class GroupJoinAction(private val group: Group) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        GroupsJoin(group.id, false).toUiObservable().doOnNext(GroupJoinHandler.sharedInstance).subscribeIgnoringResult()
        QRStatsTracker.trackAction(QRStatsTracker.Action.JOIN_GROUP)
    }
}
