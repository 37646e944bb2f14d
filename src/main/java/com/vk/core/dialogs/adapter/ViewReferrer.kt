package com.vk.core.dialogs.adapter

import android.view.View

/** The views of a list row that its binder fills, found by id. */
class ViewReferrer {
    private val views = ArrayList<View>()

    fun add(view: View) {
        views += view
    }

    fun findView(id: Int): View = views.first { it.id == id }
}
