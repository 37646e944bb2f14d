/*
 * Keeps the masks button and masks panel of a VoipCallView in step with VoipViewModel and with
 * whether the call controls are hidden. The init block builds a MasksWrap, sends mask selections
 * to VoipViewModel.setupMask and new-mask updates to the badge, and makes the button toggle
 * masksVisible after a permission callback. updateMasksButton computes a ButtonState from mask
 * availability, hidden controls and panel visibility, and only on a change animates the button,
 * swaps its icon and description and may schedule a hint. The masksVisible setter hides the
 * controls while the panel is open, restores them afterwards and calls back into
 * updateMasksButton. The companion's lastInitialMaskId is shared by all instances, so the initial
 * mask is applied once per call id.
 */
package com.vk.voip

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.cameraui.widgets.masks.BaseMasksWrap
import com.vk.cameraui.widgets.masks.MasksWrap
import com.vk.core.util.Screen
import com.vk.core.util.toActivity
import com.vk.dto.masks.Mask
import com.vk.extensions.onClick
import com.vk.hints.HintsManager
import com.vk.masks.MasksController
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils

/**
 * Controller that controls behaviour of mask button
 * 1) Shows and hides
 * 2) Shows and hides accompany masks panel
 */
class VoipMaskButtonController(val voipCallView: VoipCallView) {
    // vertical offsets of the button, in dp
    private val fullOffset =
        102f

    /**
     * Used for SHOW_SMILE_FULLSCREEN, while fullOffset (102dp) is used for SHOW_CLOSE.
     */
    private val smileOffset = 30f

    val masksBtnContainer: View
    private val masksButton: ImageView
    private val masksWrap: MasksWrap
    private val masksWrapContainer: FrameLayout

    /**
     * Last computed state; updateMasksButton compares against it and runs its visual updates only
     * when it changes.
     */
    private var state: ButtonState = ButtonState.NONE
    private val newMasksBadge: View
    /**
     * Remembers whether the controls were already hidden when the panel opened, so closing the
     * panel does not show controls that were hidden before.
     */
    private var controlsWereHidden: Boolean = false
    private var hasNewMasks = false
    private var hasActiveMask = false
    /**
     * When false, updateMasksButton hides the button container and returns before computing any
     * state.
     */
    var enabled = true
        private set

    init {
        masksWrapContainer = voipCallView.findViewById(R.id.masks_wrap_container)
        masksWrap = MasksWrap(masksWrapContainer.context).apply {
            masksView = masksWrapContainer.findViewById(R.id.masks_wrap_masks_view)
        }
        masksWrapContainer.addView(masksWrap)
        masksWrap.setCamera1View(object : BaseMasksWrap.Camera1View {
            override fun onMaskSelected(mask: Mask?, string: String?) {
                VoipViewModel.setupMask(mask?.getFullId(), string)
                // The active-mask flag follows the string argument, not whether mask is null.
                hasActiveMask = (string != null)
            }
        })
        masksWrap.setOnMasksUpdatedCallback {
            // The badge shows when at least one updated mask is new; an empty list clears it.
            this.hasNewMasks = it.any { it.getMask().isNew() }
            updateNewMasksBadge()
        }
        masksWrap.masksView.translationY = Screen.dp(164).toFloat()
        masksWrap.masksView.getHeadersContainer().visibility = View.GONE
        masksWrap.setCatalogType(MasksController.MasksCatalogType.VOIP)

        masksBtnContainer = voipCallView.findViewById<View>(R.id.fl_mask_container)
        newMasksBadge = masksBtnContainer.findViewById(R.id.view_new_masks_badge)
        masksButton = masksBtnContainer.findViewById<ImageView>(R.id.btn_masks).apply {
            onClick {
                // Toggling waits for the permission result; a null callback does nothing, and
                // false leaves the panel as it is.
                voipCallView.ensureMasksPermissionsCallback?.invoke {
                    if (it) masksVisible = !masksVisible
                }
            }
        }
        // Because state starts as NONE, this first pass applies the icon, offset and visibility
        // unless the view is minimized or the controller is disabled.
        updateMasksButton()
    }

    /**
     * Declared after init, so its initializer runs after the first updateMasksButton; that call
     * can only assign false, and the value stays false.
     */
    var masksVisible: Boolean = false
        private set(value) {
            // The equality guard stops the nesting when updateMasksButton assigns false back to
            // this property during the call below.
            if (field != value) {
                field = value
                ViewUtils.setVisibility(masksWrap.masksView, if (field) View.VISIBLE else View.GONE)
                if (field) {
                    controlsWereHidden = voipCallView.controlsAreHidden
                    voipCallView.controlsAreHidden = true
                } else if (!controlsWereHidden) {
                    // controls are shown again only if they weren't hidden before the masks panel appeared
                    voipCallView.controlsAreHidden = false
                }
                // Video offsets and button state both depend on controlsAreHidden and the panel,
                // so both are refreshed after each change.
                voipCallView.updateVideoOffsets()
                updateMasksButton()
            }
        }

    var hintShown = false
        private set

    /**
     * Returns true only when the panel was open and has just been closed.
     */
    fun hideMasksIfVisible(): Boolean {
        if (masksVisible) {
            masksVisible = false
            return true
        }
        return false
    }

