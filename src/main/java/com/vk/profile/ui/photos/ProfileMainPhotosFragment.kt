/*
 * Builds one vertical column in code: a progress bar, a horizontal album row, the new-marks line,
 * the count line and a three-column photo grid that takes the leftover height. The presenter reads
 * the uid from the arguments, starts the first loads and feeds the grid through the pagination
 * helper, and it answers through the PhotosView methods below. onLoaded, onReloaded and
 * onLoadingFailed all just hide the progress bar, and errors only show a toast. The helper and the
 * presenter are released together with the view.
 */
package com.vk.profile.ui.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.api.photos.PhotosGetAlbums
import com.vk.api.photos.PhotosGetNewTags
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.imageloader.view.VKImageView
import com.vk.lists.PaginationHelper
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.photos.album_list.AlbumsAdapter
import com.vk.profile.ui.photos.photo_list.PhotoListFragmentPresenter
import com.vk.webapp.VkUiFragment

/**
 * An owner's photos (uid, 0 for the user's own): the albums in a row (a tap opens the album's page),
 * the user's new marks, the count, and the photos in a grid that pages on as it scrolls.
 */
class ProfileMainPhotosFragment : Fragment(), ProfileMainPhotosPresenter.PhotosView {
    private val presenter = ProfileMainPhotosPresenter(this)
    private val albums = AlbumsAdapter { album -> openAlbum(album) }
    private val photos = PhotosAdapter()
    /**
     * Stays null until onCreateView builds the grid, and is released in onDestroyView.
     */
    private var helper: PaginationHelper? = null
    private var progress: ProgressBar? = null
    private var tags: TextView? = null
    private var count: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // With no ID argument the uid is 0, which means the user's own photos.
        presenter.uid = arguments?.getInt(NavigatorKeys.ID) ?: 0
        presenter.setTagsAllowed(true)
        val grid = RecyclerView(context).apply {
            id = R.id.list
            // Three photos per row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = photos
        }
        progress = ProgressBar(context)
        tags = TextView(context).apply { visibility = View.GONE }
        count = TextView(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(Screen.dp(8), Screen.dp(8), Screen.dp(8), 0)
            addView(progress)
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = albums
            })
            addView(tags)
            addView(count)
            // A height of 0 with weight 1 lets the grid take whatever height the rows above leave,
            // so it scrolls inside that space.
            addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            // The loads start before the helper exists, and the helper is built last, on the grid
            // whose adapter is already set, to ask the presenter for pages of PAGE_SIZE (30).
            presenter.onStart()
            presenter.loadInitial()
            helper = PaginationHelper.createWithProvider(presenter).setPageSize(PhotoListFragmentPresenter.PAGE_SIZE).build(grid)
        }
    }

    override fun onDestroyView() {
        // The helper goes first, then the presenter ends its work.
        helper?.release()
        presenter.onDestroy()
        super.onDestroyView()
    }

    private fun openAlbum(album: PhotoAlbum) {
        // Opens the album's web page, built from the album's owner and id, with the album's title
        // as the page title.
        WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/album${album.ownerId}_${album.id}").setTitle(album.title).open(requireContext())
    }

    override fun showAlbumsAndTags(albums: PhotosGetAlbums.Result, tags: PhotosGetNewTags.Result?) {
        this.albums.setAlbums(albums.albums)
        // A null result or a missing total counts as 0. That hides the line, while for example 3
        // shows it with the plural text for 3.
        val marked = tags?.photos?.total ?: 0
        this.tags?.visibility = if (marked > 0) View.VISIBLE else View.GONE
        // The text is set even when the line is hidden.
        this.tags?.text = resources.getQuantityString(R.plurals.photo_new_tags_count, marked, marked)
    }

    override fun updateCover(aid: Int, newCoverUrl: String) = albums.updateAlbumCover(aid, newCoverUrl)

    override fun removeAlbum(aid: Int) = albums.removeAlbum(aid)

    override fun updateAlbum(album: PhotoAlbum) = albums.updateAlbum(album)

    override fun addPhotos(photos: List<Photo>, clear: Boolean) {
        // A reset (the first page or a refresh) replaces the grid's photos. Any other page is
        // appended after the last one.
        if (clear) this.photos.clear()
        this.photos.insertItems(this.photos.size(), photos)
    }

    override fun setTotalCount(count: Int) {
        this.count?.text = resources.getQuantityString(R.plurals.album_photo_count, count, count)
    }

    override fun onLoaded() {
        progress?.visibility = View.GONE
    }

    /**
     * A reload and a failed load end the same way: only the progress bar is hidden.
     */
    override fun onReloaded() = onLoaded()

    override fun onLoadingFailed() = onLoaded()

    /**
     * The error's details are not shown, only a generic message.
     */
    override fun showError(error: Throwable) = ToastUtils.show(R.string.error)

    private class PhotosAdapter : com.vk.lists.SimpleAdapter<Photo, PhotoHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoHolder(VKImageView(parent.context).apply {
            // Each cell is 120 dp high and as wide as its column.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(120))
        })

        // Asks for the image size that suits a 120 dp width.
        override fun onBindViewHolder(holder: PhotoHolder, position: Int) =
            (holder.itemView as VKImageView).load(getItem(position).image.getImageByWidth(Screen.dp(120))?.url)
    }

    private class PhotoHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Stores the uid under NavigatorKeys.ID, where onCreateView reads it.
     */
    class Builder(uid: Int) : Navigator(ProfileMainPhotosFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.ID, uid)
        }
    }
}
