/*
 * Opens the group's page by passing its negated id to openProfile, e.g. group 42 as -42.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.bridges.UsersBridgeProvider
import com.vk.dto.group.Group

class GroupOpenGroupAction(private val context: Activity, private val group: Group) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        UsersBridgeProvider.get().openProfile(context, -group.id)
    }
}
