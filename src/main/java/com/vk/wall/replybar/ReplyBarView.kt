/*
 * Builds a comment reply bar around a WriteBar and connects it to a ReplyBarContract presenter.
 * bindView creates the text field, the attach button, the stickers and emoji popup and the
 * mentions helper, then hands user actions to the presenter through two listener objects. When the
 * bar is active, sending waits on writeBar.runAfterUpload behind a progress dialog that is
 * dismissed on success or failure. Calls that use writeBar do nothing before bindView, while
 * rootView throws then. The prefilling flag keeps presenter notifications quiet while
 * fillFromComment loads an existing comment.
 */
package com.vk.wall.replybar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu

import vk.core.ui.dialogs.VKProgressDialog

import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.TextWatcherAdapter
import com.vk.core.util.toActivity
import com.vk.dto.common.Attachment
import com.vk.dto.stickers.StickerItem
import com.vk.extensions.doOnLayout
import com.vk.extensions.findView
import com.vk.extensions.isFastClick
import com.vk.extensions.setVisible
import com.vk.im.ui.views.RichEditText
import com.vk.mentions.DefaultMentionFormatter
import com.vk.mentions.MentionsEditTextHelper
import com.vk.stickers.StickersView
import com.vk.stickers.keyboard.KeyboardPopup
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.attachments.GraffitiAttachment
import com.dalsaza.lite.attachments.PendingGraffitiAttachment
import com.dalsaza.lite.attachments.PendingPhotoAttachment
import com.dalsaza.lite.attachments.PendingVideoAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.attachments.VideoAttachment
import com.dalsaza.lite.ui.WriteBar
import com.dalsaza.lite.ui.WriteBar.WriteBarListener

/**
 * All view fields stay null until bindView runs, so the presenter should be assigned before
 * bindView to get mentions, fragment and config wiring.
 */
class ReplyBarView : ReplyBarContractView, View.OnLongClickListener {

    private var inputField: EditText? = null
    private var attachButton: View? = null
    override var presenter: ReplyBarContract? = null
    /**
     * Comes from writeBar, so it is null before bindView, and createProgressDialog then throws.
     */
    override val context: Context? get() = writeBar?.context
    /**
     * Throws if read before bindView, which fills inputRootView through
     * setTopView(inflateRootView(...)).
     */
    override val rootView: View get() = this.inputRootView!!
    /**
     * The returned dialog is already showing, because createDialog calls show().
     */
    override fun createProgressDialog(): VKProgressDialog {
        val ctx = context

        if (ctx != null) {
            return createDialog(ctx)
        } else {
            throw (NullPointerException())
        }
    }

    override val attachments: List<Attachment>
        get() = writeBar?.attachments ?: emptyList()
    /**
     * The getter reads through the mentions helper and the setter writes through writeBar. Without
     * a presenter at bind time no helper exists, and the getter returns an empty string.
     */
    override var text: String
        get() = mentionsHelper?.text ?: ""
        set(value) {
            writeBar?.setText(value)
        }
    /**
     * Raw field content, unlike text, which goes through the mentions helper.
     */
    override val inputText: String
        get() = inputField?.text?.toString() ?: ""

    private val stickersListener = object : StickersView.StickerSelectionListener {

        override fun onStickerSelected(stickerId: Int, stickerItem: StickerItem, ref: String) {
            presenter?.sendSticker(stickerId, stickerItem, ref)
        }

        override fun onEmojiSelected(text: String) {
            val editText = inputField
            if (editText != null) {
                // Inserts at selectionEnd, so a selected range is kept rather than replaced. For
                // example, with the cursor at 5 and a 2-unit emoji, the cursor moves to 7. The
                // length counts UTF-16 units.
                val cursorPosition = editText.selectionEnd
                editText.text.insert(cursorPosition, text)
                val newCursorPosition = cursorPosition + text.length
                editText.setSelection(newCursorPosition, newCursorPosition)
            }
        }

        override fun onBackspace() {
            val currentFocus = inputField
            // Only a DEL key-down is dispatched, so the field runs its own deletion handling for
            // one character or the selection.
            currentFocus?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        }
    }

