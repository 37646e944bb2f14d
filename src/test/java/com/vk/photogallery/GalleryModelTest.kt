/*
 * Checks the gallery's model classes, under Robolectric so that Uri.parse works. media builds a
 * GalleryMedia from a 640 by 480 MediaStoreEntry on a DCIM path. Two calls with the same name are
 * expected to compare equal in the asserts.
 */
package com.vk.photogallery

import android.net.Uri
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.photogallery.dto.GalleryContent
import com.vk.photogallery.dto.GalleryMedia
import com.vk.photogallery.dto.GalleryState
import com.vk.photogallery.dto.LocalGif
import com.vk.photogallery.dto.LocalPhoto
import com.vk.photogallery.dto.LocalVideo
import com.vk.photogallery.dto.PaginatedGalleryList
import com.vk.photogallery.dto.SelectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryModelTest {
    private fun media(name: String, isVideo: Boolean = false) =
        GalleryMedia.create(MediaStoreEntry(Uri.parse("file:///sdcard/DCIM/$name"), 640, 480, isVideo))

    @Test
    fun mediaKindsComeFromTheEntryVideoFirst() {
        // The video flag wins over the extension, and the extension is matched without regard to
        // case. So b.GIF is a LocalGif, while d.gif flagged as video is a LocalVideo.
        assertEquals(listOf(LocalPhoto::class, LocalGif::class, LocalVideo::class, LocalVideo::class),
            listOf(media("a.jpg"), media("b.GIF"), media("c.mp4", true), media("d.gif", true)).map { it::class })
    }

    @Test
    fun albumPagesAddUpUntilAnEmptyPageEndsThem() {
        val album = GalleryState("camera", 111)
        val content = GalleryContent().apply { setCurrentAlbum(album) }
        // A first page of two items reporting 2 loaded and 2 in total still leaves the list open.
        // Only the empty page after it ends the list, and that page leaves the counts at 2.
        content.addMedia(album, PaginatedGalleryList(listOf(media("1.jpg"), media("2.jpg")), 2, 2, 10))
        assertFalse(content.getCurrentList().isFullyLoaded)
        content.addMedia(album, PaginatedGalleryList(emptyList(), 0, 0, 10))
        val list = content.getCurrentList()
        assertEquals(listOf(2, 2, true), listOf(list.loadedCount, list.totalCount, list.isFullyLoaded))
        // getItem indexes the current album's list, so position 1 is the second item of the first
        // page.
        assertEquals(media("2.jpg"), content.getItem(1))
    }

    @Test
    fun selectionKeepsOrderAndPositionsPerAlbum() {
        val camera = GalleryState("camera", 111)
        val selection = SelectionState()
        // Positions are kept per album in pick order: the camera album yields 4 then 7, and the
        // screens pick at 0 isn't among them.
        selection.select(media("1.jpg"), 4, camera)
        selection.select(media("2.jpg"), 0, GalleryState("screens", 111))
        selection.select(media("3.jpg"), 7, camera)
        assertEquals(listOf(4, 7), selection.getPositionsForAlbum(camera))
        // Removing by media leaves the other picks in order, across albums.
        selection.removeFromSelection(media("1.jpg"))
        assertEquals(listOf(media("2.jpg"), media("3.jpg")), selection.getSelectedMedia())
        assertTrue(selection.isSelected(media("3.jpg")))
    }
}
