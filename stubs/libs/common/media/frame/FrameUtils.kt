package libs.common.media.frame

import core.util.media.MediaUtils

/**
 * Stand-in for the media library's frame helpers (the maker's video library, not served): the
 * frame size a still image is recorded at.
 */
object FrameUtils {
    object SizeCalculator {
        private const val MAX_SIDE = 720

        /**
         * A 9:16 story frame whose short side is the image's short side, at most 720, both sides
         * even as encoders need; [portrait] tells which side is short, the result is portrait.
         */
        @JvmStatic
        fun calculate(shortSide: Int, portrait: Boolean): MediaUtils.Size {
            val width = minOf(shortSide, MAX_SIDE) and 1.inv()
            return MediaUtils.Size(width, (width * 16 / 9) and 1.inv())
        }
    }
}
