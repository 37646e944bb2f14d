/*
 * Stand-in for the catalog module's container holders (com.vk.catalog2.core.holders.containers),
 * which no file holds and no registry serves: the switch between a catalogue's states, its
 * sections' pages and tabs, a section's list of blocks, and the tabs-or-list screen with a toolbar.
 */
package com.vk.catalog2.core.holders.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalsaza.lite.R
import com.google.android.material.tabs.TabLayout
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.events.commands.CatalogCommand
import com.vk.catalog2.core.holders.common.CatalogStatesViewHolder
import com.vk.catalog2.core.holders.common.CatalogVh
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.catalog2.core.holders.common.ErrorStateVh
import com.vk.catalog2.core.holders.common.ProgressVh
import com.vk.catalog2.core.holders.headers.ToolbarVh
import com.vk.catalog2.core.presenters.CatalogCatalogPresenter
import com.vk.catalog2.core.presenters.CatalogSectionPresenter
import com.vk.catalog2.core.search.results.SearchResultsVh
import com.vk.lists.PaginationHelper

/** A catalogue root's states. */
sealed class SwitchCatalogVhStateBase

/** The catalogue shows. */
object SwitchCatalogVhState : SwitchCatalogVhStateBase()

object SwitchCatalogVhStateLoading : SwitchCatalogVhStateBase()

/** The search's results show. */
object SwitchCatalogVhStateSearch : SwitchCatalogVhStateBase()

class SwitchCatalogVhStateError(val throwable: Throwable) : SwitchCatalogVhStateBase()

/** Shows the holder of its state (the catalogue, the search's results, the error or the progress) and tells the listener. */
class SwitchCatalogVh(
    private val catalog: CatalogVh,
    private val search: SearchResultsVh?,
    private val error: ErrorStateVh,
    private val progress: ProgressVh,
    private val listener: Listener
) : CatalogVh {
    interface Listener {
        fun applyState(state: SwitchCatalogVhStateBase)
    }

    private var state: SwitchCatalogVhStateBase? = null
    private val views = LinkedHashMap<CatalogViewHolder, View>()

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = FrameLayout(inflater.context).apply {
        listOfNotNull(catalog, search, error, progress).forEach { holder ->
            holder.createView(inflater, this, savedState).also { views[holder] = it; it.visibility = View.GONE; addView(it) }
        }
    }

    fun getState() = state

    fun setState(state: SwitchCatalogVhStateBase) {
        this.state = state
        val shown = when (state) {
            SwitchCatalogVhState -> catalog
            SwitchCatalogVhStateSearch -> search
            SwitchCatalogVhStateLoading -> progress
            is SwitchCatalogVhStateError -> error.also { it.show(state.throwable) }
        }
        views.forEach { (holder, view) -> view.visibility = if (holder === shown) View.VISIBLE else View.GONE }
        listener.applyState(state)
    }

    override fun showBlock(block: UIBlock) = catalog.showBlock(block)

    override fun release() = views.keys.forEach { it.release() }
}

