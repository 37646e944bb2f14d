package com.vk.shoppingcenter

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.vk.shoppingcenter.fragment.OnboardingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Test
    fun theOnboardingGoesThroughItsFourPagesAndItsLastButtonClosesIt() {
        val intent = OnboardingFragment.OnboardingFragmentNavigator().createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val next = activity.findViewById<Button>(R.id.next_button)
        val titles = ArrayList<String>()
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idle()
            val page = pager.getChildAt(0)
            titles.add(page.findViewById<TextView>(R.id.onboarding_title).text.toString() + ":" + next.text)
            if (it < 3) next.performClick()
        }
        assertEquals("Shops in one place:Next", titles[0])
        assertEquals(listOf("Next", "Next", "Next", "Done"), titles.map { it.substringAfter(':') })
        assertEquals(3, pager.currentItem)
        next.performClick()
        assertTrue(activity.isFinishing)
    }
}
