/*
 * Covers the promo slides. A default slide is passed through a Parcel and shown in PromoDialog.
 * The standalone PromoFragment ignores back and finishes with RESULT_OK on close. The music promo
 * sends analytics events, and the music slide's buttons and purchases get their answers from
 * BillingStub. The same PromoDefaultSlideViewController arguments drive both the dialog and the
 * fragment.
 */
package com.vk.promo

import android.os.Bundle
import android.os.Parcel
import android.widget.TextView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import android.app.Activity
import android.content.pm.ActivityInfo
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.vk.promo.music.MusicPromoStat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import billing.BillingStub
import com.dalsaza.lite.data.PurchasesManager
import com.dalsaza.lite.fragments.money.music.BuyMusicSubscriptionHelper
import com.vk.dto.common.data.Subscription
import com.vk.music.subscription.model.DefaultBuyMusicSubscriptionButtonModel
import com.vk.promo.music.MusicPromoSlide2ViewController
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PromoDialogTest {
    @Test
    fun aSlideThatTravelledInArgumentsShowsInTheDialog() {
        // The arguments are the title, text and button strings, then two drawables and a flag. The
        // dialog later shows the three strings.
        val args = Bundle().apply {
            putParcelable("promo_config_key", PromoDefaultSlideViewController(R.string.tab_feed, R.string.app_name, R.string.viewer_done,
                R.drawable.ic_launcher, R.drawable.vkui_bg_button_primary, true))
        }
        // Writing the Bundle into a Parcel and reading it back makes the slide go through its
        // Parcelable code. setDataPosition(0) rewinds so reading starts at the bundle.
        val parcel = Parcel.obtain().apply { writeBundle(args); setDataPosition(0) }
        // The test's class loader is passed so the Bundle can unparcel the slide's class.
        val slide = parcel.readBundle(javaClass.classLoader)!!.getParcelable<PromoViewController>("promo_config_key")!!
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PromoDialog.DialogPresenter(slide).show(activity)
        val dialog = ShadowDialog.getLatestDialog()!!
        // The resource strings tab_feed, app_name and viewer_done resolve to these three texts.
        assertEquals(listOf("News", "Lite", "Done"), listOf(R.id.title, R.id.text, R.id.button_text).map { dialog.findViewById<TextView>(it).text.toString() })
        dialog.findViewById<View>(R.id.button).performClick()
        // The slide's button dismisses the dialog.
        assertFalse(dialog.isShowing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun theScreenShowsTheSlideKeepsBackLockedAndClosesWithOk() {
        val slide = PromoDefaultSlideViewController(R.string.tab_feed, R.string.app_name, R.string.viewer_done,
            R.drawable.ic_launcher, R.drawable.vkui_bg_button_primary, true)
        val intent = PromoFragment.PromoFragmentBuilder(slide, isStandalone = true).createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        assertEquals("News", activity.findViewById<TextView>(R.id.title).text.toString())
        // The standalone promo swallows back, so the activity keeps running.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        (activity.supportFragmentManager.findFragmentById(android.R.id.content) as PromoFragment).close()
        // close() finishes the host and sets RESULT_OK as its result.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun theMusicPromosStepsAreLoggedAsAudioOnboardingActions() {
        val server = StandIns.start()
        MusicPromoStat().apply {
            logShowScreen()
            logContinueFree()
        }
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        // The two actions arrive in the order they were logged.
        assertEquals(listOf("show_screen", "continue_free"),
            server.events.filter { it.optString("e") == "audio_onboarding" }.map { it.getJSONObject("params").getString("action") })
        server.close()
    }

    @Test
    fun theMusicSlideClosesForTheStoreAndTheStoreAnswersUnpaidUnlessATestPays() {
        // Each call opens a fresh host. The recycler is measured and laid out by hand at 1080 by
        // 4000 so it binds the slide's rows, and the buy and continue_free buttons then exist for
        // findViewById.
        fun open() = Robolectric.buildActivity(FragmentWrapperActivity::class.java,
            PromoFragment.PromoFragmentBuilder(MusicPromoSlide2ViewController(false, null), isStandalone = true)
                .createIntent(RuntimeEnvironment.getApplication())).setup().get().also {
            it.findViewById<RecyclerView>(R.id.recycler).apply { measure(0, 0); layout(0, 0, 1080, 4000) }
        }
        val buying = open()
        buying.findViewById<View>(R.id.buy).performClick()
        val free = open()
        free.findViewById<View>(R.id.continue_free).performClick()
        // Both the buy choice and the free choice close their screen.
        assertTrue(buying.isFinishing && free.isFinishing)
        val answers = mutableListOf<String>()
        val listener = object : PurchasesManager.PurchaseListener<Subscription> {
            override fun onPurchased(item: Subscription?) { answers.add("paid") }
            override fun onPurchaseFailed(item: Subscription?) { answers.add("unpaid") }
        }
        val subscription = DefaultBuyMusicSubscriptionButtonModel().subscription
        // With BillingStub.paid false the purchase fails. The answers are asserted with no wait,
        // so each one must reach the listener before the assertion.
        BuyMusicSubscriptionHelper<Subscription>().buy(buying, subscription, listener)
        BillingStub.paid = true
        BuyMusicSubscriptionHelper<Subscription>().buy(buying, subscription, listener)
        // Resets the shared flag so later tests start unpaid.
        BillingStub.paid = false
        assertEquals(listOf("unpaid", "paid"), answers)
    }
}
