/*
 * Shows the presenter's data set as a RecyclerView list split into two header sections, the first
 * labelled for hiding and the second for showing. Each row's id and view type come from its
 * RecyclerItem, the view type picks a holder that is given the presenter, and binding passes the
 * item to any holder of the shared settings holder type.
 */
package com.vk.stories.settings

import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.RecyclerItem
import com.vk.core.util.AppContextHolder
import com.vk.lists.HeaderAdapter
import com.vk.lists.ListDataSet
import com.vk.stories.settings.i.NotPinnedSettingsHeader
import com.vk.stories.settings.i.PinnedSettingsHeader
import com.vk.stories.settings.j.OwnerHolder
import com.vk.stories.settings.j.SwitchPreferenceHolder

class GroupedStoriesSettingsAdapter(private val presenter: GroupedStoriesSettingsScreenContract,
                                    dataSet: ListDataSet<RecyclerItem>): HeaderAdapter<RecyclerItem>(dataSet, true) {

    init {
        // The pinned header is added first, so the hide-labelled section comes before the
        // show-labelled one.
        addSection(PinnedSettingsHeader(getString(R.string.grouped_stories_settings_screen_groups_header_hide_label)))
        addSection(NotPinnedSettingsHeader(getString(R.string.grouped_stories_settings_screen_groups_header_show_label)))
    }

    private fun getString(@StringRes resId: Int): String = AppContextHolder.context.getString(resId)

    /**
     * Every position is assumed to hold an item, so a null from getItemAt throws here.
     */
    override fun getCustomItemId(position: Int): Long = getItemAt(position)!!.getItemId()

    override fun getCustomItemViewType(position: Int): Int = getItemAt(position)!!.viewType()

    override fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> SwitchPreferenceHolder(presenter, parent)
            // Types 2 and 3 share one holder class, and any type other than 0, 2 or 3 fails at
            // once.
            2, 3 -> OwnerHolder(presenter, parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
    }

    override fun onBindCustomVh(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemAt(position)
        // Holders of any other type are left unbound.
        if (viewHolder is StoriesGroupedSettingsRecyclerHolder<*>) {
            viewHolder.bind(item)
        }
    }

}
