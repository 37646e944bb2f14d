/*
 * Opens sticker and gift screens, choosing between two screen sets by the new-catalog feature
 * flag, which is read again on every call. Under the new catalog, pack details follow one path. A
 * pack observable is tagged with the referrer and, when exactly one other recipient needs
 * checking, zipped with a gift-availability request. It runs behind a progress dialog and ends in
 * openPack, which refetches, rechecks or shows a bottom sheet. The most recently shown sheet is
 * kept in the shared sheet field for PackSheetDismisser. Showing or opening a pack also marks it
 * viewed on the server and posts an event when the server reports a change.
 */
package com.vk.stickers.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import com.dalsaza.lite.R
import vk.api.methods.stickers.StickersGetAvailableForGift
import com.vk.api.base.showToastError
import com.vk.api.store.StoreGetStickerStockItemById
import com.vk.api.store.StoreGetStickerStockItemByStickerId
import com.vk.api.store.StoreMarkStickerPackAsViewedById
import com.vk.bridges.AuthBridge
import com.vk.bridges.SharingBridge
import com.vk.core.dialogs.bottomsheet.DefaultContentSnapStrategy
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.extensions.toArrayList
import com.vk.core.extensions.withProgress as withProgressDialog
import com.vk.core.util.DrawableUtils
import com.vk.core.util.Screen
import com.vk.core.util.inflater
import com.vk.core.util.toActivity as toActivitySafe
import com.vk.dto.gift.CatalogedGift
import com.vk.dto.stickers.StickerStockItem
import com.vk.navigation.Navigator
import com.vk.stickers.Stickers
import com.vk.stickers.d0.StickerPackViewedEvent
import com.vk.stickers.d0.StickersEventBus
import com.vk.stickers.details.BuyPackController
import com.vk.stickers.details.StickerDetailsView
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.dalsaza.lite.fragments.gifts.GiftSendFragment
import com.dalsaza.lite.fragments.gifts.GiftSendFragmentWhite
import com.dalsaza.lite.fragments.stickers.StickerManagerFragment
import com.dalsaza.lite.fragments.stickers.StickerManagerFragmentWhite
import com.dalsaza.lite.fragments.stickers.StickerStoreFragment
import com.dalsaza.lite.fragments.stickers.StickersCatalogFragment
import com.dalsaza.lite.fragments.stickers.StickersDetailsFragment
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.ArrayList
import java.util.Collections
import kotlin.Unit

object CommonStickersNavigation : StickersNavigationBridge {

    /**
     * Holds the last sheet shown by showDetailSheet and is overwritten by each new sheet.
     * PackSheetDismisser falls back to it when its own target is null.
     */
    private var sheet: ModalBottomSheet? = null

    override fun sendGiftFragment(
        context: Context,
        userId: Int,
        gifts: Collection<Int>?,
        userName: String?,
        referer: String?
    ) {
        val clazz = if (isNewCatalogEnabled()) GiftSendFragmentWhite::class.java else GiftSendFragment::class.java
        // A null gift collection becomes an empty list, and a null userName or referer becomes an
        // empty string, so the builder never receives nulls for these.
        val tmp = gifts?.toArrayList() ?: ArrayList()
        val navigator = GiftSendFragment
            .StickersGiftBuilder(
                clazz,
                userId,
                tmp,
                userName ?: "",
                referer ?: ""
            )
        GiftSendFragment.open(context, navigator, referer)
    }

    override fun sendCatalogedGift(
        context: Context,
        userIds: Collection<Int>?,
        catalogedGift: CatalogedGift,
        giftId: Int,
        referer: String?
    ) {
        val clazz = if (isNewCatalogEnabled()) GiftSendFragmentWhite::class.java else GiftSendFragment::class.java
        // Unlike sendGiftFragment, null userIds are passed through as null here instead of
        // becoming an empty list.
        val navigator = GiftSendFragment
            .CatalogedGiftBuilder(
                clazz,
                userIds?.toArrayList(),
                catalogedGift,
                giftId,
                referer ?: "",
                false
            )
        GiftSendFragment.open(context, navigator, referer)
    }

