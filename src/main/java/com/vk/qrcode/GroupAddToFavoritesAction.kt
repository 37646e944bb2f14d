/*
 * Toggles a group's bookmark through LinkQrAction.addToFave and flips group.isFavorite right after
 * making that call.
 */
package com.vk.qrcode

import com.vk.dto.group.Group

class GroupAddToFavoritesAction(private val group: Group,
                                private val action: LinkQrAction) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        val userBkmFaved = group.isFavorite

        action.addToFave(group,
                null,
                {
                    // The lambda passed to addToFave sets peek height -2 on the shared sheet and
                    // restores the flag saved before the call.
                    QRViewUtils.sheet?.setPeekHeight(-2)
                    group.isFavorite = userBkmFaved
                })

        group.isFavorite = !userBkmFaved
    }
}
