/*
 * Stand-in for the mask engine (a renderer of the camera's video, not rebuilt here): the catalogue
 * it offers, two sections of masks (none new), the same for each kind of catalogue.
 */
package com.vk.masks

import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskSection
import com.vk.dto.masks.MasksListItem

object MasksController {
    /** Which catalog a masks panel shows. */
    enum class MasksCatalogType { VOIP }

    fun getCatalog(type: MasksCatalogType): List<MasksListItem> {
        val faces = MaskSection("Faces", "", 3)
        val hats = MaskSection("Hats", "", 2)
        return (1..3).map { MasksListItem(Mask(it.toLong(), -1, false), faces) } + (4..5).map { MasksListItem(Mask(it.toLong(), -1, false), hats) }
    }
}