    fun updateMasksButton() {
        // While minimized, state is not updated, so the next call after that compares against the
        // state from before.
        if (voipCallView.isMinimized) return
        if (!enabled) {
            masksBtnContainer.visibility = View.GONE
            return
        }

        // Panel visibility follows availability on every call, not only on state changes.
        masksWrap.visibility = if (VoipViewModel.isMasksAvailable()) View.VISIBLE else View.GONE
        // Applies the initial mask at most once per call id. E.g. call "A" with an initial mask
        // selects it and stores "A", so later calls skip it; with no initial mask, the check
        // repeats on each update.
        if (VoipViewModel.getCallId().isNotEmpty() &&
            VoipViewModel.getCallId() != lastInitialMaskId
        ) {
            if (VoipViewModel.getInitialMaskId().isNotEmpty()) {
                VoipUtils.VoipLogger.info(
                    TAG,
                    "Setting with delay initial mask to maskId = ${VoipViewModel.getInitialMaskId()}"
                )
                lastInitialMaskId = VoipViewModel.getCallId()
                masksWrap.selectMask(VoipViewModel.getInitialMaskId())
            }
        }

        val previousState = state
        state = computeButtonState()
        // Everything below runs only on a transition, so repeated calls with unchanged inputs do
        // not animate again.
        if (state != previousState) {
            VoipAnimatorHelper.updateVisibility(masksBtnContainer, state != ButtonState.NOT_SHOWN)
            voipCallView.lastTimeChangedControlsRelatedState = System.currentTimeMillis()
            // With controls shown or masks unavailable, the panel is forced closed.
            if (state == ButtonState.NOT_SHOWN || state == ButtonState.SHOW_SMILE_DEFAULT) {
                masksVisible = false
            }

            // E.g. SHOW_CLOSE moves the button by 102dp, SHOW_SMILE_FULLSCREEN by 30dp, and the
            // other states back to 0.
            val currentOffset = when (state) {
                ButtonState.NONE, ButtonState.NOT_SHOWN -> 0f
                ButtonState.SHOW_SMILE_DEFAULT -> 0f
                ButtonState.SHOW_SMILE_FULLSCREEN -> smileOffset
                ButtonState.SHOW_CLOSE -> fullOffset
            }

            masksButton.setImageResource(
                if (state == ButtonState.SHOW_CLOSE)
                    R.drawable.ic_close_none_outline_28
                else
                    R.drawable.ic_masks_smile_outline_28
            )
            if (state == ButtonState.SHOW_CLOSE) {
                masksButton.contentDescription =
                    masksButton.context.getString(R.string.stickers_action_close)
            } else {
                masksButton.contentDescription =
                    masksButton.context.getString(R.string.open_mask_title)
            }
            VoipAnimatorHelper.animateTransform(masksBtnContainer, 0f, Screen.dpFloat(currentOffset))
            // The badge depends on state, since it is hidden in SHOW_CLOSE, so it is refreshed
            // after the change.
            updateNewMasksBadge()

            if (state == ButtonState.SHOW_SMILE_DEFAULT) {
                val hint: String? =
                    "voip:masks_tip".takeIf(HintsManager::shouldShowHint)
                if (hint != null) {
                    // Waits for the next pre-draw so the button has a laid-out position; the
                    // listener removes itself first so it runs only once.
                    val cb = object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            val rect = Rect()
                            val ctx = masksButton.context
                            val activity = ctx.toActivity()
                            masksButton.viewTreeObserver.removeOnPreDrawListener(this)
                            masksButton.getGlobalVisibleRect(rect)
                            // If the context does not resolve to an activity, no hint is shown and
                            // hintShown keeps its value.
                            activity?.let {
                                HintsManager.AnchoredHint(
                                    "voip:masks_tip",
                                    rect
                                ).show(it)
                                hintShown = true
                            }
                            return true
                        }
                    }
                    masksButton.viewTreeObserver?.addOnPreDrawListener(
                        cb
                    )
                } else hintShown = false
            }
        }
    }

    /**
     * Order matters: unavailability wins, then visible controls, and only with controls hidden
     * does an open panel give SHOW_CLOSE. E.g. masks available, controls hidden and panel closed
     * give SHOW_SMILE_FULLSCREEN.
     */
    private fun computeButtonState(): ButtonState {
        val controlsAreHidden = voipCallView.controlsAreHidden
        return when {
            !VoipViewModel.isMasksAvailable() -> ButtonState.NOT_SHOWN
            !controlsAreHidden -> ButtonState.SHOW_SMILE_DEFAULT
            masksVisible -> ButtonState.SHOW_CLOSE
            else -> ButtonState.SHOW_SMILE_FULLSCREEN
        }
    }

    /**
     * The badge is hidden while the close icon is shown, even when new masks exist.
     */
    private fun updateNewMasksBadge() {
        ViewUtils.setVisibility(
            newMasksBadge,
            if (hasNewMasks && state != ButtonState.SHOW_CLOSE) View.VISIBLE else View.GONE
        )
    }

    fun setMaskRotation(rotation: Float) {
        masksWrap.setMaskRotation(rotation)
    }

    enum class ButtonState {
        /**
         * Only the initial value; computeButtonState never returns it.
         */
        NONE,

        // button is not displayed
        NOT_SHOWN,

        // controls are displayed, masks panel is closed (showing smile icon)
        SHOW_SMILE_DEFAULT,

        // controls are hidden, masks panel is closed (showing raised smile icon)
        SHOW_SMILE_FULLSCREEN,

        // mask panel is open (showing close icon)
        SHOW_CLOSE
    }

    fun resetMasksWrap() {
        masksWrap.reset()
    }

    companion object {
        private const val TAG = "VoipCallView"
        /**
         * Holds the call id, not a mask id, for which the initial mask was last applied, and it
         * outlives each controller.
         */
        private var lastInitialMaskId: String = ""
    }
}
