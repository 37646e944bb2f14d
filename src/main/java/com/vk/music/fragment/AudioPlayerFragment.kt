/*
 * Shows the shared player's current track and play state on one screen and sends its three
 * buttons' taps to PlayerModel. The screen listens to the model only between onResume and onPause
 * and redraws on each state change; every other player event is ignored.
 */
package com.vk.music.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.music.common.MusicPlayerHolder
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerListener
import com.vk.music.player.PlayerMode
import com.vk.music.player.PlayerTrack
import com.vk.music.player.TrackInfo
import com.vk.navigation.Navigator

/** The player screen: the current track's title and artist, play or pause, the next and the previous track. */
class AudioPlayerFragment : FragmentImpl(), PlayerListener {
    /**
     * The app's single player model, shared with widgets and other screens, so this screen sees
     * playback started anywhere.
     */
    private val model = MusicPlayerHolder.playerModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.audio_player, container, false).apply {
            // The tap decides from the model's state at that moment: pause if playing, resume
            // otherwise.
            findViewById<View>(R.id.audio_player_play).setOnClickListener { if (model.isPlaying()) model.pause() else model.resume() }
            findViewById<View>(R.id.audio_player_next).setOnClickListener { model.next() }
            findViewById<View>(R.id.audio_player_prev).setOnClickListener { model.previous() }
        }

    override fun onResume() {
        super.onResume()
        model.listeners.add(this)
        // Redraws at once, since state changes made while paused were not heard.
        bind()
    }

    override fun onPause() {
        // Unregistering here keeps the model from calling into a paused screen and from holding on
        // to it after it is gone.
        model.listeners.remove(this)
        super.onPause()
    }

    private fun bind() {
        // Events can arrive before the view exists or after it is destroyed; then nothing is
        // drawn.
        val root = view ?: return
        val track = model.getCurrentTrack()
        // With no current track both texts are set to null, which a TextView shows as empty.
        root.findViewById<TextView>(R.id.audio_player_title).text = track?.title
        root.findViewById<TextView>(R.id.audio_player_artist).text = track?.artist
        root.findViewById<ImageView>(R.id.audio_player_play).apply {
            setImageResource(if (model.isPlaying()) R.drawable.ic_pause else R.drawable.ic_play)
            contentDescription = getString(if (model.isPlaying()) R.string.music_pause else R.string.music_play)
        }
    }

    override fun onStateChanged(state: PlayState, info: TrackInfo?) = bind()

    override fun onProgressChanged(info: TrackInfo) {}

    override fun onBufferingChanged(info: TrackInfo) {}

    override fun onParamsChanged() {}

    override fun onModeChanged(mode: PlayerMode) {}

    override fun onTrackCompleted(position: Int, completedTime: Long) {}

    override fun onTrackListChanged(tracks: List<PlayerTrack>) {}

    override fun onError(message: String?) {}

    companion object {
        /** The player screen's intent; newTask where it starts from outside an activity. */
        @JvmStatic
        fun createIntent(context: Context, newTask: Boolean): Intent = Navigator(AudioPlayerFragment::class.java).createIntent(context)
            .apply { if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
}
