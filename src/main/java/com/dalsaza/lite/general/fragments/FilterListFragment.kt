/*
 * Builds the list screen in code: a toolbar, a search field whose visibility follows showsSearch,
 * an empty-list text and a RecyclerView. onCreateView starts the subclass's request and fills
 * users from its result. The adapter reads only shown, so searching, removing and selecting all
 * redraw from that filtered view. The load is disposed when the view is destroyed.
 */
package com.dalsaza.lite.general.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.user.UserProfile
import io.reactivex.disposables.Disposable
import vk.api.users.requests.GetUsersGroupRequest

/**
 * A list of users and communities that a request gives, each with a button that takes it off the
 * list through removeUser; a tap on a row goes to onUserClicked, which may mark it (selectUser). The
 * subclass names the request, the title and the empty list's text, and whether a search field
 * filters the list by name.
 */
abstract class FilterListFragment : FragmentImpl() {
    /**
     * Holds every loaded profile; the adapter reads it only through shown.
     */
    private val users = ArrayList<UserProfile>()
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private var loading: Disposable? = null
    private var toolbar: Toolbar? = null
    /**
     * A case-insensitive substring matched against names; the empty string matches every name.
     */
    private var query = ""
    /**
     * The uid of the highlighted row, 0 until selectUser is called.
     */
    private var selected = 0
    /**
     * Recomputed on every read, so each adapter call filters the whole list again. A missing name
     * counts as empty; for example, query "an" keeps "Anna" and drops "Petr".
     */
    private val shown get() = users.filter { it.fullName.orEmpty().contains(query, ignoreCase = true) }

    protected abstract fun createRequest(): GetUsersGroupRequest

    protected abstract fun getEmptyTextResId(): Int

    protected abstract fun getTitleResId(): Int

    /** Takes the user off the list where the subclass keeps it (by default, nowhere). */
    protected open fun removeUser(userProfile: UserProfile) {}

    protected open fun onUserClicked(userProfile: UserProfile) {}

    open fun showsSearch() = false

    fun getToolbar() = toolbar

    /** Marks the user's row as the one chosen. */
    protected fun selectUser(userProfile: UserProfile) {
        selected = userProfile.uid
        // A full refresh is needed because the previously selected row, wherever it is, must lose
        // its highlight.
        list.adapter?.notifyDataSetChanged()
    }

    /** The user is off the list now. */
    protected fun onUserRemoved(userProfile: UserProfile) {
        // The index is taken in the filtered list before removal, because that is the position the
        // adapter is showing.
        val index = shown.indexOfFirst { it.uid == userProfile.uid }
        if (index < 0) return
        users.removeAll { it.uid == userProfile.uid }
        list.adapter?.notifyItemRemoved(index)
        // Checks the whole list rather than the filtered one, so a search with no matches does not
        // bring up the empty text.
        empty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val toolbar = Toolbar(context).apply {
            // A resource id of 0 means the subclass gives no title, so none is set.
            if (getTitleResId() != 0) setTitle(getTitleResId())
            setNavigationIcon(R.drawable.vk_icon_arrow_back_24)
            setNavigationOnClickListener { finish() }
        }
        this.toolbar = toolbar
        val search = EditText(context).apply {
            setHint(R.string.search)
            visibility = if (showsSearch()) View.VISIBLE else View.GONE
            doAfterTextChanged {
                // Each change of text filters again from scratch through shown.
                query = it.toString()
                list.adapter?.notifyDataSetChanged()
            }
        }
        empty = TextView(context).apply {
            // A resource id of 0 means no empty-list text is set.
            if (getEmptyTextResId() != 0) setText(getEmptyTextResId())
            setPadding(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16))
            visibility = View.GONE
        }
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Each row holds a name that takes the spare width and a fixed text button on the
                // right.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
                    setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
                    addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(TextView(parent.context).apply { setText(R.string.filter_list_show) })
                }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val row = holder.itemView as LinearLayout
                    val user = shown[position]
                    (row.getChildAt(0) as TextView).text = user.fullName
                    // Listeners are set on every bind because a recycled row still carries the
                    // previous user's listeners.
                    row.getChildAt(1).setOnClickListener { removeUser(user) }
                    row.setOnClickListener { onUserClicked(user) }
                    // The value 0 clears any highlight that a recycled row may still carry.
                    row.setBackgroundColor(if (user.uid == selected) VKThemeHelper.resolveColor(R.attr.background_light) else 0)
                }

                override fun getItemCount() = shown.size
            }
        }
        // The request starts with each new view. On error the empty text is shown and the list
        // keeps whatever it had.
        loading = createRequest().toUiObservable().subscribe({ loaded ->
            users.clear()
            users.addAll(loaded)
            list.adapter?.notifyDataSetChanged()
            empty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        }, { empty.visibility = View.VISIBLE })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(search)
            addView(empty)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onDestroyView() {
        // Stops a load whose result would otherwise be written to this destroyed view's widgets.
        loading?.dispose()
        super.onDestroyView()
    }
}
