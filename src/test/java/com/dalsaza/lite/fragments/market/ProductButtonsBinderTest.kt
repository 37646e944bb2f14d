/*
 * Binds ProductButtonsBinder to a bare layout that holds only the five view ids the test reads,
 * with a listener that records each tap by name. Three binds in a row set which views are visible
 * and what they say. The final tap order shows that each click reaches the callback chosen by the
 * most recent bind.
 */
package com.dalsaza.lite.fragments.market

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.items.ProductActionButtonsItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProductButtonsBinderTest {
    @Test
    fun theCartButtonAddsAProductOrGoesToTheCartAsTheLastBindSays() {
        val context = RuntimeEnvironment.getApplication()
        // The views carry only ids, so the binder's lookups resolve without inflating a real
        // layout.
        val root = LinearLayout(context).apply {
            listOf(R.id.added_to_cart, R.id.go_to_cart_top_text).forEach { addView(TextView(context).apply { id = it }) }
            listOf(R.id.need_go_to_cart, R.id.need_go_to_cart_bkg, R.id.add_one_more).forEach { addView(FrameLayout(context).apply { id = it }) }
        }
        val taps = mutableListOf<String>()
        val listener = object : ProductButtonsBinder.ProductButtonsListener {
            override fun onAddToCart() { taps += "add" }
            override fun onGoToCart() { taps += "go" }
            override fun onGoToCartBackgroundClick() { taps += "background" }
            override fun onAddOneMore() { taps += "more" }
        }
        val binder = ProductButtonsBinder(root)
        val button = root.findViewById<TextView>(R.id.added_to_cart)
        // Lists, in a fixed order, which of the three switchable views are visible after a bind.
        fun shown() = listOf(R.id.added_to_cart, R.id.need_go_to_cart, R.id.add_one_more).filter { root.findViewById<View>(it).visibility == View.VISIBLE }

        // With true and a count of 3, the top text reads "3 items in the cart" and the two-part
        // views replace the single button. The tap below is recorded as "more".
        binder.bind(ProductActionButtonsItem(listener, true, 3, null))
        assertEquals("3 items in the cart", root.findViewById<TextView>(R.id.go_to_cart_top_text).text)
        assertEquals(listOf(R.id.need_go_to_cart, R.id.add_one_more), shown())
        root.findViewById<View>(R.id.add_one_more).performClick()

        // The same true flag with a count of 0 falls back to the single button reading "In the
        // cart", whose tap goes to onGoToCart.
        binder.bind(ProductActionButtonsItem(listener, true, 0, ""))
        assertEquals("In the cart", button.text)
        assertEquals(listOf(R.id.added_to_cart), shown())
        button.performClick()
        // With false, the same button reads "Add to cart" rather than the "Buy" passed in, and its
        // tap now goes to onAddToCart.
        binder.bind(ProductActionButtonsItem(listener, false, 0, "Buy"))
        assertEquals("Add to cart", button.text)
        assertEquals(listOf(R.id.added_to_cart), shown())
        button.performClick()
        assertEquals(listOf("more", "go", "add"), taps)
    }
}
