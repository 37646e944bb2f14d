package com.vk.masks

/** The masks' catalogs. */
object MasksController {
    /** Which catalog a masks panel shows. */
    enum class MasksCatalogType { VOIP }
}
