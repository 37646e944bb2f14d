/*
 * Builds a hidden bottom list of mention candidates and fills it per query on VkExecutors'
 * executor service. It lists friends with a name word starting with the query, then the
 * communities Groups.search gives back. A generation counter drops the results of a query that a
 * later query or hide has replaced, and a tap hides the list before telling the presenter.
 */
package com.vk.mentions

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.data.Friends
import com.dalsaza.lite.data.Groups
import com.vk.core.concurrent.VkExecutors
import com.vk.core.util.Screen
import com.vk.dto.user.UserProfile

/**
 * The mention picker over the bottom of a comments screen or a story's mention dialog: the user's
 * friends whose names start with the query, then the user's communities whose names hold it; the
 * one tapped goes to the presenter.
 */
class MentionSelectViewControllerImpl(private val presenter: MentionSelectInterfaces) : MentionSelectViewController {
    private var list: RecyclerView? = null
    private val found = ArrayList<MentionItem>()
    private var generation = 0

    /**
     * Must be called before updateQuery can show anything: until then list is null and results are
     * dropped.
     */
    fun createView(root: ViewGroup): View = RecyclerView(root.context).apply {
        layoutManager = LinearLayoutManager(context)
        setBackgroundColor(0xFFFFFFFF.toInt())
        visibility = View.GONE
        layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { gravity = Gravity.BOTTOM; bottomMargin = Screen.dp(56) }
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = found[position]
                (holder.itemView as TextView).text = item.name
                // hide runs first so that its generation bump discards pending results that would
                // reopen the list.
                holder.itemView.setOnClickListener {
                    hide()
                    presenter.onMentionSelected(item)
                }
            }

            override fun getItemCount() = found.size
        }
        list = this
    }

    override fun updateQuery(query: String) {
        val current = ++generation
        VkExecutors.getExecutorService().execute {
            val friends = ArrayList<UserProfile>()
            Friends.getFriends(friends)
            // The match is case-blind and per word: "Anna Smith" matches "sm" but not "mith".
            val matching = friends.filter { friend -> friend.fullName.split(' ').any { it.startsWith(query, ignoreCase = true) } }
            Groups.search(query, 0) { groups ->
                list?.post {
                    // Only the newest query's results apply, and found is changed only inside this
                    // posted block.
                    if (current != generation) return@post
                    found.clear()
                    // Communities get negated ids, the form MentionItem and
                    // DefaultMentionFormatter read as a community.
                    found.addAll(matching.map { MentionItem(it.uid, it.fullName) } + groups.map { MentionItem(-it.id, it.name) })
                    list?.adapter?.notifyDataSetChanged()
                    // No matches hides the list.
                    list?.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun hide() {
        generation++
        list?.visibility = View.GONE
    }
}
