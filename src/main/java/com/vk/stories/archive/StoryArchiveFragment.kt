/*
 * Shows the story archive as a paginated three-column grid with a floating header label and a
 * fast-scroll handle. The presenter receives this fragment as its view and supplies the dataset
 * through bindPagination, which creates the adapter. The span lookup, the scroll listener and the
 * story viewer callbacks all read that adapter. As the list scrolls, the header text follows the
 * first fully visible story, and the header slides in after more than half a screen of travel. A
 * delayed task on the main handler slides it out again once scrolling settles, and the activity is
 * held in sensor portrait while the fragment is started.
 */
package com.vk.stories.archive

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vk.cameraui.builder.CameraBuilder
import com.vk.common.recycler.RecyclerItem
import com.vk.core.extensions.setMarginTop
import com.vk.core.extensions.toIntSafe
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.Themable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.AnimationUtils
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.core.util.getDrawableCompat
import com.vk.dto.stories.model.StoryEntry
import com.vk.extensions.getMarginTop
import com.vk.extensions.runOnLayout
import com.vk.extensions.toolbar.ToolbarExt
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.attachTo
import com.vk.navigation.ActivityLauncher
import com.vk.navigation.Navigator
import com.vk.navigation.markers.FragmentWithCustomOrientation
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.StoriesController
import com.vk.stories.StoryViewDialog
import com.vk.stories.archive.items.StoryArchiveItem
import com.vk.stories.archive.list.StoryArchiveAdapter
import com.vk.stories.archive.list.StoryArchiveGridSpacingItemDecoration
import com.vk.stories.archive.list.StoryArchiveLayoutManager
import com.vk.stories.archive.list.StoryArchiveRecyclerPaginatedView
import com.vk.stories.archive.views.StoryArchiveFastScrollView

