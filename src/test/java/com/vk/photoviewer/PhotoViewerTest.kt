/*
 * Opens a PhotoViewer over three local items in MainActivity and records the delegate's callbacks
 * in order. Item serves one URL for preload, default and the list, with an 800 by 600 default
 * size. idle advances the main looper clock by two seconds so show, paging and dismiss work
 * settles before each check.
 */
package com.vk.photoviewer

import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoViewerTest {
    private class Item(private val url: String, override val width: Int = 800, override val height: Int = 600) : PhotoViewer.ViewerItem {
        override fun getPreloadUrl() = url
        override fun getDefaultUrl() = url
        override fun getUrls() = listOf(url)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun theViewerPagesThroughItsItemsAsksForMoreAndClosesOnBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val events = ArrayList<String>()
        val delegate = object : PhotoViewer.ViewerDelegate {
            override fun getTitle(position: Int, count: Int) = "Photo ${position + 1}"
            override fun onLoadMore() { events.add("more") }
            override fun onPageChanged(position: Int) { events.add("page $position") }
            override fun onAttached(v: PhotoViewer) { events.add("attached") }
            override fun onDismiss() { events.add("dismissed") }
        }
        // Starting at index 0 of three items: the title adds 1 to the position, and the subtitle
        // counts from 1 as well.
        val viewer = PhotoViewer(0, (1..3).map { Item("file:///sdcard/photo$it.jpg") }, activity, delegate)
        viewer.show()
        idle()
        val layout = viewer.viewerLayout
        assertTrue(layout.isAttachedToWindow && viewer.showing)
        val toolbar = layout.findViewById<Toolbar>(R.id.pv_toolbar)
        assertEquals(listOf("Photo 1", "1/3"), listOf(toolbar.title, toolbar.subtitle))
        // Paging to index 1 records page 1 and then more, before anything else happens.
        layout.findViewById<ViewPager>(R.id.pv_view_pager).currentItem = 1
        idle()
        assertEquals(listOf("Photo 2", "2/3"), listOf(toolbar.title, toolbar.subtitle))
        // Back arrives as a key-up dispatched to the layout itself. It detaches the layout and
        // calls onDismiss.
        layout.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(layout.isAttachedToWindow)
        // attached is only checked for presence, since its place among the other events isn't
        // asserted.
        assertTrue("attached" in events)
        assertEquals(listOf("page 0", "page 1", "more", "dismissed"), events.filter { it != "attached" })
        // A big image is asked for at the largest size, its sides in proportion.
        val resize = delegate.createImageRequest(activity, "file:///sdcard/big.jpg", Item("file:///sdcard/big.jpg", 5000, 2500)).resizeOptions!!
        // 5000 by 2500 scaled to width 4096 gives height 2048, which keeps the 2:1 ratio.
        assertEquals(listOf(4096, 2048), listOf(resize.width, resize.height))
    }
}