/** A section's blocks, a row each; pages come from the presenter (through the pagination helper) or from showBlocks. */
class VerticalListVh(
    private val configuration: CatalogConfiguration,
    private val paginationHelperBuilder: PaginationHelper.Builder?,
    private val presenter: CatalogSectionPresenter?,
    private val params: CatalogEntryPointParams,
    @LayoutRes private val layoutId: Int = R.layout.holder_empty_list
) : CatalogViewHolder {
    private val blocks = ArrayList<UIBlock>()
    private var helper: PaginationHelper? = null
    private var empty: View? = null

    private fun kind(block: UIBlock) = "${block.javaClass.name}:${block.dataType}:${block.viewType}".hashCode()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = blocks.size

        override fun getItemViewType(position: Int) = kind(blocks[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val block = blocks.first { kind(it) == viewType }
            val holder = configuration.createViewHolder(block.dataType, block.viewType, block, params)
            return object : RecyclerView.ViewHolder(holder.createView(params.layout, parent, null)) {}.also { it.itemView.tag = holder }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder.itemView.tag as CatalogViewHolder).bind(blocks[position])
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View {
        val view = inflater.inflate(layoutId, parent, false)
        empty = view.findViewById(R.id.empty)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        presenter?.attach(this)
        helper = paginationHelperBuilder?.build(list)
        return view
    }

    /** Shows a page of blocks: after those shown, or instead of them (reset). */
    fun showBlocks(list: UIBlockList, reset: Boolean) {
        if (reset) blocks.clear()
        blocks += list.blocks
        adapter.notifyDataSetChanged()
        empty?.visibility = if (blocks.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun release() {
        helper?.release()
        presenter?.release()
    }
}

/** A catalogue's sections, a page each, with its title over them; a header button's block leaves its section when the button's command is posted. */
class ViewPagerVh(private val configuration: CatalogConfiguration, private val params: CatalogEntryPointParams) : CatalogVh {
    /** The tabs of the pages, where a TabLayoutVh shows them. */
    var tabLayout: TabLayout? = null
    private var sections: List<UIBlockList> = emptyList()
    private lateinit var pager: ViewPager
    private lateinit var title: TextView

    private val adapter = object : PagerAdapter() {
        override fun getCount() = sections.size

        override fun getPageTitle(position: Int) = sections[position].title

        override fun getItemPosition(item: Any) = POSITION_NONE

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val list = VerticalListVh(configuration, null, null, params)
            return list.createView(params.layout, container, null).also {
                list.showBlocks(sections[position], true)
                container.addView(it)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        title = TextView(context).apply { visibility = View.GONE }
        addView(title)
        pager = ViewPager(context).apply { id = View.generateViewId() }
        pager.adapter = adapter
        addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        tabLayout?.setupWithViewPager(pager)
        params.commandsBus().observe().ofType(CatalogCommand::class.java).filter { it.blockId != null }.subscribe { command ->
            sections = sections.map { section -> UIBlockList(section.blocks.filter { it.id != command.blockId }, section.id, section.title) }
            adapter.notifyDataSetChanged()
        }
    }

    /** Shows the catalogue's sections (a UIBlockList of them), at its default one. */
    override fun showBlock(block: UIBlock) {
        sections = (block as UIBlockList).blocks.filterIsInstance<UIBlockList>()
        adapter.notifyDataSetChanged()
        pager.currentItem = sections.indexOfFirst { it.id == block.id }.coerceAtLeast(0)
    }

    fun sectionsCount() = sections.size

    /** Goes back to the first section; false where it shows already. */
    fun showFirstSection() = (pager.currentItem > 0).also { if (it) pager.currentItem = 0 }

    fun setTitle(text: String?) {
        title.text = text
        title.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** The tabs of a ViewPagerVh's sections. */
class TabLayoutVh(private val viewPagerVh: ViewPagerVh) : CatalogViewHolder {
    private var tabs: TabLayout? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View =
        TabLayout(inflater.context).also { tabs = it; viewPagerVh.tabLayout = it }

    fun show() {
        tabs?.visibility = View.VISIBLE
    }

    fun hide() {
        tabs?.visibility = View.GONE
    }
}

/**
 * A catalogue under a toolbar: its sections as tabs, or as one list with its title where there is
 * one; it loads when it resumes with nothing shown, and stops loading when paused.
 */
class TabsOrListVh(configuration: CatalogConfiguration, private val entryPointParams: CatalogEntryPointParams, private val toolbar: ToolbarVh?) :
    CatalogStatesViewHolder, SwitchCatalogVh.Listener {
    private val viewPagerVh = ViewPagerVh(configuration, entryPointParams)
    private val tabLayoutVh = TabLayoutVh(viewPagerVh)
    private val presenter = CatalogCatalogPresenter(configuration, entryPointParams.getRouter(), null)
    private val switchVh = SwitchCatalogVh(viewPagerVh, null, ErrorStateVh(this) { presenter.reload() }, ProgressVh(), this)

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        toolbar?.let { addView(it.createView(inflater, this, savedState)) }
        toolbar?.onNavigationClick = { entryPointParams.clickListener?.onBlockEvent(R.id.toolbar, UIBlockList.empty()) }
        addView(tabLayoutVh.createView(inflater, this, savedState))
        addView(switchVh.createView(inflater, this, savedState), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setState(SwitchCatalogVhStateLoading)
    }

    override fun showBlock(block: UIBlock) = viewPagerVh.showBlock(block)

    override fun setState(state: SwitchCatalogVhStateBase) = switchVh.setState(state)

    override fun getState() = switchVh.getState()

    override fun showError(throwable: Throwable) = setState(SwitchCatalogVhStateError(throwable))

    override fun setTitle(text: String?) = viewPagerVh.setTitle(text)

    override fun applyState(state: SwitchCatalogVhStateBase) {
        if (state == SwitchCatalogVhState && viewPagerVh.sectionsCount() > 1) tabLayoutVh.show() else tabLayoutVh.hide()
    }

    /** Back goes to the first section first. */
    fun handleBackPressed() = viewPagerVh.showFirstSection()

    fun onResume() {
        if (getState() != SwitchCatalogVhState) presenter.attach(this)
    }

    fun onPause() = presenter.stop()

    override fun release() {
        presenter.stop()
        switchVh.release()
    }
}
