/*
 * Shows one discussion-board topic in a community profile: its title and a subtitle with the
 * update date and comment count. The holder is an inner class, so b() can use the outer item's
 * profile and ownerId. It opens BoardTopicViewFragment with admin and closed flags taken from the
 * profile and the topic. It then logs an "element" event carrying the topic id.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.TimeUtils
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.data.boardTopics
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.e.CommunityScreenTracker
import com.dalsaza.lite.R
import com.dalsaza.lite.api.BoardTopic
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.fragments.board.BoardTopicViewFragment
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

class BoardTopicInfoItem(val profile: ExtendedUserProfile, val ownerId: Int, topic: BoardTopic) : BaseInfoItem() {
    override fun getViewType() = -21

    var topic = topic
        private set

    override fun getBackgroundType() = 0

    override fun getTitle(i: Int): Nothing? = null

    override fun createViewHolder(group: ViewGroup) = BoardTopicHolder(group)

    /**
     * Being inner, it reads profile and ownerId from the item that created it rather than from the
     * bound item.
     */
    inner class BoardTopicHolder(group: ViewGroup) : RecyclerHolder<BoardTopicInfoItem>(R.layout.profile_board_topic_item, group), UsableRecyclerView.f {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)

        override fun bind(item: BoardTopicInfoItem) {
            titleView.text = item.topic.title
            subtitleView.text = StringBuilder().apply {
                append(TimeUtils.formatDate(item.topic.updated, true))
                append(" · ")
                // The comment count picks the plural form and also fills its placeholder. For
                // example, 3 selects the form for three and prints "3".
                append(resources.getQuantityString(R.plurals.topic_comments_count, item.topic.commentsCount, item.topic.commentsCount))
            }.toString()
        }

        override fun b() {
            // The owner id is negated before it is passed, so ownerId 42 is sent as -42.
            BoardTopicViewFragment.Builder(item.topic.id, -ownerId, item.topic.title).apply {
                // Any admin level above 0 opens the topic in admin mode.
                if (profile.adminLevel > 0)
                    setAdmin(true)
                // The topic counts as closed when the lowest bit of its flags is set. For example,
                // flags 5 has that bit set and flags 4 does not.
                if ((item.topic.flags and 1) > 0)
                    setClosed(true)
            }.open(titleView.context)
            CommunityScreenEvent(profile.profile.uid).apply {
                setBlock(CommunityScreenTracker.getBlock(boardTopics().sectionId))
                setAction("element")
                // The event value is the topic id as text.
                setValue(item.topic.id.toString())
                send()
            }
        }

    }
}
