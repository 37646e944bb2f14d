/*
 * A RelativeLayout that wraps a ViewPager with a next button, a close button and a page indicator.
 * setPages must be called to give it content: it stores the adapter and a
 * position-to-string-resource lookup, then draws page 0. Each page selection updates the button
 * text and the indicator. Next advances one page at a time, and both close and next on the last
 * page fire onFinishedListener.
 */
package com.vk.shoppingcenter.fragment

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vk.core.widget.PageIndicator
import com.vk.extensions.inflate
import com.dalsaza.lite.R

class OnboardingView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, flags: Int = 0) :
    RelativeLayout(context, attributeSet, flags) {
    private val pager: ViewPager
    private val nextButton: Button
    private val closeButton: ImageView
    private val pageIndicator: PageIndicator
    /**
     * Null until setPages runs, and while it is null, updateUi leaves the button text unchanged.
     */
    private var titleProvider: ((position: Int) -> Int)? = null
    private val pageChangeListener = PageChangeListener()

    var onFinishedListener: (() -> Unit)? = null

    init {
        inflate(R.layout.onboarding_view, true)
        pager = findViewById(R.id.pager)
        nextButton = findViewById(R.id.next_button)
        pageIndicator = findViewById(R.id.page_indicator)
        closeButton = findViewById(R.id.close_button)

        nextButton.setOnClickListener {
            goNext()
        }
        closeButton.setOnClickListener {
            onFinishedListener?.invoke()
        }
        pager.addOnPageChangeListener(pageChangeListener)
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            updateUi(position)
        }
    }

    private fun updateUi(position: Int) {
        titleProvider?.let {
            nextButton.setText(it(position))
        }
        pageIndicator.setCurrentPage(position, true)
    }

    /**
     * With four pages, positions 0 to 2 move forward with animation, and at position 3 the
     * listener fires instead.
     */
    fun goNext() {
        val currentPosition = pager.currentItem
        val pagerAdapter = pager.adapter
        val length = pagerAdapter?.count ?: 0
        if (length <= 0 || // No adapter or no pages
            currentPosition == -1 || // No current page
            currentPosition >= length - 1 // End of pages reached
        ) {
            onFinishedListener?.invoke()
        } else {
            pager.setCurrentItem(currentPosition + 1, true)
        }
    }

    /**
     * The first page's text and indicator are set directly here rather than through a page
     * selection, and the indicator's page count is read only once from the adapter.
     */
    fun setPages(pagerAdapter: PagerAdapter, titleProvider: ((position: Int) -> Int)) {
        pager.adapter = pagerAdapter
        this.titleProvider = titleProvider
        pageIndicator.setCountOfPages(pagerAdapter.count)

        updateUi(0)
    }
}
