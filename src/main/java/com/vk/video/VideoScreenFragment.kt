/*
 * Opens a video full screen. The view starts as an empty frame; once video.get returns, the
 * fragment builds the controller's args, creates VideoScreenController and adds its page. Until
 * then controller is null, so the lifecycle calls below skip it; after the load they are forwarded
 * to it.
 */
package com.vk.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.api.video.VideoGet
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.Disposable

/**
 * The video screen, the host of VideoScreenController: it loads the video named by its argument
 * (owner_id + "_" + video_id, video.get), then lets the controller lay out and play it.
 */
class VideoScreenFragment : FragmentImpl(), VideoScreenController.VideoScreenHost {
    class Builder(video: String) : Navigator(VideoScreenFragment::class.java) {
        init {
            args.putString(KEY_VIDEO, video)
        }
    }

    override lateinit var args: VideoScreenController.Args
    private var controller: VideoScreenController? = null
    private var loading: Disposable? = null

    override fun isSeekAllowed() = true

    override fun close() = finish()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        // The frame is returned at once and filled when the video arrives. A failed load leaves it
        // empty and shows a toast.
        loading = VideoGet(requireArguments().getString(KEY_VIDEO).orEmpty()).toUiObservable().subscribe({ video ->
            args = VideoScreenController.Args(video, null, requireArguments().getString(NavigatorKeys.REF), null, "video_screen", false, false, false)
            val controller = VideoScreenController(requireActivity(), this)
            this.controller = controller
            val page = controller.onCreateView(inflater, root, savedInstanceState)
            root.addView(page)
            controller.onViewCreated(page)
            controller.onResume()
        }, { ToastUtils.showText(it.message.orEmpty()) })
        return root
    }

    override fun onResume() {
        super.onResume()
        controller?.onResume()
    }

    override fun onPause() {
        controller?.rememberPlaying()
        controller?.onStop()
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        controller?.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        // Disposing first keeps a late load from building a controller on a destroyed view. The
        // controller is then released and cleared, so later lifecycle calls skip it.
        loading?.dispose()
        controller?.release()
        controller?.destroyVideo()
        controller = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_VIDEO = "video"
    }
}
