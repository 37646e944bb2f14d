/*
 * Shows a full-screen dialog for typing a story mention and connects its views to a presenter
 * created with the given limit. The constructor inflates the layout and passes it to the
 * contract's bindViews and then prepareInitialState. The done button, the space tap and the back
 * and enter keys all lead to presenter.onDone. The presenter is started before the content view is
 * set. show starts the optional keyboard workaround after the window appears, and dismiss stops
 * the presenter and the workaround before closing.
 */
package com.vk.stories.clickable.dialogs.mention

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickerDialogUtils
import com.vk.core.util.AndroidBug5497Workaround2
import com.vk.mentions.MentionSelectViewControllerImpl
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.views.PrivacyHintView
import com.vk.stories.clickable.views.StoryGradientEditText
import com.vk.stories.clickable.views.StoryGradientEditTextKeyListener
import com.vk.stories.clickable.views.StoryGradientTextView

class StoryMentionDialogView(
    context: Context,
    keyboardWorkaround: Boolean,
    override val params: StoryHashtagTypeParams?,
    override val dialog: StoryMentionDialog,
    limit: Int
) : Dialog(context, StickerDialogUtils.getDialogTheme(keyboardWorkaround)), StoryMentionDialogViewContract {

    /**
     * This is set before the init block runs, so the presenter!! in bindViews succeeds. The
     * presenter receives this view while every lateinit view is still unbound, so touching one
     * from its constructor would throw.
     */
    override val presenter: StoryMentionDialogContract? = StoryMentionDialogPresenter(this, limit)

    override var hintShown: Boolean = false
    /**
     * This stays null unless keyboardWorkaround is true, and the safe calls in show and dismiss
     * then skip start and stop.
     */
    private var keyboardWorkaroundObject: AndroidBug5497Workaround2? = null

    override lateinit var editTextContainer: ViewGroup
    override lateinit var mentionView: View
    override lateinit var mentionViewController: MentionSelectViewControllerImpl
    override lateinit var privacyHintView: PrivacyHintView
    override lateinit var editText: StoryGradientEditText
    override lateinit var prefixTextView: StoryGradientTextView
    override lateinit var mentionTypeTextView: TextView
    override lateinit var mentionTypeContainer: ViewGroup
    override lateinit var mentionContainer: CoordinatorLayout
    override lateinit var spaceClickView: View
    override lateinit var doneView: View

    init {
        // 1024 = fullscreen window flag
        window?.addFlags(1024)
        val view = LayoutInflater.from(context).inflate(R.layout.story_mention_dialog, null)
        if (keyboardWorkaround) {
            keyboardWorkaroundObject = AndroidBug5497Workaround2(window!!, view)
        }
        // The cast requires the layout root to be a ViewGroup and throws otherwise.
        bindViews(view as ViewGroup)
        // This has to follow bindViews, because prepareInitialState reads editText and the
        // containers that bindViews assigns.
        prepareInitialState()
        doneView.setOnClickListener { presenter?.onDone() }
        spaceClickView.setOnClickListener { presenter?.onDone() }
        editText.setPressKey(object : StoryGradientEditTextKeyListener {
            override fun onBackPressed() {
                presenter?.onDone()
            }

            override fun onEnterPressed() {
                presenter?.onDone()
            }
        })
        privacyHintView.setSetupButtonClickListener {
            presenter?.showPlaceholder()
        }
        // onStart runs before setContentView, with all views already bound and listeners attached.
        presenter?.onStart()
        setContentView(view)
    }

    override fun close() {
        dismiss()
    }

    /**
     * close also goes through here, so both paths stop the presenter and then the workaround
     * before the window is removed.
     */
    override fun dismiss() {
        presenter?.onStop()
        keyboardWorkaroundObject?.stop()
        super.dismiss()
    }

    override fun show() {
        super.show()
        // The workaround is started only after super.show, so the window is already showing.
        keyboardWorkaroundObject?.start()
    }

}