    private val writeBarListener = object : WriteBarListener {

        // An active bar first waits for uploads through sendComment. Otherwise the presenter sends
        // at once with the same flags.
        override fun onTextChangedFlags(text: Editable, autoSuggest: Boolean, fromNative: Boolean) {
            if (writeBar?.isActive == true) {
                sendComment(autoSuggest, fromNative)
            } else {
                presenter?.sendLifeExpensive(autoSuggest, fromNative)
            }
        }

        // Always reports true after running the same send path as the context menu.
        override fun onTextEdited(editable: Editable): Boolean {
            resetComposer(editable)
            return true
        }

        private fun resetComposer(editable: Editable) {
            if (writeBar?.isActive == true) {
                sendComment()
            } else {
                presenter?.sendLifeExpensive()
            }
        }

        // Graffiti attachments go to the presenter and count as handled. All others are checked
        // against the current attachments.
        override fun onAttachmentAdded(attachment: Attachment): Boolean {
            return if (attachment is PendingGraffitiAttachment) {
                presenter?.onPendingGraffitiSave(attachment)
                true
            } else if (attachment is GraffitiAttachment) {
                presenter?.onGraffitiSave(attachment)
                true
            } else {
                isAttachmentAttached(attachment)
            }
        }

        // Returns true when an equivalent attachment is already present and false when writeBar is
        // null. A pending photo matches a PhotoAttachment whose origin equals its fileUri, and a
        // pending video is compared with existing VideoAttachment entries.
        private fun isAttachmentAttached(attach: Attachment): Boolean {
            val currentAttachments = writeBar?.attachments

            if (currentAttachments != null) {
                if (attach is PendingPhotoAttachment) {
                    if (currentAttachments.isEmpty()) return false // Model is empty, no more checks needed
                    currentAttachments.forEach {
                        if (it is PhotoAttachment && it.origin == (attach as PendingPhotoAttachment).fileUri) {
                            return true
                        }
                    }
                    return false
                } else if (attach is PendingVideoAttachment) {
                    if (currentAttachments.isEmpty()) {
                        return false // Model is empty, no more checks needed
                    }
                    currentAttachments.forEach {
                        if (it is VideoAttachment && (it.video.videoId == (attach as PendingVideoAttachment).id || it.video.filePath == (attach as VideoAttachment).video.filePath)) {
                            return true
                        }
                    }
                    return false
                } else {
                    // Relies on the attachment's equals.
                    return currentAttachments.contains(attach)
                }
            }
            return false
        }

        override fun onSendAttachments() {
            // Skipped while prefilling, so attachments re-added by fillFromComment are not
            // reported as new picks.
            if (!prefilling) {
                writeBar?.attachments?.let {
                    presenter?.onAttachmentPick(it)
                }
            }
        }

        override fun onEmojiPanelHidden() {
            keyboardPopup?.handleEmojiPanelHidden()
        }

        override fun onLinkAdded(link: String) {
            presenter?.sendLinkSnippet(link)
        }
    }

    private var inputRootView: View? = null
    private var prefilling = false
    private var writeBar: WriteBar? = null
    private var stickersView: StickersView? = null
    private var keyboardPopup: KeyboardPopup? = null
    private var mentionsHelper: MentionsEditTextHelper? = null
    private var inputLocked: Boolean = false

    override fun canClose(): Boolean {
        return writeBar?.canClose() ?: true
    }

    override fun setAttachLimit(limit: Int) {
        writeBar?.setAttachLimits(limit)
    }

    private fun inflateRootView(context: Context): View {
        // Stored so rootView can return the same instance later.
        inputRootView = View.inflate(context, R.layout.reply_bar_top, null)
        return inputRootView!!
    }

    private fun sendComment(canSubmit: Boolean = true, fromNative: Boolean = false) {
        // The dialog shows before the upload wait. The success lambda dismisses it and sends.
        // DialogDismissRunnable runs on failure, dismissing the dialog and showing a retry toast.
        val dialog = createProgressDialog()
        writeBar?.runAfterUpload({
            ViewUtils.dismissDialog(dialog)
            presenter?.sendLifeExpensive(canSubmit, fromNative)
        }, DialogDismissRunnable(dialog))
    }