    override fun openStickerManager(context: Context, tryAnim: Boolean, referer: String?) {
        // Uses the activity when toActivitySafe finds one, and otherwise falls back to the given
        // context.
        val ctx = context.toActivitySafe() ?: context
        val clazz = if (isNewCatalogEnabled()) {
            StickerManagerFragmentWhite::class.java
        } else {
            StickerManagerFragment::class.java
        }
        val navigator = StickerManagerFragment.Builder(clazz)
        navigator.setTryAnimation(tryAnim)
        // With tryAnim the intent is built and started directly from ctx. Otherwise the navigator
        // opens the screen itself.
        if (tryAnim) {
            ctx.startActivity(navigator.createIntent(ctx))
        } else {
            navigator.open(ctx)
        }
    }

    override fun openCatalog(
        context: Context,
        tryAnim: Boolean,
        referrers: List<Int>?,
        referer: String?
    ) {
        val ctx = context.toActivitySafe() ?: context
        val newCatalogEnabled = isNewCatalogEnabled()
        // Only the old store builder takes a context. Both builders get the same ids, ref and
        // animation flag.
        val navigator: Navigator = if (newCatalogEnabled) {
            StickersCatalogFragment.Builder().apply {
                setIds(referrers)
                setRef(referer)
                setTryAnimation(tryAnim)
            }
        } else {
            StickerStoreFragment.Builder(ctx).apply {
                setIds(referrers)
                setRef(referer)
                setTryAnimation(tryAnim)
            }
        }
        if (tryAnim) {
            ctx.startActivity(navigator.createIntent(ctx))
        } else {
            navigator.open(ctx)
        }
    }

    override fun openCatalogWithRef(
        context: Context,
        tryAnim: Boolean,
        refs: List<Int>?,
        catalogId: String?,
        ref: String?
    ) {
        val ctx = context.toActivitySafe() ?: context
        val newCatalogEnabled = isNewCatalogEnabled()
        val navigator: Navigator = if (newCatalogEnabled) {
            StickersCatalogFragment.Builder().apply {
                setIds(refs)
                setRef(ref)
                // The catalog id is set only on the new-catalog builder, so the old store screen
                // never receives it.
                setCatalogId(catalogId)
                setTryAnimation(tryAnim)
            }
        } else {
            StickerStoreFragment.Builder(ctx).apply {
                setIds(refs)
                setRef(ref)
                setTryAnimation(tryAnim)
            }
        }
        if (tryAnim) {
            ctx.startActivity(navigator.createIntent(ctx))
        } else {
            navigator.open(ctx)
        }
    }

    /**
     * Not part of the bridge interface. openStickerPack calls it when the context is not an
     * AppCompatActivity, so the pack opens inside the catalog screen instead of a sheet.
     */
    fun openCatalogForItem(
        context: Context,
        tryAnim: Boolean,
        referrers: List<Int>?,
        item: StickerStockItem,
        referer: String?
    ) {
        val ctx = context.toActivitySafe() ?: context
        val newCatalogEnabled = isNewCatalogEnabled()
        val navigator: Navigator = if (newCatalogEnabled) {
            StickersCatalogFragment.Builder().apply {
                setIds(referrers)
                setRef(referer)
                setPack(item)
                setTryAnimation(tryAnim)
            }
        } else {
            StickerStoreFragment.Builder(ctx).apply {
                setIds(referrers)
                setRef(referer)
                setTryAnimation(tryAnim)
            }
        }
        if (tryAnim) {
            ctx.startActivity(navigator.createIntent(ctx))
        } else {
            navigator.open(ctx)
        }
    }

    // Keeps the gift recipient only when the pack can be gifted to them
    private fun createGiftMapper(giftUserId: Int): BiFunction<StickerStockItem, Collection<Int>, StickerWithGift> {
        // Example: with pack id 5 and available ids [3, 5], the recipient set is {giftUserId}.
        // With [3] it is empty. Either way the availability-check flag is cleared.
        return BiFunction { item, available ->
            val giftCount = if (available.contains(item.getPackId())) {
                Collections.singleton(giftUserId)
            } else {
                Collections.emptyList<Int>()
            }
            StickerWithGift(item, GiftData(giftCount, false))
        }
    }

