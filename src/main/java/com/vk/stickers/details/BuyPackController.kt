/*
 * Binds the buy area of a sticker pack details screen: bind picks one of three layouts from the
 * pack's flags and the messenger state, and each layout wires click handlers that buy, gift, open
 * a link or promote the messenger app. Every bind call wraps the view in a fresh ViewHolder, so
 * the child views are looked up again each time. Purchasable packs go through bindGiftPack, which
 * decides from purchase state and gift eligibility which of the two buttons buys and which gifts,
 * then hands both to setListeners. Gift taps load the gift through the gifts bridge, keep the
 * subscription in the shared disposables, and on success open the gift-send screen.
 */
package com.vk.stickers.details

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.vk.api.base.showToastError
import com.vk.api.gifts.GiftGetByStickerId
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.utils.VKUtils
import com.vk.bridges.LinksBridgeHolder
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.extensions.setOnClick as onClick
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.GooglePlayUtils
import com.vk.dto.stickers.StickerStockItem
import com.vk.extensions.hide
import com.vk.extensions.setVisible
import com.vk.extensions.show
import com.vk.stickers.R
import com.vk.stickers.bridge.GiftData
import com.vk.stickers.bridge.stickersBridge as appStickersBridge
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * One controller can bind any number of views, and all of them share its listener and disposables;
 * giftData supplies the giftUserIds that decide gift eligibility.
 */
class BuyPackController(val activity: Activity, private var giftData: GiftData) {

    interface Listener {

        /**
         * Called after a buy, gift or link action on the pack
         */
        fun onFinished()
    }

    /**
     * Each callback reads this when it fires, not when it is wired, so replacing the listener also
     * affects handlers already attached; while it is null, completions are dropped.
     */
    var listener: Listener? = null
    /**
     * Created once for the activity; every buy click goes through this bridge.
     */
    private val stickersBridge = appStickersBridge.purchases(activity)
    /**
     * Collects the gift-load subscriptions started by gift taps on any view this controller has
     * bound.
     */
    private val disposables = CompositeDisposable()

    init {
        // Runs at construction, so the cache preload starts before the first bind.
        appStickersBridge.cache().preload()
    }

    /**
     * Resolves against VKThemeHelper's themed context rather than a view's context, so the colors
     * follow the current app theme.
     */
    private fun getColorStateList(@ColorRes color: Int): ColorStateList {
        return AppCompatResources.getColorStateList(VKThemeHelper.themedContext(), color)
    }

    /**
     * Turns a pack referrer into the source passed to the gift-send screen: null and "store" both
     * become "stickers_store", and any other value passes through unchanged, so "search" stays
     * "search".
     */
    private fun normalizeSource(source: String?): String {
        val result = when (source) {
            "store" -> "stickers_store"
            null -> "stickers_store"
            else -> source
        }
        return result
    }

    class ViewHolder(view: View) {
        val context: Context = view.context
        val notesView: TextView = view.findViewById(R.id.buy_container_notes)
        val usualContainer: View = view.findViewById(R.id.usual_buy_container)
        val vkmeButton: View = view.findViewById(R.id.vkme_button)
        val bigButtonContainer: View = view.findViewById(R.id.big_button)
        val bigButtonImage: ImageView = bigButtonContainer.findViewById(R.id.big_button_image)
        val bigButtonText: TextView = bigButtonContainer.findViewById(R.id.big_button_text)
        val smallButton: ImageButton = view.findViewById(R.id.small_button)

        /**
         * Touches only the big button and its children; bindGiftPack sets the small button's
         * enabled state directly.
         */
        fun setButtonsEnabled(enabled: Boolean) {
            bigButtonContainer.isEnabled = enabled
            bigButtonText.isEnabled = enabled
            bigButtonImage.isEnabled = enabled
        }
    }

