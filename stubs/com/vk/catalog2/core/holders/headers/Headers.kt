/*
 * Stand-in for the catalog module's header holders (com.vk.catalog2.core.holders.headers), which no
 * file holds and no registry serves: a catalogue's search bar (back, the query, voice search and
 * an action) and its toolbar.
 */
package com.vk.catalog2.core.holders.headers

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.dalsaza.lite.R
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.core.util.KeyboardUtils

/** The query's field: it can be emptied without telling the search, and hide the keyboard. */
class CatalogSearchView(context: Context) : androidx.appcompat.widget.AppCompatEditText(context) {
    var muted = false

    fun resetQuery() {
        muted = true
        setText("")
        muted = false
    }

    fun hideKeyboard(delayMs: Long) {
        postDelayed({ KeyboardUtils.hideKeyboard(this) }, delayMs)
    }
}

/** A catalogue's search bar. */
interface CatalogSearchQueryViewHolder : CatalogViewHolder {
    fun findSearchView(): CatalogSearchView?

    fun setText(text: String)

    /** The bar's action: its icon and its description. */
    fun setAction(@DrawableRes icon: Int, @StringRes description: Int)

    fun setOnActionClick(action: () -> Unit)

    fun show()

    fun hide()
}

/**
 * The search bar: back (onBack), the query with its hint (onQuery as it is typed, onSubmit as it is
 * sent, onFocus as the field gets focus), voice search (onVoice) and an action.
 */
class SearchQueryVh(
    @StringRes private val hint: Int,
    private val onQuery: (String) -> Unit,
    private val onBack: () -> Boolean,
    private val onVoice: () -> Unit,
    private val onFocus: () -> Unit,
    private val onSubmit: (String) -> Unit
) : CatalogSearchQueryViewHolder {
    private var root: View? = null
    private var query: CatalogSearchView? = null
    private var action: ImageView? = null
    private var onAction: () -> Unit = {}

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            root = this
            addView(ImageView(context).apply {
                setImageResource(R.drawable.vk_icon_arrow_back_24)
                setOnClickListener { onBack() }
            })
            query = CatalogSearchView(context).apply {
                setHint(hint)
                isSingleLine = true
                imeOptions = EditorInfo.IME_ACTION_SEARCH
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable) {
                        if (!muted) onQuery(s.toString())
                    }
                })
                setOnEditorActionListener { view, _, _ -> onSubmit(view.text.toString()).let { true } }
                setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onFocus() }
            }
            addView(query, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(ImageView(context).apply {
                setImageResource(R.drawable.voip_mic)
                setOnClickListener { onVoice() }
            })
            action = ImageView(context).apply {
                visibility = View.GONE
                setOnClickListener { onAction() }
            }
            addView(action)
        }
    }

    override fun findSearchView() = query

    override fun setText(text: String) {
        query?.setText(text)
    }

    override fun setAction(icon: Int, description: Int) {
        action?.apply {
            setImageResource(icon)
            contentDescription = context.getString(description)
            visibility = View.VISIBLE
        }
    }

    override fun setOnActionClick(action: () -> Unit) {
        onAction = action
    }

    override fun show() {
        root?.visibility = View.VISIBLE
    }

    override fun hide() {
        root?.visibility = View.GONE
    }
}

/** The search bar in the Milkshake design: this stand-in draws it as the plain one. */
class MilkshakeSearchQueryVh(searchQueryVh: SearchQueryVh) : CatalogSearchQueryViewHolder by searchQueryVh

/** A toolbar with its title and back; the back's click goes to onNavigationClick. */
class ToolbarVh(private val context: Context, private val layout: LayoutInflater, private val title: String) : CatalogViewHolder {
    var onNavigationClick: (() -> Unit)? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View =
        layout.inflate(R.layout.catalog_toolbar, parent, false).apply {
            findViewById<Toolbar>(R.id.toolbar).apply {
                title = this@ToolbarVh.title
                navigationIcon = ContextCompat.getDrawable(this@ToolbarVh.context, R.drawable.vk_icon_arrow_back_24)
                setNavigationOnClickListener { onNavigationClick?.invoke() }
            }
        }
}
