package com.vk.libvideo

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.api.base.ApiRequest
import com.vk.api.video.VideoAdd
import com.vk.core.util.ToastUtils
import com.vk.dto.common.VideoFile
import com.vk.libvideo.ad.AdsDataProvider
import com.vk.libvideo.autoplay.AutoPlayInstanceHolder
import com.vk.libvideo.ui.VideoView
import com.vk.video.c.VideoAlbumsSheet
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Stand-in for the video library's controller of one video's actions (the maker's video library
 * can't be had): like, add, report and unsubscribe go to the API (likes.add/delete, video.add,
 * video.report, newsfeed.addBan); share and links go to Android; settings choose the quality.
 */
class VideoFileController(private val video: VideoFile, private val referrer: String?, private val context: String?) {
    interface Callback {
        fun onVideoChanged(video: VideoFile)
    }

    private var view: VideoView? = null
    private var callback: Callback? = null
    private val requests = CompositeDisposable()
    var liked = false
        private set

    fun setVideoView(view: VideoView) {
        this.view = view
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun getVideoFile() = video

    fun like(context: Context) = setLiked(true)

    fun dislike(activity: Activity) = setLiked(false)

    fun showLikeDialog(activity: Activity) {
        AlertDialog.Builder(activity).setItems(arrayOf("Like", "Remove like")) { _, which -> setLiked(which == 0) }.show()
    }

    private fun setLiked(like: Boolean) = send(ApiRequest<JSONObject>(if (like) "likes.add" else "likes.delete")
        .addParam("type", "video").addParam("owner_id", video.ownerId).addParam("item_id", video.videoId)) { liked = like }

    /** Adds the video to the user's videos, then offers the user's albums for it. */
    fun addToVideos(context: Context) = send(VideoAdd(video.ownerId, video.videoId)) {
        video.added = true
        (context as? Activity)?.let { VideoAlbumsSheet.showAlbumsSheet(it, video) }
    }

    fun report(activity: Activity) = send(ApiRequest<JSONObject>("video.report")
        .addParam("owner_id", video.ownerId).addParam("video_id", video.videoId)) { ToastUtils.showText("Report sent") }

    /** Hides the author's posts from the user's feed. */
    fun unsubscribe(context: Context) = send(ApiRequest<JSONObject>("newsfeed.addBan")
        .addParam(if (video.ownerId > 0) "user_ids" else "group_ids", Math.abs(video.ownerId))) { ToastUtils.showText("Unsubscribed") }

    private fun <T> send(request: ApiRequest<T>, done: () -> Unit) {
        requests.add(request.toUiObservable().subscribe({ done(); callback?.onVideoChanged(video) }, { ToastUtils.showText(it.message.orEmpty()) }))
    }

    fun link() = "https://vk.com/video${video.ownerId}_${video.videoId}"

    fun openLink(context: Context) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link())))

    fun openAdLink(context: Context, ads: AdsDataProvider) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ads.getLink())))

    fun share(activity: Activity) = activity.startActivity(Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link()), video.title))

    fun availableQualities() = AutoPlayInstanceHolder.getInstance().getAutoPlay(video).getQualities()

    /** The settings screen: the video's qualities, the chosen one played. */
    fun openSettings(context: Context) {
        val autoPlay = AutoPlayInstanceHolder.getInstance().getAutoPlay(video)
        val qualities = availableQualities()
        AlertDialog.Builder(context).setSingleChoiceItems(qualities.map { "${it}p" }.toTypedArray(), qualities.indexOf(autoPlay.getCurrentQuality())) { d, which ->
            autoPlay.setQuality(qualities[which])
            d.dismiss()
        }.show()
    }

    fun release(context: Context) {
        requests.clear()
        view = null
    }
}
