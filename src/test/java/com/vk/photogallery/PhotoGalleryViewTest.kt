/*
 * Shows a PhotoGalleryView over the media store table from LocalGalleryProviderTest inside
 * MainActivity, and drives it through two callbacks set one after the other. The callback's mode
 * decides what a tap does. In SingleClick a tap hands back the tapped item. In MultiSelect, taps
 * on the counter number the picks and hand the list on, while a tap on an image opens a
 * PhotoViewer, which is given to onViewerReady.
 */
package com.vk.photogallery

import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.MainActivity
import com.vk.photogallery.dto.GalleryMedia
import com.vk.photogallery.dto.LocalMedia
import com.vk.photoviewer.PhotoViewer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoGalleryViewTest {
    @Test
    fun aTapHandsBackTheItemAndInSelectionPicksAreNumberedAndATapOpensTheViewer() {
        Robolectric.setupContentProvider(LocalGalleryProviderTest.MediaStoreFake::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val gallery = PhotoGalleryView(activity, LocalMediaGalleryProvider(), 10)
        var tapped: GalleryMedia? = null
        gallery.setCallback(object : PhotoGalleryView.Callback {
            override fun mode() = PhotoGalleryView.Mode.SingleClick { tapped = it }
        })
        activity.setContentView(gallery)
        shadowOf(Looper.getMainLooper()).idle()
        val grid = gallery.findViewById<RecyclerView>(R.id.lg_recycler)
        fun cell(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView
        // The grid holds the four image and video rows; the audio row is left out.
        assertEquals(4, grid.adapter!!.itemCount)
        cell(1).findViewById<android.view.View>(R.id.lg_image).performClick()
        // Cell 1 is c.png, the second newest after d.gif.
        assertEquals("/Shots/c.png", (tapped as LocalMedia).path.removePrefix("file://"))

        var picks = emptyList<GalleryMedia>()
        var opened: PhotoViewer? = null
        gallery.setCallback(object : PhotoGalleryView.Callback {
            override fun mode() = PhotoGalleryView.Mode.MultiSelect { picks = it }
            override fun onViewerReady(viewer: PhotoViewer) {
                opened = viewer
            }
        })
        // Idling lets any work posted by setCallback run before cells are tapped.
        shadowOf(Looper.getMainLooper()).idle()
        // Cells 2 and then 0 are picked, so cell 2 shows 1, cell 0 shows 2, and the unpicked cell
        // 1 stays empty.
        listOf(2, 0).forEach { cell(it).findViewById<android.view.View>(R.id.lg_counter_container).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("2", "", "1"), (0..2).map { cell(it).findViewById<TextView>(R.id.lg_counter).text.toString() })
        // In this mode a tap on the image opens the viewer rather than picking, so the picks stay
        // at 2.
        cell(1).findViewById<android.view.View>(R.id.lg_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(opened!!.viewerLayout.isAttachedToWindow)
        assertEquals(2, picks.size)
    }
}
