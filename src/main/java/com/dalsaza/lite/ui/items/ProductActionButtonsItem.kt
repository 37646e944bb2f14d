package com.dalsaza.lite.ui.items

import com.dalsaza.lite.fragments.market.ProductButtonsBinder

/** A product's cart buttons: whether it is in the cart, how many, the button's own label and who hears the taps. */
class ProductActionButtonsItem(val listener: ProductButtonsBinder.ProductButtonsListener?, val inCart: Boolean, val quantity: Int, val buttonText: String?)
