/*
 * Renders one voice/video call screen, either full screen or as a small floating view, from the
 * state held by VoipViewModel. The init block inflates one of two layouts depending on isMinimized
 * and wires every button straight to VoipViewModel or AudioMessageRecordingViewModel actions.
 * While the view is attached, each voip event arriving on RxBus triggers updateUi, which
 * recomputes the visibility, text, icons, photos and rotation of every view from scratch. Two
 * VoipViewBehaviour instances move the remote (big) and local (thumb) render containers; when one
 * starts animating, the other is moved into its place. Controls hide themselves after five quiet
 * seconds of a video call.
 */
package com.vk.voip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import b.h.g.n.b.BlurTransform
import b.h.v.RxBus
import com.dalsaza.lite.R
import com.vk.bridges.AuthBridge
import com.vk.core.ui.Font
import com.vk.core.util.Screen
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.common.VerifyInfo
import com.vk.imageloader.transform.ProfileHeaderTransform
import com.vk.imageloader.view.VKImageView
import com.vk.voip.VoipViewModel.State
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import me.grishka.appkit.utils.V
import org.webrtc.videoengine.RenderView
import org.webrtc.videoengine.VideoCapture

/**
 * isMinimized is fixed for the life of the view. It picks the layout, outline radius and edge
 * padding, and it turns off full-screen-only logic: hiding controls, rotation, the background
 * circles and the inset handling.
 */
class VoipCallView(context: Context, val isMinimized: Boolean) : FrameLayout(context) {
    private val blackColor = Color.BLACK
    private val whiteColor = Color.WHITE
    private val logTag = "VoipCallView"
    /**
     * Colour passed as the second argument to every BlurTransform built here, together with the
     * blur radius.
     */
    private val blurRadiusColor = 0x8f000000.toInt()
    private val paddingDpLarge = 16
    private val paddingDpSmall = 4
    /**
     * Bottom offset in dp that keeps the draggable videos clear of the bottom controls; see
     * minimizedVideoBottomOffset.
     */
    private val minimizedBottomOffsetDp = 128
    /**
     * Top offset in dp used while controls are shown; the status bar inset is added to it in
     * minimizedVideoTopOffset.
     */
    private val minimizedTopDp = 96
    /**
     * Negative, so topLayout slides up by 38dp once the call has left the pre-call state.
     */
    private val minimizedOffsetDp = -38
    /**
     * Built once by startBgCirclesAnimation. updateBgCirclesAnimator starts and ends it, and its
     * end listener schedules a re-check, so it loops while the call is ringing or connecting.
     */
    val bgCirclesAnimator = AnimatorSet()
    /**
     * Scale that both behaviours use for their minimized container, applied only in the minimized
     * view by setupMinimized.
     */
    private val thumbOffsetRatio = 0.33f
    /**
     * Quiet period that every timestamp checked in autoHideControls must exceed before the
     * controls hide.
     */
    private val controlsHideDelayMs = 5000L
    private val animationDurationMs = 250L

    private val roundRectOutline: RoundRectOutlineProvider
    private var thumbPreview: VKImageView
    private val thumbRenderContainer: FrameLayout
    private val bigRenderContainer: FrameLayout
    private val scrimsLayout: ViewGroup
    private var peerNameMinimized: TextView
    private var subtitleMinimized: TextView
    private var peerPhotoMinimized: VKImageView
    private var peerPhotoMinContainer: ViewGroup
    private var progressMinimized: ImageView
    private var fullscreenMinimized: ImageView
    private var dropCallMinimized: ImageView
    private var topLayout: ViewGroup
    private val vkLogo: ImageView
    private val peerName: TextView
    private val subtitle: TextView
    private val peerPhoto: VKImageView
    private val bigBlurredPhoto: VKImageView
    private val controlsLayout: FrameLayout
    private val defaultButtons: View
    private val disableMicButton: ImageView
    private val camButton: ImageView
    private val loudspeakerButton: ImageView
    private var callbackActions: FrameLayout
    private var videoRequestActions: FrameLayout
    private val videoRequestTop: View
    private var textViewNotification: TextView
    private var answerFrame: FrameLayout
    private var answerAudioContainer: FrameLayout
    private var answerVideoContainer: FrameLayout
    private var acceptAudioButton: VoipTextButton
    private var declineCallButton: VoipTextButton
    private var acceptVideoButton: VoipTextButton
    private var declineVideoButton: VoipTextButton
    private var acceptAudioCallButton: VoipTextButton
    private var callbackButton: View
    private var callbackVideoButton: View
    private var shieldButton: ImageView
    private var peerPhotoContainer: FrameLayout
    private var bgCircleOne: View
    private var bgCircleTwo: View
    /**
     * Together with recordingTimer and recordingControls, looked up only in full-screen mode and
     * null in the minimized view. animateVisibility and the safe calls in updateUi tolerate that
     * null.
     */
    private var recordingPanel: ViewGroup? = null
    private var recordingTimer: TextView? = null
    private var recordingControls: ViewGroup? = null
    private var screenOverlay: View
    private var ownMicCamLayout: ViewGroup
    private var remoteMicCamLayout: ViewGroup
    private var ownMicOffIcon: ImageView
    private var ownCamOffIcon: ImageView
    private var remoteMicOffIcon: ImageView
    private var remoteCamOffIcon: ImageView
    private var remoteStub: VKImageView
    private val cameraSurface: SurfaceView
    private var recordButton: VoipTextButton? = null
    private var stopRecordButton: VoipTextButton? = null
    private val thumbBehaviour: VoipViewBehaviour
    private val bigBehaviour: VoipViewBehaviour
    private val backButton: View
    private val switchCamButton: ImageView
    private val declineOngoingButton: ImageView
    private val bigRenderView: RenderView
    private val thumbRenderView: RenderView
    private var busSubscription: Disposable? = null
    /**
     * Created only in full-screen mode. updateRotation dereferences it with !!, but it returns
     * early when minimized, so the null case is never reached there.
     */
    private var maskController: VoipMaskButtonController? = null
    /**
     * Reset by touch-down events, by changes to controlsAreHidden and at construction.
     * autoHideControls measures the five-second quiet period from it.
     */
    var lastTimeChangedControlsRelatedState = 0L
    /**
     * Together with localVideoShown, latches true once that side's video has been enabled, so its
     * container stays visible after the camera is switched off. Both reset only when neither side
     * has video; see updateRenderContainers.
     */
    private var remoteVideoShown = false
    private var localVideoShown = false
    /**
     * URL last loaded into the small photo views. updateUi compares against it to avoid reloading
     * on every event.
     */
    var loadedPhotoUri = ""
    /**
     * URL of the cropped large photo currently in peerPhoto. While it is non-empty, the small
     * photo path in updateUi is skipped so the large photo is kept.
     */
    var loadedBigPhotoUri = ""
    /**
     * False during the first updateUi, so that pass applies visibilities without animation
     * wherever animateChanges is passed; it is set true at the end.
     */
    private var animateChanges = false
    private var topInset = 0
    /**
     * Cumulative counter-rotation in degrees applied to the controls. It is not normalised, so
     * each animation continues from the previous angle by the folded delta from angleDelta instead
     * of spinning back around.
     */
    private var rotationAccum = 0
    private var cameraSurfaceSet = false
    /**
     * Makes hideLogo one-shot, so its slide and scale animations don't replay on every updateUi.
     */
    private var logoHidden = false
    /**
     * Last measured height of topLayout. The layout listener recomputes the photo offset only when
     * this height changes.
     */
    private var layoutHeight = 0
    /**
     * Set when the user brings the controls back with a tap. Nothing here clears it, so automatic
     * hiding stops for the rest of this view's life once that happens.
     */
    private var controlsHiddenManually = false