    /**
     * The first view always buys and the second always gifts. Callers swap roles by state: a
     * purchased, giftable pack passes the small button first and the big button second, and every
     * other caller passes the big button first.
     */
    private fun setListeners(pack: StickerStockItem, giftUserIds: Collection<Int>?, buyButtonsView: View, buyButtonsView2: View) {
        buyButtonsView.onClick {
            // The listener is notified only from the bridge's completion callback, not at the
            // moment of the tap.
            stickersBridge.buy(pack) {
                listener?.onFinished()
            }
        }
        buyButtonsView2.onClick(GiftClick(this, pack, giftUserIds))
    }

    /**
     * Replaces the usual buttons with a note naming the pack and a single messenger button.
     */
    private fun showPackDescription(holder: ViewHolder, pack: StickerStockItem) {
        holder.notesView.text = holder.context.getString(R.string.vkim_stickers_pack_description, pack.title)
        holder.notesView.show()
        holder.vkmeButton.show()
        holder.usualContainer.hide()
        holder.vkmeButton.setOnClickListener(OpenInStoreClick(holder))
    }

    /**
     * Used for packs that are not purchasable; the small button is hidden in both states.
     */
    private fun bindRegularPack(holder: ViewHolder, pack: StickerStockItem) {
        holder.notesView.hide()
        holder.vkmeButton.hide()
        holder.usualContainer.show()
        holder.smallButton.hide()
        // A purchased pack gets a disabled button with a done icon and the "added" text.
        if (pack.isPurchased) {
            holder.setButtonsEnabled(false)
            holder.bigButtonImage.show()
            holder.bigButtonImage.setImageResource(R.drawable.ic_done_outline_24)
            holder.bigButtonImage.setColorFilter(VKThemeHelper.resolveColor(R.attr.icon_outline_secondary))
            holder.bigButtonText.isAllCaps = true
            holder.bigButtonText.setText(R.string.sticker_added)
        } else {
            holder.setButtonsEnabled(true)
            holder.bigButtonContainer.setBackgroundResource(R.drawable.vkui_bg_button_primary)
            holder.bigButtonText.setTextColor(getColorStateList(R.color.vkui_primary_button_text))
            holder.bigButtonText.isAllCaps = false
            holder.bigButtonImage.hide()
            val details = pack.purchaseDetails
            // With no purchase details the button gets an empty title.
            holder.bigButtonText.text = details?.buttonTitle ?: ""
            holder.bigButtonContainer.setOnClickListener {
                val inflater = LayoutInflater.from(holder.context)
                // The dialog view is inflated on every tap, before checking whether the pack is
                // messenger-only.
                val view = inflater.inflate(R.layout.stickers_unavailable_details, null, false)
                val title = view.findViewById<TextView>(R.id.title)
                val message: TextView = view.findViewById(R.id.message)
                val positiveButton: Button = view.findViewById(R.id.positive_button)
                val negativeButton: Button = view.findViewById(R.id.negative_button)
                // Messenger-only packs use the vkme bridge's own purchase dialog and tell the
                // listener when it completes.
                if (pack.isVkmeOnly) {
                    appStickersBridge.vkme().openPurchaseDialog(activity, details) {
                        listener?.onFinished()
                    }
                } else {
                    title.text = details?.title ?: ""
                    message.text = details?.text ?: ""
                    // The positive button stays visible only when the details carry a button
                    // action; otherwise it is hidden and the negative button becomes the close
                    // button.
                    if (details?.button?.action != null) {
                        positiveButton.text = details.button?.title ?: ""
                        negativeButton.setText(R.string.stickers_unavailable_action_not_now)
                    } else {
                        positiveButton.setVisible(false)
                        negativeButton.setText(R.string.close)
                    }
                    val builder = VkAlertDialog.Builder(holder.context)
                    builder.setView(view)
                    // The dialog is shown before the button handlers are set, because both
                    // handlers need the returned dialog to dismiss it.
                    val dialog = builder.show()
                    positiveButton.setOnClickListener {
                        val link = details?.button?.action?.link
                        val bridge = LinksBridgeHolder.get()
                        val context = holder.context
                        // A missing link gives a Uri parsed from an empty string.
                        val url = Uri.parse(link?.url ?: "")
                        bridge.openLink(context, url, false, handlerArgs = link?.extras)
                        dialog.dismiss()
                        // Only the positive button notifies the listener; the negative button just
                        // dismisses.
                        listener?.onFinished()
                    }
                    negativeButton.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * isFree is checked before price, so a free pack gets the buy-for-free text whatever its
     * price. A non-free pack with price 0 gets price_free, and any other pack gets the
     * stickers_buy_for string formatted with priceText.
     */
    private fun bindBuyButtonText(holder: ViewHolder, pack: StickerStockItem) {
        holder.setButtonsEnabled(true)
        holder.bigButtonImage.hide()
        holder.bigButtonText.isAllCaps = false
        holder.bigButtonText.text = when {
            pack.isFree -> holder.context.getString(R.string.stickers_buy_for_free)
            pack.price == 0 -> holder.context.getString(R.string.price_free)
            else -> holder.context.getString(R.string.stickers_buy_for, pack.priceText)
        }
    }

    private fun bindGiftPack(holder: ViewHolder, pack: StickerStockItem) {
        holder.notesView.hide()
        holder.vkmeButton.hide()
        holder.usualContainer.show()
        holder.bigButtonContainer.setBackgroundResource(R.drawable.vkui_bg_button_commerce_new)
        holder.bigButtonText.setTextColor(getColorStateList(R.color.vkui_text_commerce_new))
        val giftUserIds = giftData.giftUserIds
        // A pack can be gifted when it is not free and the recipients are either unspecified or
        // non-empty: isFree false with giftUserIds null gives true, while an empty list gives
        // false.
        val canSendGift = !pack.isFree && (giftUserIds == null || giftUserIds.isNotEmpty())
        when {
            // Purchased and giftable: the small button shows a disabled done mark, and the big
            // button becomes the enabled gift button.
            pack.isPurchased && canSendGift -> {
                holder.smallButton.show()
                holder.smallButton.isEnabled = false
                holder.smallButton.setImageResource(R.drawable.ic_done_outline_28)
                holder.smallButton.setColorFilter(VKThemeHelper.resolveColor(R.attr.icon_outline_secondary))
                holder.smallButton.contentDescription = holder.context.getString(R.string.stickers_accessibility_pack_added)

                holder.setButtonsEnabled(true)
                holder.bigButtonImage.show()
                holder.bigButtonImage.setImageResource(if (MilkshakeHelper.isEnabled()) R.drawable.ic_gift_outline_28 else R.drawable.ic_gift_24)
                holder.bigButtonImage.setColorFilter(if (MilkshakeHelper.isEnabled()) PorterDuffColorFilter(ContextCompat.getColor(holder.context, R.color.white), PorterDuff.Mode.SRC_IN) else null)
                holder.bigButtonText.isAllCaps = true
                holder.bigButtonText.setText(R.string.stickers_gift_to_friend)

                // Установка листенеров на кнопки
                setListeners(pack, giftUserIds, holder.smallButton, holder.bigButtonContainer)
            }

            // Purchased but not giftable: the small button is hidden, and the big button takes the
            // same disabled "added" look as a purchased regular pack.
            pack.isPurchased && !canSendGift -> {
                holder.smallButton.hide()
                holder.setButtonsEnabled(false)
                holder.bigButtonImage.show()
                holder.bigButtonImage.setImageResource(R.drawable.ic_done_outline_24)
                holder.bigButtonImage.setColorFilter(VKThemeHelper.resolveColor(R.attr.icon_outline_secondary))
                holder.bigButtonText.isAllCaps = true
                holder.bigButtonText.setText(R.string.sticker_added)
            }

            // Not purchased but giftable: the small button is an enabled gift button and the big
            // button buys.
            !pack.isPurchased && canSendGift -> {
                holder.smallButton.show()
                holder.smallButton.isEnabled = true
                holder.smallButton.setImageResource(if (MilkshakeHelper.isEnabled()) R.drawable.ic_gift_outline_28 else R.drawable.ic_gift_24)
                holder.smallButton.setColorFilter(if (MilkshakeHelper.isEnabled()) PorterDuffColorFilter(ContextCompat.getColor(holder.context, R.color.white), PorterDuff.Mode.SRC_IN) else null)

                bindBuyButtonText(holder, pack)
                setListeners(pack, giftUserIds, holder.bigButtonContainer, holder.smallButton)
            }

            else -> {
                // Neither purchased nor giftable: the small button shows a disabled gift icon with
                // the secondary tint, and the big button buys.
                holder.smallButton.setImageResource(if (MilkshakeHelper.isEnabled()) R.drawable.ic_gift_outline_28 else R.drawable.ic_gift_24)
                holder.smallButton.setColorFilter(VKThemeHelper.resolveColor(R.attr.icon_outline_secondary))
                holder.smallButton.isEnabled = false

                bindBuyButtonText(holder, pack)
                setListeners(pack, giftUserIds, holder.bigButtonContainer, holder.smallButton)
            }
        }
    }

    fun bind(view: View, pack: StickerStockItem) {
        val holder = ViewHolder(view)
        // The description layout needs all four: the pack is messenger-only, the promo is enabled,
        // the messenger is supported, and its package is not installed on the device.
        if (pack.isVkmeOnly && appStickersBridge.vkme().isImPromoEnabled() &&
                appStickersBridge.isVkmeSupported() && !VKUtils.isAppInstalled(view.context, appStickersBridge.vkme().getMessengerPackageName())) {
            showPackDescription(holder, pack)
        } else {
            // Purchasable packs get the two-button gift layout; all other packs get the
            // single-button layout.
            if (pack.isPurchasable) {
                bindGiftPack(holder, pack)
            } else {
                bindRegularPack(holder, pack)
            }
        }
    }

    /**
     * Implements the function type (View) -> Unit so it can be passed straight to onClick,
     * carrying the pack and recipients from the bind that created it.
     */
    private class GiftClick(val controller: BuyPackController, val pack: StickerStockItem, val giftUserIds: Collection<Int>?) : (View) -> Unit {
        override fun invoke(view: View) {
            // Each tap starts a new gift load for the pack's id, with no check for one already in
            // flight.
            val bridge = appStickersBridge.gifts()
            // The subscription is held in the controller's disposables and is removed, and so
            // disposed, when the tapped view is detached from its window.
            val disposable = bridge.loadGift(view.context, pack.id)
                    .subscribe(GiftSentConsumer(controller, pack, giftUserIds, view), BuyPackController.ErrorConsumer as Consumer<Throwable>)
            controller.disposables.add(disposable)
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    // The listener removes itself, so each one handles a single detach for the
                    // subscription it was created with.
                    v.removeOnAttachStateChangeListener(this)
                    controller.disposables.remove(disposable)
                }
            })
        }
    }

    /**
     * Handles a successful gift load for the view that was tapped.
     */
    private class GiftSentConsumer(private val controller: BuyPackController,
                                   private val pack: StickerStockItem,
                                   private val giftUserIds: Collection<Int>?,
                                   private val view: View) : Consumer<GiftGetByStickerId.Result> {
        override fun accept(result: GiftGetByStickerId.Result) {
            // The listener is notified before the gift-send screen opens, which receives the
            // recipients, the loaded gift, its count and the normalized referrer.
            controller.listener?.onFinished()
            appStickersBridge.gifts()
                    .openGiftSend(view.context, giftUserIds, result.gift, result.count, controller.normalizeSource(pack.referrer))
        }
    }

    /**
     * Click handler for the messenger button in the description layout.
     */
    private class OpenInStoreClick(private val holder: ViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            // Whether the messenger is installed is checked again at click time and reported
            // together with the promo being shown.
            appStickersBridge.vkme().reportPromoShown(true, VKUtils.isAppInstalled(holder.context, appStickersBridge.vkme().getMessengerPackageName()))
            GooglePlayUtils.openApp(holder.context, appStickersBridge.vkme().getMessengerPackageName())
        }
    }

    /**
     * Shared by every gift load: only VKApiException errors produce a toast, and any other
     * throwable is ignored.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            (t as? VKApiException)?.showToastError()
        }
    }

}
