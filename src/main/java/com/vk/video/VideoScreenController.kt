/*
 * Runs a fullscreen video player screen for a host that supplies launch arguments, reports its
 * resume and seek state and closes the screen on request. onCreateView only keeps the swipe
 * layout, and onViewCreated needs that layout before it links the player views to a file
 * controller, a session controller, a shared autoplay instance and modal dialogs. Those parts then
 * call back into this one object. Every dismissal path runs the same fade-out, which ends by
 * clearing the layout and asking the host to close. Menu ids are routed to actions, except that
 * ids in (-100, 0] select a subtitle track.
 */
package com.vk.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.vk.core.util.OsUtil
import com.vk.core.util.ToastUtils
import com.vk.core.util.toActivity
import com.vk.core.utils.OrientationListener
import com.vk.dto.common.VideoFile
import com.vk.libvideo.VideoFileController
import com.vk.libvideo.VideoTracker.FullscreenTransition
import com.vk.libvideo.VideoTracker.PlayerType
import com.vk.libvideo.VideoUtils
import com.vk.libvideo.ad.AdsDataProvider
import com.vk.libvideo.autoplay.AutoPlayInstanceHolder
import com.vk.libvideo.autoplay.AutoPlay
import com.vk.libvideo.bottomsheet.ModalDialogsController
import com.vk.libvideo.session.VideoSessionController
import com.vk.libvideo.ui.VideoBottomPanelView
import com.vk.libvideo.ui.VideoPlayerAdsPanel
import com.vk.libvideo.ui.VideoToolbarView
import com.vk.libvideo.ui.VideoView
import com.vk.libvideo.ui.VideoViewCallback
import com.vk.libvideo.ui.layout.AbstractSwipeLayout
import com.vk.libvideo.ui.layout.SwipeLayout
import com.vk.media.player.PlayerTypes
import com.vk.media.player.video.VideoResizer.VideoFitType
import com.vk.statistic.Statistic
import com.vk.core.util.ThreadUtils

/**
 * The object implements five callback interfaces, so the toolbar, swipe layout, video view, file
 * controller, dialogs and session all report to it. Construction fails if the context does not
 * resolve to a FragmentActivity, because the activity field is cast with `as`.
 */
