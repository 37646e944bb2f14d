package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dalsaza.lite.R

/** The error of a paged list: its layout (getLayoutId) says to try later. */
open class DefaultErrorView(context: Context, attrs: AttributeSet?) : AbstractErrorView(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    open fun getLayoutId() = R.layout.paginated_error_view
}
