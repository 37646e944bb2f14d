/*
 * Holds one switch row's id, texts and current value.
 */
package com.vk.stories.settings

data class SwitchPreferenceInfo(
        val id: Int,
        val title: CharSequence,
        val description: CharSequence,
        var value: Boolean
)
