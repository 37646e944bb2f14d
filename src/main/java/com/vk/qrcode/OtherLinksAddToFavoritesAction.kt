package com.vk.qrcode

class OtherLinksAddToFavoritesAction(private val action: LinkQRAction) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        // No target object is given, so only the link itself is favorited.
        action.addToFavorites(null,
                null,
                OtherLinksDismissSheetAction.sharedInstance)
    }
}
