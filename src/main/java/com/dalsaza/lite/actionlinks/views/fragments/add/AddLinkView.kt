/*
 * Hosts the add-link screen by inflating its layout, binding its link, hint, tip, validation and
 * paginated list views, and showing or hiding each one through setVisibility. It also builds a
 * search row in code, adds it to the wrapper's sub-holder and gives it its own
 * ItemSearchPresenter. setPresenter must be called before onCreateView, because the data source,
 * start and recycler hand-off are read from the presenter only there. The lateinit views exist
 * only after onCreateView, so any getter, show/hide or setter call made before it throws.
 */
package com.dalsaza.lite.actionlinks.views.fragments.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import com.dalsaza.lite.actionlinks.c.a.WrappedView
import com.dalsaza.lite.actionlinks.views.holders.hint.ItemHintViewContract
import com.dalsaza.lite.actionlinks.views.holders.hint.ItemHintView
import com.dalsaza.lite.actionlinks.views.holders.link.ItemLinkViewContract
import com.dalsaza.lite.actionlinks.views.holders.link.ItemLinkView
import com.dalsaza.lite.actionlinks.views.holders.search.ItemSearchPresenter
import com.dalsaza.lite.actionlinks.views.holders.search.ItemSearchView
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipViewContract
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipView

class AddLinkView : WrappedView(), AddLinkViewContract {
    /**
     * Stays null until setPresenter; if it is still null in onCreateView, the search presenter
     * gets no data source and start and setRecycler are skipped without error.
     */
    private var presenter: AddLink? = null
    private lateinit var linkView: ItemLinkView
    private lateinit var hintView: ItemHintView
    private lateinit var recyclerView: RecyclerPaginatedView
    private lateinit var searchView: ItemSearchView
    private lateinit var tipView: ItemTipView
    /**
     * Applied to hintView in onCreateView and returned by getHint; setHintText changes only the
     * displayed text, not this value.
     */
    private val hint: Int = R.string.action_links_hint
    private lateinit var validationView: TextView

    companion object {
        fun getTag() = tag
        private val tag = AddLinkView::class.java.simpleName
    }

    override fun getHint() = hint

    fun getPresenter(): AddLink? = presenter

    override fun getHintView(): ItemHintViewContract {
        return hintView
    }

    override fun getLinkView(): ItemLinkViewContract {
        return linkView
    }

    override fun getTip(): ItemTipViewContract {
        return tipView
    }

    /**
     * Every show and hide method passes its view and a visibility flag to setVisibility, with the
     * caller's animated flag unchanged.
     */
    override fun hideHint(animated: Boolean) {
        setVisibility(hintView, false, animated)
    }

    override fun hideLink(animated: Boolean) {
        setVisibility(linkView, false, animated)
    }

    override fun hideRecycler(animated: Boolean) {
        setVisibility(recyclerView, false, animated)
    }

    override fun hideTip(animated: Boolean) {
        setVisibility(tipView, false, animated)
    }

    override fun hideValidation(animated: Boolean) {
        setVisibility(validationView, false, animated)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, so the returned view is attached by the fragment
        // machinery rather than here.
        val view: View = inflater.inflate(R.layout.actionlinks_add_link, container, false)
        // Each !! fails with an exception if the layout lacks that id, so all ids here must stay
        // in actionlinks_add_link.
        recyclerView = view.findViewById<RecyclerPaginatedView>(R.id.actionlinks_recycler)!!
        tipView = view.findViewById<ItemTipView>(R.id.actionlinks_tip)!!
        val searchContainer: FrameLayout = view.findViewById<FrameLayout>(R.id.actionlinks_search_container)!!
        hintView = view.findViewById<ItemHintView>(R.id.actionlinks_hint)!!
        linkView = view.findViewById<ItemLinkView>(R.id.actionlinks_link)!!
        validationView = view.findViewById<TextView>(R.id.actionlinks_validation)!!
        recyclerView.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        hintView.setText(hint)
        // The search row is not in the inflated layout: it is full width and 56 dp high, and it
        // goes into the wrapper's sub-holder; when wrapper or its sub-holder is null, the row is
        // never attached.
        val searchView = ItemSearchView(requireContext())
        searchView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(56))
        this.searchView = searchView
        wrapper?.getSubHolder()?.addView(searchView)

        val searchPresenter = ItemSearchPresenter()

        // The search presenter reads from the same data source object as the screen presenter.
        getPresenter()?.let { searchPresenter.setDataSource(it.getDataSource()) }
        searchPresenter.setView(searchView)
        searchView.setPresenter(searchPresenter)
        // start runs before setRecycler, so the presenter receives the recycler only after it has
        // started.
        getPresenter()?.start()
        getPresenter()?.setRecycler(recyclerView)

        return view
    }

    override fun setHintText(text: Int) {
        hintView.setText(text)
    }

    fun setPresenter(presenter1: AddLink) {
        this.presenter = presenter1
    }

    override fun setValidationText(text: String) {
        validationView.text = text
    }

    override fun showHint(animated: Boolean) {
        setVisibility(hintView, true, animated)
    }

    override fun showLink(animated: Boolean) {
        setVisibility(linkView, true, animated)
    }

    override fun showRecycler(animated: Boolean) {
        setVisibility(recyclerView, true, animated)
    }

    override fun showTip(animated: Boolean) {
        setVisibility(tipView, true, animated)
    }

    override fun showValidation(animated: Boolean) {
        setVisibility(validationView, true, animated)
    }
}
