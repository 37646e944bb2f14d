/*
 * Drives MasksView through a MasksWrap on a Robolectric activity: setting the VOIP catalogue type
 * loads the masks, the updated-callback reports how many arrived, and the view's header container
 * and paged recycler show them. The Camera1View set on the wrap records the identifier string each
 * selection passes, so two taps on one cell record a selection and then a null.
 */
package com.vk.stories.masks

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.vk.cameraui.widgets.masks.BaseMasksWrap
import com.vk.cameraui.widgets.masks.MasksWrap
import com.vk.dto.masks.Mask
import com.vk.masks.MasksController
import com.vk.profile.layOut
import com.vk.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MasksViewTest {
    @Test
    fun theCatalogueShowsUnderItsSectionsAndATapPutsAMaskOnAndAgainOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MasksView(activity)
        val wrap = MasksWrap(activity).apply { masksView = view }
        val picked = ArrayList<String?>()
        wrap.setCamera1View(object : BaseMasksWrap.Camera1View {
            override fun onMaskSelected(mask: Mask?, string: String?) {
                picked += string
            }
        })
        var updated = 0
        wrap.setOnMasksUpdatedCallback { updated = it.size }
        activity.setContentView(FrameLayout(activity).apply { addView(view); addView(wrap) })
        wrap.setCatalogType(MasksController.MasksCatalogType.VOIP)
        // Each round lays out the whole tree and then runs the main thread's posted work, so work
        // posted by one round's layout gets laid out in the next.
        repeat(3) { view.rootView.layOut(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(5, updated)
        // Both sections are in sight, each under its header.
        assertTrue(view.getHeadersContainer().texts().containsAll(listOf("Faces", "Hats")))
        // A local function and not a val: it looks up the holder at adapter position 1 again on
        // every call, because the layout after the first click may rebind the cell.
        fun mask() = view.getPagindatedView().recyclerView.findViewHolderForAdapterPosition(1)!!.itemView
        mask().performClick()
        view.rootView.layOut()
        assertTrue(mask().isSelected)
        mask().performClick()
        // The first click passes "-1_2" and the second passes null, which is how taking the mask
        // off reaches the callback.
        assertEquals(listOf("-1_2", null), picked)
    }
}