class VideoScreenController(
  private val context: Context,
  private val host: VideoScreenHost
) : AbstractSwipeLayout.NavigationCallback,
  VideoViewCallback,
  VideoFileController.Callback,
  ModalDialogsController.Callback,
  VideoSessionController.Callback {

  /**
   * The arguments are read from the host once, in init. When withoutPreview is true, onViewCreated
   * passes the autoplay instance to setPreview.
   */
  data class Args(
    val video: VideoFile,
    val ads: AdsDataProvider?,
    val referrer: String?,
    val statistic: Statistic?,
    val context: String?,
    val withoutMenu: Boolean,
    val withoutBottomPanel: Boolean,
    val withoutPreview: Boolean
  )

  /**
   * isResumed gates rotation handling and the delayed toolbar refresh. close is called once the
   * fade-out finishes, or straight away when the video is unavailable.
   */
  interface VideoScreenHost {
    fun isResumed(): Boolean
    fun isSeekAllowed(): Boolean
    val args: Args

    fun close()
  }

  /**
   * Rotation is only recorded while the host is resumed, the orientation is not locked and no
   * dialog is open. A null modalDialogs counts as showing, so rotations are ignored until autoplay
   * setup has created the dialogs.
   */
  private val orientationCallback = object : OrientationListener.Callback {
    override fun onOrientationChanged(orientation: Int) {
      if (!host.isResumed()) return
      orientationListener?.let {
        if (it.isOrientationLocked() || modalDialogs?.isShowing() != false) return
        autoPlay?.getVideoTracker()?.setFullscreenTransition(FullscreenTransition.SCREEN_ROTATION)
      }
    }
  }

  private val resources = context.resources
  private val activity = context.toActivity() as FragmentActivity
  /**
   * It gets this controller as its callback during init.
   */
  private val sessionController: VideoSessionController
  private val args: Args
  private val fileController: VideoFileController
  /**
   * This is copied from the arguments in onViewCreated. It also stops the delayed toolbar refresh
   * in scheduleConfigUpdate.
   */
  private var withoutMenu = false
  private var adsProvider: AdsDataProvider? = null
  private var autoPlay: AutoPlay? = null
  private var modalDialogs: ModalDialogsController? = null
  private var toolbar: VideoToolbarView? = null
  private var videoView: VideoView? = null
  private var swipeLayout: SwipeLayout? = null
  /**
   * It is set by rememberPlaying or by the unsubscribe action, and onResume uses it once and then
   * clears it.
   */
  private var wasPlaying = false
  /**
   * It lets onResume tell the first resume apart from later returns to the screen.
   */
  private var wasShown = false

  private var orientationListener: OrientationListener? = null

  /**
   * args must be assigned before fileController, because fileController is built from the video,
   * referrer and context string in args.
   */
  init {
    sessionController = VideoSessionController(this)
    args = host.args
    fileController = VideoFileController(args.video, args.referrer, args.context)
  }

  /**
   * The landscape flag is true only for ORIENTATION_LANDSCAPE, so portrait and undefined
   * orientations bind the portrait toolbar.
   */
  private fun updateToolbar(configuration: Configuration) {
    val controller = fileController
    toolbar?.bind(adsProvider, controller, configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
  }

  /**
   * If either view was never created, the screen closes without animating. Otherwise four
   * properties fade to zero together over 400 ms. Each animator starts from the property's current
   * value, so a layout that is half swiped away fades out from where it already is.
   */
  private fun animateOut() {
    val videoView = videoView
    val swipeLayout = swipeLayout
    if (videoView == null || swipeLayout == null) {
      finish()
      return
    }
    videoView.clearAnimation()
    val s = AnimatorSet()
    val videoAlpha = ObjectAnimator.ofFloat(videoView, View.ALPHA, videoView.alpha, 0f)
    val volume = ObjectAnimator.ofFloat(swipeLayout, AbstractSwipeLayout.VOLUME, swipeLayout.volume, 0f)
    val alpha = ObjectAnimator.ofFloat(swipeLayout, AbstractSwipeLayout.VIDEO_VIEWS_ALPHA, swipeLayout.videoViewsAlpha, 0f)
    val bgAlpha = ObjectAnimator.ofInt(swipeLayout, AbstractSwipeLayout.BACKGROUND_ALPHA, swipeLayout.backgroundAlpha, 0)
    s.playTogether(videoAlpha, volume, alpha, bgAlpha)
    // finish is run both on cancel and on normal end, so an interrupted fade still closes the
    // screen.
    s.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationCancel(animator: Animator) {
        finish()
      }

      override fun onAnimationEnd(animator: Animator) {
        finish()
      }
    })
    s.duration = 400L
    s.start()
  }

  /**
   * The children are removed before the host is asked to close.
   */
  private fun finish() {
    swipeLayout?.removeAllViews()
    host.close()
  }

  private val hasAdsProvider: Boolean
    get() = adsProvider != null

  override fun canFastSeek() = !host.isSeekAllowed() &&
    videoView?.fastSickView?.isSeeking() == false

  override fun isSwipeDisabled() = false

  override fun canSwipe() = true

  override fun isSwipeLocked() = false

  /**
   * Without an autoplay instance the reported volume is 0.
   */
  override fun getVolume() = if (autoPlay != null) autoPlay!!.getVolume() else 0f

  override fun setVolume(volume: Float) {
    autoPlay?.setVolume(volume)
  }

  override fun seekTo(toPosition: Int) {
    autoPlay?.seekTo(toPosition)
  }

  /**
   * The inflated view is returned to the caller, but only the swipe layout is kept. That layout
   * must exist before onViewCreated runs.
   */
  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val rootView = inflater.inflate(R.layout.vkvd_layout_fragment_videoplayer_pages, container, false)
    swipeLayout = rootView.findViewById(R.id.swipe_layout)
    return rootView
  }

  /**
   * The toolbar is rebound after a 100 ms delay instead of at once (see scheduleConfigUpdate).
   */
  fun onConfigurationChanged(configuration: Configuration) {
    videoView?.onConfigurationChanged(configuration)
    scheduleConfigUpdate()
  }

  fun onViewCreated(rootView: View) {
    // This throws if onCreateView was not called first or the layout has no swipe_layout.
    val swipeLayout = swipeLayout!!
    swipeLayout.setNavigationCallback(this)
    // The session is set up and attached before the availability check, so an unavailable video
    // still leaves an attached session for release to deactivate.
    sessionController.setup(rootView, false, true)
    sessionController.attach(rootView)
    // For an unavailable video, the host is closed and nothing else is created, so autoPlay,
    // toolbar, videoView and modalDialogs stay null for the rest of the screen's life.
    if (args.video.isUnavailable()) {
      ToastUtils.showText(VideoUtils.getErrorText(7))
      host.close()
      return
    }
    adsProvider = args.ads
    // The instance comes from a shared holder keyed by the video, so other players may use it too.
    // release stops it only if it is attached to this screen's view.
    autoPlay = AutoPlayInstanceHolder.getInstance().getAutoPlay(args.video)
    withoutMenu = args.withoutMenu
    val adsPanel = rootView.findViewById<VideoPlayerAdsPanel>(R.id.video_ads_panel)
    val bottomPanel = rootView.findViewById<VideoBottomPanelView>(R.id.bottom_panel)

    // Создаем листенер ориентации
    with(OrientationListener(activity)) {
      // Подписать слушатель на изменение
      orientationListener = this
      setListener(orientationCallback)
      // The listener is enabled here and is later handed to the video view at
      // setOrientationListener.
      enable()
    }
    // Inside this block `this` is the toolbar. That is why the first addInsetTarget call below
    // registers the toolbar itself.
    with(rootView.findViewById<VideoToolbarView>(R.id.toolbar)) {
      toolbar = this
      setVideoActionsCallback(this@VideoScreenController)
      videoView = rootView.findViewById(R.id.player_layout)
      videoView?.apply {
        fileController.setVideoView(this)
        fileController.setCallback(this@VideoScreenController)
        getVideoView().setContentScaleType(VideoFitType.FIT_ONE_DIMEN_SMART)
        getVideoCover().setContentScaleType(VideoFitType.FIT_ONE_DIMEN_SMART)
        setFullscreenContext(true)
        setVideoFileController(fileController)
        setBottomPanel(bottomPanel)
        setBottomPanelIsHidden(args.withoutBottomPanel)
        setToolBar(this@VideoScreenController.toolbar)
        setOrientationListener(this@VideoScreenController.orientationListener)
        setViewCallback(this@VideoScreenController)
        setUseVideoCover(true)
        // The controls start hidden, and setUiVisibility changes them later.
        setUIVisibility(false)
        bind(args.video)
        // The ads panel is attached only when an ads provider was passed in.
        if (hasAdsProvider) {
          setShit(adsProvider)
          setBottomAds(adsPanel)
        }
        if (args.withoutPreview) {
          autoPlay?.let { setPreview(it) }
        }
      }
      // The listener returns true for every event, so no touch passes through the background. Only
      // ACTION_UP calls onBackgroundTap, so one tap makes one call.
      swipeLayout.findViewById<View>(R.id.solid_background).setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
          if (event.action == MotionEvent.ACTION_UP) {
            videoView?.onBackgroundTap()
          }
          return true
        }
      })
      swipeLayout.setBackgroundColor(Color.BLACK)
      swipeLayout.addInsetTarget(this, AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE)
      swipeLayout.addInsetTarget(adsPanel, AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM)
      swipeLayout.addInsetTarget(bottomPanel, AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM)
      with(swipeLayout) {
        // The `!!` assertions throw if the layout has no player_layout view.
        addInsetTarget(videoView!!.getScrimView(), AbstractSwipeLayout.InsetStrategy.IGNORE)
        addVideoInsetTarget(videoView!!.getVideoAdLayout(), AbstractSwipeLayout.InsetStrategy.PROVIDE_INSETS_TO_CHILD)
        addVideoInsetTarget(videoView!!.getActionLinkView(), AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM)
        addVideoInsetTarget(videoView!!.getSeekView(), AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE)
        addVideoInsetTarget(videoView!!.getEndView(), AbstractSwipeLayout.InsetStrategy.IGNORE)
        addVideoInsetTarget(videoView!!.getErrorView(), AbstractSwipeLayout.InsetStrategy.IGNORE)
        addVideoInsetTarget(videoView!!.getPlayButton(), AbstractSwipeLayout.InsetStrategy.IGNORE)
        addVideoInsetTarget(videoView!!.getFastSickView(), AbstractSwipeLayout.InsetStrategy.IGNORE)
        addVideoInsetTarget(videoView!!.getSubtitleView(), AbstractSwipeLayout.InsetStrategy.IGNORE)
      }
      // The session is activated before the player is attached. When no autoplay instance exists,
      // the block below is skipped and no dialogs are ever created.
      sessionController.setActive(true)
      // The steps run in this order: tracker, toolbar, source and dialogs are set first, then
      // prepare, and attach comes last so the player is prepared before it gets the surface.
      autoPlay?.let { play ->
        fileController.setVideoView(videoView!!)
        fileController.setCallback(this@VideoScreenController)
        sessionController.setTracker(play.getVideoTracker())
        updateToolbar(this@VideoScreenController.resources.configuration)
        play.setSource(args.referrer, args.statistic, args.context)
        modalDialogs = ModalDialogsController(args.video, args.referrer, this@VideoScreenController, videoView!!)
        videoView!!.setVideoFileController(fileController)
        play.prepare()
        play.attach("VideoScreenController", videoView!!.getVideoView(), videoView!!.getVideoConfig())
      }
      // On API 28 and later, the toolbar's top padding becomes the display cutout's safe top
      // inset, or 0 without a cutout. Its other paddings are set to 0. The insets are returned
      // unchanged, so other views still receive them.
      if (OsUtil.isAtLeastP()) {
        (swipeLayout.parent as? ViewGroup)?.let {
          it.setOnApplyWindowInsetsListener { _, windowInsets ->
            val cutout = windowInsets.displayCutout
            toolbar?.setPadding(0, cutout?.safeInsetTop ?: 0, 0, 0)
            windowInsets
          }
        }
      }
    }
  }

  /**
   * Swipe dismiss, the close action, dismiss() and a hidden view all end in the same fade-out.
   */
  override fun onViewHidden(view: View, occupyBeforeAnimation: Boolean) {
    animateOut()
  }

  override fun onVideoChanged(video: VideoFile) {
    scheduleConfigUpdate()
  }

  override fun getPlayerType() = PlayerType.FULLSCREEN

  override fun setSessionVisible(visible: Boolean) {
    sessionController.setVisible(visible, true)
  }

  override fun onIdle() {}

  override fun setUiVisibility(visible: Boolean) {
    videoView?.setUIVisibility(visible)
  }

  override fun isWithoutMenuFlag(): Boolean {
    return withoutMenu
  }

  override fun dismiss() {
    animateOut()
  }

  /**
   * This records the autoplay state, which is not always the same as what the video view reports.
   * onResume uses the value once.
   */
  override fun rememberPlaying() {
    wasPlaying = autoPlay?.isPlaying() == true
  }

  override fun isPlaying(): Boolean {
    return videoView?.isPlaying() == true
  }

  override fun pausePlayback() {
    videoView?.pause()
  }

  override fun startPlayback(isOnResume: Boolean) {
    videoView?.play()
  }

  override fun isVideoAttached(): Boolean {
    return videoView?.isAttachedToWindow == true
  }

  /**
   * Playback is paused and the session deactivated before the shared player is detached.
   */
  fun release() {
    videoView?.pause()
    sessionController.setActive(false)
    fileController.release(context)
    // This must be computed before detach. Afterwards the player would no longer report being
    // attached, and stop would never run.
    val attachedHere = autoPlay?.isAttachedTo(videoView?.getVideoView()) == true
    videoView?.let {
      autoPlay?.detach(it)
    }
    with(orientationListener) {
      if (this != null) {
        // The forced orientation is reset with -1 before the callback is removed and the listener
        // disabled.
        setOrientation(-1)
        removeListener(orientationCallback)
        disable()
      }
    }
    // Speed is reset to 1 on the shared player, so the next screen to use it does not inherit this
    // screen's speed.
    autoPlay?.getPlayer()?.setPlaybackSpeed(1f)
    // The player is stopped only if this screen owned the attachment, so a player already attached
    // elsewhere keeps running.
    if (attachedHere) {
      autoPlay?.stop()
    }
  }

  fun destroyVideo() {
    videoView?.release()
  }

  override fun onStop() {
    videoView?.pause()
  }

  /**
   * The first resume only sets wasShown. On later resumes, playback is restored from the
   * remembered flag, which is then cleared. For example, if rememberPlaying saw true, the next
   * onResume calls restorePlayback(true) and then sets the flag to false.
   */
  fun onResume() {
    if (!wasShown) {
      wasShown = true
    } else {
      videoView?.restorePlayback(wasPlaying)
      wasPlaying = false
    }
    scheduleConfigUpdate()
  }

  /**
   * The runnable checks the host state when it runs, not when it is posted, so a screen paused
   * within 100 ms skips the refresh. Each call queues its own refresh.
   */
  override fun scheduleConfigUpdate() {
    ThreadUtils.postDelayed(Runnable {
      if (host.isResumed() && !withoutMenu) {
        updateToolbar(resources.configuration)
      }
    }, 100L)
  }

  override fun onSwipeDismiss() {
    animateOut()
  }

  /**
   * The playing state is read first, and playback is always paused before the action runs. Actions
   * that want sound again call play themselves.
   */
  override fun onMenuItemSelected(menuItemId: Int) {
    val playingBeforeMenu = autoPlay?.isPlaying() == true
    pausePlayback()
    // Ids in (-100, 0] carry a track index instead of a menu id
    if (menuItemId > 0 || menuItemId <= -100) {
      when (menuItemId) {
        R.id.videos_action_settings -> {
          // The video's flag decides between the modal settings dialog and the file controller's
          // settings.
          if (fileController.getVideoFile().useModalSettings) modalDialogs?.showSettings(activity)
          else fileController.openSettings(context)
        }
        R.id.videos_action_closed -> {
          dismiss()
        }
        R.id.videos_action_add -> {
          fileController.addToVideos(context)
        }
        R.id.videos_action_movie_rent -> {
          modalDialogs?.showRent(activity)
        }
        // These ids open the ad link when an ads provider exists, and the plain video link
        // otherwise.
        2131364540, R.id.gift_status, R.id.onboarding_title, 2131365458 -> {
          val provider = adsProvider
          if (provider == null) fileController.openLink(context)
          else fileController.openAdLink(context, provider)
        }
        // The toolbar and player are rebound to the file controller's current video.
        2131364688 -> {
          updateToolbar(resources.configuration)
          videoView?.bind(fileController.getVideoFile())
        }
        R.id.videos_action_unsubscribe_from_author -> {
          // The state from before the menu is kept so the next onResume can restore playback after
          // the unsubscribe flow.
          wasPlaying = playingBeforeMenu
          fileController.unsubscribe(context)
        }
        R.id.videos_action_like -> {
          if (fileController.getVideoFile().useLikeDialog) fileController.showLikeDialog(activity)
          else fileController.like(context)
        }
        R.id.videos_action_movie_purchase -> {
          modalDialogs?.showPurchase(activity)
        }
        R.id.videos_action_track_info -> {
          modalDialogs?.showTrackInfo(activity)
        }
        2131365509 -> {
          videoView?.play()
        }
        R.id.videos_action_dislike -> {
          fileController.dislike(activity)
        }
        2131365523 -> {
          videoView?.pause()
        }
        R.id.videos_action_complain -> {
          fileController.report(activity)
          videoView?.setPausedBeforeMenu(true)
        }
        R.id.videos_action_playback_speed -> {
          // Without a player, the dialog opens with speed 1.
          modalDialogs?.showPlaybackSpeed(activity, autoPlay?.getPlayer()?.getPlaybackSpeed() ?: 1f)
        }
        R.id.videos_action_quality -> {
          autoPlay?.getPlayer()?.let {
            // The quality list comes from the player or from the file controller, depending on the
            // video's flag.
            val forcePlaybackSpeedSetting = if (fileController.getVideoFile().usesPlayerQualities()) it.getQualities() else fileController.availableQualities()
            modalDialogs?.showQualities(activity, it.getCurrentQuality(), forcePlaybackSpeedSetting)
          }
        }
        R.id.videos_action_audio_track -> {
          modalDialogs?.showAudioTracks(activity)
        }
        R.id.videos_action_ad_info -> {
          autoPlay?.let {
            it.getPlayer()?.let { base ->
              val forcePlaybackSpeedSetting = if (fileController.getVideoFile().usesPlayerQualities()) base.getQualities().size > 1 else fileController.availableQualities().size > 1
              modalDialogs?.showOptions(
                activity,
                base.getCurrentQuality(),
                forcePlaybackSpeedSetting,
                base.getSubtitle(),
                base.getSubtitles().size > 0,
                PlayerTypes.getType(base)
              )
            }
          }
        }
        R.id.videos_action_subtitles -> {
          autoPlay?.let {
            it.getPlayer()?.let { base ->
              modalDialogs?.showSubtitles(activity, base.getSubtitle(), base.getSubtitles())
            }
          }
        }
        R.id.videos_action_ad_skip -> {
          autoPlay?.let { it.getPlayer()?.selectSubtitles(-1) }
        }
        R.id.videos_action_share -> {
          fileController.share(activity)
        }
        else -> {
          val speed = PlayerTypes.getSpeed(menuItemId)
          if (speed == 0f) {
            videoView?.handleMenuItem(menuItemId)
          } else {
            autoPlay?.setPlaybackSpeed(speed)
          }
        }
      }
    } else {
      // The id is negated to get a track index, so -3 selects track 3 and 0 selects track 0. An id
      // of -100 or lower goes through the when instead.
      autoPlay?.getPlayer()?.selectSubtitles(-menuItemId)
    }
  }
}
