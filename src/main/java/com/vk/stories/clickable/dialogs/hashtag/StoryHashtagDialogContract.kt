/*
 * View side of the hashtag dialog. It declares the view references the implementing dialog must
 * hold and gives default code for finding them, styling the input, shifting it by an offset and
 * running the entrance animation. prepareBasicFindViews has to run before the other defaults,
 * because they all read those references. The entrance animation also calls back into the
 * presenter once the input is shown.
 */
package com.vk.stories.clickable.dialogs.hashtag

import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import base.mvp.contract.BaseContract
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickerDialogUtils
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.ResUtils
import com.vk.stories.clickable.IStoryPrivacyPanel
import com.vk.stories.clickable.models.StoryHashtagTextParams
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.models.StoryHashtagTypeStyle
import com.vk.stories.clickable.views.PrivacyHintView
import com.vk.stories.clickable.views.StoryGradientEditText
import com.vk.stories.clickable.views.StoryGradientTextView
import com.vk.stories.clickable.views.StoryHashtagsTopView

interface StoryHashtagDialogContract : BaseContract<StoryHashtagDialogContractPresenter>, IStoryPrivacyPanel {
    var hashTagTypeTextView: TextView
    var hashTagTypeContainer: ViewGroup

    val params: StoryHashtagTypeParams?
    var prefixTextView: StoryGradientTextView
    var editText: StoryGradientEditText

    var editTextContainer: ViewGroup
    val callbacks: StoryHashtagDialogView
    var hashtagsTopView: StoryHashtagsTopView

    // view refs
    override var privacyHintView: PrivacyHintView
    var rootViewGroup: ViewGroup
    var doneView: View

    override fun setVisible(isShown: Boolean)
    fun dismissDialog()

    /**
     * Snapshots the current text and the layout metrics of the input. Alignment is always
     * centered. The container width and height are 0 if it has not been laid out yet.
     */
    fun buildEditTextParams(): StoryHashtagTextParams {
        return StoryHashtagTextParams(
                editText.text.toString(),
                editText.textSize,
                Layout.Alignment.ALIGN_CENTER,
                editText.lineSpacingMultiplier,
                editText.lineSpacingExtra,
                editTextContainer.width,
                editTextContainer.height)
    }

    /**
     * Assigns every view property from the inflated layout by id. The other default methods here
     * read these properties.
     */
    fun prepareBasicFindViews(view: View) {
        with(view) {
            hashTagTypeTextView = findViewById(R.id.story_hashtag_type_text)
            hashTagTypeContainer = findViewById(R.id.story_hashtag_type_container)
            prefixTextView = findViewById(R.id.story_prefix_text)
            editText = findViewById(R.id.story_edit_text)
            rootViewGroup = findViewById(R.id.story_dialog_root)
            hashtagsTopView = findViewById(R.id.story_hashtags_top)
            doneView = findViewById(R.id.story_dialog_done)
            editTextContainer = findViewById(R.id.story_edit_text_container)
            privacyHintView = findViewById(R.id.story_privacy_hint)
        }
    }

    /**
     * Colors, gradient and typeface go to both the prefix and the input so they match. The "#"
     * prefix and the uppercase hint are set only while the input is empty, so restyling over typed
     * text leaves the prefix as it was.
     */
    fun applyTypeParams(type: StoryHashtagTypeStyle) {
        editTextContainer.setBackgroundResource(type.backgroundRes)
        prefixTextView.setTextColor(type.textColor)
        prefixTextView.setGradient(type.gradient)
        prefixTextView.setHintTextColor(type.hintTextColor)
        if (editText.text.toString().isEmpty()) {
            prefixTextView.text = "#"
            editText.hint = ResUtils.str(type.hintTextId).toUpperCase()
        }
        editText.setTextColor(type.textColor)
        editText.setGradient(type.gradient)
        editText.setHintTextColor(type.hintTextColor)

        prefixTextView.typeface = type.typeface
        editText.typeface = type.typeface
    }

    /**
     * The top view moves by the full offset and the input container by half of it. For example, an
     * offset of 100 shifts them by 100 and 50 pixels.
     */
    override fun setOffset(offset: Int) {
        hashtagsTopView.translationY = offset.toFloat()
        editTextContainer.translationY = offset.toFloat() / 2
    }

    // Containers stay hidden until the edit text is laid out, then the keyboard opens and they fade in
    fun prepareEntrance() {
        hashTagTypeContainer.alpha = 0f
        editTextContainer.alpha = 0f
        editText.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing itself first makes this body run on the first pre-draw only.
                editText.viewTreeObserver.removeOnPreDrawListener(this)
                KeyboardUtils.showKeyboard(editText)
                // Moves the caret to the end of any existing text.
                editText.setSelection(editText.text.length)
                // After 300 ms, the containers fade in from the alpha 0 set above and the
                // presenter is told to dismiss the hint.
                editText.postDelayed({
                    StickerDialogUtils.fadeIn(editTextContainer)
                    StickerDialogUtils.fadeIn(hashTagTypeContainer)
                    presenter?.dismissHint()
                }, 300)
                // Returning true lets the current frame draw.
                return true
            }
        })
    }
}
