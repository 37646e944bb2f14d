/*
 * Builds a vertical bar: a slot for one top view, a row of attachment labels, then attach, text
 * field, stickers and send. A picked photo comes back through onActivityResult as a pending
 * attachment, uploads on a background executor, and on the main thread is swapped for the uploaded
 * photo or dropped on failure. uploads holds one null entry per running upload, isActive reads it,
 * and runAfterUpload holds a pair of callbacks until the uploads end. The listener hears taps, the
 * keyboard's send action, added attachments and the sticker panel closing.
 */
package com.dalsaza.lite.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PendingPhotoAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.vk.core.concurrent.VkExecutors
import com.vk.core.util.Screen
import com.vk.dto.common.Attachment
import com.vk.im.ui.views.RichEditText
import com.vk.metrics.eventtracking.VkTracker
import com.vk.stickers.AutoSuggestStickersPopupWindow
import com.vk.stickers.StickersView
import com.vk.stickers.keyboard.KeyboardPopup

/**
 * The bar one writes a comment in: the attach button (a photo from the device, uploaded at once
 * to the wall's owner), the text field, the stickers button and send; above them the top view and
 * the attachments, each removed by a tap. Sticker suggestions come up while typing.
 */
class WriteBar(context: Activity) : LinearLayout(context), KeyboardPopup.KeyboardPopupListener {

    /**
     * Taps and changes go out through this; the bar calls it only once setWriteBarListener has
     * run.
     */
    interface WriteBarListener {
        /** Send was tapped. */
        fun onTextChangedFlags(text: Editable, autoSuggest: Boolean, fromNative: Boolean)

        /** The keyboard's send action. */
        fun onTextEdited(editable: Editable): Boolean

        /** True when the listener takes the attachment (it is not added then). */
        fun onAttachmentAdded(attachment: Attachment): Boolean

        /**
         * Called after each attachment that the bar keeps.
         */
        fun onSendAttachments()

        /**
         * Called when the keyboard popup is dismissed.
         */
        fun onEmojiPanelHidden()

        fun onLinkAdded(link: String)
    }

    /** Where photos go: the wall of groupId's community (0: the user's). */
    class Config(val groupId: Int)

    /**
     * Holds at most one view, the one last given to setTopView.
     */
    private val topContainer = FrameLayout(context)
    /**
     * Rebuilt from items by showAttachments after every change.
     */
    private val attachmentsRow = LinearLayout(context)
    private val input = RichEditText(context).apply {
        id = R.id.writebar_edit
        imeOptions = EditorInfo.IME_ACTION_SEND
    }
    private val attachButton = ImageView(context).apply {
        id = R.id.writebar_attach
        setImageResource(R.drawable.ic_add_24)
        contentDescription = context.getString(R.string.writebar_attach)
    }
    /**
     * Its selected state follows the keyboard popup's visibility.
     */
    val emojiAnchor: View = ImageView(context).apply {
        setImageResource(R.drawable.ic_emoji_24)
        contentDescription = context.getString(R.string.writebar_stickers)
    }
    private val sendButton = ImageView(context).apply {
        setImageResource(R.drawable.ic_send_24)
        contentDescription = context.getString(R.string.writebar_send)
    }
    /**
     * The attachments in the order added; a pending photo keeps its slot when its upload succeeds.
     */
    private val items = ArrayList<Attachment>()
    /**
     * An entry with a null value marks an upload still running; the entry goes when the result is
     * handled or the attachment is removed.
     */
    private val uploads = HashMap<PendingPhotoAttachment, PhotoAttachment?>()
    /**
     * onDone and onFail from runAfterUpload; at most one of them runs, then the pair is cleared.
     */
    private var afterUpload: Pair<() -> Unit, Runnable>? = null
    private var listener: WriteBarListener? = null
    private var fragment: Fragment? = null
    private var config = Config(0)
    private var wallUpload = false
    private var attachLimit = 10
    /**
     * Exists only after setAutoSuggestPopupListener, so a text provider given earlier is not kept.
     */
    private var suggestions: AutoSuggestStickersPopupWindow? = null
    /**
     * The last popup reported visible or hidden, so that detach can hide it.
     */
    private var popup: KeyboardPopup? = null

