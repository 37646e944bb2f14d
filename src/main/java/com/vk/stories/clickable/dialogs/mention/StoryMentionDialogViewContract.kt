/*
 * Declares the views the mention dialog exposes to its presenter and supplies default code to
 * bind, style, offset and snapshot them. bindViews must run first, since every other method reads
 * the lateinit properties it fills. prepareInitialState hides the input until its first draw, then
 * opens the keyboard and fades the containers in 300 ms later. applyParams restyles the prefix and
 * the input together.
 */
package com.vk.stories.clickable.dialogs.mention

import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickerDialogUtils
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.ResUtils
import com.vk.mentions.MentionSelectViewControllerImpl
import com.vk.stories.clickable.StoryPrivacyHintViewContract
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.models.StoryHashtagTextParams
import com.vk.stories.clickable.models.StoryHashtagTypeStyle
import com.vk.stories.clickable.views.PrivacyHintView
import com.vk.stories.clickable.views.StoryGradientEditText
import com.vk.stories.clickable.views.StoryGradientTextView
import base.mvp.contract.BaseContract

interface StoryMentionDialogViewContract : BaseContract<StoryMentionDialogContract>, StoryPrivacyHintViewContract {

    val params: StoryHashtagTypeParams?
    val dialog: StoryMentionDialog
    /**
     * A new snapshot is built on each read, and the alignment is always centered. The container
     * width and height are 0 until the container has been laid out.
     */
    val editTextInfo: StoryHashtagTextParams
        get() = StoryHashtagTextParams(
            editText.text.toString(),
            editText.textSize,
            Layout.Alignment.ALIGN_CENTER,
            editText.lineSpacingMultiplier,
            editText.lineSpacingExtra,
            editTextContainer.width,
            editTextContainer.height
        )

    var editTextContainer: ViewGroup
    var mentionView: View
    var mentionViewController: MentionSelectViewControllerImpl
    override var privacyHintView: PrivacyHintView
    var mentionTypeTextView: TextView
    var mentionTypeContainer: ViewGroup
    var mentionContainer: CoordinatorLayout
    var spaceClickView: View
    var doneView: View
    var editText: StoryGradientEditText
    var prefixTextView: StoryGradientTextView

    fun close()

    /**
     * For example, an offset of 100 moves the mention list down 100 px and the edit container only
     * 50 px, half as far.
     */
    override fun setOffset(offset: Int) {
        val offsetF = offset.toFloat()
        mentionView.translationY = offsetF
        editTextContainer.translationY = offsetF / 2
    }

    // Binds the dialog's views from the inflated layout and attaches the mention list
    fun bindViews(contentView: ViewGroup) {
        spaceClickView = contentView.findViewById(R.id.story_mention_space)
        mentionTypeTextView = contentView.findViewById(R.id.story_mention_type_text)
        mentionTypeContainer = contentView.findViewById(R.id.story_mention_type_container)
        prefixTextView = contentView.findViewById(R.id.story_prefix_text)
        editText = contentView.findViewById(R.id.story_edit_text)
        editTextContainer = contentView.findViewById(R.id.story_edit_text_container)
        mentionContainer = contentView.findViewById(R.id.story_mention_container)
        doneView = contentView.findViewById(R.id.story_dialog_done)
        privacyHintView = contentView.findViewById(R.id.story_mention_privacy_hint)
        // This throws if presenter is null, so an implementation must create its presenter before
        // calling bindViews. The list view is created against mentionContainer and then added to
        // it.
        mentionViewController = MentionSelectViewControllerImpl(presenter!!)
        mentionView = mentionViewController.createView(mentionContainer)
        mentionContainer.addView(mentionView)
    }

    fun applyParams(params: StoryHashtagTypeStyle) {
        editTextContainer.setBackgroundResource(params.backgroundRes)
        prefixTextView.setTextColor(params.textColor)
        prefixTextView.setGradient(params.gradient)
        prefixTextView.setHintTextColor(params.hintTextColor)
        // The "@" prefix and the hint are set only while the field is empty, so restyling keeps
        // text the user has already typed. The hint is uppercased with the default locale.
        if (editText.text.toString().isEmpty()) {
            prefixTextView.text = "@"
            editText.hint = ResUtils.str(params.hintTextId).toUpperCase()
        }
        editText.setTextColor(params.textColor)
        editText.setGradient(params.gradient)
        editText.setHintTextColor(params.hintTextColor)
        prefixTextView.typeface = params.typeface
        editText.typeface = params.typeface
    }

    fun prepareInitialState() {
        // Both containers start fully transparent and become visible only through the fadeIn calls
        // in the pre-draw listener.
        mentionTypeContainer.alpha = 0.0f
        editTextContainer.alpha = 0.0f
        editText.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself, so this runs only on the first pre-draw, and
                // returning true lets that frame draw.
                editText.viewTreeObserver.removeOnPreDrawListener(this)
                KeyboardUtils.showKeyboard(editText)
                // This puts the cursor after any text already in the field.
                editText.setSelection(editText.text.length)
                // After 300 ms both containers fade in and the presenter's dismissHint is called.
                editText.postDelayed({
                    StickerDialogUtils.fadeIn(editTextContainer)
                    StickerDialogUtils.fadeIn(mentionTypeContainer)
                    presenter?.dismissHint()
                }, 300)
                return true
            }
        })
    }
}
