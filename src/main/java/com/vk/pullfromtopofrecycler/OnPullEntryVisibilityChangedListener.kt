/*
 * Hears when the pull entry at the list's top appears or disappears.
 */
package com.vk.pullfromtopofrecycler

interface OnPullEntryVisibilityChangedListener {
    fun onVisibilityChanged(visible: Boolean)
}
