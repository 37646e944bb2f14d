/*
 * Shows a scrollable grid of superapp items whose content comes from the presenter through
 * insertItem, addItems and setItems, each forwarding to the adapter. The presenter is created at
 * construction and also serves as the adapter's click listener. The adapter exists only after
 * onCreateView, so those view calls must come after it. Activity results reach the presenter
 * through a resulter registered in onCreate and removed in onDestroy. Analytics starts tracking on
 * the grid when the view is built and follows onPause and onResume.
 */
package com.vk.superapp

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.cameraui.builder.CameraBuilder
import com.vk.common.recycler.RecyclerItem
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.ui.tracking.interfaces.UiTracking
import com.vk.core.util.Screen
import com.vk.extensions.findView
import com.vk.navigation.ActivityResulter
import com.vk.navigation.ResulterProvider
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.superapp.g.SuperAppMenuItem
import com.vk.superapp.g.SuperAppWidgetGreetingItem
import com.vk.superapp.holders.SuperAppClickListener

class SuperAppFragment : BaseMvpFragment<SuperAppContractPresenter>(), SuperAppContract, UiTracking {

    override val isTrackable: Boolean
        get() = true

    private lateinit var superAdapter: SuperAppAdapter

    init {
        // Set at construction so that the presenter!! in onCreateView and the activity resulter
        // find a presenter.
        presenter = SuperAppPresenter(this)
    }

    private val storage = SuperAppStorage()

    override val analytics = SuperAppAnalytics()

    private val activityResulter = object : ActivityResulter {

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Only the request code is passed on; resultCode and data are dropped here.
            presenter?.onActivityResult(requestCode)
        }

    }

    override fun insertItem(index: Int, item: RecyclerItem) {
        // superAdapter is lateinit and assigned in onCreateView; calling this or addItems or
        // setItems earlier throws UninitializedPropertyAccessException.
        superAdapter.insertItems(index, listOf(item))
    }

    override fun applyScreenItem(screen: UiTrackingScreen) {
        // When the tracker is null, the screen item is set to null.
        screen.item = analytics.itemTracker?.buildScreenItem()
    }

    override fun addItems(items: List<RecyclerItem>) {
        superAdapter.expandMenu(items)
    }

    override fun setItems(items: List<RecyclerItem>) {
        superAdapter.setItems(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The resulter registered in the next line is removed again in onDestroy, so the activity
        // does not keep this fragment after destruction.
        setHasOptionsMenu(true)
        (activity as? ResulterProvider)?.addResulter(activityResulter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.super_app, menu)
        super.onCreateOptionsMenu(menu, inflater)
        // Tinting runs after inflation because findItem needs the qr and search items from
        // R.menu.super_app.
        VKThemeHelper.setTintedIcon(menu.findItem(R.id.qr), R.drawable.ic_qr_24, R.attr.accent)
        VKThemeHelper.setTintedIcon(menu.findItem(R.id.search), R.drawable.ic_search_outline_28, R.attr.accent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_super_app, container, false)
        val toolbar = view.findView<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.superapp_title)

        val menu = toolbar.menu
        val menuInflater = activity!!.menuInflater
        // The toolbar is part of the fragment layout, so the options menu is inflated into its
        // menu by hand and its clicks are routed back to onOptionsItemSelected.
        onCreateOptionsMenu(menu, menuInflater)

        toolbar.setOnMenuItemClickListener {
            onOptionsItemSelected(it)
        }
        // The cast assumes the presenter also implements SuperAppClickListener; otherwise it
        // throws ClassCastException.
        val clickListener = presenter!! as SuperAppClickListener
        superAdapter = SuperAppAdapter(clickListener, storage)
        val spanCount = 3
        val layoutManager = GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = superAdapter[position]
                    // A menu item fills one of the three columns and any other item spans the
                    // whole row, so a greeting followed by four menu items gives a full-width row,
                    // then rows of three and one.
                    return if (item is SuperAppMenuItem) {
                        1
                    } else {
                        spanCount
                    }
                }
            }
        }
        view.findView<RecyclerView>(R.id.content).apply {
            this.layoutManager = layoutManager
            adapter = superAdapter
            addItemDecoration(createItemDecoration())
            // The content padding in pixels is handed to the tracker together with the list.
            context.resources.getDimensionPixelSize(R.dimen.content_padding).also {
                analytics.startTracking(this, it)
            }
        }
        return view
    }

    override fun onDestroy() {
        (activity as? ResulterProvider)?.removeResulter(activityResulter)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true when the click is handled here and otherwise defers to the superclass.
        return when (item!!.itemId) {
            R.id.qr -> {
                CameraBuilder(SchemeStatEx.fromScreen(SchemeStat.EventScreen.QR_SCANNER), SchemeStatEx.fromScreen(SchemeStat.EventScreen.MENU)).apply {
                    // The QR scanner screen is the camera's screen, and the menu screen is passed
                    // as where it was opened from.
                    enableQrMode()
                }.open(context!!)
                true
            }
            R.id.search -> {
                DiscoverSearchFragment.Builder().apply {
                    showKeyboard()
                }.open(activity!!)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // Animations stop before analytics pauses and before the superclass pause.
        superAdapter.stopAnimations()
        analytics.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        analytics.resume()
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {

            private fun isTopRow(position: Int): Boolean {
                // Position counts from the start of the adapter, so only positions 0 to 2 count as
                // the top row.
                return position < 3
            }

            // Menu items are laid out in rows of three; the last row starts at the last multiple of three
            private fun isBottomRow(position: Int): Boolean {
                val count = superAdapter.menuItemCount
                // Ceiling division: 7 items give rowCount 3 and lastRowPosition 6, so positions 6
                // and up are bottom row; with 0 items lastRowPosition is -3 and every position
                // passes.
                val rowCount = (count + 3 - 1) / 3
                val lastRowPosition = (rowCount - 1) * 3
                return position >= lastRowPosition
            }

            private fun isLeftColumn(position: Int): Boolean {
                // Column follows position mod 3: position 4 gives 1, the middle column, which gets
                // no side offsets.
                return (position % 3) == 0
            }

            private fun isRightColumn(position: Int): Boolean {
                return (position % 3) == 2
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                val position = parent.getChildAdapterPosition(view)
                // A view that has no adapter position gets no offsets.
                if (position == RecyclerView.NO_POSITION) return
                val item = superAdapter[position]

                val isMenuItem = item as? SuperAppMenuItem
                // Menu items in positions 0 to 2 and the greeting widget get 12dp above;
                // everything else gets 0.
                outRect.top = if (isMenuItem != null && isTopRow(position)) {
                    Screen.dp(12)
                } else if (item is SuperAppWidgetGreetingItem) {
                    Screen.dp(12)
                } else {
                    0
                }
                // Bottom-row menu items and all non-menu items get 12dp below; other menu items
                // get 8dp.
                outRect.bottom = if (isMenuItem != null && isBottomRow(position)) {
                    Screen.dp(12)
                } else if (isMenuItem != null) {
                    Screen.dp(8)
                } else {
                    Screen.dp(12)
                }
                // Menu items get 8dp only on the grid's outer edges and 0 between columns;
                // non-menu items get 8dp on both sides.
                outRect.left = if (isMenuItem != null && isLeftColumn(position)) {
                    Screen.dp(8)
                } else if (isMenuItem != null) {
                    0
                } else {
                    Screen.dp(8)
                }
                outRect.right = if (isMenuItem != null && isRightColumn(position)) {
                    Screen.dp(8)
                } else if (isMenuItem != null) {
                    0
                } else {
                    Screen.dp(8)
                }
            }
        }
    }

    companion object
}
