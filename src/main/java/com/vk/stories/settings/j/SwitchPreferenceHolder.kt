/*
 * Renders one on/off preference row and reports changes through the screen contract. A tap
 * anywhere on the row toggles the switch, and the switch's checked listener then writes the new
 * value into the bound item and calls onSwitchChanged, so row taps and direct switch use end in
 * the same path.
 */
package com.vk.stories.settings.j

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.vk.extensions.isFastClick
import com.vk.extensions.setVisible
import com.vk.stories.settings.GroupedStoriesSettingsScreenContractSwitches
import com.vk.stories.settings.StoriesGroupedSettingsRecyclerHolder
import com.vk.stories.settings.SwitchPreferenceInfo
import com.dalsaza.lite.R

class SwitchPreferenceHolder(private val screenContract: GroupedStoriesSettingsScreenContractSwitches, parent: ViewGroup)
    : StoriesGroupedSettingsRecyclerHolder<SwitchPreferenceInfo>(R.layout.stories_settings_switch_preference_item, parent),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener
{
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)
    private val switchView = itemView.findViewById<SwitchCompat>(R.id.switch_widget)

    init
    {
        itemView.setOnClickListener(this)
    }

    override fun bind(model: SwitchPreferenceInfo)
    {
        titleView.text = model.title

        subtitleView.text = model.description
        // A null or empty description hides the subtitle instead of leaving a blank line.
        subtitleView.setVisible(!model.description.isNullOrEmpty())

        // The listener is detached while the model value is applied; otherwise binding a reused
        // row would report a change the user never made.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = model.value
        switchView.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean)
    {
        val switchInfo = item ?: return
        // The bound model is updated in place so a later rebind shows the new state.
        switchInfo.value = isChecked
        screenContract.onSwitchChanged(switchInfo.id, isChecked)
    }

    override fun onClick(v: View)
    {
        if (isFastClick()) return

        // Only the row view itself is matched; any other view does nothing.
        when (v)
        {
            itemView -> switchView.toggle()
        }
    }
}
