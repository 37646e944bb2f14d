/*
 * Builds MoneySelectCardBottomSheet in a FragmentWrapperActivity hosting a plain FragmentImpl,
 * once for each showing. A listener records the picked card, and the fragment serves as the host
 * for adding a card. The first showing selects the id "gone", which matches neither card, and the
 * check mark falls on the first card. Picking the second card reports it and closes the sheet. The
 * second showing taps "Add a card", which starts a WebViewFragment page and closes the sheet.
 */
package com.dalsaza.lite.fragments.money

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.money.MoneyCard
import com.vk.dto.money.MoneyGetCardsResult
import com.vk.navigation.Navigator
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import com.dalsaza.lite.ui.holder.money.CardItemHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MoneySelectCardTest {
    private val cards = listOf(MoneyCard("c1", "Visa •• 4242"), MoneyCard("c2", "Mir •• 1111"))

    @Test
    fun aCardIsPickedTheFirstStandsForAMissingPickAndAddingOneOpensItsPage() {
        // The hosted fragment is then taken from android.R.id.content of the wrapper activity.
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, Navigator(FragmentImpl::class.java).createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val fragment = (activity as FragmentActivity).supportFragmentManager.findFragmentById(android.R.id.content) as FragmentImpl
        var picked: MoneyCard? = null
        // Builds a new sheet on each call, because the first sheet closes after its pick.
        fun sheet() = MoneySelectCardBottomSheet.Builder(activity)
            .setTitle(R.string.qr_money_transfer)
            .setOnSelectCardListener(object : CardItemHolder.Listener {
                override fun onCardClicked(card: MoneyCard) { picked = card }
            })
            .setOnNewCardAddedListener(fragment, "https://vk.com/add_card")
            .build()

        // "gone" matches no card id, which is the case where the selected card is missing from the
        // list.
        sheet().apply { updateCards(MoneyGetCardsResult(cards, "gone")) }.show(activity.supportFragmentManager)
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView.apply { layOut() }
        assertEquals(listOf("Money transfer", "Visa •• 4242", "Mir •• 1111", "Add a card"), root.texts())
        // The mark is index 2 of each row's relative compound drawables, which is the end slot
        // (start, top, end, bottom).
        val marks = root.find<androidx.recyclerview.widget.RecyclerView>()!!.let { list -> (0..1).map { (list.getChildAt(it) as TextView).compoundDrawablesRelative[2] } }
        assertNotNull(marks[0])
        assertNull(marks[1])
        root.click("Mir •• 1111")
        // The listener receives the tapped card object, here the one with id c2.
        assertEquals("c2", picked!!.id)
        assertFalse(dialog.isShowing)

        sheet().apply { updateCards(MoneyGetCardsResult(cards, "c2")) }.show(activity.supportFragmentManager)
        ShadowDialog.getLatestDialog().window!!.decorView.apply { layOut() }.click("Add a card")
        val page = shadowOf(activity).nextStartedActivity
        // The started page names its fragment in the Navigator.KEY_FRAGMENT extra.
        assertEquals(WebViewFragment::class.java.name, page.getStringExtra(Navigator.KEY_FRAGMENT))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