    /**
     * Pairs a pack with its gift data so that one value flows through map or zip to the subscriber
     * in showPackInfo.
     */
    private class StickerWithGift(val item: StickerStockItem, val data: GiftData)

    /**
     * Dismisses its own target, or the shared sheet when the target is unset. The !! throws if
     * both are null.
     */
    class PackSheetDismisser : BuyPackController.Listener {
        var target: ModalBottomSheet? = null

        override fun onFinished() {
            (target ?: sheet)!!.dismiss()
        }
    }

    private fun showDetailSheet(context: Context, item: StickerStockItem, data: GiftData, referer: String?) {
        // The layout is inflated with no parent. It serves both as the sheet's bottom view and as
        // the container handed to the details view.
        val sheetView = context.inflater().inflate(R.layout.stickers_buy_container, null)
        // The referrer is set on the item before setData, so the details view sees it.
        item.setReferrer(referer)
        val detailsView = StickerDetailsView(context)
        detailsView.setData(item, data, sheetView as ViewGroup)
        detailsView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val builder = ModalBottomSheet.Builder(context)
        // R.string.stickers_title
        builder.setTitle(context.getString(R.string.stickers_title))
        builder.setContentView(detailsView)
        builder.setBottomView(sheetView)
        builder.setEndIcon(DrawableUtils.getTinted(context, R.drawable.ic_share_outline_24, R.color.accent))
        builder.setEndIconTintAttr(R.attr.icon_secondary)
        builder.setOnEndIconClickListener { SharingBridge.instance().share(context, item.getShareUrl(), false) }
        builder.setContentSnapStrategy(DefaultContentSnapStrategy())
        // On tablets the sheet opens already expanded.
        if (Screen.isTablet(context)) {
            builder.setExpanded(true)
        }
        // The field is assigned before the listener is attached, so the dismisser created next can
        // read this sheet from it.
        sheet = builder.show()

        // The dismisser is bound to this specific sheet, so a later call that overwrites the
        // shared field does not change which sheet it closes.
        detailsView.setListener(PackSheetDismisser().apply { target = sheet })
    }

    @SuppressLint("CheckResult")
    private fun showPackInfo(context: Context, stickerSource: Observable<StickerStockItem>, data: GiftData, referer: String?) {
        val response = stickerSource
            .let {
                // With a null referer the items keep whatever referrer they already carry.
                if (referer != null) {
                    it.doOnNext { item ->
                        item.setReferrer(referer)
                    }
                } else {
                    it
                }
            }
            .let {
                val ids = data.giftUserIds
                // The availability check runs only when there is exactly one recipient and the
                // check flag is set. Otherwise the ids pass through with the flag cleared.
                // Example: ids {42} with the flag set, where 42 is not the current user, leads to
                // the zip branch.
                if (ids == null || ids.size != 1 || !data.needToCheckAvailability) {
                    it.map { item -> StickerWithGift(item, GiftData(data.giftUserIds, false)) }
                } else {
                    val giftUserId = ids.iterator().next()
                    // When the user gifts to themselves, the gift data is dropped entirely.
                    if (giftUserId == AuthBridge.getInstance().getUserId()) {
                        it.map { item -> StickerWithGift(item, GiftData.EMPTY) }
                    } else {
                        // zipWith pairs each pack with the matching availability result, so a pack
                        // is emitted only once that request also emits.
                        it.zipWith(StickersGetAvailableForGift(giftUserId).toUiObservable(), createGiftMapper(giftUserId))
                    }
                }
            }
        // A progress dialog is shown while loading. On success openPack is called with img =
        // false, so it never refetches by id. On error a toast is shown.
        response
            .withProgressDialog(context)
            .subscribe({ openPack(context, it.item, it.data, false, null) }, { it.showToastError() })
    }

