package com.vk.stories.clickable.dialogs.base

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickerDialogUtils
import com.vk.core.util.KeyboardUtils

/**
 * A sticker's editing dialog over the editor: its content view, the controls that come in once it
 * shows, the field that takes the keyboard. The presenter starts when it shows and stops when it
 * goes; a tap outside the content closes it with no result.
 */
abstract class StoryBaseDialog<P : StoryBaseDialogContract>(private val contentView: View) :
    Dialog(contentView.context, StickerDialogUtils.getDialogTheme(true)), View.OnClickListener {

    /** The dialog's own buttons; they fade in with releaseStickerViews. */
    protected val controlsView: View by lazy { contentView.findViewById(R.id.story_dialog_controls) }

    private var editing = false

    abstract fun initViews(view: ViewGroup)

    /** The field the keyboard is for, where the dialog has one. */
    open fun getFocusView(): View? = null

    abstract fun getPresenter(): P?

    init {
        setContentView(contentView)
        contentView.setOnClickListener(this)
        initViews(contentView as ViewGroup)
        setOnCancelListener { getPresenter()?.onCancel() }
    }

    override fun show() {
        super.show()
        getPresenter()?.onStart()
        contentView.post {
            getFocusView()?.let { KeyboardUtils.showKeyboard(it) }
            releaseStickerViews()
        }
    }

    override fun dismiss() {
        getPresenter()?.onStop()
        getFocusView()?.let { KeyboardUtils.hideKeyboard(it) }
        super.dismiss()
    }

    /** Brings the dialog's parts in once it shows. */
    open fun releaseStickerViews() {
        StickerDialogUtils.fadeIn(controlsView)
    }

    override fun onClick(v: View?) {
        if (v === contentView) close()
    }

    fun isEditing() = editing

    fun setEditing(editing: Boolean) {
        this.editing = editing
    }

    fun close() = dismiss()

    /** Steps aside for a while (another screen over the editor), keeping its state. */
    fun hideTemporarily() = hide()

    fun showAgain() {
        super.show()
        getPresenter()?.onResume()
    }
}
