/*
 * Opens sticker pack 2 through stickersBridge from StickerManagerFragment's activity, with the
 * stickers_new_catalog toggle set either way. With the new catalog a sheet dialog appears. Its buy
 * button must not buy while BillingStub.paid is false, and must buy and close the sheet once it is
 * true. Its gift button must start gift sending for the given user ids. With the old catalog,
 * StickersDetailsFragment is started instead.
 */
package com.vk.stickers

import android.app.Dialog
import android.widget.ImageButton
import android.widget.TextView
import billing.BillingStub
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.fragments.gifts.GiftSendFragmentWhite
import com.dalsaza.lite.fragments.stickers.StickerManagerFragment
import com.dalsaza.lite.fragments.stickers.StickersDetailsFragment
import com.vk.api.store.StoreGetStickerStockItemById
import com.vk.navigation.Navigator
import com.vk.stickers.bridge.GiftData
import com.vk.stickers.bridge.stickersBridge
import com.vk.stickers.d0.StickerPackViewedEvent
import com.vk.stickers.d0.StickersEventBus
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StickerPackSheetTest {
    /**
     * Serves a copy of the API data whose toggles hold only stickers_new_catalog, then loads the
     * toggles so the bridge sees the chosen catalog. The caller must close the returned server.
     */
    private fun start(newCatalog: Boolean) = StandIns.start(data = File.createTempFile("stickers", ".json").apply {
        writeText(JSONObject(File("stubs/api-data.json").readText())
            .put("toggles", JSONObject().put("stickers_new_catalog", JSONObject().put("enable", newCatalog))).toString())
    }).also { FeatureManager.load() }

    /**
     * A FragmentWrapperActivity hosting StickerManagerFragment, for the pack to be opened from.
     */
    private fun activity() = Robolectric.buildActivity(FragmentWrapperActivity::class.java,
        StickerManagerFragment.Builder(StickerManagerFragment::class.java).createIntent(RuntimeEnvironment.getApplication())).setup().get()

    /**
     * Returns the latest dialog once it is showing and contains the big button's text view.
     */
    private fun sheet(): Dialog {
        // The pack is fetched behind a progress dialog first: wait for the sheet itself.
        StandIns.await { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<android.view.View>(R.id.big_button_text) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aPacksSheetBuysItOnlyOnceTheStoreIsPaid() {
        val server = start(newCatalog = true)
        val viewed = ArrayList<String>()
        // Records pack ids from StickerPackViewedEvent on the event bus. The final check expects
        // exactly one, for pack 2.
        StickersEventBus.observe().subscribe { if (it is StickerPackViewedEvent) viewed += it.packId }
        // Fetches pack 2 from the server's store data, the pack whose price and purchase state are
        // checked.
        val dogs = StoreGetStickerStockItemById(2).execute()
        stickersBridge.stickerPacks().openStickerPack(activity(), dogs, GiftData.EMPTY)
        val sheet = sheet()
        val buy = sheet.findViewById<TextView>(R.id.big_button_text)
        // The price comes from the store item and reads "Buy for 0.99 USD".
        assertEquals("Buy for 0.99 USD", buy.text.toString())
        (buy.parent as android.view.View).performClick()
        // Waiting for the viewed event gives the first, unpaid click time to go through before the
        // purchase state is read.
        StandIns.await { viewed.isNotEmpty() }
        assertEquals(false, StoreGetStickerStockItemById(2).execute().isPurchased)
        // paid is reset in finally so later tests start with an unpaid store, even if the wait
        // below fails.
        try {
            BillingStub.paid = true
            (buy.parent as android.view.View).performClick()
            // The sheet closes once the purchase goes through, and then the store reports pack 2
            // as bought.
            StandIns.await { !sheet.isShowing }
        } finally {
            BillingStub.paid = false
        }
        assertEquals(true, StoreGetStickerStockItemById(2).execute().isPurchased)
        server.close()
        assertEquals(listOf("2"), viewed)
    }

    @Test
    fun aGiftToAUserIsOfferedWhenTheStoreAllowsItAndOpensGiftSending() {
        val server = start(newCatalog = true)
        // GiftData carries user 1001 and true. With these, the sheet's small button must be
        // enabled.
        stickersBridge.stickerPacks().openStickerPack(activity(), StoreGetStickerStockItemById(2).execute(), GiftData(listOf(1001), true))
        val gift = sheet().findViewById<ImageButton>(R.id.small_button)
        assertEquals(true, gift.isEnabled)
        gift.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Polls for a started activity whose fragment extra names GiftSendFragmentWhite. The next
        // line checks its user_ids argument.
        StandIns.await { app.peekNextStartedActivity()?.getStringExtra(Navigator.KEY_FRAGMENT) == GiftSendFragmentWhite::class.java.name }
        server.close()
        assertEquals(arrayListOf(1001), app.nextStartedActivity.getBundleExtra(Navigator.KEY_ARGS)!!.getIntegerArrayList("user_ids"))
    }

    @Test
    fun withTheOldCatalogAPackOpensItsStorePage() {
        val server = start(newCatalog = false)
        val activity = activity()
        stickersBridge.stickerPacks().openStickerPack(activity, StoreGetStickerStockItemById(2).execute(), GiftData.EMPTY)
        server.close()
        // No wait is needed here: with the old catalog, the details page is already started when
        // openStickerPack returns.
        assertEquals(StickersDetailsFragment::class.java.name, shadowOf(activity).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
    }
}