    @SuppressLint("CheckResult")
    override fun showStickerPack(context: Context, packId: Int, data: GiftData, referer: String?) {
        // The new catalog loads the pack by id through openStockPackById, while the old path hands
        // the id to the details fragment.
        val newCatalog = isNewCatalogEnabled()
        if (newCatalog) {
            openStockPackById(context, packId, data, referer)
        } else {
            StickersDetailsFragment.showPackById(
                packId,
                referer,
                context.toActivitySafe() ?: context
            )
        }
        // The mark-viewed request runs on both branches. The event carries the pack id as a string
        // and is posted only when the server reports that the state changed.
        StoreMarkStickerPackAsViewedById(packId).toUiObservable()
            .subscribe { updateWasChanged ->
                if (updateWasChanged) {
                    StickersEventBus.post(StickerPackViewedEvent(packId.toString()))
                }
            }
    }

    @SuppressLint("CheckResult")
    override fun openStickerPack(context: Context, sticker: StickerStockItem, data: GiftData) {
        val newCatalog = isNewCatalogEnabled()
        if (newCatalog) {
            // With img = true, openPack may refetch the pack if the item is not fully loaded.
            // Contexts that are not an AppCompatActivity open the catalog with this pack set
            // instead.
            if (context is AppCompatActivity) {
                openPack(context, sticker, data, true, sticker.getReferrer())
            } else {
                openCatalogForItem(context, false, emptyList(), sticker, sticker.getReferrer())
            }
        } else {
            StickersDetailsFragment.showPack(sticker, context)
        }
        // Same viewed marking as in showStickerPack, here keyed by the item's getId().
        StoreMarkStickerPackAsViewedById(sticker.getId()).toUiObservable()
            .subscribe { updateWasChanged ->
                if (updateWasChanged) {
                    StickersEventBus.post(StickerPackViewedEvent(sticker.getId().toString()))
                }
            }
    }

    @SuppressLint("CheckResult")
    override fun openStickerDetails(context: Context, stickerId: Int, onPurchased: Function1<StickerStockItem, Unit>, referer: String?) {
        val newCatalog = isNewCatalogEnabled()
        if (newCatalog) {
            // Looks up the stock item that contains the sticker. If that pack is already purchased
            // and active, stickers are reloaded and onPurchased is called instead of showing
            // details.
            StoreGetStickerStockItemByStickerId(stickerId).toUiObservable()
                .withProgressDialog(context)
                .subscribe({ stickerPack ->
                    if (stickerPack.isPurchased() && stickerPack.isActive()) {
                        Stickers.reload()
                        onPurchased(stickerPack)
                    } else {
                        // No gift recipient is attached when opening from a single sticker.
                        openPack(context, stickerPack, GiftData.EMPTY, img = false, ref = referer)
                    }
                }, { it.showToastError() })
        } else {
            StickersDetailsFragment.showPackByStickerId(
                stickerId,
                referer,
                context,
                true
            )
        }
    }

    /**
     * Chooses among three cases. If img is set and the item is not fully loaded, the pack is
     * refetched by pack id. Otherwise, if availability still needs checking, the item is wrapped
     * in Observable.just and sent through showPackInfo. Otherwise the sheet is shown directly. In
     * every case the item's own referrer takes precedence over ref.
     */
    private fun openPack(context: Context, stockItem: StickerStockItem, data: GiftData, img: Boolean, ref: String?) {
        if (!stockItem.isFullyLoaded() && img) {
            val id = stockItem.getPackId()
            openStockPackById(context, id, data, stockItem.getReferrer() ?: ref)
        } else if (data.needToCheckAvailability) {
            val observable = Observable.just(stockItem)
            showPackInfo(context, observable, data, stockItem.getReferrer() ?: ref)
        } else {
            showDetailSheet(context, stockItem, data, stockItem.getReferrer() ?: ref)
        }
    }

    @SuppressLint("CheckResult")
    private fun openStockPackById(context: Context, packId: Int, data: GiftData, ref: String?) {
        // The request is only built here. showPackInfo adds the referrer and gift mapping and then
        // subscribes.
        val queryBuilder = StoreGetStickerStockItemById(packId).toUiObservable()
        showPackInfo(context, queryBuilder, data, ref)
    }

    /**
     * Read on every call, so a change to the toggle applies from the next navigation onward.
     */
    private fun isNewCatalogEnabled(): Boolean {
        return FeatureManager.isEnabled(Features.Type.FEATURE_STICKERS_NEW_CATALOG)
    }
}
