package com.vk.core.ui.infiniteviewpager

import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages the adapter's pages round and round: with more than one, its positions run far both ways
 * and each stands for the real page at position modulo the real count.
 */
open class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {
    fun getRealCount() = adapter.count

    override fun getCount() = if (getRealCount() > 1) getRealCount() * LOOPS else getRealCount()

    override fun instantiateItem(container: ViewGroup, position: Int): Any = adapter.instantiateItem(container, position % getRealCount())

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = adapter.destroyItem(container, position % getRealCount(), `object`)

    override fun isViewFromObject(view: android.view.View, `object`: Any) = adapter.isViewFromObject(view, `object`)

    internal companion object {
        const val LOOPS = 1000
    }
}
