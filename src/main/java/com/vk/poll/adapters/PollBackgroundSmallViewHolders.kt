/*
 * Base holder for small poll-background tiles in a list. The constructor builds each view's
 * sticker-shaped backdrop and determinate circular upload ring once. bind then only refreshes the
 * selection highlight, and subclasses fill the image, for example through setPlaceholderTint.
 */
package com.vk.poll.adapters

import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import com.vk.core.drawable.CircularProgressDrawable
import com.vk.core.extensions.setTint
import com.vk.core.util.ResUtils
import com.vk.stories.clickable.stickers.StoryPollStickerDrawable
import kotlin.reflect.KProperty

abstract class PollBackgroundSmallViewHolders<T>(group: ViewGroup, item: KProperty<Any?>?) : RecyclerHolderSelection<T>(R.layout.poll_background_small_item, group, item) {
    protected val backgroundImage: ImageView = itemView.findViewById(R.id.poll_background_small_image)
    protected val uploadProgress: ProgressBar = itemView.findViewById(R.id.poll_upload_progress)

    init {
        // set sticker background
        val backgroundDrawable = StoryPollStickerDrawable()
        // The width comes from poll_background_small and the height from the separate
        // poll_background_align dimension.
        backgroundDrawable.bounds = Rect(0, 0, ResUtils.dimenPixelSize(R.dimen.poll_background_small), ResUtils.dimenPixelSize(R.dimen.poll_background_align))
        backgroundImage.background = backgroundDrawable

        // set upload progress parameters
        val drawable = CircularProgressDrawable(true)
        drawable.setIndeterminate(false)
        drawable.setStrokeWidth(2f)
        uploadProgress.progressDrawable = drawable
    }

    override fun bind(item: T) {
        // When no property is given, the safe call yields null, so the tile shows as selected only
        // if the item itself is null.
        setSelectedState(selectedItemProperty()?.get() == item)
    }

    protected fun setPlaceholderTint(@ColorInt color: Int) {
        val placeholder = ResUtils.drawable(R.drawable.poll_story_preview_content)
        // SRC_IN keeps the placeholder's shape and alpha and replaces its colors with the given
        // color.
        placeholder.setTint(color, PorterDuff.Mode.SRC_IN)
        backgroundImage.setImageDrawable(placeholder)
    }
}