    init {
        orientation = VERTICAL
        addView(topContainer)
        addView(attachmentsRow)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        // The three buttons are 48dp squares; the field takes all the width left by weight 1.
        val button = Screen.dp(48)
        row.addView(attachButton, LayoutParams(button, button))
        row.addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(emojiAnchor, LayoutParams(button, button))
        row.addView(sendButton, LayoutParams(button, button))
        addView(row)
        attachButton.setOnClickListener { pickPhoto() }
        // The send button reports the field's text with both flags false.
        sendButton.setOnClickListener { listener?.onTextChangedFlags(input.text!!, false, false) }
        // The action is consumed only for the send action and only when the listener returns true;
        // otherwise the field handles it itself.
        input.setOnEditorActionListener { _, action, _ -> action == EditorInfo.IME_ACTION_SEND && listener?.onTextEdited(input.text!!) == true }
    }

    val attachments: List<Attachment>
        get() = items

    /** Whether photos are still uploading. */
    val isActive: Boolean
        get() = uploads.values.any { it == null }

    fun setText(text: String) {
        input.setText(text)
        // Puts the cursor after the new text.
        input.setSelection(input.length())
    }

    fun setEditTextKeyListener(listener: View.OnKeyListener) = input.setOnKeyListener(listener)

    fun setAutoSuggestPopupListener(listener: StickersView.StickerSelectionListener) {
        // Each call builds a new popup window.
        suggestions = AutoSuggestStickersPopupWindow(context, input, this, listener)
    }

    fun setAutoSuggestTextProvider(provider: AutoSuggestStickersPopupWindow.TextProvider) {
        suggestions?.setTextProvider(provider)
    }

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setup(wallUpload: Boolean, config: Config) {
        this.wallUpload = wallUpload
        this.config = config
    }

    fun setAttachLimits(limit: Int) {
        attachLimit = limit
        // With a limit of 2 and 2 attachments the button is disabled until one is removed.
        attachButton.isEnabled = items.size < attachLimit
    }

    /** Graffiti and places would be offered where allowed; the app has no editor for either, so the bar offers photos only. */
    fun setGraffitiAllowed(allowed: Boolean) = Unit

    fun setLocationAllowed(allowed: Boolean) = Unit

    fun setWriteBarListener(listener: WriteBarListener) {
        this.listener = listener
    }

    fun bindActivity(activity: Activity) {
        suggestions?.resume()
    }

    fun setTopView(view: View) {
        topContainer.removeAllViews()
        topContainer.addView(view)
    }

    /**
     * The result comes back with REQUEST_PHOTO to the fragment if one is set, else to the
     * activity.
     */
    private fun pickPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // The cast holds, as the constructor takes an Activity.
        fragment?.startActivityForResult(intent, REQUEST_PHOTO) ?: (context as Activity).startActivityForResult(intent, REQUEST_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Other requests, cancelled picks and results without a uri are ignored.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return
        // The wall flag and group id are read from setup at this point, so setup must run before
        // the photo is picked.
        addAttachment(PendingPhotoAttachment(uri.toString()).apply {
            setWallUpload(wallUpload)
            setGroupId(config.groupId)
        })
    }

    fun addAttachment(attachment: Attachment) {
        // At the limit the attachment is dropped without asking the listener; a listener that
        // returns true takes it instead of the bar.
        if (items.size >= attachLimit || listener?.onAttachmentAdded(attachment) == true) return
        items += attachment
        if (attachment is PendingPhotoAttachment) upload(attachment)
        showAttachments()
        listener?.onSendAttachments()
    }