    override fun hideKeyboard(mResultReceiver: ResultReceiver) {
        // The write bar is notified before the IME is hidden, and the outcome is reported to
        // mResultReceiver.
        writeBar?.onHideKeyboard()
        KeyboardUtils.hideKeyboard(inputField, mResultReceiver)
    }

    private fun showContextMenu(view: View): Boolean {
        // No menu appears only when a presenter exists and reports the menu unavailable. With a
        // null presenter the menu still shows.
        if (presenter != null) {
            presenter?.let {
                if (!it.isContextMenuAvailable()) return false
            }
        }

        PopupMenu(view.context, view).apply {
            // One item. A click notifies the presenter, then takes the active or inactive send
            // path.
            menu.add(R.string.news_emoji_statuses)
            setOnMenuItemClickListener {
                presenter?.onContextMenuItemClick()
                if (writeBar?.isActive == true) {
                    sendComment()
                } else {
                    presenter?.sendLifeExpensive()
                }
                true
            }
            show()
        }

        return true
    }

    override fun fillFromComment(comment: NewsComment) {
        // prefilling is held true so the text watcher and onSendAttachments stay silent. The text
        // is set first, content is cleared and the comment's attachments are added, then the
        // cursor moves to the end.
        prefilling = true
        inputField?.setText(comment.text)
        writeBar?.clearContent()
        comment.attachments?.forEach {
            writeBar?.addAttachment(it)
        }
        inputField?.let {
            it.setSelection(it.length())
        }
        prefilling = false
    }

    private fun createDialog(context: Context): VKProgressDialog {
        val dialog = VKProgressDialog(context)
        dialog.setMessage(dialog.context.getString(R.string.edit_sending))
        // The dialog can be cancelled with back but not by touching outside it.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    override fun onLongClick(v: View?): Boolean {
        // Rapid repeated long clicks are ignored, and only the attach button opens the menu.
        if (isFastClick()) {
            return false
        }

        return if (v != null && v == attachButton) showContextMenu(v) else false
    }

    override fun clearAttachments() {
        writeBar?.clearContent()
    }

    fun clear() {
        // The UI is cleared first, then the presenter resets both its state and its draft.
        writeBar?.setText("")
        writeBar?.clearContent()
        presenter?.resetState()
        presenter?.resetDraft()
    }

