/*
 * A single shared consumer that forces Groups to reload on every value it receives, whatever the
 * success flag holds.
 */
package com.vk.qrcode

import com.dalsaza.lite.data.Groups
import io.reactivex.functions.Consumer

class GroupJoinHandler private constructor() : Consumer<Boolean> {
    companion object {
        val sharedInstance = GroupJoinHandler()
    }

    override fun accept(success: Boolean) = reloadGroups(success)

    private fun reloadGroups(success: Boolean) {
        Groups.reload(true)
    }
}
