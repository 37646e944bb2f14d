/*
 * Stand-in for the catalog module's common holders (com.vk.catalog2.core.holders.common), which no
 * file holds and no registry serves: the holders' types, the error with its retry, the progress,
 * the toolbar over the content, and the rows of a section (block headers, communities, empty states).
 */
package com.vk.catalog2.core.holders.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.dalsaza.lite.R
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockBadge
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.catalog2.core.events.commands.CatalogCommand
import com.vk.catalog2.core.events.commands.CatalogCommandsBus
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhStateBase
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhStateLoading

/** Makes a view and shows blocks in it. */
interface CatalogViewHolder {
    fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View

    /** Shows block in the view made. */
    fun bind(block: UIBlock) {}

    fun release() {}
}

/** A catalogue's root holder: it shows the catalogue's block. */
interface CatalogVh : CatalogViewHolder {
    fun showBlock(block: UIBlock)
}

/** A root holder with states (loading, the catalogue, search, an error) and a title. */
interface CatalogStatesViewHolder : CatalogVh {
    fun setState(state: SwitchCatalogVhStateBase)

    fun getState(): SwitchCatalogVhStateBase?

    fun showError(throwable: Throwable)

    fun setTitle(text: String?)
}

/** Hears that the screen's configuration changed: what plays pauses. */
interface OnConfigurationChangeListener {
    fun pauseCatalog()
}

/** An error's text and a retry, which puts the holder back to loading and retries. */
class ErrorStateVh(private val statesVh: CatalogStatesViewHolder, private val retry: () -> Unit) : CatalogViewHolder {
    private var text: TextView? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            text = TextView(context).also { addView(it) }
            addView(Button(context).apply {
                setText(R.string.retry)
                setOnClickListener {
                    statesVh.setState(SwitchCatalogVhStateLoading)
                    retry()
                }
            })
        }
    }

    fun show(throwable: Throwable) {
        text?.text = throwable.message ?: text?.context?.getString(R.string.loading_error)
    }
}

class ProgressVh : CatalogViewHolder {
    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = ProgressBar(inflater.context)
}

/** The headers (search, tabs) over the content. */
class HidingToolbarVh(private val headers: List<CatalogViewHolder>, private val content: CatalogVh) : CatalogVh, OnConfigurationChangeListener {
    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        headers.forEach { addView(it.createView(inflater, this, savedState)) }
        addView(content.createView(inflater, this, savedState), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    override fun showBlock(block: UIBlock) = content.showBlock(block)

    /** Nothing in this stand-in's holders plays. */
    override fun pauseCatalog() {}

    override fun release() {
        headers.forEach { it.release() }
        content.release()
    }
}

/** A block's header: its title with its badge, or a button that posts its command, with its block, on the bus. */
class BlockHeaderVh(private val commandsBus: CatalogCommandsBus) : CatalogViewHolder {
    private lateinit var view: TextView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = TextView(inflater.context).also { view = it }

    override fun bind(block: UIBlock) {
        if (block is UIBlockBadge) view.text = listOfNotNull(block.title, block.badge?.text).joinToString("  ")
        if (block is UIBlockAction) {
            view.text = block.button.title
            view.setOnClickListener { commandsBus.post(CatalogCommand(block.button.action, block.id)) }
        }
    }
}

/** The communities of a block, a row each; a row opens its community. */
class GroupsVh(private val router: CatalogRouter, private val horizontalPadding: Int = 0, private val verticalPadding: Int = 0) : CatalogViewHolder {
    private lateinit var rows: LinearLayout

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        rows = this
    }

    override fun bind(block: UIBlock) {
        rows.removeAllViews()
        block.groups.forEach { group ->
            rows.addView(TextView(rows.context).apply {
                text = group.name
                setOnClickListener { router.openGroup(group.id) }
            })
        }
    }
}

/** An empty state: the placeholder's picture (layout), the state's text and its buttons, which post their commands. */
class PlaceholderVh(private val commandsBus: CatalogCommandsBus, @DrawableRes private val layout: Int = R.drawable.catalog_placeholders_small) : CatalogViewHolder {
    private lateinit var root: LinearLayout

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        root = this
    }

    override fun bind(block: UIBlock) {
        val context = root.context
        val state = block.state ?: return
        root.removeAllViews()
        root.addView(ImageView(context).apply { setImageResource(layout) })
        root.addView(TextView(context).apply { text = state.text })
        (listOfNotNull(state.button) + state.buttons).forEach { button ->
            root.addView(Button(context).apply {
                text = button.title
                setOnClickListener { commandsBus.post(CatalogCommand(button.action)) }
            })
        }
    }
}
