/*
 * Binds a full-size tile for a user-chosen poll background in one of two states. Without poll data
 * it clears any earlier image and shows a determinate circular progress from positionX and
 * positionY. With poll data it hides the progress, loads a photo sized to the 84 by 48 dp tile and
 * frames it with the pattern overlay. Both paths end by marking the tile selected when it equals
 * the shared selection value.
 */
package com.vk.poll.adapters

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import b.h.s.a.PollCustomBackground
import com.vk.core.drawable.CircularProgressDrawable
import com.vk.core.util.Screen
import com.vk.imageloader.view.GenericVKImageView
import com.vk.imageloader.view.VKImageView
import com.vk.polls.ui.views.PhotoPollDrawable
import com.dalsaza.lite.R
import kotlin.reflect.KMutableProperty0

class PollCustomBackgroundViewHolder(group: ViewGroup, property: KMutableProperty0<Any?>?) :
    RecyclerHolderSelection<PollCustomBackground>(R.layout.item_poll_background_custom, group, property) {

    private val progressBar: ProgressBar = itemView.findViewById(R.id.poll_upload_progress)
    private val imageView: VKImageView = itemView.findViewById(R.id.poll_background_iv)

    @SuppressLint("NewApi")
    override fun bind(item: PollCustomBackground) {
        val poll = item.poll
        if (poll == null) {
            // Clearing matters because a recycled holder may still show another item's photo and
            // frame.
            imageView.clear()
            (imageView as GenericVKImageView).setOverlayImage(null)
            progressBar.visibility = View.VISIBLE
            // The drawable is created once per ProgressBar and reused on later binds, kept static
            // and non-indeterminate so it reflects the set progress.
            if (progressBar.progressDrawable == null) {
                val d = CircularProgressDrawable(true)
                d.setAnimated(false)
                d.setStrokeWidth(2f)
                progressBar.progressDrawable = d
                progressBar.isIndeterminate = false
            }
            progressBar.progress = item.positionX
            progressBar.max = item.positionY
        } else {
            progressBar.visibility = View.GONE
            val width = Screen.dp(84)
            val height = Screen.dp(48)
            imageView.setDrawableFactory(
                PhotoPollDrawable.createDrawableFactory(
                    poll.color,
                    width,
                    height,
                    Screen.dp(4)
                )
            )
            // The factory and the image-size request use the same width and height so the loaded
            // URL matches the drawable's size.
            val pd = PhotoPollDrawable.getImageSize(poll, width, height)
            imageView.load(pd.url)
            (imageView as GenericVKImageView).setOverlayImage(
                ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.poll_background_pattern_frame
                )
            )
        }
        val isSelected = selectionProperty?.get() == item
        setSelected(isSelected)
    }
}
