/*
 * Implements the view side of a story reply dialog. It inflates the layout and wires the text
 * field, send button, voice button, sticker-keyboard toggle and a swipe-down gesture to the
 * presenter, which pushes state back through the contract methods. All setup happens during
 * construction, in this order: soft-input mode, hiding the story's bottom area, setting the
 * content, creating the optional sticker keyboard delegate, adding listeners, and finally
 * registering and resuming the presenter. One StorySendMessageAnimator is shared with the
 * presenter for the entry and extra-view animations. Fast stickers are built into two rows when
 * requested, and dismiss restores the story's bottom area after a delay.
 */
package com.vk.stories.message

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.attachpicker.widget.BackPressEditText
import com.vk.attachpicker.widget.EmptyLineTextWatcher
import com.vk.core.extensions.fadeIn
import com.vk.core.util.AnimationUtils
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.core.util.toActivity
import com.vk.core.vc.KeyboardController
import com.vk.core.widget.OnSwipeTouchListener
import com.vk.core.widget.OnTouchDownListener
import com.vk.dto.stickers.StickerItem
import com.vk.emoji.Emoji
import com.vk.extensions.onClick
import com.vk.extensions.runOnLayout
import com.vk.extensions.show
import com.vk.stories.StoriesController
import com.vk.stories.view.StoryView
import com.vk.stickers.Stickers
import com.vk.stickers.bridge.stickersBridge
import com.vk.stickers.views.VKStickerImageView
import com.vk.stickers.views.animation.VKAnimationView

/**
 * The theme is chosen once at construction: tablets get StorySendMessageDialog_Tablet and other
 * devices get StorySendMessageDialog.
 */
