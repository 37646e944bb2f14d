/*
 * Pages are the views themselves: instantiateItem adds the created view to the pager, destroyItem
 * removes it, and isViewFromObject checks identity.
 */
package com.vk.attachpicker.widget

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** A pager adapter whose pages are plain views that a subclass creates. */
abstract class ViewPagerAdapter : PagerAdapter() {
    abstract fun createView(position: Int, pager: ViewPager?): View

    /**
     * The cast means this adapter works only inside a ViewPager.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        createView(position, container as ViewPager).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
