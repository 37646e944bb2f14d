/*
 * Shows a group header row in the stories settings list; bind puts the given text into the title
 * view found once at construction.
 */
package com.vk.stories.settings.j

import android.view.ViewGroup
import android.widget.TextView
import com.vk.stories.settings.StoriesGroupedSettingsRecyclerHolder
import com.dalsaza.lite.R

class SettingsHeaderHolder(parent: ViewGroup) : StoriesGroupedSettingsRecyclerHolder<CharSequence>(R.layout.stories_settings_header, parent)
{
    private val titleView = itemView.findViewById<TextView>(R.id.title)

    override fun bind(model: CharSequence)
    {
        titleView.text = model
    }
}
