/*
 * Shows a status row that can carry a music track: when a track is set, the text is prefixed with
 * a colored "listening" line and a play/pause button controls the shared
 * `MusicPlayerHolder.playerModel`. It extends `OverviewInfoItem`, reusing its fields and image
 * binding, but its holder replaces the parent's `bind`. Because of that, this holder does not
 * update clickability, the badge or the label strip. View type -53 keeps these holders apart from
 * the base rows.
 */
package com.vk.profile.adapter.items

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import com.vk.extensions.setOnClick
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.dto.music.MusicTrack
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.ImageScreenSize
import com.vk.music.common.MusicPlayerHolder
import com.vk.music.common.MusicPlaybackLaunchContext
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

/**
 * `iconRes` and `iconTintAttr` are not passed on, so the badge stays at its default of 0.
 */
class StatusInfoItem(
    drawableRes: Int,
    text: CharSequence,
    textColor: Int,
    clickAction: Runnable?,
    tintAttr: Int = R.attr.text_primary,
    @LayoutRes layoutRes: Int = R.layout.profile_status_info_item,
    val track: MusicTrack? = null
) : OverviewInfoItem(
    imageBinder = OverviewInfoItem.ResourceImage(drawableRes, tintAttr),
    text = text,
    textColor = textColor,
    clickAction = clickAction,
    layoutRes = layoutRes
) {
    private class StatusInfoItemHolder(
        @LayoutRes layout: Int,
        parent: ViewGroup
    ) : OverviewInfoItem.OverviewHolder(layout, parent) {
        private val playPauseButton: AppCompatImageView = itemView.findViewById(R.id.play_pause_btn)

        /**
         * The span covers only the header text, which is set before the newline and the original
         * text are appended; the result is the header on one line and the status below it.
         */
        private fun buildStatusText(context: Context, original: CharSequence): CharSequence {
            val spannable = SpannableStringBuilder(context.getText(R.string.profile_status_listening))
            spannable.setSpan(ForegroundColorSpan(VKThemeHelper.resolveColor(R.attr.text_headline)), 0, spannable.length, 0)
            spannable.append("\n")
            spannable.append(original)
            return spannable
        }

        /**
         * The starting state is taken once at bind time, from both the track match and the
         * player's playing flag.
         */
        private fun updatePlayPause(track: MusicTrack) {
            val button = playPauseButton
            button.show()
            val playerModel = MusicPlayerHolder.playerModel
            val isPlaying = track == playerModel.getCurrentTrack() && playerModel.isPlaying()
            button.setImageResource(if (isPlaying) R.drawable.ic_play_40 else R.drawable.ic_pause_40)
            // State is read again at click time, because playback may have changed since bind. The
            // icon and content description are updated right away rather than waiting for the
            // player.
            button.setOnClick {
                val playing = playerModel.isPlaying() && track == playerModel.getCurrentTrack()
                if (playing) {
                    button.setImageResource(R.drawable.ic_pause_40)
                    button.contentDescription = button.context.getString(R.string.music_cd_play_short)
                    playerModel.pause()
                } else {
                    // A different track is started as a one-track queue; the same track just
                    // resumes.
                    if (track != playerModel.getCurrentTrack()) {
                        playerModel.playTrack(track, listOf(track), MusicPlaybackLaunchContext.STATUS)
                    }
                    button.setImageResource(R.drawable.ic_play_40)
                    button.contentDescription = button.context.getString(R.string.music_cd_pause_short)
                    playerModel.resume()
                }
            }
        }

        /**
         * Does not call the parent `bind`; only text color, text, the play button and the image
         * are set here.
         */
        override fun bind(item: OverviewInfoItem) {
            val textColor = if (item.textColor != 0) item.textColor else VKThemeHelper.resolveColor(item.textColorAttr)
            titleView.setTextColor(textColor)
            if (item is StatusInfoItem) {
                if (item.track != null) {
                    updatePlayPause(item.track)
                    val context = itemView.context
                    titleView.text = buildStatusText(context, item.text)
                } else {
                    // Hiding the button keeps a reused holder from showing a previous row's
                    // control.
                    playPauseButton.hide()
                    titleView.text = item.text
                }
            }
            item.imageBinder.bind(imageView, ImageScreenSize.SIZE_24DP)
        }
    }

    override fun getViewType(): Int = -53

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<OverviewInfoItem> {
        return StatusInfoItemHolder(layoutRes, parent)
    }
}
