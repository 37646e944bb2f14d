/*
 * Shows a floating copy/cut/paste/select-all bar for an EditText in its own window.
 * showContextMenuForChild selects the word under the touch and removes any bar already shown. It
 * then inflates a new bar whose items fit the current selection and clipboard, and adds it through
 * the WindowManager. A global-layout listener keeps the bar 52 dp above the field. The bar holds a
 * proxy EditText copied from the field; edits to the proxy are written back to the field and close
 * the bar. The bar is also removed after an item runs, when the field detaches, or when a new bar
 * replaces it.
 */
package com.vk.photoviewer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.PixelFormat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.doOnDetach
import java.lang.ref.WeakReference

internal class ContextMenuDelegate(
	private val context: Context
) : ContextMenuListener, ViewTreeObserver.OnGlobalLayoutListener {

	private val windowManager: WindowManager = context.getWindowManager()
	private lateinit var menuView: ViewGroup
	/**
	 * Held weakly so the delegate does not keep the field alive; onGlobalLayout does nothing once
	 * it is cleared.
	 */
	private var anchorRef: WeakReference<View> = WeakReference(null)

	/**
	 * Any view other than an EditText returns false and gets no bar.
	 */
	override fun showContextMenuForChild(
		view: View,
		x: Float,
		y: Float
	): Boolean = if (view is EditText) {
		anchorRef = WeakReference(view)
		selectWordAt(view, x, y)

		view.requestFocus()

		// On the first call menuView is still unset, so there is nothing to dismiss.
		if (::menuView.isInitialized) {
			dismissMenu(menuView)
		}

		menuView = inflateContextMenu(
			text = view,
			items = buildMenuItems(view),
			onItemClick = { anchor, id ->
				when (id) {
					android.R.string.copy -> {
						copySelection(view)
						dismissMenu(anchor)
					}

					android.R.string.paste -> {
						pasteClipboard(view)
						dismissMenu(anchor)
					}

					android.R.string.cut -> {
						cutFromMenu(view)
						dismissMenu(anchor)
					}

					android.R.string.selectAll -> {
						selectAllFromMenu(view)
						dismissMenu(anchor)

						// чтобы перестроить меню с новыми пунктами
						showContextMenuForChild(view, x, y)
					}
				}
			}
		)

		menuView.viewTreeObserver.addOnGlobalLayoutListener(this)
		// The bar is removed when the anchor field is detached.
		val shownMenu = menuView
		view.doOnDetach { dismissMenu(shownMenu) }
		menuView.requestFocus()

		windowManager.addView(menuView, createMenuLayoutParams(view))

		true
	} else {
		false
	}

	override fun onGlobalLayout() {
		val view = anchorRef.get() ?: return
		val params = menuView.layoutParams as WindowManager.LayoutParams
		val anchorRect = view.globalRect
		// For example, at density 2, anchor top 600 and padding 10: y = 600 - 104 + 10 = 506.
		params.y = anchorRect.top - 52.dpToPx + view.paddingTop

		// The window is updated only while the bar is attached; a layout pass after removal is
		// skipped.
		if (menuView.isAttachedToWindow) {
			windowManager.updateViewLayout(menuView, params)
		}
	}

	private fun dismissMenu(anchor: View) {
		// The guard makes repeated calls harmless: an item click, the detach callback and the
		// proxy watcher may all dismiss the same bar.
		if (anchor.isAttachedToWindow) {
			anchor.viewTreeObserver.removeOnGlobalLayoutListener(this)
			windowManager.removeView(anchor)
		}
	}

	private fun inflateContextMenu(
		text: EditText,
		items: List<Pair<Int, String>>,
		onItemClick: (View, Int) -> Unit
	): ViewGroup {
		val inflater = context.getLayoutInflater()
		val menuView = inflater.inflate(
			R.layout.photo_viewer_context_menu_layout,
			null,
			false
		) as ViewGroup

		val menuContainer: ViewGroup = menuView.findViewById(R.id.menu_container)
		val proxyTextView: EditText = menuView.findViewById(R.id.proxy_edit_text)

		// копия текста внутри меню, изменения в ней переносятся обратно в исходное поле
		proxyTextView.setText(text.text)
		proxyTextView.setSelection(text.selectionStart, text.selectionEnd)

		// The watcher is added after the initial setText, so copying the text in does not trigger
		// it.
		proxyTextView.addTextChangedListener(ProxyTextWatcher(proxyTextView, this, text))

		items.forEach { item ->
			val itemView = inflater.inflate(
				R.layout.photo_viewer_context_item,
				menuContainer,
				false
			) as TextView

			itemView.text = item.second
			itemView.setOnClickListener(MenuItemClickListener(item, inflater, menuContainer, onItemClick, menuView))
			menuContainer.addView(itemView)
		}

		return menuView
	}

	/**
	 * FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind it.
	 * SOFT_INPUT_STATE_UNCHANGED leaves the keyboard as it was.
	 */
	private fun createMenuLayoutParams(view: View) = WindowManager.LayoutParams(
		WRAP_CONTENT,
		WRAP_CONTENT,
		WindowManager.LayoutParams.TYPE_APPLICATION,
		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		PixelFormat.RGBA_8888
	).apply {
		softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
		gravity = Gravity.START or Gravity.TOP
		// Placed 8 dp from the start edge; the vertical formula is the same one onGlobalLayout
		// applies.
		x = 8.dpToPx
		y = view.globalRect.top - 52.dpToPx + view.paddingTop
	}

	private fun buildMenuItems(text: TextView): List<Pair<Int, String>> {
		val list = mutableListOf<Pair<Int, String>>()
		// A selection of 3..8 gives 5, so cut and copy are offered; a bare cursor gives 0 and
		// omits them.
		val selectionLength = text.selectionEnd - text.selectionStart

		if (selectionLength > 0) {
			list.add(createMenuItem(android.R.string.cut))
			list.add(createMenuItem(android.R.string.copy))
		}

		if (getClipboardText().isNotEmpty()) {
			list.add(createMenuItem(android.R.string.paste))
		}

		// Select all is offered only when there is text that is not already fully selected.
		if (text.text.isNotEmpty() && selectionLength < text.text.length) {
			list.add(createMenuItem(android.R.string.selectAll))
		}

		return list
	}

	private fun createMenuItem(@StringRes textRes: Int): Pair<Int, String> {
		return textRes to context.getString(textRes)
	}

	private fun pasteClipboard(text: EditText) {
		val clip = getClipboardText()

		// The selected range is removed first, so the following start is the collapsed cursor
		// where the clip goes.
		text.text.delete(text.selectionStart, text.selectionEnd)
		val start = text.selectionStart
		text.text.insert(start, clip)
		// Places the cursor after the pasted text, clamped to the text length.
		text.setSelection((start + clip.length).coerceAtMost(text.text.length))
	}

	private fun selectAllFromMenu(text: EditText) {
		text.setSelection(0, text.text.length)
	}

	private fun cutFromMenu(text: EditText) {
		copySelection(text)
		// Copies before deleting, so the clipboard receives the text being removed.
		text.text.delete(text.selectionStart, text.selectionEnd)
	}

	private fun copySelection(text: EditText) {
		val selectedText = text
			.text
			.subSequence(text.selectionStart, text.selectionEnd)

		context
			.getClipboardManager()
			.setPrimaryClip(
				ClipData.newPlainText(
					selectedText,
					selectedText
				)
			)
	}

	private fun selectWordAt(text: EditText, x: Float, y: Float) {
		// A full selection, such as after select all, is kept instead of being narrowed to one
		// word.
		if (text.selectionEnd - text.selectionStart == text.text.length) {
			return
		}

		if (x < 0 || y < 0) {
			return
		}

		val offset = text.getOffsetForPosition(x, y)
		val textValue = text.text.toString()

		// In "hello big world" at offset 7, the previous space is at 5 and the next at 9, so 6..9
		// selects "big". With no earlier space, -1 + 1 gives 0; with no later space, the word runs
		// to the end.
		val previousIndex = textValue.lastIndexOf(" ", offset)
		var nextIndex = textValue.indexOf(" ", offset)

		if (nextIndex < 0) {
			nextIndex = textValue.length
		}

		text.setSelection((previousIndex + 1).coerceAtLeast(0), nextIndex)
	}

	/**
	 * Empty when there is no clip or its first item has no text, which keeps paste off the menu.
	 */
	private fun getClipboardText(): CharSequence {
		return context
			.getClipboardManager()
			.primaryClip
			?.getItemAt(0)
			?.text
			?: ""
	}

	/**
	 * Truncates: 52 at density 2.625 gives 136.5, which becomes 136.
	 */
	private val Int.dpToPx: Int
		get() = (context.resources.displayMetrics.density * this).toInt()

	private fun Context.getClipboardManager() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

	private fun Context.getLayoutInflater() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	private fun Context.getWindowManager() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

	private class ProxyTextWatcher(
		private val source: EditText,
		private val delegate: ContextMenuDelegate,
		private val target: EditText
	) : TextWatcher {

		override fun beforeTextChanged(
			s: CharSequence?,
			start: Int,
			count: Int,
			after: Int
		) {
			// Do nothing
		}

		override fun onTextChanged(
			s: CharSequence?,
			start: Int,
			before: Int,
			count: Int
		) {
			// Do nothing
		}

		/**
		 * Any proxy edit replaces the whole field text, copies the proxy selection across and
		 * closes the bar.
		 */
		override fun afterTextChanged(s: Editable?) {
			target.setText(s)
			target.setSelection(source.selectionStart, source.selectionEnd)

			delegate.dismissMenu(delegate.menuView)
		}

	}

	private class MenuItemClickListener(
		private val pair: Pair<Int, String>,
		inflater: LayoutInflater,
		menuContainer: ViewGroup,
		private val onItemClick: (View, Int) -> Unit,
		private val menuView: ViewGroup
	) : View.OnClickListener {

		/**
		 * Passes the bar root, not the clicked item, so the handler dismisses the whole bar.
		 */
		override fun onClick(v: View) {
			onItemClick(menuView, pair.first)
		}

	}
}
