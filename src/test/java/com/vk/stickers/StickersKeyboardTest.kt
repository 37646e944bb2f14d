package com.vk.stickers

import android.app.Activity
import android.content.pm.PackageInfo
import android.widget.TextView
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.vk.stickers.e0.StickerBaseRecyclerItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StickersKeyboardTest {
    @Test
    fun theKeyboardShowsFavouritesRecentAndPacksAndATapSendsASticker() {
        val server = StandIns.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sent = ArrayList<Pair<Int, String>>()
        val view = StickersView(activity) { id, _, ref -> sent += id to ref }
        activity.setContentView(view)
        val grid = view.find<StickersRecyclerView>()!!
        val adapter = grid.adapter as StickersKeyboardAdapter
        val types = { (0 until adapter.itemCount).map { adapter.getItem(it).viewType() } }
        // Favourites (2), recent (3, 1), the bought pack Cats (1, 2), Dogs for sale with its note (3).
        StandIns.await { types() == listOf(0, 1, 0, 1, 1, 0, 1, 1, 2, 3, 1) }
        assertEquals(listOf(-3, -3, -1, -1, -1, 1, 1, 1, 2, 2, 2), (0 until adapter.itemCount).map { adapter.getItem(it).itemId() })

        // The pack's tab scrolls to it; in-app buying is barred while the app store is missing.
        view.selectTab(2)
        StandIns.await { grid.findViewHolderForAdapterPosition(8) != null }
        val price = { grid.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<TextView>(R.id.sticker_button) }
        assertEquals("Unavailable", price().text.toString())
        assertEquals(false, price().isEnabled)
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        adapter.notifyDataSetChanged()
        StandIns.await { price().text.toString() == "0.99 USD" }

        view.selectTab(-3)
        StandIns.await { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        server.close()
        assertEquals(listOf(2 to "favourite"), sent)
        assertEquals(2, Stickers.recent.get().first().id)
    }
}
