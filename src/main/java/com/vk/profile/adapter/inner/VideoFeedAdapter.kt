/*
 * Shows a profile owner's videos as a horizontal strip of cards, with the items held by a
 * Preloader that starts from the constructor's list and asks for more pages through VideoGet. Each
 * holder sets the title and the duration, live or upcoming label when it is bound. It loads the
 * thumbnail only when its view is attached to the window, and cancels that load when the view is
 * detached. The loading flag is true while a page request runs, and either callback clears it.
 * Every presenter call casts to NewsFeedProfilePresenter, so the presenter must be one at runtime.
 */
package com.vk.profile.adapter.inner

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.video.VideoGet
import com.vk.bridges.PostsBridgeProvider
import com.vk.core.util.Screen
import com.vk.dto.common.VideoFile
import com.vk.dto.common.data.VKList
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.VideoUtils
import com.vk.libvideo.ui.VideoRestrictionView
import com.vk.newsfeed.presenters.NewsFeedProfilePresenter
import com.vk.profile.data.videos
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.e.CommunityScreenTracker
import com.vk.profile.presenter.BaseProfilePresenter
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import io.reactivex.disposables.Disposable
import me.grishka.appkit.utils.Preloader
import me.grishka.appkit.views.UsableRecyclerView

open class VideoFeedAdapter(private val presenter: BaseProfilePresenter<*>, list: List<VideoFile>) : UsableRecyclerView.d<VideoFeedAdapter.VideoFeedViewHolder>(), Preloader.a<VideoFile>, UsableRecyclerView.l {
    override fun getItemCount(): Int {
        return preloader.a().size
    }

    inner class VideoFeedViewHolder(parent: ViewGroup) : RecyclerHolder<VideoFile>(R.layout.post_item_video_carousel, parent), UsableRecyclerView.f {
        private val image: VKImageView = itemView.findViewById<VKImageView>(R.id.photo)
        private val title: TextView = itemView.findViewById<TextView>(R.id.title)
        private val duration: TextView = itemView.findViewById<TextView>(R.id.attach_duration)
        private val restrictionView: VideoRestrictionView = itemView.findViewById<VideoRestrictionView>(R.id.video_restriction)
        private var disposable: Disposable? = null

        /**
         * The thumbnail is bound on attach rather than in bind, so images load only for attached
         * cards; detaching disposes whatever subscription bindImage last stored.
         */
        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (item != null) {
                        bindImage(item)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    disposable?.dispose()
                }
            })
            // Every card gets a fixed 200 by 152 dp size, whatever the layout declares.
            itemView.setLayoutParams(RecyclerView.LayoutParams(Screen.dp(200.0f), Screen.dp(152.0f)))
        }

        override fun bind(video: VideoFile) {
            title.setText(video.title)
            val live = video.isLive()
            val isUpcoming = video.isUpcoming()
            var time: String?
            if (isUpcoming) {
                time = getString(R.string.upcoming)
            } else if (live) {
                time = getString(R.string.video_live).toUpperCase()
            } else {
                time = VideoUtils.formatDuration(video.duration)
            }
            duration.setText(time)
            duration.setCompoundDrawablesWithIntrinsicBounds(if (live && !isUpcoming) R.drawable.ic_livebadge_mini else 0, 0, 0, 0)
            val restriction = video.restriction
            // 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE keeps the label's space, and
            // it applies only to a non-live, non-upcoming video with zero duration and a null
            // restriction or one that is restricted.
            duration.setVisibility(if (live || isUpcoming || video.duration != 0 || (restriction != null && !restriction.isRestricted())) 0 else 4)
        }

        private fun bindImage(video: VideoFile) {
            // The first callback shows the plain thumbnail and hides the restriction overlay; if
            // no image matches the BIG width, load gets a null URL.
            VideoRestrictionView.bind(video, image, restrictionView, { _ ->
                image.show()
                restrictionView.hide()
                val imgSize = video.images.getImageByWidth(ImageScreenSize.BIG.pixels())
                image.load(if (imgSize != null) imgSize.url else null)
            }, null, { newDisposable ->
                // Only the latest subscription is kept alive
                disposable?.dispose()
                disposable = newDisposable
            })
        }

        /**
         * Opens the bound video through the posts bridge, tagged with the presenter's ref. It then
         * sends a community screen event for the videos section, with type "element" and the video
         * id as its value.
         */
        override fun b() {
            val bridge = PostsBridgeProvider.get()
            val navigator = bridge.forVideo(item)
            navigator.withRef((presenter as NewsFeedProfilePresenter).getRef())
            navigator.open(itemView.context)
            var t = CommunityScreenEvent((presenter as NewsFeedProfilePresenter).getOwnerId())
            t.setSection(CommunityScreenTracker.getSection(videos().key))
            t.setType("element")
            t.setValue(item.videoId.toString())
            t.send()
        }

        fun onBind(video: VideoFile) {
            bind(video)
        }
    }

    /**
     * Items shown by the adapter are read from preloader.a(); getItemCount and onBindViewHolder
     * both index into it.
     */
    private var preloader: Preloader<VideoFile>
    protected var loading: Boolean = false

    override fun T3(): Boolean {
        return loading
    }

    /**
     * The preloader is seeded with the constructor's list before any page is fetched.
     */
    init {
        this.preloader = Preloader<VideoFile>(this, 20)
        this.preloader.a(list, true)
    }

    override fun K3(): Boolean {
        return false
    }

    override fun u(position: Int): Int {
        return 1
    }

    /**
     * Only the item at start is used and count is ignored; the result is that item's BIG-width
     * thumbnail URL, or null.
     */
    override fun c(start: Int, count: Int): String? {
        return preloader.a().get(start).images.getImageByWidth(ImageScreenSize.BIG.pixels())?.url
    }

    protected fun getPreloader(): Preloader<VideoFile> {
        return preloader
    }

    override fun q(items: List<VideoFile>) {
    }

    override fun f(offset: Int, count: Int) {
        VideoGet.create((presenter as NewsFeedProfilePresenter).getOwnerId(), 0, offset, count).setCallback(object : ApiCallback<VKList<VideoFile>> {
            override fun onSuccess(result: VKList<VideoFile>) {
                loading = false
                // More pages are flagged while the items already held plus this page fall short of
                // the server total. For example, 20 in a(), 0 in b() and a page of 20 against a
                // total of 50 gives 40 < 50, so true; with a total of 40 it gives false.
                preloader.a(result, getPreloader().a().size + getPreloader().b().size + result.size < result.total)
            }

            override fun onError(error: VKApiExecutionException) {
                loading = false
            }
        }).exec()
        // The flag is set after exec returns; the callbacks set it back to false.
        loading = true
    }

    override fun s2() {
        preloader.e()
    }

    /**
     * This clears the list without notifying; K() is what triggers notifyDataSetChanged.
     */
    override fun D3() {
        preloader.a().clear()
    }

    override fun K() {
        notifyDataSetChanged()
    }

    override fun t2() {
    }

    override fun u2() {
    }

    override fun onBindViewHolder(holder: VideoFeedViewHolder, position: Int) {
        holder.bindItem(preloader.a().get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoFeedViewHolder {
        return VideoFeedViewHolder(parent)
    }
}
