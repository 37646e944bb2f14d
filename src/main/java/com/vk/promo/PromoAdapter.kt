/*
 * Supplies a ViewPager with one page per PromoViewController. Each page's view is built by its
 * controller when first needed, is given the shared navigator, and gets the current top padding.
 */
package com.vk.promo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.vk.extensions.updatePadding

class PromoAdapter(
    private val controllers: List<PromoViewController>,
    private val navigator: PromoNavigator
) : PagerAdapter() {

    init {
        PromoMaskCache(2)
    }

    private var topPadding = 0

    /**
     * Affects only pages instantiated after this call; pages already created keep the padding they
     * were given.
     */
    fun setTopPadding(topPadding: Int) {
        this.topPadding = topPadding
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return controllers.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val layoutInflater = LayoutInflater.from(container.context)
        val controller = controllers[position]

        val view = controller.createView(layoutInflater, container, navigator)
        // Only the top side is set, the other sides keep their defaults
        view.updatePadding(top = topPadding)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view === obj
    }
}
