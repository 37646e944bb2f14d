package com.vk.search.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import b.h.v.RxBus
import com.vk.dto.common.SearchParams

/**
 * The views of a search's filters over its params: the layout's views are set from the params (updateViews, while
 * their listeners hold their changes back) and write each change into them, which the bus hears (ParamsChangedEvent).
 */
abstract class BaseSearchParamsView<T : SearchParams>(val searchParams: T, val activity: Activity) : FrameLayout(activity) {
    /** Set while the views are set from the params. */
    var blockChanges = false
        private set

    init {
        initViews(LayoutInflater.from(activity).inflate(getLayoutId(), this, true))
        updateViews()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews(view: View)

    /** What the views hold, to be restored. */
    abstract fun createState(): Any

    fun updateViews() {
        blockChanges = true
        applyParams(searchParams)
        blockChanges = false
    }

    protected open fun applyParams(params: T) {}

    fun notifyParamsChanged() = RxBus.getInstance().publish(ParamsChangedEvent(searchParams))

    class ParamsChangedEvent(val searchParams: SearchParams)

    /** A filter's choices. */
    class ParamsSpinnerAdapter<T>(context: Context) : ArrayAdapter<T>(context, android.R.layout.simple_spinner_item) {
        init {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }
}