    /**
     * Invoked by updateUi when the call reaches State.Idle. The host is expected to dismiss the
     * view.
     */
    var closeCallback: (() -> Unit)? = null
    /**
     * Invoked by the back button.
     */
    var pipCallback: (() -> Unit)? = null
    /**
     * Receives VoipViewModel.shieldText() when the shield icon is tapped, but only if that text is
     * not empty.
     */
    var showShieldCallback: ((String) -> Unit)? = null
    var ensureMasksPermissionsCallback: (((Boolean) -> Unit) -> Unit)? = null

    /**
     * Ignored in the minimized view and when the value doesn't change. The field is assigned
     * before updateUi runs, so a nested set from updateUi (autoHideControls, a pending video
     * request) sees the new value and stops there. The offsets are then recomputed so the
     * draggable videos move into the space the controls free or take.
     */
    var controlsAreHidden = false
        set(value) {
            if (field != value && !isMinimized) {
                field = value
                lastTimeChangedControlsRelatedState = System.currentTimeMillis()
                updateUi()
                thumbBehaviour.setTopOffset(minimizedVideoTopOffset)
                thumbBehaviour.setBottomOffset(minimizedVideoBottomOffset)
                bigBehaviour.setTopOffset(minimizedVideoTopOffset)
                bigBehaviour.setBottomOffset(minimizedVideoBottomOffset)
                thumbBehaviour.applyOffsets()
                bigBehaviour.applyOffsets()
            }
        }

