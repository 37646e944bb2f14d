package com.vk.dto.common.data

import androidx.annotation.StringRes
import com.vk.dto.games.GameGenre
import java.io.Serializable

/** A games' catalogue: its title, which games it lists (recommended, the user's or a genre's) and for which platform. */
class CatalogInfo(@JvmField @StringRes val titleRes: Int, @JvmField val filter: FilterType, @JvmField val platform: String, @JvmField val genre: GameGenre?) : Serializable {
    constructor(@StringRes titleRes: Int, filter: FilterType, platform: String) : this(titleRes, filter, platform, null)

    /** A genre's games. */
    constructor(genre: GameGenre) : this(0, FilterType.GENRE, "html5", genre)

    enum class FilterType(val value: String) {
        RECOMMENDED("recommended"),
        INSTALLED("installed"),
        GENRE("genre")
    }
}