    fun bindView(viewGroup: View, bundle: Bundle?) {
        val context = viewGroup.context?.toActivity()

        // Setup is skipped entirely when the view's context does not resolve to an activity.
        if (context == null) {
            return
        }

        writeBar = WriteBar(context).let { writeBar ->
            writeBar.setEditTextKeyListener(object : View.OnKeyListener {
                override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
                    // Only the back key is considered, and not while inputLocked is set.
                    if (keyCode != KeyEvent.KEYCODE_BACK || inputLocked) {
                        return false
                    }
                    // Back is consumed on both down and up while the popup shows, but the popup is
                    // hidden only on key up, so it hides once.
                    if (keyboardPopup?.isShowing() == true) {
                        if (keyEvent.action == KeyEvent.ACTION_UP) {
                            keyboardPopup?.hide()
                        }
                        return true
                    }
                    return false
                }
            })
            inputField = writeBar.findView<RichEditText>(R.id.writebar_edit).apply {
                setSelectionChangeListener(object : RichEditText.SelectionChangeListener {
                    override fun onSelectionChanged(start: Int, end: Int) {
                        // The mentions helper is told only about a collapsed cursor, not a range
                        // selection.
                        if (start != end) return
                        mentionsHelper?.onSelectionChanged(start)
                    }
                })
                setHint(R.string.reply)

                presenter?.let { presenter ->
                    MentionsEditTextHelper(this, presenter).let {
                        it.allowEdit(true)
                        it.setTextFormatter(DefaultMentionFormatter())
                        addTextChangedListener(it)

                        mentionsHelper = it
                    }
                }

                // Caps input at 16 * 1024 = 16384 characters.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16 * 1024))
                addTextChangedListener(object : TextWatcherAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        // Presenter updates are suppressed while fillFromComment sets text.
                        if (!prefilling) presenter?.onTextChanged(160)
                    }
                })
            }

            attachButton = writeBar.findView<View>(R.id.writebar_attach).apply {
                setOnLongClickListener(this@ReplyBarView)
            }

            stickersView = StickersView(context, stickersListener)

            // The popup hosts the stickers view and anchors emoji on the write bar, and the write
            // bar listens to popup events.
            keyboardPopup = KeyboardPopup(context, viewGroup, stickersView!!).apply {
                setEmojiAnchor(writeBar.emojiAnchor)
                setListener(writeBar)
            }

            writeBar.setAutoSuggestPopupListener(stickersListener)
            presenter?.let { realPresenter ->
                writeBar.setFragment(realPresenter.getFragment())
                writeBar.setup(true, realPresenter.getWriteBarConfig())
                writeBar.setAutoSuggestTextProvider(realPresenter)
            }
            // Starts at 2 attachments; setAttachLimit can change this later.
            writeBar.setAttachLimits(2)
            writeBar.setGraffitiAllowed(true)
            writeBar.setLocationAllowed(false)
            writeBar.setWriteBarListener(writeBarListener)
            writeBar.bindActivity(context)
            writeBar.setTopView(inflateRootView(context))
            // The bar starts hidden until showWriteBar is called.
            writeBar.setVisible(false)
            if (MilkshakeHelper.isEnabled()) {
                VKThemeHelper.applyBackgroundAttr(writeBar, R.attr.reply_bar_background)
            }
            writeBar
        }

        // Attached only when the given view is a ViewGroup. Otherwise the bar is built but not
        // placed in the hierarchy.
        if (viewGroup is ViewGroup) {
            viewGroup.addView(writeBar)
        }

        // The presenter starts once the bar is fully built, and saved state is restored after
        // that.
        presenter?.onStart()

        if (bundle != null) {
            restoreState(bundle)
        }
    }

    fun detachBar() {
        writeBar?.detach()
    }

    fun restoreState(bundle: Bundle) {
        presenter?.onRestoreInstanceState(bundle)
    }

    fun resetBar() {
        writeBar?.reset()
    }

    fun setOnSendListener(listener: () -> Unit) {
        // The listener is registered through doOnLayout on writeBar, so it runs on layout rather
        // than when a send happens.
        writeBar?.doOnLayout(listener)
    }

    fun saveState(): Bundle {
        // A new Bundle is made on each call, and it stays empty when there is no presenter.
        val bundle = Bundle()
        presenter?.onSaveInstanceState(bundle)
        return bundle
    }

    fun hideWriteBar() {
        writeBar?.setVisible(false)
    }

    fun showWriteBar() {
        writeBar?.setVisible(true)
    }

    fun measureHeight(): Int {
        // Uses the laid-out height. When that is 0, as before layout, it measures with UNSPECIFIED
        // specs to get the natural height. With no writeBar the result is 0.
        var height = writeBar?.height ?: 0

        if (height == 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            writeBar?.measure(spec, spec)
            height = writeBar?.measuredHeight ?: 0
        }

        return height
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        writeBar?.onActivityResult(requestCode, resultCode, data)
    }

    fun clearFocus() {
        inputField?.let {
            if (it.hasFocus()) {
                it.clearFocus()
            }
        }
    }

    fun showStickerTab(tabId: Int) {
        // The popup is shown before the tab is selected.
        keyboardPopup?.show()
        stickersView?.selectTab(tabId)
    }

    fun hideKeyboardPopup() {
        keyboardPopup?.hide()
    }

    fun isKeyboardPopupShown(): Boolean {
        return keyboardPopup?.isShowing() == true
    }

    fun insertMention(userId: Int, name: String) {
        mentionsHelper?.insertMention(userId, name)
    }

    fun isWriteBarActive() = writeBar?.isActive == true

    fun release() {
        writeBar?.release()
    }

    /**
     * Allows submitting when there is no writeBar.
     */
    override fun canSubmit(inputField: Boolean, place: Boolean) =
        writeBar?.canSubmit(inputField, place) ?: true

}