    init {
        // Runs before the RenderViews below are created and before any VoipViewModel call.
        VoipWrapper.ensureInitialized()
        background = ColorDrawable(0xff71757a.toInt())
        val inflater = LayoutInflater.from(context)
        // Ids looked up outside the isMinimized branch are used without null checks, so both
        // layouts must contain them.
        inflater.inflate(if (isMinimized) R.layout.call_minimized_view else R.layout.call_corrent_view, this)
        // Corner radius in dp, converted to pixels inside getOutline. It only takes effect on a
        // container whose outlineProvider is currently set to it.
        roundRectOutline = RoundRectOutlineProvider(if (isMinimized) 16f else 64f)
        answerFrame = findViewById(R.id.fl_answer)
        ownMicCamLayout = findViewById(R.id.ll_own_mic_cam)
        ownMicOffIcon = findViewById(R.id.iv_own_mic_off)
        ownCamOffIcon = findViewById(R.id.iv_own_cam_off)
        remoteMicCamLayout = findViewById(R.id.ll_remote_mic_cam)
        remoteMicOffIcon = findViewById(R.id.iv_remote_mic_off)
        remoteCamOffIcon = findViewById(R.id.iv_remote_cam_off)
        acceptAudioButton = answerFrame.findViewById(R.id.btn_accept_audio)
        // The Boolean passed to acceptCall and callBack selects video (true) or audio (false).
        acceptAudioButton.setOnButtonClickCallback { VoipViewModel.acceptCall(false) }
        declineCallButton = answerFrame.findViewById(R.id.btn_decline_call)
        declineCallButton.setOnButtonClickCallback { VoipViewModel.endCall() }
        acceptVideoButton = answerFrame.findViewById(R.id.btn_accept_video_call)
        acceptVideoButton.setOnButtonClickCallback { VoipViewModel.acceptCall(true) }
        acceptAudioCallButton = answerFrame.findViewById(R.id.btn_accept_audio_call)
        acceptAudioCallButton.setOnButtonClickCallback { VoipViewModel.acceptCall(false) }
        declineVideoButton = answerFrame.findViewById(R.id.btn_decline_video_call)
        declineVideoButton.setOnButtonClickCallback { VoipViewModel.endCall() }
        answerAudioContainer = answerFrame.findViewById(R.id.fl_answer_audio)
        answerVideoContainer = answerFrame.findViewById(R.id.fl_answer_video)
        vkLogo = findViewById(R.id.iv_vk_logo)
        peerName = findViewById(R.id.tv_peer_name)
        peerName.typeface = Font.Medium.getTypeface()
        subtitle = findViewById(R.id.tv_subtitle)
        peerPhoto = findViewById(R.id.iv_peer_photo)
        bigBlurredPhoto = findViewById(R.id.iv_peer_big_blurred_photo)
        // Blurs the peer photo shown behind the audio-call screen. Tapping it shows or hides the
        // controls like tapping a video.
        bigBlurredPhoto.setPostprocessor(BlurTransform(Screen.dp(10), blurRadiusColor))
        bigBlurredPhoto.setOnClickListener { toggleControls() }
        disableMicButton = findViewById(R.id.btn_disable_mic)
        disableMicButton.setOnClickListener { VoipViewModel.toggleMic() }
        camButton = findViewById(R.id.btn_cam)
        camButton.setOnClickListener { VoipViewModel.toggleCamera() }
        loudspeakerButton = findViewById(R.id.btn_loudspeaker)
        loudspeakerButton.setOnClickListener { VoipViewModel.toggleLoudspeaker() }
        switchCamButton = findViewById(R.id.btn_switch_cam)
        switchCamButton.setOnClickListener {
            VoipViewModel.switchCamera()
            // Each tap adds 180 degrees to the button's current rotation over 500 ms, so repeated
            // taps keep turning it the same way.
            VoipAnimatorHelper.rotateViews(switchCamButton.rotation + 180, 500, switchCamButton)
        }
        // Gives the switch-camera button the unselected look: white icon on the normal background.
        updateIconState(switchCamButton, false)
        bigRenderContainer = findViewById(R.id.fl_render_container_big)
        val bigTouchOverlay = findViewById<View>(R.id.big_touch_behaviour)
        bigRenderView = RenderView(context, true)
        // Inserted at index 0 so the container's other children draw above the video.
        bigRenderContainer.addView(bigRenderView, 0)
        thumbRenderContainer = findViewById(R.id.fl_render_container_thumb)
        val thumbTouchOverlay = findViewById<View>(R.id.thumb_touch_behaviour)
        thumbRenderView = RenderView(context, true)
        thumbRenderContainer.addView(thumbRenderView, 0)
        // Clipping follows the outline, so a container has rounded corners only while the
        // animation callbacks below give it roundRectOutline.
        thumbRenderContainer.clipToOutline = true
        bigRenderContainer.clipToOutline = true
        shieldButton = findViewById(R.id.iv_shield)
        shieldButton.setOnClickListener { invokeShieldCallback() }
        thumbPreview = findViewById(R.id.iv_thumb_preview)
        thumbPreview.setPostprocessor(BlurTransform(Screen.dp(2), blurRadiusColor))
        // The user's own profile photo, blurred, stands in for the local video while the camera is
        // off; see updateUi.
        thumbPreview.load(AuthBridge.getInstance().account().toUserProfile().photo)
        remoteStub = findViewById(R.id.iv_remote_stub)
        remoteStub.setPostprocessor(BlurTransform(Screen.dp(2), blurRadiusColor))
        // Edge padding passed to the behaviour: 4dp in the minimized view, 16dp full screen.
        thumbBehaviour = VoipViewBehaviour(thumbRenderContainer, thumbTouchOverlay, Screen.dp(if (isMinimized) paddingDpSmall else paddingDpLarge))
        bigBehaviour = VoipViewBehaviour(bigRenderContainer, bigTouchOverlay, Screen.dp(if (isMinimized) paddingDpSmall else paddingDpLarge))
        // When the thumb container starts animating, the big container is raised, moved to the
        // thumb's current position and minimized, so the two trade places. The own mic/cam icons
        // hide until the animation ends.
        thumbBehaviour.setOnAnimationStartCallback {
            bigRenderContainer.bringToFront()
            bigBehaviour.state().setPosition(thumbBehaviour.state().getPosition())
            bigBehaviour.minimize()
            animateVisibility(ownMicCamLayout, false)
            updateNotificationText()
        }
        // After the swap, the thumb gets the rounded outline and a 4dp elevation, and the big
        // container loses both. The own icons and the notification text are refreshed because
        // which side they describe depends on the new layout.
        thumbBehaviour.setOnAnimationEndCallback {
            thumbRenderContainer.outlineProvider = roundRectOutline
            thumbRenderContainer.elevation = Screen.dpFloat(4f).toFloat()
            bigRenderContainer.outlineProvider = null
            bigRenderContainer.elevation = 0f
            animateVisibility(ownMicCamLayout, true)
            updateNotificationText()
        }
        // Tapping a container toggles the controls only when that container is not the minimized
        // one.
        thumbBehaviour.setOnClickCallback {
            if (!thumbBehaviour.state().isMinimized()) {
                toggleControls()
            }
        }
        // Mirror of the thumb callbacks: the big container starting an animation moves the thumb
        // into its place and minimizes it.
        bigBehaviour.setOnAnimationStartCallback {
            thumbRenderContainer.bringToFront()
            thumbBehaviour.state().setPosition(bigBehaviour.state().getPosition())
            thumbBehaviour.minimize()
            animateVisibility(remoteMicCamLayout, false)
        }
        bigBehaviour.setOnAnimationEndCallback {
            thumbRenderContainer.outlineProvider = null
            thumbRenderContainer.elevation = 0f
            bigRenderContainer.outlineProvider = roundRectOutline
            bigRenderContainer.elevation = Screen.dpFloat(4f).toFloat()
            animateVisibility(remoteMicCamLayout, true)
        }
        bigBehaviour.setOnClickCallback {
            if (!bigBehaviour.state().isMinimized()) {
                toggleControls()
            }
        }
        cameraSurface = findViewById(R.id.voip_camera_surface)
        scrimsLayout = findViewById(R.id.ll_scrims)
        videoRequestTop = scrimsLayout.findViewById(R.id.scrim_top)
        scrimsLayout.findViewById<View>(R.id.scrim_bottom)
        peerNameMinimized = findViewById(R.id.tv_peer_name_minimized)
        subtitleMinimized = findViewById(R.id.tv_subtitle_minimized)
        progressMinimized = findViewById(R.id.iv_progress_minimized)
        // Animated progress indicator shown in the minimized audio view until the call is in
        // progress.
        progressMinimized.setImageDrawable(TypingDrawable(whiteColor))
        peerPhotoMinimized = findViewById(R.id.iv_peer_photo_minimized)
        peerPhotoMinContainer = findViewById(R.id.fl_peer_photo_min)
        fullscreenMinimized = findViewById(R.id.iv_fullscreen_minimized)
        dropCallMinimized = findViewById(R.id.iv_drop_call_minimized)
        // Expands the minimized view back to the full call screen.
        fullscreenMinimized.setOnClickListener { VoipViewModel.openCallScreen(context, true) }
        dropCallMinimized.setOnClickListener { VoipViewModel.endCall() }
        declineOngoingButton = findViewById(R.id.btn_decline_ongoing)
        declineOngoingButton.setOnClickListener { VoipViewModel.endCall() }
        defaultButtons = findViewById(R.id.ll_bottom_buttons)
        controlsLayout = findViewById(R.id.fl_controls)
        backButton = findViewById(R.id.btn_back)
        backButton.setOnClickListener { pipCallback?.invoke() }
        callbackActions = findViewById(R.id.fl_callback_actions)
        videoRequestActions = findViewById(R.id.fl_video_request_actions)
        // Declining a video request also brings the controls back, since updateUi forces them
        // visible only while the request is pending.
        findViewById<VoipTextButton>(R.id.video_request_cancel).setOnButtonClickCallback {
            VoipViewModel.declineVideoRequest()
            controlsAreHidden = false
        }
        findViewById<VoipTextButton>(R.id.retry_call).setOnButtonClickCallback { VoipViewModel.retryCall() }
        findViewById<VoipTextButton>(R.id.video_request_never).setOnButtonClickCallback { VoipViewModel.rejectVideoRequest() }
        callbackButton = findViewById(R.id.btn_callback)
        (callbackButton as VoipTextButton).setOnButtonClickCallback { VoipViewModel.callBack(false) }
        callbackVideoButton = findViewById(R.id.btn_callback_video)
        (callbackVideoButton as VoipTextButton).setOnButtonClickCallback { VoipViewModel.callBack(true) }
        topLayout = findViewById(R.id.ll_top)
        peerPhotoContainer = findViewById(R.id.fl_peer_photo)
        bgCircleOne = findViewById(R.id.peer_photo_bg_circle_one)
        bgCircleTwo = findViewById(R.id.peer_photo_bg_circle_two)
        textViewNotification = findViewById(R.id.tv_notification)
        screenOverlay = findViewById(R.id.screen_overlay)
        startBgCirclesAnimation()
        if (isMinimized) {
            setupMinimized()
        } else {
            // Photo placement depends on the top block's height, so it is recomputed when that
            // height changes, including the first layout pass.
            topLayout.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                val prevHeight = layoutHeight
                val h = bottom - top
                if (prevHeight != h) {
                    layoutHeight = h
                    updatePeerPhotoOffset()
                }
            }
            // Created only in full-screen mode; the minimized layout has no mask UI.
            maskController = VoipMaskButtonController(this)
            // Starts the auto-hide countdown from creation, so controls don't hide before five
            // seconds have passed.
            lastTimeChangedControlsRelatedState = System.currentTimeMillis()
            recordingPanel = findViewById(R.id.recording)
            findViewById<View>(2131364675)
            recordingTimer = findViewById(R.id.recording_label)
            recordingControls = findViewById(R.id.controls_recording)
            recordButton = findViewById(R.id.record_btn)
            stopRecordButton = findViewById(R.id.stop_record)
            // Recording actions go to AudioMessageRecordingViewModel, not VoipViewModel. These
            // buttons exist only in the full-screen layout.
            recordButton!!.setOnButtonClickCallback { AudioMessageRecordingViewModel.startRecording() }
            stopRecordButton!!.setOnButtonClickCallback { AudioMessageRecordingViewModel.stopRecording() }
        }
    }

    // Rotation difference in degrees, with ±270 folded into ∓90.
    private fun angleDelta(start: Int, end: Int): Int {
        // Kotlin % keeps the dividend's sign, so diff lies strictly between -720 and 720 before
        // the final fold. Examples: start 0, end 270 gives -270, folded to 90. Start 180, end -180
        // gives 360, which becomes 0.
        var diff = (start % 360) - (end % 360)
        if (diff == 270) {
            diff = -90
        }
        if (diff == -270) {
            diff = 90
        }
        val delta = diff % 360
        return delta
    }

    /**
     * Enabled gives a black icon on the selected background; disabled gives a white icon on the
     * normal one. The mic button passes !isMicEnabled, so it is highlighted while muted.
     */
    private fun updateIconState(imageView: ImageView, enabled: Boolean) {
        imageView.setColorFilter(if (enabled) blackColor else whiteColor)
        val backgroundDrawable = if (enabled) R.drawable.speaker_selected else R.drawable.speaker_normal
        imageView.background = resources.getDrawable(backgroundDrawable)
    }

    /**
     * Accepts null so that the views that exist only in full screen can be passed in the minimized
     * view. By default visibility changes without animation or scaling.
     */
    private fun animateVisibility(view: View?, visible: Boolean, animate: Boolean = false, scaleVal: Boolean = false) {
        if (view != null) {
            VoipAnimatorHelper.updateVisibility(view, visible, animate, scaleVal)
        }
    }

    private fun updateControlsVisibility(changeVisibility: Boolean, animate: Boolean) {
        // In audio-only calls the controls stay visible even when hidden is requested. The scrims
        // follow the flag alone.
        animateVisibility(controlsLayout, !changeVisibility || VoipViewModel.isAudioOnly(), animate)
        animateVisibility(scrimsLayout, !changeVisibility, animate)
    }

    /**
     * Counter-rotates the controls to stay upright instead of relaying out. The target is 0 in
     * audio-only calls, otherwise the negative device rotation. Example: accum 0, device at 90
     * gives target -90 and delta -90, so the views animate to -90 and accum becomes -90. Back to
     * 0, angleDelta(0, -90) is 90, so accum returns to 0.
     */
    private fun updateRotation() {
        if (isMinimized) return
        val newRotation = if (VoipViewModel.isAudioOnly()) 0 else -VoipOrientationListener.currentRotation()
        maskController!!.setMaskRotation(newRotation.toFloat())
        val delta = angleDelta(newRotation, rotationAccum)
        if (delta != 0) {
            VoipAnimatorHelper.rotateViews(rotationAccum + delta.toFloat(), animationDurationMs,
                declineOngoingButton, disableMicButton,
                loudspeakerButton, camButton, backButton, maskController!!.masksBtnContainer, ownCamOffIcon, ownMicOffIcon, textViewNotification)
            // The top block is shown only while the target is a multiple of 360, that is, upright.
            animateVisibility(topLayout, newRotation % 360 == 0, true)
            rotationAccum += delta
            // Remote rotation is re-applied because it depends on the device rotation and on
            // rotationAccum.
            applyRemoteRotation()
        }
    }

    private fun hideLogo() {
        if (logoHidden) return
        // One-shot transition after answering. The three buttons are scaled, topLayout slides up
        // by minimizedOffsetDp, and the logo hides with a scale animation.
        VoipAnimatorHelper.scaleViews(0f, 1f, disableMicButton, loudspeakerButton, declineOngoingButton)
        VoipAnimatorHelper.animateTransform(topLayout, 0f, Screen.dp(minimizedOffsetDp).toFloat(), 1f, 1f, 0f, null)
        animateVisibility(vkLogo, false, true, true)
        logoHidden = true
    }

    /**
     * Does nothing until the remote side reports a rotation. Full screen subtracts the device
     * rotation, for example remote 90 with device 90 gives 0. The remote status icons are then set
     * to -deg plus rotationAccum so they stay aligned with the controls.
     */
    private fun applyRemoteRotation() {
        if (VoipViewModel.hasRemoteRotation()) {
            val deg = if (isMinimized) VoipViewModel.remoteRotation() else VoipViewModel.remoteRotation() - VoipOrientationListener.currentRotation()
            bigBehaviour.setVideoRotation(deg)
            VoipAnimatorHelper.rotateViews(-deg.toFloat() + rotationAccum, animationDurationMs, remoteCamOffIcon, remoteMicOffIcon)
        }
    }

    /**
     * Hides the full-screen controls and top panel and sets the size the containers take when
     * minimized.
     */
    private fun setupMinimized() {
        defaultButtons.isVisible = false
        thumbBehaviour.setMinimizedScale(thumbOffsetRatio)
        bigBehaviour.setMinimizedScale(thumbOffsetRatio)
        findViewById<View>(R.id.fl_top_panel).isVisible = false
        animateVisibility(videoRequestTop, false)
        // A tap anywhere expands to the call screen only in audio-only calls; video calls use
        // fullscreenMinimized instead.
        setOnClickListener {
            if (VoipViewModel.isAudioOnly()) VoipViewModel.openCallScreen(context, true)
        }
    }

    private fun autoHideControls() {
        // The == false comparisons also fail when maskController is null, so the minimized view
        // never reaches the timer check. There is no timer here: hiding happens on the first
        // updateUi after the period has passed.
        if (maskController?.hintShown == false && maskController?.masksVisible == false) {
            val isTouchHappenedLongAgo = System.currentTimeMillis()
            // если это не миниатюра и не прячку показли вручную, скрываем кнопки управления спустя 5 секунд
            if (!isMinimized && !controlsHiddenManually) {
                // All three timestamps must be older than the delay. Example: last touch at 10000
                // ms and now 15001 ms gives 5001, which exceeds 5000 and passes, as long as the
                // local and remote state changes are equally old.
                val shouldHide = isInCallActive()
                        && isTouchHappenedLongAgo - lastTimeChangedControlsRelatedState > controlsHideDelayMs
                        && isTouchHappenedLongAgo - VoipViewModel.lastLocalStateChangeTime() > controlsHideDelayMs
                        && isTouchHappenedLongAgo - VoipViewModel.lastRemoteStateChangeTime() > controlsHideDelayMs
                if (shouldHide) {
                    controlsAreHidden = true
                }
            }
        }
    }

    private fun toggleControls() {
        // Taps are ignored while a video request is pending, because updateUi keeps the controls
        // visible then.
        if (!VoipViewModel.hasVideoRequest()) {
            controlsAreHidden = !controlsAreHidden
            if (!controlsAreHidden) {
                // Showing the controls by tap turns automatic hiding off for good; see
                // controlsHiddenManually.
                controlsHiddenManually = true
            }
        }
    }

    private fun isInCallActive(): Boolean {
        // True only during a call with the local camera on. Auto-hide applies only then.
        return VoipViewModel.state() == State.InCall && VoipViewModel.isLocalVideoEnabled()
    }

    /**
     * With no video on either side, the view model's text is shown. Otherwise the text describes
     * whichever side is full size: the user's own mic and camera while the thumb is not minimized,
     * the peer's otherwise. Camera-off overrides mic-off, and both off gives the combined string.
     * Example: mic off, camera on gives voip_mic_is_off.
     */
    private fun updateNotificationText() {
        var notifText = VoipViewModel.notificationText()
        val text: String
        if (!VoipViewModel.isLocalVideoEnabled() && !VoipViewModel.isRemoteVideoEnabled()) {
            text = notifText
        } else if (!thumbBehaviour.state().isMinimized()) {
            if (!VoipViewModel.isMicEnabled()) {
                notifText = resources.getString(R.string.voip_mic_is_off)
            }
            if (!VoipViewModel.isLocalVideoEnabled()) {
                notifText = resources.getString(R.string.voip_cam_is_off)
            }
            text = if (!VoipViewModel.isMicEnabled() && !VoipViewModel.isLocalVideoEnabled()) {
                resources.getString(R.string.voip_cam_mic_are_off)
            } else {
                notifText
            }
        } else {
            if (!VoipViewModel.isRemoteMicEnabled()) {
                notifText = resources.getString(R.string.voip_mic_is_off)
            }
            if (!VoipViewModel.isRemoteVideoEnabled()) {
                notifText = resources.getString(R.string.voip_cam_is_off)
            }
            text = if (!VoipViewModel.isRemoteMicEnabled() && !VoipViewModel.isRemoteVideoEnabled()) {
                resources.getString(R.string.voip_cam_mic_are_off)
            } else {
                notifText
            }
        }
        textViewNotification.text = text
        val notifTextNotEmpty = textViewNotification.text.isNotBlank()
        // Hidden when blank or minimized; fades only when it is being shown.
        animateVisibility(textViewNotification, notifTextNotEmpty && !isMinimized, notifTextNotEmpty && !isMinimized)
    }

    private fun updateRenderContainers() {
        // isCall here means video is on for at least one side.
        val isCall = VoipViewModel.isLocalVideoEnabled() || VoipViewModel.isRemoteVideoEnabled()
        if (isCall) {
            // The first time remote video appears, it takes the big slot and local video shrinks
            // to the thumb.
            if (!remoteVideoShown && VoipViewModel.isRemoteVideoEnabled()) {
                bigBehaviour.maximize()
                thumbBehaviour.minimize()
            }
            if (VoipViewModel.isLocalVideoEnabled()) {
                localVideoShown = true
            }
            if (VoipViewModel.isRemoteVideoEnabled()) {
                remoteVideoShown = true
            }
        } else {
            // With no video left, both latches reset and the local container returns to full size
            // for the next video session.
            remoteVideoShown = false
            localVideoShown = remoteVideoShown
            thumbBehaviour.maximize()
        }
        // A latched container stays visible after its camera turns off; remoteStub or thumbPreview
        // then covers the black video.
        animateVisibility(bigRenderContainer, VoipViewModel.isRemoteVideoEnabled() || remoteVideoShown, false, true)
        animateVisibility(thumbRenderContainer, VoipViewModel.isLocalVideoEnabled() || localVideoShown, false, true)
    }

    fun updatePeerPhotoOffset() {
        // delta is how far the bottom of the top block (height plus translation plus inset)
        // reaches past the top of a 260dp photo area centred on screen, plus an 11dp gap. Example
        // at density 2 with a 1920px screen: height 800, translation -76, inset 50 gives
        // 800-76+50-960+260+22 = 96, so the photo moves down 96px.
        val delta = layoutHeight + topLayout.translationY + topInset - Screen.getHeight() / 2 + Screen.dp(260) / 2 + Screen.dp(11)
        // A zero or negative delta leaves the current translation unchanged.
        if (delta > 0) {
            VoipAnimatorHelper.animateTransform(peerPhotoContainer, 0f, delta, 1f, 1f, 0f, null)
        }
    }

    /**
     * False in the minimized view, where there is no mask controller.
     */
    fun isMaskShown() = maskController?.masksVisible ?: false

    /**
     * The first circle grows to 1.3x while fading out over 1100 ms, the second to 1.15x over 1400
     * ms, so one pass of the set lasts 1400 ms.
     */
    fun startBgCirclesAnimation() {
        if (isMinimized) return
        val scaleX1 = ObjectAnimator.ofFloat(bgCircleOne, "scaleX", 1.3f).apply { duration = 1100 }
        val scaleY1 = ObjectAnimator.ofFloat(bgCircleOne, "scaleY", 1.3f).apply { duration = 1100 }
        val alpha1 = ObjectAnimator.ofFloat(bgCircleOne, "alpha", 0f).apply { duration = 1100 }
        val scaleX2 = ObjectAnimator.ofFloat(bgCircleTwo, "scaleX", 1.15f).apply { duration = 1400 }
        val scaleY2 = ObjectAnimator.ofFloat(bgCircleTwo, "scaleY", 1.15f).apply { duration = 1400 }
        val alpha2 = ObjectAnimator.ofFloat(bgCircleTwo, "alpha", 0f).apply { duration = 1400 }
        bgCirclesAnimator.playTogether(scaleX1, scaleY1, alpha1, scaleX2, scaleY2, alpha2)
        bgCirclesAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                bgCircleOne.clearAnimation()
                bgCircleTwo.clearAnimation()
                // 600 ms after each pass, including a pass stopped by end(), the state is
                // re-checked. The loop continues only while updateBgCirclesAnimator still wants
                // it.
                postDelayed({ updateBgCirclesAnimator() }, 600)
                VoipUtils.VoipLogger.info(logTag, "BG circles animator: onEnd")
            }
        })
    }

    fun invokeShieldCallback() {
        val shieldName = VoipViewModel.shieldText()
        if (shieldName.isNotEmpty()) showShieldCallback?.invoke(shieldName)
    }

    fun updateBgCirclesAnimator() {
        if (isMinimized) return
        // Pulses only in the three states before a call connects: ringing, calling out,
        // connecting.
        val shouldAnimate = VoipViewModel.state() == State.ReceivingCallFromPeer || VoipViewModel.state() == State.CallingPeer || VoipViewModel.state() == State.Connecting
        val running = bgCirclesAnimator.isRunning
        if (shouldAnimate && !running) {
            bgCirclesAnimator.start()
            VoipUtils.VoipLogger.info(logTag, "BG circles animator: start")
        }
        if (!shouldAnimate && running) {
            VoipUtils.VoipLogger.info(logTag, "BG circles animator: end, vm.state=${VoipViewModel.state()}")
            // end() fires onAnimationEnd, so one more delayed re-check follows, which finds
            // shouldAnimate false and does nothing.
            bgCirclesAnimator.end()
        }
    }

    override fun fitSystemWindows(ins: Rect?): Boolean {
        // Returning true consumes the insets in the minimized view. Full screen stores the top
        // inset for the offsets and returns false.
        if (isMinimized || ins == null) return true
        topInset = ins.top
        updatePeerPhotoOffset()
        updateVideoOffsets()
        return false
    }

    /**
     * Same offset update as in the controlsAreHidden setter: set both offsets on both behaviours,
     * then apply them.
     */
    fun updateVideoOffsets() {
        thumbBehaviour.setTopOffset(minimizedVideoTopOffset)
        thumbBehaviour.setBottomOffset(minimizedVideoBottomOffset)
        bigBehaviour.setTopOffset(minimizedVideoTopOffset)
        bigBehaviour.setBottomOffset(minimizedVideoBottomOffset)
        thumbBehaviour.applyOffsets()
        bigBehaviour.applyOffsets()
    }

    val bigPeerPhoto: String
        get() {
            val bigPhotoInfo = VoipViewModel.bigPhotoInfo()
            if (bigPhotoInfo != null) {
                // The requested width is 260dp divided by the crop rectangle's width, so a
                // narrower crop asks for a wider source image. With 520px and width 0.5, that is
                // 1040.
                val bigIm = bigPhotoInfo.photo.getImageByWidth((V.dp(260f) / bigPhotoInfo.cropRect.width()).toInt())
                return bigIm.url
            }
            // An empty string when there is no large photo info. updateUi then skips the large
            // photo path.
            return ""
        }

    val mainContainer: View
        get() = findViewById(R.id.fl_main)

    val minimizedVideoBottomOffset: Float
        get() {
            return when {
                // 4dp when minimized. With controls hidden it is 16dp, unless the masks panel is
                // open, which still needs the 128dp. With controls shown it is 128dp.
                isMinimized -> Screen.dp(paddingDpSmall)
                controlsAreHidden -> if (maskController?.masksVisible ?: false) Screen.dp(minimizedBottomOffsetDp) else Screen.dp(paddingDpLarge)
                else -> Screen.dp(minimizedBottomOffsetDp)
            }.toFloat()
        }

    val minimizedVideoTopOffset: Float
        get() {
            return when {
                // 4dp when minimized, 16dp plus inset with controls hidden, 96dp plus inset with
                // controls shown.
                isMinimized -> Screen.dp(paddingDpSmall).toFloat()
                controlsAreHidden -> Screen.dp(paddingDpLarge).toFloat() + topInset
                else -> Screen.dp(minimizedTopDp).toFloat() + topInset
            }
        }

    /**
     * Single render pass, called on attach, on every voip bus event and on each change of
     * controlsAreHidden. Every view's state is derived again from the view models, so it is safe
     * to call repeatedly.
     */
    fun updateUi() {
        if (VoipViewModel.hasMaskChanges()) {
            maskController?.resetMasksWrap()
        }
        // Idle closes the screen and returns before touching any view.
        if (VoipViewModel.state() == State.Idle) {
            closeCallback?.invoke()
            return
        }
        updateBgCirclesAnimator()
        animateVisibility(answerFrame, !isMinimized && VoipViewModel.state() == State.ReceivingCallFromPeer)
        animateVisibility(answerAudioContainer, !isMinimized && !VoipViewModel.isVideoCall())
        animateVisibility(answerVideoContainer, !isMinimized && VoipViewModel.isVideoCall())
        // Callback actions appear after a finished call that can be returned.
        val isRequestSent = VoipViewModel.isCallFinished() && VoipViewModel.canCallBack() && !isMinimized
        // inCall is true only while a video request is pending during the call. It forces the
        // controls visible, shows the overlay and request actions, and hides the default buttons.
        val inCall = VoipViewModel.state() == State.InCall && VoipViewModel.hasVideoRequest() && !isMinimized
        val isCallback = VoipViewModel.isAudioMessageMode() && !isMinimized
        if (inCall) {
            controlsAreHidden = false
        }
        animateVisibility(screenOverlay, inCall, true)
        animateVisibility(videoRequestActions, inCall, true)
        updateNotificationText()
        animateVisibility(callbackActions, isRequestSent)
        animateVisibility(callbackButton, !VoipViewModel.isVideoCall())
        animateVisibility(callbackVideoButton, VoipViewModel.isVideoCall())
        animateVisibility(defaultButtons, !VoipViewModel.isPreCallState() && !VoipViewModel.isCallFinished() && !isMinimized && !inCall && !isCallback)
        animateVisibility(shieldButton, VoipViewModel.isShieldAvailable() && !isMinimized, animateChanges)
        peerName.text = VoipViewModel.peerName()
        // Verification badge after the name, dropped when the peer is not verified.
        var icon: Drawable? = VerifyInfoHelper.createIcon(VerifyInfo(true), context, VerifyInfoHelper.ColorTheme.white)
        if (!VoipViewModel.isPeerVerified()) {
            icon = null
        }
        peerName.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        peerNameMinimized.text = VoipViewModel.peerNameShort()
        animateVisibility(peerNameMinimized, VoipViewModel.isAudioOnly() && isMinimized, animateChanges)
        subtitle.text = VoipViewModel.subtitle()
        subtitleMinimized.text = VoipViewModel.subtitle()
        animateVisibility(subtitleMinimized, isMinimized && VoipViewModel.isAudioOnly() && VoipViewModel.state() == State.InCall, false)
        animateVisibility(progressMinimized, isMinimized && VoipViewModel.isAudioOnly() && VoipViewModel.state() != State.InCall, false)
        // The small photo is reloaded only when the URL changes and no cropped large photo is
        // loaded. If a large one is loaded, loadedPhotoUri is left stale, so a later pass retries
        // once loadedBigPhotoUri is cleared.
        if (VoipViewModel.peerPhotoUrl() != loadedPhotoUri) {
            if (loadedBigPhotoUri.isNullOrEmpty()) {
                peerPhoto.setPostprocessor(null)
                peerPhoto.load(VoipViewModel.peerPhotoUrl())
                bigBlurredPhoto.load(VoipViewModel.peerPhotoUrl())
                remoteStub.load(VoipViewModel.peerPhotoUrl())
                peerPhotoMinimized.load(VoipViewModel.peerPhotoUrl())
                loadedPhotoUri = VoipViewModel.peerPhotoUrl()
            }
        }
        val bigPhotoUrl = bigPeerPhoto
        val bigPhotoInfo = VoipViewModel.bigPhotoInfo()
        // The large photo replaces peerPhoto's content with a header crop. When the info
        // disappears, the stored URL is cleared so the small photo path can run again.
        if (!isMinimized && bigPhotoUrl != loadedBigPhotoUri && bigPhotoInfo != null) {
            peerPhoto.setPostprocessor(ProfileHeaderTransform(0, bigPhotoInfo.cropRect))
            peerPhoto.load(bigPhotoUrl)
            loadedBigPhotoUri = bigPhotoUrl
        } else if (bigPhotoInfo == null) {
            loadedBigPhotoUri = ""
        }
        animateVisibility(peerPhotoContainer, VoipViewModel.isAudioOnly() && !isMinimized, animateChanges)
        animateVisibility(peerPhotoMinContainer, VoipViewModel.isAudioOnly() && isMinimized, animateChanges)
        if (VoipViewModel.isLocalVideoEnabled()) {
            camButton.setImageResource(R.drawable.voip_cam_on)
            camButton.contentDescription = context.getString(R.string.voip_cam_turn_off)
        } else {
            camButton.setImageResource(R.drawable.voip_cam_off)
            camButton.contentDescription = context.getString(R.string.voip_cam_turn_on)
        }
        updateIconState(loudspeakerButton, VoipViewModel.isLoudspeakerOn())
        if (VoipViewModel.isLoudspeakerOn()) {
            loudspeakerButton.contentDescription = context.getString(R.string.voip_loudspeaker_turn_off)
        } else {
            loudspeakerButton.contentDescription = context.getString(R.string.voip_loudspeaker_turn_on)
        }
        // Highlighted, meaning selected, while the mic is muted.
        updateIconState(disableMicButton, !VoipViewModel.isMicEnabled())
        if (VoipViewModel.isMicEnabled()) {
            disableMicButton.contentDescription = context.getString(R.string.voip_mic_turn_off)
        } else {
            disableMicButton.contentDescription = context.getString(R.string.voip_mic_turn_on)
        }
        // The switch-camera and loudspeaker buttons are mutually exclusive, chosen by whether the
        // local camera is on.
        animateVisibility(switchCamButton, VoipViewModel.isLocalVideoEnabled(), false)
        animateVisibility(loudspeakerButton, !VoipViewModel.isLocalVideoEnabled(), false)
        // The animated logo exit runs only right after answering an incoming call that wasn't
        // restored. Otherwise the logo and top offset are set directly from the pre-call state.
        if (VoipViewModel.previousState() == State.ReceivingCallFromPeer && !VoipViewModel.isCallRestored()) {
            hideLogo()
        } else {
            animateVisibility(vkLogo, VoipViewModel.isPreCallState(), false, true)
            topLayout.translationY = if (VoipViewModel.isPreCallState()) 0f else Screen.dp(minimizedOffsetDp).toFloat()
        }
        animateVisibility(camButton, !VoipViewModel.isPreCallState() && !inCall && !VoipViewModel.canCallBack() && !VoipViewModel.canCallBack() && !VoipViewModel.isAudioMessageMode(), animateChanges)
        animateVisibility(backButton, !VoipViewModel.isPreCallState() && !inCall && !VoipViewModel.isAudioMessageMode(), animateChanges)
        // Runs before the stub and preview visibility below, which cover whichever container is
        // showing without video.
        updateRenderContainers()
        animateVisibility(thumbPreview, !VoipViewModel.isLocalVideoEnabled(), false)
        animateVisibility(remoteStub, !VoipViewModel.isRemoteVideoEnabled(), false)
        animateVisibility(fullscreenMinimized, isMinimized && !VoipViewModel.isAudioOnly(), animateChanges)
        animateVisibility(dropCallMinimized, isMinimized && !VoipViewModel.isAudioOnly(), animateChanges)
        // Applies the current controlsAreHidden, with animation.
        updateControlsVisibility(controlsAreHidden, true)
        applyRemoteRotation()
        updateRotation()
        maskController?.updateMasksButton()
        // Runs last so its check sees the state just rendered. If it hides the controls, the
        // setter runs another updateUi.
        autoHideControls()
        // The recording panel is shown only in audio message mode while recording; the record
        // controls are shown for the whole mode.
        animateVisibility(recordingPanel, isCallback && AudioMessageRecordingViewModel.isRecording())
        animateVisibility(recordingControls, isCallback)
        recordButton?.inactive = !AudioMessageRecordingViewModel.canRecord()
        recordingTimer?.text = AudioMessageRecordingViewModel.durationText()
        animateVisibility(ownCamOffIcon, !isMinimized && !VoipViewModel.isLocalVideoEnabled(), animateChanges)
        animateVisibility(ownMicOffIcon, !isMinimized && !VoipViewModel.isMicEnabled(), animateChanges)
        animateVisibility(remoteCamOffIcon, !isMinimized && !VoipViewModel.isRemoteVideoEnabled(), animateChanges)
        animateVisibility(remoteMicOffIcon, !isMinimized && !VoipViewModel.isRemoteMicEnabled(), animateChanges)
        // From here on, transitions that pass animateChanges are animated.
        animateChanges = true
    }

    /**
     * Rounds the whole view bounds. The radius is given in dp and converted on each outline
     * request.
     */
    class RoundRectOutlineProvider(private val outlineRadius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, V.dp(outlineRadius).toFloat())
        }
    }

    override fun onAttachedToWindow() {
        VoipUtils.VoipLogger.info(logTag, "onAttachedToWindow isMinimized=$isMinimized")
        super.onAttachedToWindow()
        // Events are filtered to voip ones and delivered on the main thread because updateUi
        // touches views. The subscription lives until onDetachedFromWindow.
        busSubscription = RxBus.getInstance().events.filter(IsVoipEventPredicate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // After a reconnect from an active call, the controls are brought back.
                if (VoipViewModel.state() == State.Connecting && VoipViewModel.previousState() == State.InCall) {
                    controlsAreHidden = false
                }
                updateUi()
            }
        // Binds the camera preview surface only when the view model doesn't supply its own.
        // cameraSurfaceSet records that this view did the binding.
        if (!VoipViewModel.usesExternalCameraSurface()) {
            VideoCapture.SetSurfaceForCamera(context, true, cameraSurface)
            cameraSurfaceSet = true
        }
        // Registers both render views for video output, then renders once so the view is correct
        // before any event arrives.
        VoipWrapper.addWindows(bigRenderView, thumbRenderView)
        updateUi()
    }

    override fun onDetachedFromWindow() {
        VoipUtils.VoipLogger.info(logTag, "onDetachedFromWindow isMinimized=$isMinimized")
        super.onDetachedFromWindow()
        // Undoes the attach steps: the event subscription, the camera surface this view bound and
        // the render view registration.
        busSubscription?.dispose()
        if (cameraSurfaceSet) {
            if (!VoipViewModel.usesExternalCameraSurface()) {
                VideoCapture.SetSurfaceForCamera(context, true, null)
                cameraSurfaceSet = false
            }
        }
        VoipWrapper.removeWindows(bigRenderView, thumbRenderView)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Any touch-down, even one landing on a child, restarts the auto-hide countdown. Returning
        // super keeps normal event delivery to children.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            lastTimeChangedControlsRelatedState = System.currentTimeMillis()
        }
        return super.onInterceptTouchEvent(event)
    }

}
