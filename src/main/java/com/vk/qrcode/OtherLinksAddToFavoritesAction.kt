/*
 * Bookmarks the scanned link itself, passing no object and using the shared dismiss action as the
 * third argument.
 */
package com.vk.qrcode

class OtherLinksAddToFavoritesAction(private val action: LinkQrAction) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        action.addToFave<Any>(null,
                null,
                OtherLinksDismissSheetAction.sharedInstance)
    }
}
