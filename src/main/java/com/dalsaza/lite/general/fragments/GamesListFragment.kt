package com.dalsaza.lite.general.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.holder.RecyclerSectionAdapter
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.CompositeDisposable

/** A games screen: its title in a toolbar over its list; what it loads stops with its view. */
abstract class GamesListFragment : FragmentImpl() {
    /** Where the screen was opened from, which the games opened from it carry on. */
    protected val ref: String
        get() = arguments?.getString(NavigatorKeys.REF) ?: "games"
    protected val disposables = CompositeDisposable()
    protected lateinit var list: RecyclerView

    abstract fun title(): String

    abstract fun createAdapter(): RecyclerView.Adapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        addView(Toolbar(context).apply {
            title = title()
            setNavigationIcon(R.drawable.vk_icon_arrow_back_24)
            setNavigationOnClickListener { finish() }
        })
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = createAdapter()
        }
        addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    /** Rows of one kind, each made by create. */
    protected fun adapter(create: (ViewGroup) -> RecyclerHolder<*>) = object : RecyclerSectionAdapter() {
        override fun getBackgroundType(position: Int) = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = create(parent)
    }

    protected fun RecyclerSectionAdapter.show(rows: List<Any>) = setItems(rows.map { RecyclerSectionAdapter.SectionItem.create(0, it) })
}
