package base.helpers.graphics.sizes

import com.vk.dto.common.ImageSize
import kotlin.math.abs

object ImageSizeExt {
    private const val DEFAULT_WIDTH = 604

    /** The size whose width is nearest to width. */
    @JvmStatic
    fun findClosest(sizes: List<ImageSize>, width: Int): ImageSize? = sizes.minByOrNull { abs(it.width - width) }

    /** The size that lists and previews show. */
    @JvmStatic
    fun findDefault(sizes: List<ImageSize>): ImageSize? = findClosest(sizes, DEFAULT_WIDTH)
}
