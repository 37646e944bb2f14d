/*
 * Presents a music track as a profile list row. The holder wraps an AudioAttachView in a padded
 * FrameLayout. bind stores the item's listener, b() calls it with the bound item, and b0() passes
 * long presses to the audio view.
 */
package com.vk.profile.adapter.items

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.dto.music.MusicTrack
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.AudioAttachView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

class AudioInfoItem(track: MusicTrack, val listener: (AudioInfoItem) -> Unit) : BaseInfoItem() {
    override fun getViewType() = -20

    /**
     * Readable from outside, but it can only be replaced inside the item.
     */
    var track = track
        private set

    override fun getBackgroundType() = 0

    override fun getTitle(i: Int): String? = null

    override fun createViewHolder(group: ViewGroup) = AudioHolder(group.context)

    class AudioHolder(context: Context) : RecyclerHolder<AudioInfoItem>(FrameLayout(context)), UsableRecyclerView.f, UsableRecyclerView.n {

        private val audioView: AudioAttachView = AudioAttachView(context)
        private var callback: ((data: AudioInfoItem)->Unit)? = null

        // The inner view's own click and long-click handling is cleared and disabled. Reactions
        // come only through the holder's b() and b0().
        init {
            (itemView as ViewGroup).addView(audioView)
            itemView.setPadding(resources.getDimensionPixelOffset(R.dimen.post_padding_24dp), 0, resources.getDimensionPixelOffset(R.dimen.post_padding_24dp), 0)
            audioView.setOnClickListener(null)
            audioView.setOnLongClickListener(null)
            audioView.isLongClickable = false
            audioView.isClickable = false
        }

        override fun bind(audioInfoItem: AudioInfoItem) {
            audioView.setData(audioInfoItem.track)
            callback = audioInfoItem.listener
        }

        // Does nothing if bind has not yet stored a listener.
        override fun b() {
            callback?.invoke(item)
        }

        override fun b0(): Boolean {
            return audioView.onLongClick(audioView)
        }
    }


}
