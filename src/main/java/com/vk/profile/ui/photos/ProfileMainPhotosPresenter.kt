/*
 * Loads the owner's albums and optional new tags on top of the paged photo list that the parent
 * presenter handles, and keeps the albums in step with broadcasts. Albums and tags come from two
 * requests zipped into one pair. A tags failure, or a tags request that is not allowed, yields
 * null tags, while an albums failure fails the pair and is reported through the view. A receiver
 * registered in onStart and removed in onDestroy forwards cover changes, removals and album
 * updates to the view.
 */
package com.vk.profile.ui.photos

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.content.Intent
import android.content.IntentFilter
import com.vk.api.photos.PhotosGetAlbums
import com.vk.api.photos.PhotosGetAll
import com.vk.api.photos.PhotosGetNewTags
import com.vk.bridges.AuthBridge
import com.vk.core.extensions.addTo
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceState
import com.vk.core.util.Either
import com.vk.core.util.Optional
import com.vk.core.util.ToastUtils
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.log.L
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.photos.photo_list.PhotoListFragmentPresenter
import com.dalsaza.lite.R
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * This presenter takes additional responsibility of loading albums and tags
 */
class ProfileMainPhotosPresenter(val view: PhotosView) :
    PhotoListFragmentPresenter(view) {

    interface PhotosView : PhotoListFragmentPresenter.View {
        fun showAlbumsAndTags(albums: PhotosGetAlbums.Result, tags: PhotosGetNewTags.Result?)
        fun updateCover(aid: Int, newCoverUrl: String)
        fun removeAlbum(aid: Int)
        fun updateAlbum(album: PhotoAlbum)
    }

    /**
     * Read at each load, so setTagsAllowed must be called before loadInitial or onRefresh for tags
     * to be requested.
     */
    private var tagsAllowed = false
    /**
     * Each action maps to one view call; album id extras default to 0 when absent, and unknown
     * actions are ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.vkontakte.android.UPDATE_ALBUM_COVER" -> {
                    view.updateCover(
                        intent.getIntExtra("aid", 0),
                        intent.getStringExtra("new_cover_url")
                    )
                }
                "com.vkontakte.android.ACTION_ALBUM_REMOVED" -> {
                    view.removeAlbum(intent.getIntExtra("aid", 0))
                }

                "com.vkontakte.android.ACTION_ALBUM_UPDATED" -> {
                    val parcelableExtra = intent.getParcelableExtra<PhotoAlbum>(NavigatorKeys.ALBUM)
                    view.updateAlbum(parcelableExtra)
                }
            }
        }
    }

    /**
     * Only offset pagination is supported: a Left carries the offset, and a Right page token
     * throws; every page received updates the view's total count.
     */
    override fun loadPhotos(offsetOrPage: Either<Int, String>, size: Int): Observable<VKList<Photo>> =
        when (offsetOrPage) {
            is Either.Left -> {
                PhotosGetAll(uid, offsetOrPage.value, size).toUiObservable()
                    .doOnNext(Consumer { view.setTotalCount(it.total) })
            }
            else -> throw IllegalStateException("You must use pagination with offset or change paginationType")
        }

    /**
     * Requests up to 100 albums of uid, passing the string resources used as system album titles
     * and a device speed flag.
     */
    private fun loadAlbums(): Observable<PhotosGetAlbums.Result> {
        return PhotosGetAlbums(
            uid,
            true,
            PhotosGetAlbums.SystemAlbumsParams(
                R.string.system_album_wall,
                R.string.system_album_profile,
                R.string.system_album_saved,
                DeviceState.isFastDevice()
            )
        ).addParam("count", 100).toUiObservable()
    }

    /**
     * Tags are requested only when allowed and when the profile is the current user's own;
     * otherwise, and on any tags error, one empty Optional is emitted so the zip still produces a
     * pair.
     */
    private fun loadNewTags(): Observable<Optional<PhotosGetNewTags.Result>> {
        return if (tagsAllowed && isAccessAllowed())
            PhotosGetNewTags(0, 9).toUiObservable()
                .map(OptionalTagMapper)
                .onErrorReturn(ErrorToEmptyOptional)
        else Observable.just(Optional.empty())
    }

    /**
     * uid 0 also counts as the current user.
     */
    private fun isAccessAllowed(): Boolean {
        return AuthBridge.getInstance().isCurrentUser(uid) || uid == 0
    }

    /**
     * Zip waits for one item from each source; an albums error ends the stream after doOnError
     * logs it, marks loading as failed and shows either a toast or the view's error state.
     */
    fun loadAlbumsAndTags(showToastOnError: Boolean = false): Observable<Pair<PhotosGetAlbums.Result, PhotosGetNewTags.Result?>> {
        return Observable.zip(loadAlbums(), loadNewTags(), AlbumsAndTagsCombiner)
            .doOnError(Consumer {
                L.e(it)
                view.onLoadingFailed()
                if (showToastOnError) ToastUtils.showToast(R.string.error) else view.showError(it)
            })
    }

    fun setTagsAllowed(tagsAllowed: Boolean) {
        this.tagsAllowed = tagsAllowed
    }

    /**
     * The first load reports errors as a toast; the subscriber's error consumer only keeps RxJava
     * from passing the already handled error to its global error handler.
     */
    override fun loadInitial() {
        loadAlbumsAndTags(true)?.subscribe(
            {
                view.showAlbumsAndTags(it.first, it.second)
                view.onLoaded()
            },
            LoadErrorIgnorer
        )?.let {
            it.addTo(disposables)
        }
    }

    /**
     * Registered here and unregistered in onDestroy, so broadcasts reach the view while the
     * presenter lives.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("com.vkontakte.android.UPDATE_ALBUM_COVER")
        filter.addAction("com.vkontakte.android.ACTION_ALBUM_REMOVED")
        filter.addAction("com.vkontakte.android.ACTION_ALBUM_UPDATED")
        // Only senders holding the app permission can reach this receiver; from Android 13 it is
        // marked not exported, as Android 14 requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContextHolder.context.registerReceiver(receiver, filter, "com.dalsaza.lite.permission.ACCESS_DATA", null, Context.RECEIVER_NOT_EXPORTED)
        } else {
            AppContextHolder.context.registerReceiver(
                receiver,
                filter,
                "com.dalsaza.lite.permission.ACCESS_DATA",
                null
            )
        }
    }

    /**
     * A refresh shows errors through view.showError and on success calls onReloaded instead of
     * onLoaded.
     */
    override fun onRefresh() {
        loadAlbumsAndTags()?.subscribe(
            {
                view.showAlbumsAndTags(it.first, it.second)
                view.onReloaded()
            },
            ReloadErrorIgnorer
        )?.let {
            it.addTo(disposables)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppContextHolder.context.unregisterReceiver(receiver)
    }

}
