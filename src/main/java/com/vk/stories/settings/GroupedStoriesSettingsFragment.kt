/*
 * Hosts the grouped stories settings screen and serves as the view side of its presenter. The
 * presenter is built in the initializer with this fragment as its view, and the adapter reads the
 * presenter's data set. onCreateView builds a toolbar with a save item and a paginated list. The
 * presenter then drives the screen through callbacks that toggle save and refresh, show errors,
 * dialogs and snackbars, and close it. onDestroyView drops the view references, so callbacks that
 * use safe calls do nothing until a view exists again.
 */
package com.vk.stories.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiUtils
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.extensions.applyPadding
import com.vk.core.extensions.withProgress
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.Themable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.extensions.onClick
import com.vk.extensions.initBackButton
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import com.vk.navigation.Navigator
import com.vk.navigation.markers.FragmentWhiteStatusBar
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class GroupedStoriesSettingsFragment : BaseMvpFragment<GroupedStoriesSettingsScreenContract>(),
    GroupedStoriesSettingsScreenContract2, FragmentWithoutBottomMenuBar, FragmentWhiteStatusBar, Themable {

    private val adapter: GroupedStoriesSettingsAdapter
    private var presenter: GroupedStoriesSettingsScreenContract?

    private var menuItem: MenuItem? = null
    private var paginatedView: RecyclerPaginatedView? = null

    /**
     * The adapter and presenter are created once per fragment, so they outlive any recreation of
     * the view and keep one shared data set.
     */
    init {
        val presenter = GroupedStoriesSettingsPresenter(this)
        adapter = GroupedStoriesSettingsAdapter(presenter, presenter.dataSet)
        this.presenter = presenter
    }

    /**
     * Before onCreateView or after onDestroyView the item is null and the call is dropped.
     */
    override fun setDoneEnabled(enabled: Boolean) {
        menuItem?.setEnabled(enabled)
    }

    override fun setReloadEnabled(enabled: Boolean) {
        paginatedView?.setSwipeRefreshEnabled(enabled)
    }

    override fun closeScreen() = finish()

    override fun addDisposable(disposable: Disposable) {
        disposeOnDestroy(disposable)
    }

    override fun showError(e: Throwable) {
        ToastUtils.showText(ApiUtils.getErrorMessage(AppContextHolder.context, e))
    }

    private fun scrollToTop() { paginatedView?.getRecyclerView()?.scrollToPosition(0) }

    /**
     * Callable only while the view exists; a null paginatedView throws here.
     */
    override fun createPaginationHelper(builder: PaginationHelper.Builder): PaginationHelper {
        return builder.attachTo(paginatedView!!)
    }

    /**
     * The progress indicator is tied to the host activity, which may be null.
     */
    override fun <T> bindRx(observable: Observable<T>): Observable<T> = observable.withProgress(activity)

    override fun getPresenter(): GroupedStoriesSettingsScreenContract? = presenter

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.grouped_stories_fragment_layout, parent, false)

        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(getString(R.string.grouped_stories_settings_screen_toolbar_title))
        // The back arrow offers the press to onBackPressed first and closes the screen only when
        // it is not consumed.
        toolbar.initBackButton(this) { if (!onBackPressed()) finish() }

        val menuItem = toolbar.menu.add(R.string.save)
        menuItem.setIcon(VKThemeHelper.getTintedDrawable(R.drawable.ic_done_56, R.attr.accent))
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Save starts disabled and becomes usable only after the presenter calls
        // setDoneEnabled(true).
        menuItem.setEnabled(false)
        menuItem.setOnMenuItemClickListener {
            // The toolbar saves with false, while the discard dialog's save button passes true.
            presenter?.saveSettings(false)
            true
        }
        this.menuItem = menuItem

        // Tapping the toolbar jumps the list to its first row.
        toolbar.onClick { scrollToTop() }

        paginatedView = root.findViewById<RecyclerPaginatedView>(R.id.recycler_paginated_view).apply {
            val safeLayoutManager = SafeLinearLayoutManager(context)
            recyclerView.layoutManager = safeLayoutManager
            recyclerView.setHasFixedSize(true)
            // With clipToPadding off, rows scroll through the 8dp padding instead of being cut at
            // its edge.
            recyclerView.applyPadding(Screen.dp(8f))
            recyclerView.clipToPadding = false

            setAdapter(adapter)
        }

        return root
    }

    override fun onDestroyView() {
        // Clearing these lets presenter callbacks that arrive after the view is gone skip the work
        // instead of touching stale views.
        menuItem = null
        paginatedView = null
        super.onDestroyView()
    }

    /**
     * Nothing is shown if the fragment has no activity at that moment.
     */
    override fun showDiscardDialog() {
        activity?.let {
            VkAlertDialog.Builder(it)
                .setTitle(R.string.error)
                .setMessage(R.string.grouped_stories_settings_screen_settings_discard_description)
                .setPositiveButton(R.string.grouped_stories_settings_screen_settings_save) { dialog, _ ->
                    dialog.dismiss()
                    presenter?.saveSettings(true)
                }
                .setNegativeButton(R.string.no_menu_close) { dialog, _ ->
                    dialog.dismiss()
                    // Declining closes the screen without saving.
                    finish()
                }
                .show()
        }
    }

    override fun showSavedSnackbar() {
        activity?.let {
            VkSnackbar.SnackbarBuilder(it).apply {
                setIcon(R.drawable.ic_check_circle_24)
                setMessage(R.string.grouped_stories_settings_screen_settings_saved_snackbar)
                show()
            }
        }
    }

    class GroupedStoriesSettingsNavigator: Navigator(GroupedStoriesSettingsFragment::class.java)

    /**
     * An IndexOutOfBoundsException during a layout pass is swallowed, so that pass is skipped
     * rather than crashing the app.
     */
    private class SafeLinearLayoutManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                // Layout errors from inconsistent adapter data are ignored
            }
        }
    }

    /**
     * Sets the same accent-tinted icon as onCreateView, so the tint follows the current theme
     * attribute.
     */
    override fun updateMenuIcon() { menuItem?.setIcon(VKThemeHelper.getTintedDrawable(R.drawable.ic_done_56, R.attr.accent)) }
}
