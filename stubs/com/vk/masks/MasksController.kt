/*
 * Stand-in for the mask engine (a renderer of the camera's video, not rebuilt here): the catalogue
 * it offers, two sections of masks (none new), the same for each kind of catalogue; the files it
 * keeps (the cache's masks folder), their size and their removal.
 */
package com.vk.masks

import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskSection
import com.vk.dto.masks.MasksListItem

object MasksController {
    private val cache get() = java.io.File(com.vk.core.util.AppContextHolder.context.cacheDir, "masks")

    @JvmStatic
    fun getInstance() = this

    fun getCacheSize() = cache.walk().filter { it.isFile }.sumOf { it.length() }

    fun clearCache() = cache.deleteRecursively()

    /** Which catalog a masks panel shows. */
    enum class MasksCatalogType { VOIP }

    fun getCatalog(type: MasksCatalogType): List<MasksListItem> {
        val faces = MaskSection("Faces", "", 3)
        val hats = MaskSection("Hats", "", 2)
        return (1..3).map { MasksListItem(Mask(it.toLong(), -1, false), faces) } + (4..5).map { MasksListItem(Mask(it.toLong(), -1, false), hats) }
    }
}
