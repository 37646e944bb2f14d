/*
 * Loads one playlist of the signed-in user, shows its title in a field and saves the edited title
 * back, closing the screen on success. Both requests are kept in one CompositeDisposable that is
 * cleared together with the view.
 */
package com.vk.music.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiRequest
import com.vk.api.base.ApiUtils
import com.vk.core.fragments.FragmentImpl
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/** The user's playlist's title, edited and saved (audio.editPlaylist). */
class EditPlaylistFragment : FragmentImpl() {
    private val disposables = CompositeDisposable()
    /**
     * Read anew on each use, so every request goes out with whichever account is current at that
     * moment.
     */
    private val ownerId get() = VKAccountManager.getCurrent().uid
    /**
     * Throws if the fragment was opened without arguments; a missing id reads as 0.
     */
    private val playlistId get() = requireArguments().getInt(KEY_PLAYLIST_ID)

    class Builder : Navigator(EditPlaylistFragment::class.java) {
        fun setLaunchContext(context: MusicPlaybackLaunchContext) = apply { args.putString(NavigatorKeys.REF, context.source) }

        fun setPlaylistId(id: Int) = apply { args.putInt(KEY_PLAYLIST_ID, id) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.edit_playlist, container, false).apply {
            val title = findViewById<EditText>(R.id.edit_playlist_title)
            // When the response has no title, optString leaves the field with no text.
            disposables.add(ApiRequest<JSONObject>("audio.getPlaylistById").addParam("owner_id", ownerId).addParam("playlist_id", playlistId).toUiObservable()
                .subscribe({ title.setText(it.getJSONObject("response").optString("title")) }, { ApiUtils.showError(context, it) }))
            findViewById<View>(R.id.edit_playlist_save).setOnClickListener {
                disposables.add(ApiRequest<JSONObject>("audio.editPlaylist").addParam("owner_id", ownerId).addParam("playlist_id", playlistId)
                    .addParam("title", title.text.toString()).toUiObservable().subscribe({ finish() }, { ApiUtils.showError(context, it) }))
            }
        }

    override fun onDestroyView() {
        // Uses clear rather than dispose, so the same composite can take the requests of a view
        // created again later.
        disposables.clear()
        super.onDestroyView()
    }

    private companion object {
        const val KEY_PLAYLIST_ID = "playlist_id"
    }
}
