/*
 * Full-screen dialog for typing a story hashtag sticker. It inflates and wires its views in the
 * constructor and sends every user action to a presenter built from the prompts and
 * recommendedStoriesPosition. Through the contract, the presenter can set the visibility flag and
 * close the dialog. When needWorkaround is true, a keyboard helper starts after show and stops on
 * dismiss.
 */
package com.vk.stories.clickable.dialogs.hashtag

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickerDialogUtils
import com.vk.core.util.AndroidBug5497Workaround2
import com.vk.extensions.onClick
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.views.PrivacyHintView
import com.vk.stories.clickable.views.StoryGradientEditText
import com.vk.stories.clickable.views.StoryGradientEditTextKeyListener
import com.vk.stories.clickable.views.StoryGradientTextView
import com.vk.stories.clickable.views.StoryHashtagsTopView

class StoryHashtagDialog(
        context: Context,
        needWorkaround: Boolean,
        override val params: StoryHashtagTypeParams?,
        override val callbacks: StoryHashtagDialogView,
        prompts: List<String>?,
        recommendedStoriesPosition: Int
) : Dialog(context, StickerDialogUtils.getDialogTheme(needWorkaround)), StoryHashtagDialogContract {

    /**
     * This is declared before the init block, so it is already assigned when init calls presenter
     * methods. It receives this dialog while the view properties are still unassigned.
     */
    override val presenter: StoryHashtagDialogContractPresenter? = StoryHashtagDialogPresenter(this, prompts, recommendedStoriesPosition)

    /**
     * Only setVisible writes this and only isVisible reads it. Show and dismiss never change it.
     */
    private var isShown = false
    private var keyboardWorkaround: AndroidBug5497Workaround2? = null

    // view refs
    override lateinit var editText: StoryGradientEditText
    override lateinit var hashTagTypeTextView: TextView
    override lateinit var hashTagTypeContainer: ViewGroup
    override lateinit var rootViewGroup: ViewGroup
    override lateinit var hashtagsTopView: StoryHashtagsTopView
    override lateinit var editTextContainer: ViewGroup
    override lateinit var doneView: View
    override lateinit var prefixTextView: StoryGradientTextView
    override lateinit var privacyHintView: PrivacyHintView

    init {
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val view = LayoutInflater.from(context).inflate(R.layout.story_hashtag_dialog, null)
        if (needWorkaround) {
            // This is created only when needWorkaround is true, and the null-safe calls in show
            // and dismiss skip it otherwise. The window!! throws if the dialog has no window.
            keyboardWorkaround = AndroidBug5497Workaround2(window!!, view)
        }
        // This must come before every step that touches the lateinit view properties, which throw
        // if read before it assigns them.
        prepareBasicFindViews(view)
        prepareEntrance()
        // Done, a tap on the root, Enter and Back all go to presenter.onDestroy, so the presenter
        // decides how the dialog closes.
        doneView.onClick { presenter?.onDestroy() }
        rootViewGroup.onClick { presenter?.onDestroy() }
        editText.setPressKey(object : StoryGradientEditTextKeyListener {
            override fun onEnterPressed() {
                presenter?.onDestroy()
            }

            override fun onBackPressed() {
                presenter?.onDestroy()
            }
        })
        privacyHintView.setSetupButtonClickListener {
            presenter?.showPlaceholder()
        }
        // onStart runs after the views are found but before setContentView attaches the layout to
        // the dialog.
        presenter?.onStart()
        setContentView(view)
    }

    override fun setVisible(isShown: Boolean) {
        this.isShown = isShown
    }

    override val isVisible: Boolean
        get() = isShown

    override fun dismissDialog() {
        dismiss()
    }

    override fun dismiss() {
        // The presenter stops and the keyboard helper is released before the window goes away.
        // dismissDialog also ends up here.
        presenter?.onStop()
        keyboardWorkaround?.stop()
        super.dismiss()
    }

    override fun show() {
        super.show()
        // The helper starts only after super.show has displayed the window.
        keyboardWorkaround?.start()
    }
}
