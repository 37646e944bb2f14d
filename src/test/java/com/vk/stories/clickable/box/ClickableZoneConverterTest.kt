/*
 * Checks ClickableZoneConverter.toSticker, which turns a web ClickableZone into a clickable
 * sticker. It uses the converter's own outline points, matrix and scale.
 */
package com.vk.stories.clickable.box

import android.graphics.Matrix
import android.graphics.PointF
import com.vk.dto.stories.model.actions.ActionMention
import com.vk.dto.stories.model.actions.ActionPlace
import com.vk.dto.stories.model.clickable.ClickableGeo
import com.vk.dto.stories.model.clickable.ClickableMention
import com.vk.dto.stories.model.clickable.ClickablePoint
import com.vk.dto.stories.model.web.ClickableZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClickableZoneConverterTest {
    @Test
    fun aZoneTakesItsScaledAndMovedPointsOrTheStickersOwnAndItsActionsTarget() {
        // The outline point is (10.4, 20), the matrix moves x by 5, and the scale is 2.
        val converter = ClickableZoneConverter(arrayOf(PointF(10.4f, 20f)), Matrix().apply { setTranslate(5f, 0f) }, 2f)
        val mention = converter.toSticker(ClickableZone("mention", ActionMention("[club12|Chess]", "blue"), listOf(ClickablePoint(1, 2)))) as ClickableMention
        // Zone point (1, 2) is scaled to (2, 4) and then moved to (7, 4), and the club12 mention
        // becomes id -12.
        assertEquals(listOf(-12, listOf(ClickablePoint(7, 4))), listOf(mention.id, mention.points))
        // A zone without points is the sticker's own outline, scaled; a place without a style is blue.
        val place = converter.toSticker(ClickableZone("place", ActionPlace(3, null, "Park", 1), null)) as ClickableGeo
        // The outline point is scaled but not moved: 10.4 × 2 = 20.8 rounds to 21, and 20 × 2 =
        // 40.
        assertEquals(listOf("blue", listOf(ClickablePoint(21, 40))), listOf(place.style, place.points))
    }
}
