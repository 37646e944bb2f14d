package com.dalsaza.lite.general.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.user.UserProfile
import io.reactivex.disposables.Disposable
import vk.api.users.requests.GetUsersGroupRequest

/**
 * A list of users and communities that a request gives, each with a button that takes it off the
 * list through removeUser; the subclass names the request, the title and the empty list's text.
 */
abstract class FilterListFragment : FragmentImpl() {
    private val users = ArrayList<UserProfile>()
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private var loading: Disposable? = null

    protected abstract fun createRequest(): GetUsersGroupRequest

    protected abstract fun getEmptyTextResId(): Int

    protected abstract fun getTitleResId(): Int

    protected abstract fun removeUser(userProfile: UserProfile)

    /** The user is off the list now. */
    protected fun onUserRemoved(userProfile: UserProfile) {
        val index = users.indexOfFirst { it.uid == userProfile.uid }
        if (index < 0) return
        users.removeAt(index)
        list.adapter?.notifyItemRemoved(index)
        empty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val toolbar = Toolbar(context).apply {
            if (getTitleResId() != 0) setTitle(getTitleResId())
            setNavigationIcon(R.drawable.vk_icon_arrow_back_24)
            setNavigationOnClickListener { finish() }
        }
        empty = TextView(context).apply {
            if (getEmptyTextResId() != 0) setText(getEmptyTextResId())
            setPadding(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16))
            visibility = View.GONE
        }
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
                    setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
                    addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(TextView(parent.context).apply { setText(R.string.filter_list_show) })
                }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val row = holder.itemView as LinearLayout
                    val user = users[position]
                    (row.getChildAt(0) as TextView).text = user.fullName
                    row.getChildAt(1).setOnClickListener { removeUser(user) }
                }

                override fun getItemCount() = users.size
            }
        }
        loading = createRequest().toUiObservable().subscribe({ loaded ->
            users.clear()
            users.addAll(loaded)
            list.adapter?.notifyDataSetChanged()
            empty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        }, { empty.visibility = View.VISIBLE })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(empty)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }
}