class StoryArchiveFragment : BaseMvpFragment<StoryArchiveContract>(), StoryArchiveView, Themable, FragmentWithCustomOrientation {
    private var toolbar: Toolbar? = null
    private var recyclerPaginatedView: StoryArchiveRecyclerPaginatedView? = null
    private var fastScrollView: StoryArchiveFastScrollView? = null
    private var headerText: TextView? = null
    /**
     * Both showHeader and hideHeader read this flag, so repeated calls do not restart the
     * animations.
     */
    private var headerVisible = false
    /**
     * Holds the delayed hide tasks; onScrolled clears every message on it, so any movement cancels
     * a pending hide.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var adapter: StoryArchiveAdapter? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Sum of absolute vertical pixels scrolled since the list last went idle or the fast
        // scroller finished.
        private var scrolledDistance = 0

        fun setScrolledDistance(distance: Int) {
            scrolledDistance = distance
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // A null fastScrollView counts as dragging, so no hide is scheduled in that case.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    !(fastScrollView?.isDragging() ?: true)) {
                scrolledDistance = 0
                handler.postDelayed({
                    hideHeader(true)
                }, 1000)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Cancels any hide queued by the idle state or by onScrollFinished, so the header
            // stays up while the list is moving.
            handler.removeCallbacksAndMessages(null)
            scrolledDistance += Math.abs(dy)

            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            // The first item spans the full row; take the label from the next one when there is one
            val firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition().let {
                // Position 0 always spans the full row, so the label comes from the next item. For
                // example, with 5 items and position 0 fully visible, position 1 is used; with a
                // single item it stays 0.
                if (it == 0) (if ((adapter?.itemCount ?: 0) > 1) it + 1 else it) else it
            }

            (adapter?.getItemAt(firstCompletelyVisiblePosition) as? StoryArchiveItem)
                    ?.let {
                        headerText?.text = it.getHeaderTitle()
                    }

            // With a screen height of 2000 px, the header appears once more than 1000 px have been
            // scrolled since the last reset.
            if (scrolledDistance > Screen.getHeight() / 2f) {
                showHeader()
            }
        }
    }

    /**
     * The menu button and the empty-state button pass different rid values; the result returns to
     * onActivityResult under REQUEST_CODE_CAMERA.
     */
    private fun openCamera(rid: String) {
        activity?.let {
            CameraBuilder(SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_ARCHIVE), rid)
                .startForResult(ActivityLauncher(this), REQUEST_CODE_CAMERA)
        }
    }

    /**
     * When headerText is null the elvis returns early, so headerVisible stays false.
     */
    private fun showHeader() {
        if (!headerVisible) {
            headerText
                    ?.animate()
                    ?.translationY(0f)
                    ?.setDuration(300)
                    ?.setInterpolator(AnimationUtils.enterInterpolator)
                    ?.start() ?: return
        }
        headerVisible = true
    }

    /**
     * The viewer opens only while the fragment is attached and the presenter returns containers;
     * the listener maps viewer story ids back to grid positions.
     */
    private fun openStory(story: StoryEntry) {
        activity?.let {
            presenter?.getStoriesContainers()?.let { armStoriesContainer ->
                StoryViewDialog(it,
                        armStoriesContainer,
                        story.id.toString(),
                        object : StoryViewDialog.StoryViewDialogListener {
                            // Keeps the grid scrolled to the story now shown in the viewer, so its
                            // cell is available when the viewer closes.
                            override fun onStorySelected(ownerStoryId: String) {
                                adapter?.let { adapter ->
                                    val position = adapter.indexOfStory(ownerStoryId.toIntSafe())
                                    recyclerPaginatedView?.recyclerView?.scrollToPosition(position)
                                }
                            }

                            // Gives the viewer the grid cell used by the RectToFullScreen
                            // animation; the result is null when the adapter is missing or that
                            // cell is not laid out.
                            override fun getStoryView(ownerStoryId: String): View? {
                                val position = adapter?.indexOfStory(ownerStoryId.toIntSafe())
                                        ?: return null
                                return recyclerPaginatedView?.recyclerView?.layoutManager?.findViewByPosition(position)
                            }
                        }, StoriesController.SourceType.ARCHIVE, SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_ARCHIVE))
                        .apply { setInOutAnimation(StoryViewDialog.InOutAnimation.RectToFullScreen) }
                        .apply { setOrientationProvider(object : StoryViewDialog.OrientationProvider {
                            // The dialog uses the same sensor-portrait orientation as the
                            // fragment.
                            override fun getRequestedOrientation(): Int =
                                    this@StoryArchiveFragment.getOrientation()
                        })}
                        .show()
            }
        }
    }

    /**
     * Moves the header above its resting place by its height plus its top margin. With a height of
     * 40 px and an 18 px margin, translationY becomes -58.
     */
    private fun hideHeader(animated: Boolean) {
        headerText?.let {
            // Before measurement the height is 0, which would leave the header on screen, so the
            // call is retried after layout.
            if (it.height == 0) {
                // Not measured yet, retry once laid out
                it.post { hideHeader(animated) }
                return
            }

            val translation = -it.height - it.getMarginTop()
            // Animates only when the header is currently showing; otherwise it jumps, as on the
            // initial hideHeader(false) call.
            if (animated && headerVisible) {
                it.animate()
                        .translationY(translation.toFloat())
                        .setDuration(300)
                        .setInterpolator(AnimationUtils.exitInterpolator)
                        .start()
            } else {
                it.translationY = translation.toFloat()
            }
            headerVisible = false
        }
    }

    override fun getOrientation(): Int =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    override fun showFastScroller(show: Boolean) {
        // runOnLayout defers the check so that the visible positions reflect the current data.
        recyclerPaginatedView?.recyclerView?.runOnLayout {
            val canScroll = recyclerPaginatedView?.recyclerView?.layoutManager
                    ?.let { it as? GridLayoutManager }
                    ?.let { layout ->
                        layout.findLastCompletelyVisibleItemPosition() != adapter!!.size() - 1
                    }
                    ?: true

            if (show && canScroll) {
                fastScrollView?.show()
            } else {
                fastScrollView?.hide(true)
            }
        }
    }

    override fun bindPagination(dataSet: ListDataSet<RecyclerItem>, builder: PaginationHelper.Builder): PaginationHelper {
        // The adapter must exist before the span lookup and the scroll listener can classify
        // items; a tap on a story opens the viewer.
        adapter = StoryArchiveAdapter(dataSet) { openStory(it) }
        recyclerPaginatedView?.setAdapter(adapter)
        recyclerPaginatedView?.let {
            // This returns the helper attached to the paginated view; the line after it is reached
            // only when the view is null, and then !! throws.
            return builder.attachTo(it)
        }
        return builder.attachTo(recyclerPaginatedView!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful camera result shows the upload toast.
        if (requestCode == StoryArchiveFragment.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            ToastUtils.showToast(R.string.vk_stories_upload_story_default_success_toast)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        attachPresenter(StoryArchivePresenter(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_story_archive, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        recyclerPaginatedView = view.findViewById(R.id.archive_list)
        headerText = view.findViewById(R.id.header_text)
        fastScrollView = view.findViewById(R.id.scroll_view)

        toolbar?.let {
            it.setTitle(R.string.vk_story_archive_title)

            // On tablets no back arrow or back handler is added to the toolbar.
            if (!Screen.isTablet(activity!!)) {
                it.navigationIcon = it.context.getDrawableCompat(R.drawable.ic_back_24)
                it.setNavigationContentDescription(com.vk.core.ui.R.string.vk_button_back)
                it.setNavigationOnClickListener { finish() }
            }

            val addMenuItem = it.menu.add(R.string.vk_story_add_button)
            addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            addMenuItem.icon = it.context.getDrawableCompat(R.drawable.ic_add_24)
            addMenuItem.setOnMenuItemClickListener {
                openCamera("archive_menu_button")
                true
            }

            ToolbarExt.applyTheme(it)
        }

        recyclerPaginatedView?.let {
            val gridLayoutManager = StoryArchiveLayoutManager(it.context, 3)
            gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A story takes one of the 3 columns, and any other item type spans the whole
                    // row.
                    return if (adapter?.getItemAt(position) is StoryArchiveItem) 1 else 3
                }
            })
            it.recyclerView.layoutManager = gridLayoutManager

            it.setOpenCamera { openCamera("archive_empty_button") }

            it.recyclerView.addOnScrollListener(scrollListener)
            // Spacing matches the 3 columns and uses itemSpacing, which is computed from 3 dp.
            it.setItemDecoration(StoryArchiveGridSpacingItemDecoration(3, StoryArchiveFragment.itemSpacing, false))

            // The default scrollbar is turned off because the fast-scroll view is attached in its
            // place.
            it.recyclerView.isVerticalScrollBarEnabled = false
            fastScrollView?.attachTo(it.recyclerView)
        }

        fastScrollView?.setCallback(object : StoryArchiveFastScrollView.FastScrollCallback {
            override fun onScrollFinished() {
                // Resetting the distance means the header reappears only after another half screen
                // of normal scrolling; a hide is queued after one second.
                scrollListener.setScrolledDistance(0)
                handler.postDelayed({
                    hideHeader(true)
                }, 1000)
            }
        })

        val bg = context?.run { getDrawableCompat(R.drawable.bg_item_header_16) }
        // MULTIPLY combines the theme color with the drawable's own pixels; refreshTheme re-tints
        // the same background later.
        bg?.setTintMode(PorterDuff.Mode.MULTIPLY)
        bg?.setTint(VKThemeHelper.resolveColor(R.attr.header_alternate))
        headerText?.background = bg
        headerText?.setMarginTop(Screen.dp(6f))

        // The header and the fast scroller start hidden without animation; showFastScroller and
        // scrolling reveal them later.
        hideHeader(false)
        fastScrollView?.hide(false)

        return view
    }

    override fun onDestroyView() {
        // View references are cleared because the fragment can outlive its view hierarchy.
        fastScrollView?.release()
        toolbar = null
        recyclerPaginatedView = null
        headerText = null
        fastScrollView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The orientation lock is applied on start and cleared on stop, so other screens in the
        // activity are not held in portrait.
        activity?.requestedOrientation = getOrientation()
    }

    override fun onStop() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        super.onStop()
    }

    override fun refreshTheme() {
        // Re-applies the toolbar theme and re-tints the existing header background with the
        // current theme color.
        toolbar?.let { ToolbarExt.applyTheme(it) }
        headerText?.background?.setTint(VKThemeHelper.resolveColor(R.attr.header_alternate))
    }

    class ArchiveNavigator : Navigator(StoryArchiveFragment::class.java)

    companion object {
        /**
         * onActivityResult matches this code to recognise results from the camera.
         */
        private const val REQUEST_CODE_CAMERA = 228
        /**
         * Pixel value computed once from 3 dp and shared by every grid decoration.
         */
        private val itemSpacing = Screen.dp(3)
    }
}
