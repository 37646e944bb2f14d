package com.vk.core.ui.infiniteviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A pager over an InfinitePagerAdapter: it starts in the middle of the adapter's positions, so it
 * pages round both ways; currentItem and setCurrentItem speak of the real pages,
 * adapterCurrentItem of the adapter's position.
 */
open class InfiniteViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val realCount get() = (adapter as? InfinitePagerAdapter)?.getRealCount() ?: adapter?.count ?: 0

    /** Where the first real page stands among the adapter's positions. */
    private val offset get() = if (realCount > 1) realCount * (InfinitePagerAdapter.LOOPS / 2) else 0

    val adapterCurrentItem: Int get() = super.getCurrentItem()

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        super.setCurrentItem(offset, false)
    }

    override fun getCurrentItem() = if (realCount > 0) super.getCurrentItem() % realCount else super.getCurrentItem()

    override fun setCurrentItem(item: Int) = setCurrentItem(item, true)

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (realCount == 0 || item >= realCount) return super.setCurrentItem(item, smoothScroll)
        super.setCurrentItem(super.getCurrentItem() - getCurrentItem() + item % realCount, smoothScroll)
    }

    /** Pages on to the next page. */
    fun scrollToNext() = super.setCurrentItem(super.getCurrentItem() + 1, true)
}
