/*
 * ViewPager whose swiping is gated per page by pagingEnabled, checked against the current item on
 * every event. When the predicate returns false, the pager neither intercepts nor handles touches,
 * so they stay with its children. The default allows paging on every page.
 */
package com.vk.photoviewer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class PhotoViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    var pagingEnabled: (Int) -> Boolean = PagingAllowedPredicate

    override fun onInterceptTouchEvent(ev: MotionEvent) =
        if (pagingEnabled.invoke(currentItem)) {
            try {
                super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                // a failing intercept is treated as not intercepted
                false
            }
        } else {
            false
        }

    override fun onTouchEvent(ev: MotionEvent) =
        if (pagingEnabled.invoke(currentItem)) {
            super.onTouchEvent(ev)
        } else {
            false
        }

}