internal class StorySendMessageDialog(context: Context,
                                      val presenter: StorySendMessageContract.Presenter?,
                                      private val storyView: StoryView) : Dialog(context, if (Screen.isTablet(context)) R.style.StorySendMessageDialog_Tablet else R.style.StorySendMessageDialog), StorySendMessageContract.View, View.OnClickListener, StorySendMessageKeyboardDelegate.Host {

    private val rootView = LayoutInflater.from(context).inflate(R.layout.story_send_message_dialog, null)
    private val editText = rootView.findViewById<BackPressEditText>(R.id.et_send_message)
    private val sendButton = rootView.findViewById<View>(R.id.iv_send)
    private val voiceButton = rootView.findViewById<View>(R.id.story_send_message_voice)
    private val stickersKeyboardButton = rootView.findViewById<ImageView>(R.id.stickers_keyboard)
    private val fastStickersLayout = rootView.findViewById<View>(R.id.fast_stickers_layout)
    private val stickersFirstRow = rootView.findViewById<LinearLayout>(R.id.stickers_first_row)
    private val stickersSecondRow = rootView.findViewById<LinearLayout>(R.id.stickers_second_row)
    private val emoji = Emoji.instance()
    /**
     * The presenter receives this same instance through setAnimationDelegate at the end of init,
     * so both sides animate the same five views.
     */
    private val dialogViews = StorySendMessageAnimator(editText, stickersKeyboardButton, fastStickersLayout, sendButton, voiceButton)
    /**
     * Stays null when the stickers keyboard is disabled, which turns every keyboardDelegate call
     * below into a no-op.
     */
    private var keyboardDelegate: StorySendMessageKeyboardDelegate? = null

    init {
        // window!! requires the dialog to have a window at construction, and soft input is
        // configured before the content view is set.
        KeyboardUtils.setupSoftInput(window!!)
        window?.setWindowAnimations(R.style.StorySendMessageDialog_Animation)
        // Hides the story's bottom area while the dialog is open; dismiss makes it visible again
        // 200 ms after closing.
        storyView.setBottomVisible(false)
        setContentView(rootView)

        if (StoriesController.isStickersKeyboardEnabled()) {
            // context.toActivity()!! requires the context to resolve to an activity whenever the
            // stickers keyboard is enabled.
            keyboardDelegate = StorySendMessageKeyboardDelegate(context.toActivity()!!, window!!, rootView, editText, stickersKeyboardButton, this)
            stickersKeyboardButton.show()
        }

        editText.setCallback(object : BackPressEditText.Callback {
            override fun onBackPressed() {
                presenter?.onBackPressed()
            }
        })

        // Every text change goes to the presenter, and afterTextChanged then replaces emoji in
        // place inside the same Editable.
        editText.addTextChangedListener(object : EmptyLineTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter?.onTextChanged(s)
            }

            override fun afterTextChanged(s: Editable) {
                emoji.replaceEmoji(s)
            }
        })

        // Only the IME send action is consumed; any other action returns false so default handling
        // still runs.
        editText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_SEND)
                return@OnEditorActionListener false
            presenter?.onSendClicked()
            true
        })

        editText.setOnClickListener {
            keyboardDelegate?.show()
        }

        // The keyboard is shown only after the first layout, and the editing animation starts 100
        // ms after that, while the field itself starts fully transparent.
        editText.runOnLayout {
            KeyboardUtils.showKeyboard(editText)
            editText.postDelayed({ dialogViews.animateEditing(true) }, 100)
        }
        editText.alpha = 0.0f

        sendButton.setOnClickListener(this)
        // Send starts disabled at 40% opacity, the same enabled/alpha pairing that setSendEnabled
        // keeps.
        sendButton.isEnabled = false
        sendButton.alpha = 0.4f

        // Voice touches are handled by the presenter; a null event or a null presenter returns
        // false and leaves the touch unconsumed.
        voiceButton.setOnTouchListener { v, event ->
            if (event != null) presenter?.onTouchEvent(event) ?: false else false
        }
        voiceButton.alpha = 0f

        stickersKeyboardButton.onClick {
            keyboardDelegate?.toggleKeyboard()
        }

        val swipeElement = rootView.findViewById<View>(R.id.swipe_element)
        // Only onDown acts: any touch down on the swipe element notifies the presenter, while
        // move, up and cancel do nothing.
        val onTouchListener = object : OnTouchDownListener.Listener {
            override fun onDown(rawX: Int, rawY: Int) {
                presenter?.onDismissTouched()
            }

            override fun onTouch(view: View, event: MotionEvent) {}

            override fun onMove(x: Int, y: Int) {

            }

            override fun onUp(x: Int, y: Int) {

            }

            override fun onCancel(x: Int, y: Int) {

            }
        }

        val swipeListener = OnSwipeTouchListener(context, Screen.dp(30), onTouchListener)
        // Only a downward swipe is consumed, and it asks the presenter to dismiss; the other
        // directions return false.
        swipeListener.setSwipeListener(object : OnSwipeTouchListener.SwipeListener {
            override fun onSwipeDown(): Boolean {
                presenter?.onDismissRequested()
                return true
            }
            override fun onSwipeUp(): Boolean {
                return false
            }
            override fun onSwipeLeft(): Boolean {
                return false
            }
            override fun onSwipeRight(): Boolean {
                return false
            }
        })
        swipeElement.setOnTouchListener(swipeListener)

        // Runs last so the presenter sees a fully wired view: it becomes a keyboard listener, gets
        // the shared animator and is resumed.
        presenter?.run {
            KeyboardController.instance.addListener(this)
            setAnimationDelegate(dialogViews)
            onResume()
        }
    }

    override fun getText(): CharSequence = editText.text

    override fun setText(text: CharSequence) = editText.setText(text)

    override fun hideKeyboard() = KeyboardUtils.hideKeyboard(editText)

    override fun clearInputFocus() = editText.clearFocus()

    fun showKeyboard() {
        KeyboardUtils.showKeyboard(editText)
    }

    /**
     * Passes the presenter's id through only when it is positive; zero, a negative value or a
     * missing presenter give 0, so -1 yields 0 and 42 yields 42.
     */
    override fun getSelectedStickerId() = if ((presenter?.getSelectedStickerId() ?: 0) > 0) {
        presenter?.getSelectedStickerId()
    } else {
        0
    }

    fun pause() {
        presenter?.onPause()
    }

    override fun showToast() {
        ToastUtils.show(2131889904)
    }

    override fun setSelection(position: Int) {
        editText.setSelection(position)
    }

    override fun setVoiceEnabled(isEnabled: Boolean) {
        voiceButton.isEnabled = isEnabled
    }

    override fun setSendEnabled(isEnabled: Boolean) {
        sendButton.isEnabled = isEnabled
        sendButton.alpha = if (isEnabled) 1.0f else 0.4f
    }

    /**
     * Fast-sticker taps below also route through here, forwarding the pack id and sticker details
     * to the presenter.
     */
    override fun onStickerSelected(id: Int, sticker: StickerItem, screen: String?, block: String, source: String?) {
        presenter?.onStickerSent(id, sticker, screen, block, source)
    }

    /**
     * The click listener is set only on sendButton, so iv_send is the only branch that runs.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_send -> {
                presenter?.onSendClicked()
            }
        }
    }

    /**
     * Extra views are marked as shown immediately, but the rows are built 100 ms later and fade in
     * from alpha 0 over 200 ms.
     */
    override fun showFastStickers(stickersFirstRow: List<StoryStickerItem>, stickersSecondRow: List<StoryStickerItem>) {
        dialogViews.setExtraViewsShown(true)
        editText.postDelayed({
            fastStickersLayout.show()
            fastStickersLayout.alpha = 0.0f
            fastStickersLayout.fadeIn(200L, interpolator = AnimationUtils.DECELERATE_INTERPOLATOR)
            addFastStickersViews(this.stickersFirstRow, stickersFirstRow)
            addFastStickersViews(this.stickersSecondRow, stickersSecondRow)
        }, 100)
    }

    private fun addFastStickersViews(stickersLayout: LinearLayout, stickersList: List<StoryStickerItem>) {
        val marginPlusPadding = fastStickersLayout.paddingStart + fastStickersLayout.paddingEnd
        val stickerInternalMargin = Screen.dp(18)
        // Splits the screen width evenly across the row: with width 1080, padding 48, an 18 dp gap
        // of 54 px and 4 stickers, the size is (1080 - 48 - 3*54) / 4 = 217.5, truncated to 217.
        val stickerSize = ((Screen.getWidth() - marginPlusPadding - (stickersList.size - 1) * stickerInternalMargin) / stickersList.size.toFloat()).toInt()

        fun generateStickerView(sticker: StoryStickerItem):View {
            val stickerId = sticker.sticker.id

            // Animated stickers load their animation, while static ones load an image sized to
            // stickerSize.
            val imageView = if (!sticker.sticker.hasAnimation()) {
                VKStickerImageView(context).apply {
                    loadStickerImage(sticker.sticker.getImageUrl(stickerSize), stickerId)
                }
            } else {
                VKAnimationView(context).apply {
                   loadAnimation(sticker.sticker.animationUrl(), true, stickerId)
                }
            }
            // Unavailable stickers remain clickable but are dimmed to 60% opacity.
            if (!sticker.isAvailable) {
                imageView.alpha = 0.6f
            }

            // Available stickers are sent with their pack id, or 0 when no pack is found;
            // unavailable ones open sticker details with the no-op pack action.
            imageView.onClick {
                if (sticker.isAvailable) {
                    onStickerSelected(Stickers.getPackBySticker(stickerId)?.id ?: 0, sticker.sticker, "story_reaction", "fast_reactions", sticker.source)
                } else {
                    // Falls back to the view's own context when no activity can be resolved.
                    val ctx = imageView.context.toActivity() ?: imageView.context
                    stickersBridge.stickerPacks().openStickerDetails(ctx, stickerId, EmptyStickerStockAction, "story_reaction")
                }
            }

            return imageView
        }

        stickersList.forEach {
            // Every sticker gets a square of stickerSize by stickerSize.
            val layoutParams = LinearLayout.LayoutParams(stickerSize, stickerSize)
            stickersLayout.addView(generateStickerView(it), layoutParams)
        }
    }

    /**
     * The cast requires storyView to be a FrameLayout; the presenter is destroyed and suggestions
     * are hidden before super.dismiss.
     */
    override fun dismiss() {
        (storyView as FrameLayout).postDelayed({
            storyView.setBottomVisible(true)
        }, 200)
        presenter?.onDestroy()
        keyboardDelegate?.hideSuggestions()
        super.dismiss()
    }
}
