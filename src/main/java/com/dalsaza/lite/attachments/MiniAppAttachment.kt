/*
 * Wraps a mini app as a serializable attachment, together with a title, subtitle, description and
 * notification image, and its string form is a link built from the application id. serializeTo
 * writes the five fields in constructor order, and CREATOR reads them back in that same order, so
 * the two must change together. getImageUrl passes the image to pickImageInfo. That method tries
 * wide sizes before square ones, measured against widths that are computed lazily on first use.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.core.util.dimen
import com.vk.dto.attachments.ImageAttachment
import com.vk.dto.common.Attachment
import com.vk.dto.common.NotificationImage
import com.vk.dto.common.data.ApiApplication
import com.dalsaza.lite.R

class MiniAppAttachment(
        val application: ApiApplication,
        val title: String,
        val subtitle: String,
        val description: String,
        val image: NotificationImage
) : Attachment(), ImageAttachment {

    /**
     * Read from the application context once, when the object is constructed, not on each getLabel
     * call.
     */
    private val label = AppContextHolder.context.getString(R.string.vk_app)
    private val weight = Int.MAX_VALUE

    override fun toString(): String {
        return buildAppUrl()
    }

    fun buildAppUrl(): String = "https://vk.com/app".plus(application.id)

    override fun serializeTo(serializer: Serializer) {
        serializer.writeStreamParcelable(application)
        serializer.writeString(title)
        serializer.writeString(subtitle)
        serializer.writeString(description)
        serializer.writeStreamParcelable(image)
    }

    override fun getLabel(): String = label
    override fun getWeight(): Int = weight

    override fun getImageUrl(): String? {
        // Null when pickImageInfo finds no wide, landscape, square or equal-sided size.
        return pickImageInfo(image)?.getUrl()
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<MiniAppAttachment>() {
            // Every read uses a non-null assertion, so a stream holding null for any of the five
            // fields throws here.
            override fun createFromSerializer(serializer: Serializer) = MiniAppAttachment (
                serializer.readStreamParcelable(ApiApplication::class.java.classLoader)!!,
                serializer.readString()!!,
                serializer.readString()!!,
                serializer.readString()!!,
                serializer.readStreamParcelable(NotificationImage::class.java.classLoader)!!
            )
            override fun newArray(i: Int) = arrayOfNulls<MiniAppAttachment>(i)
        }

        /**
         * Lazy, so the dp conversion here and the resource lookup below run on first access rather
         * than when the companion is initialised.
         */
        private val wideWidth by lazy {
            Screen.dp(344)
        }
        val WIDE_WIDTH: Int get() = wideWidth
        private val squareWidth by lazy {
            dimen(AppContextHolder.context, R.dimen.post_square_image_width)
        }
        val SQUARE_WIDTH: Int get() = squareWidth

        fun pickImageInfo(image: NotificationImage): NotificationImage.ImageInfo? {
            // Prefer a wide image (widest landscape one as fallback), then a square one
            var imageSize = image.getWideImage(WIDE_WIDTH)
            if (imageSize == null) {
                // Landscape means width greater than height, and the widest of those wins: 600x300
                // beats 400x200.
                imageSize = image.getImages().filter { it.width > it.height}.maxByOrNull { it.width }
            }
            if(imageSize == null) {
                // Square sizes are tried only when no wide or landscape size was found.
                imageSize = image.getSquareImage(SQUARE_WIDTH)
                if(imageSize == null) {
                    // Only equal-sided sizes count here, and the widest is taken; null remains if
                    // there are none.
                    imageSize = image.getImages().filter { it.width == it.height}.maxByOrNull { it.width }
                }
            }

            return imageSize
        }
    }
}
