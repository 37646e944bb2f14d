/*
 * Hosts the add-link screen: a paginated list plus a tip panel that the presenter shows or hides.
 * The view only inflates and exposes these widgets. Loading and tip content come from the
 * AddWallPresenterContract passed through setPresenter, which has to happen before onCreateView
 * for the list to be bound.
 */
package com.dalsaza.lite.actionlinks.views.fragments.wall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import com.dalsaza.lite.R
import com.dalsaza.lite.actionlinks.c.a.WrappedView
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipView
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipViewContract

class AddWallView : WrappedView(), AddWall {

    companion object {
        private val TAG = AddWallView::class.java.simpleName

        fun getTag() = TAG
    }

    private var presenter: AddWallPresenterContract? = null

    lateinit var recyclerView: RecyclerPaginatedView

    lateinit var tipView: ItemTipView

    /**
     * Returns the tip widget so that the caller can attach its own presenter to it.
     */
    override fun showTip(): ItemTipViewContract {
        tipView.show()
        return tipView
    }

    override fun hideTip() {
        tipView.hide()
    }

    override fun setPresenter(wallPresenter: AddWallPresenterContract) {
        this.presenter = wallPresenter
    }

    override fun getPresenter(): AddWallPresenterContract? {
        return this.presenter
    }

    /**
     * The tip starts hidden, and the presenter is started before binding, because binding begins
     * the first load. Without a presenter the safe calls do nothing and the list stays unbound.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.layout_add_wall_link, viewGroup, false)
        recyclerView = view.findViewById(R.id.content_container)
        tipView = view.findViewById(R.id.tip)

        recyclerView.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        tipView.hide()
        this.presenter?.start()
        this.presenter?.bindRecyclerView(this.recyclerView)
        return view
    }

}
