/*
 * Shows a product's cart buttons from a ProductActionButtonsItem. bind stores the item's listener
 * and inCart flag, then shows either the single main button or the go-to-cart and add-one-more
 * pair. Click handlers are set once in init and read those fields when clicked, so the main button
 * calls onGoToCart or onAddToCart depending on the last bind.
 */
package com.dalsaza.lite.fragments.market

import android.view.View
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.extensions.onClick
import com.vk.extensions.show
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.items.ProductActionButtonsItem

class ProductButtonsBinder(view: View) {

	interface ProductButtonsListener {

		fun onAddToCart()

		fun onGoToCart()

		fun onGoToCartBackgroundClick()

		fun onAddOneMore()

	}

	private var listener: ProductButtonsListener? = null

	private val addToCartButton: TextView = view.findViewById(R.id.added_to_cart)
	private val goToCartButton: View = view.findViewById(R.id.need_go_to_cart)
	private val goToCartButtonBg: View = view.findViewById(R.id.need_go_to_cart_bkg)
	private val goToCartButtonTopText: TextView = view.findViewById(R.id.go_to_cart_top_text)
	private val addOneMoreButton: View = view.findViewById(R.id.add_one_more)

	/**
	 * Only matters once bind has run, since before that the listener is null and clicks do
	 * nothing.
	 */
	private var inCart: Boolean = true

	init {
		addToCartButton.onClick {
			if (inCart) {
				listener?.onGoToCart()
			} else {
				listener?.onAddToCart()
			}
		}
		goToCartButtonBg.onClick {
			listener?.onGoToCartBackgroundClick()
		}
		addOneMoreButton.setOnClickListener {
			listener?.onAddOneMore()
		}
	}

	fun bind(item: ProductActionButtonsItem) {

		listener = item.listener

		inCart = item.inCart

		if (inCart) {
			// With a positive quantity, for example 3, the top text uses the plural form for 3 and
			// the main button is hidden. A zero quantity keeps the main button, labelled with
			// buttonText or the default added text.
			if (item.quantity > 0) {

				val text = goToCartButton.resources.getQuantityString(
					R.plurals.market_x_items_in_cart, item.quantity, item.quantity)

				goToCartButtonTopText.text = text

				addToCartButton.hide()
				goToCartButton.show()
				addOneMoreButton.show()

			} else {
				if (item.buttonText.isNullOrEmpty()) {
					addToCartButton.setText(R.string.added_to_cart)
				} else {
					addToCartButton.text = item.buttonText
				}
				addToCartButton.show()
				goToCartButton.hide()
				addOneMoreButton.hide()
			}
		} else {
			addToCartButton.setText(R.string.add_to_cart)

			addToCartButton.show()
			goToCartButton.hide()
			addOneMoreButton.hide()
		}

	}

}
