/*
 * Opens a one-photo list through ImageViewerBridge and checks the viewer's toolbar, its call for
 * more items and its copy-link action. The viewer is added to the activity's window manager as a
 * PhotoViewerLayout rather than to the activity's views. It is therefore looked up through
 * ShadowWindowManagerImpl after the main looper has run for 2 s.
 */
package com.dalsaza.lite.bridges

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.vk.bridges.ImageViewer
import com.vk.bridges.ImageViewerBridge
import com.vk.dto.photo.Photo
import com.vk.photoviewer.PhotoViewerLayout
import com.vk.ui.photoviewer.VkAppCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {
    /**
     * Builds a Photo with one size whose local URL is unique per id; owner_id is 1 for every photo
     * made here.
     */
    private fun photo(id: Int) = Photo.JSON_PARSER.parse(JSONObject("""{"id":$id,"owner_id":1,
        "sizes":[{"url":"file:///sdcard/$id.jpg","width":640,"height":480,"type":"x"}]}"""))

    @Test
    fun photosOpenInTheViewerWhichAsksForMoreAndCopiesTheShownPhotosLink() {
        assertSame(CommonImageViewer, ImageViewerBridge.get())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var controller: ImageViewer.Controller<Photo>? = null
        val seen = ArrayList<String>()
        val callback = object : ImageViewer.Callback, VkAppCallback.MenuCallback {
            override fun isMenuEnabled() = true
            override fun getTitle(position: Int, count: Int) = "Photos"
            override fun loadMore() {
                seen.add("more")
                // controller is set only once showPhotos returns, so a loadMore made before then
                // adds nothing; the safe call keeps it from throwing.
                controller?.addItems(listOf(photo(7)))
            }
            override fun onViewerShown() { seen.add("shown") }
        }
        controller = ImageViewerBridge.get().showPhotos(0, listOf(photo(5)), activity, callback)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val layout = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.filterIsInstance<PhotoViewerLayout>().single()
        val toolbar = layout.findViewById<Toolbar>(R.id.pv_toolbar)
        assertEquals(listOf("Photos", "viewer_position_counter"), listOf(toolbar.title, toolbar.subtitle))
        toolbar.menu.performIdentifierAction(R.id.copy_link, 0)
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The link is built from owner 1 and id 5 of the shown photo.
        assertEquals("https://vk.com/photo1_5", clip.getItemAt(0).text)
        // loadMore has to be the first callback recorded, ahead of any onViewerShown.
        assertEquals("more", seen.first())
    }
}
