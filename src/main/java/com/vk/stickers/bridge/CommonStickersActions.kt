/*
 * Forwards each sticker action to a shared provider and holds no state of its own. Purchases go to
 * the purchase bridge built for the given activity, links go to LinkProcessor with a callback made
 * for the same context and link, and promo reports combine the caller's flags with the current
 * promo setting from the UI module config.
 */
package com.vk.stickers.bridge

import android.app.Activity
import android.content.Context
import com.vk.common.links.LinkProcessor
import com.vk.common.links.LinkProcessorCallbackFactory
import com.vk.dto.stickers.PurchaseDetails
import com.vk.im.engine.reporters.VkMePromoReporter
import com.vk.im.ui.ImUiModuleProvider
import com.vk.im.ui.bridges.ImActionBridge
import com.vk.im.ui.bridges.ImBridgeProvider
import kotlin.Unit

object CommonStickersActions : StickersActionsBridge {
    override fun openPurchaseDialog(activity: Activity, details: PurchaseDetails, onSuccess: () -> Unit) {
        ImBridgeProvider.get().purchaseBridge().create(activity).purchase(details, onSuccess)
    }

    override fun openLink(context: Context, link: String) {
        LinkProcessor.open(context, link, LinkProcessorCallbackFactory.create(context, link))
    }

    override fun reportPromoShown(fromStickerPreview: Boolean, isTicketed: Boolean) {
        // The promo flag comes from isImPromoEnabled on every report, so each report uses the
        // config value at the time of that call.
        VkMePromoReporter.report("vkme_stickers", fromStickerPreview, isImPromoEnabled(), isTicketed)
    }

    override fun isImPromoEnabled(): Boolean {
        return ImUiModuleProvider.get().promoConfigProvider().get().isEnabled()
    }

    override fun getMessengerPackageName(): String =
        ImActionBridge.messengerComponentName.packageName
}