    /** Uploads the photo off the main thread; the uploaded photo takes its place. */
    private fun upload(pending: PendingPhotoAttachment) {
        // Marked running before the task starts, so isActive is true at once.
        uploads[pending] = null
        VkExecutors.getExecutorService().execute {
            val uploaded = try {
                // Runs off the main thread; the result remembers the picked file's uri as its
                // origin.
                pending.createUploadTask().upload().apply { origin = pending.fileUri }
            } catch (e: Exception) {
                VkTracker.logException(e)
                null
            }
            // Items and views are touched only on the main thread, so the result is handled in a
            // posted block.
            post {
                // Clears the running mark; if the attachment was removed meanwhile, the result is
                // dropped.
                if (uploads.remove(pending) == null && pending !in items) return@post
                val index = items.indexOf(pending)
                // Success replaces the pending photo in its slot; failure removes it from the bar.
                if (uploaded != null && index >= 0) items[index] = uploaded else items.remove(pending)
                showAttachments()
                // A failure runs onFail at once, even with other uploads running; a success runs
                // onDone only when it was the last running upload.
                if (uploaded == null) afterUpload?.second?.run().also { afterUpload = null } else finishUploads()
            }
        }
    }

    private fun finishUploads() {
        // With two photos uploading, the first to finish returns here and the second runs onDone.
        if (isActive) return
        afterUpload?.first?.invoke()
        afterUpload = null
    }

    /** Runs onDone once the photos are uploaded, onFail if one fails. */
    fun runAfterUpload(onDone: () -> Unit, onFail: Runnable) {
        afterUpload = onDone to onFail
        // With no upload running onDone runs straight away.
        finishUploads()
    }

    private fun showAttachments() {
        // Every label is rebuilt; a tap on one removes that attachment.
        attachmentsRow.removeAllViews()
        items.forEach { attachment ->
            attachmentsRow.addView(TextView(context).apply {
                text = context.getString(if (attachment is PendingPhotoAttachment) R.string.writebar_photo_uploading else R.string.writebar_photo)
                setPadding(Screen.dp(12), Screen.dp(4), Screen.dp(12), Screen.dp(4))
                setOnClickListener { removeAttachment(attachment) }
            })
        }
        attachButton.isEnabled = items.size < attachLimit
    }

    /**
     * Removing a pending photo drops its running mark, so its late result is ignored and onDone
     * may run if it was the last.
     */
    private fun removeAttachment(attachment: Attachment) {
        items.remove(attachment)
        uploads.remove(attachment)
        showAttachments()
        finishUploads()
    }

    /** Drops the attachments and their uploads. */
    fun clearContent() {
        items.clear()
        uploads.clear()
        // Neither callback runs after this.
        afterUpload = null
        showAttachments()
    }

    /** Empties the bar after a send. */
    fun reset() {
        input.setText("")
        clearContent()
        suggestions?.hide()
    }

    fun onHideKeyboard() {
        suggestions?.hide()
    }

    /** The bar may close while no photo uploads. */
    fun canClose() = !isActive

    /** Whether there is something to send: text in the field (when it counts) or an attachment. */
    fun canSubmit(inputField: Boolean, place: Boolean) = (inputField && input.text!!.isNotBlank()) || items.isNotEmpty()

    fun detach() {
        suggestions?.hide()
        popup?.hide()
    }

    fun release() {
        detach()
        // After release the suggestion popup is destroyed, not only hidden.
        suggestions?.destroy()
    }

    override fun onPopupDismissed(popup: KeyboardPopup) {
        listener?.onEmojiPanelHidden()
    }

    override fun onPopupVisibilityChanged(show: Boolean, popup: KeyboardPopup) {
        this.popup = popup
        emojiAnchor.isSelected = show
    }

    private companion object {
        /**
         * Tells the photo pick apart from other results.
         */
        const val REQUEST_PHOTO = 3301
    }
}
