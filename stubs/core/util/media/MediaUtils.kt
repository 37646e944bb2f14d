package core.util.media

/**
 * Stand-in for the media library's MediaUtils (the maker's video library, not served): frame sizes
 * and the video encoder's settings, as the stand-in encoder (libs.common.media.MediaEncoder) takes
 * them.
 */
object MediaUtils {
    /** The H.264 settings for re-encoded story video. */
    @JvmStatic
    fun getEncoderConfig() = EncoderConfig("video/avc", 30, 4_000_000)

    class EncoderConfig(val mimeType: String, val frameRate: Int, val bitRate: Int)

    open class Size(val width: Int, val height: Int) {
        /** A size with no area can't hold a frame. */
        val isInvalid: Boolean get() = width <= 0 || height <= 0

        val isEmpty: Boolean get() = isInvalid

        /** Width over height. */
        val ratio: Float get() = width.toFloat() / height
    }
}
