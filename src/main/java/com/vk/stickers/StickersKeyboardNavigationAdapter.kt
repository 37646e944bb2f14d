package com.vk.stickers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.vk.core.drawable.RecoloredDrawable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.stickers.StickerStockItem
import com.vk.extensions.setOnClick as onClick
import com.vk.imageloader.view.VKImageView
import com.vk.lists.SimpleAdapter
import com.vk.stickers.e0.StickerNavigationRecyclerItem

class StickersKeyboardNavigationAdapter(
    private val context: Context,
    private val chooserListener: ChooserListener)
    : SimpleAdapter<StickerNavigationRecyclerItem, RecyclerView.ViewHolder>() {

    interface ChooserListener {
        fun onStickerSelected(stickerId: Int)
        fun onSettingsClicked()
    }

    /**
     * Ids -3, -1 and -2 stand for the favorites, recent and settings tabs; real pack ids sit
     * between them. Starts on the favorites tab.
     */
    private var selectedId: Int = -3
    private var recentVisible = false
    private var favoritesVisible = false

    private var lastScrollTime: Long = 0
    private val scrollDelayMillis: Int = 100
    private val smoothScroller: LinearSmoothScroller

    init {
        smoothScroller = object : LinearSmoothScroller(context) {
            private val MILLISECONDS_PER_INCH = 100f

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // 100 ms per inch of travel, divided by dpi to get ms per pixel. At 480 dpi that
                // is about 0.21 ms per pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }

            override fun getHorizontalSnapPreference(): Int {
                // Stops the target item at the left edge, which the position math in moveToItem
                // relies on.
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }

    /**
     * If the remembered id is no longer in the list, fall back to favorites when shown, otherwise
     * recent. The fallback itself is not checked against the list.
     */
    private fun correctLastSelectedId() {
        if (findItem { selectedId == it.id } == null) {
            selectedId = if (favoritesVisible) {
                -3
            } else {
                -1
            }
        }
    }

    fun jumpToItem(stickerPackId: Int) {
        moveToItem(stickerPackId)
    }

    fun setSelected(stickerPackId: Int) {
        //find last selection
        val oldStickerSelected = findItem { it.selected }
        //find item with new id
        val stickerSelected = findItem { stickerPackId == it.id }
        // Comparing ids and not items avoids clearing and setting the same row, which would cost
        // an extra update for nothing.
        if (oldStickerSelected?.id != stickerSelected?.id) {
            //clear last selection
            updateItem(oldStickerSelected) { it.copy(selected = false) }
            //set new selection
            updateItem(stickerSelected) { it.copy(selected = true) }
            // Set even when the id is not in the list, so selectedId may point at an absent item
            // until correctLastSelectedId runs.
            selectedId = stickerPackId
        }
    }


    /**
     * Move selection to item with id
     * In this method selection will be moved only if new and old sticker are different, unless force is set
     * If old sticker was located above new sticker that new sticker will be located at left border of the screen
     * If old sticker was located below new sticker that new sticker will be located at right border of the screen
     *
     * @param stickerPackId new selected sticker id
     * @param force scroll even if the position did not change
     */
    fun moveToItem(stickerPackId: Int, force: Boolean = false) {

        val stickerPosition = findPosition { stickerPackId == it.id }
        // Taken from selectedId before any change, so callers must run this before updating
        // selectedId, as showLastSelection does.
        val lastPosition = findPosition { selectedId == it.id }

        //don't scroll if position same position, or don't need to force
        if (stickerPosition == lastPosition && !force) return

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        //We use 3 scenario here
        //
        //1) we are moving to the next item, and we need to scroll after old selected
        //2) we are moving to the prev item and we need to scroll til we see sticker at the edge of the screen
        //3) for any other case we scroll to the first element.
        val position: Int = if (stickerPosition >= lastPosition) {
            //we should scroll after old selection
            Math.max(0, stickerPosition - 1)

        } else if (stickerPosition < lastPosition) {
            //we should see new selected element at right edge of the screen
            val emptySpace = layoutManager.findLastCompletelyVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()
            // Items shown minus one: when moving back, start the scroll that many items before the
            // target so it lands near the right edge. Example: first visible 2, last fully visible
            // 7 gives 5; a target at 10 scrolls to 6.
            Math.max(0, stickerPosition - emptySpace + 1)
        } else {
            //unknown scenario
            0
        }

        val now = System.currentTimeMillis()
        //что бы не залагивать анимацию используем более простой скроллер, который даже не анимируется
        //для этого нужно сравнить время и скроллить напрямую
        if (lastScrollTime + scrollDelayMillis > now) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        } else {
            smoothScroller.targetPosition = position
            layoutManager.startSmoothScroll(smoothScroller)
        }

        // Set on both paths, so a rapid run of calls keeps jumping until 100 ms pass between two
        // of them.
        lastScrollTime = now

    }


    fun updateStickers(stickers: List<StickerStockItem>, withRecent: Boolean, withFavorites: Boolean) {
        val data = stickers
                .map { sticker -> StickerNavigationRecyclerItem(sticker.getImageUrl(StickersConfig.IMAGE_SIZE), sticker.getId(), sticker.getTitle()) }
                .toMutableList()


        favoritesVisible = withFavorites
        recentVisible = withRecent

        // Added first so it always sits at index 0; recent is then inserted after it.
        if (withFavorites) {
            data.add(0, StickerNavigationRecyclerItem(null, -3))
            selectedId = -3
            favoritesVisible = true
        }

        if (withRecent) {
            //recent tab goes after the favorites tab
            data.add(if (withFavorites) 1 else 0, StickerNavigationRecyclerItem(null, -1))
            if (!withFavorites) {
                selectedId = -1
            }
            recentVisible = true
        }

        // With no fixed tabs the first pack becomes the selection. On an empty list selectedId
        // keeps its old value and is corrected below.
        if (!withRecent && !withFavorites && !stickers.isEmpty()) {
            selectedId = stickers[0].getId()
        }

        //settings tab at the end
        data.add(StickerNavigationRecyclerItem(null, -2))
        setItems(data)

        // Must run after setItems, since it searches the new list.
        correctLastSelectedId()
    }

    fun setFavoritesVisible(visible: Boolean) {
        if (favoritesVisible != visible) {
            if (visible) {
                prepend(StickerNavigationRecyclerItem(null, -3))
            } else {
                removeItemAt(0)
                if (selectedId == -3) {
                    // Falls back to recent, or else the first pack, when favorites disappears while selected.
                    selectedId = if (recentVisible) -1 else findItem { it.id != -2 }?.id ?: -1
                    showLastSelection()
                }
            }
            favoritesVisible = visible
        }
    }

    fun setRecentVisible(visible: Boolean) {
        if (recentVisible != visible) {
            // Recent stands after favorites when that tab is shown.
            if (visible) {
                insertItems(if (favoritesVisible) 1 else 0, listOf(StickerNavigationRecyclerItem(null, -1)))
            } else {
                removeItemAt(if (favoritesVisible) 1 else 0)
            }
            recentVisible = visible
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    fun getSelectedId(): Int {
        return selectedId
    }

    /**
     * Used to retrieve selected sticker position
     *
     * @return index of the selected item plus one
     */
    fun getSelectedPosition(): Int {
        // Returns 0 when the id is not found, given findPosition reports -1 for a missing item.
        return findPosition { it.id == selectedId } + 1
    }

    fun removeSelection() {
        updateItem(findItem { it.selected }) { it.copy(selected = false) }
    }

    fun showLastSelection() {
        val stickerSelected = findItem { it.id == selectedId }

        if (stickerSelected != null) {
            updateItem(stickerSelected) { it.copy(selected = true) }
            moveToItem(stickerSelected.id)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stickersNavigationHolder = holder as StickersNavigationHolder
        val item = getItem(position)
        stickersNavigationHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StickersNavigationHolder(parent.context, chooserListener)
    }


    inner class StickersNavigationHolder(context: Context, chooserListener: ChooserListener) : RecyclerView.ViewHolder(VKImageView(context)) {

        private lateinit var item: StickerNavigationRecyclerItem
        private var iconUrl: String? = null

        private val context: Context
            get() = itemView.context

        init {
            val imageView = itemView as VKImageView
            imageView.setPadding(Screen.dp(12), 0, Screen.dp(12), 0)
            imageView.setFixedSize(Screen.dp(48), Screen.dp(40))
            imageView.setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)

            imageView.onClick {
                //if item id is different from settings tab
                if (item.id != -2) {
                    chooserListener.onStickerSelected(item.id)
                } else {
                    //item is settings tab
                    chooserListener.onSettingsClicked()
                }
            }
        }

        private fun createFavoritesIcon(): Drawable? {
            val accentColor = VKThemeHelper.resolveColor(R.attr.accent)
            val defaultColor = VKThemeHelper.resolveColor(R.attr.icon_secondary)
            val stateListAccent = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(accentColor, defaultColor))
            return RecoloredDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_favorite_outline_24), stateListAccent)
        }

        private fun createRecentIcon(): Drawable? {
            val states_selected = intArrayOf(android.R.attr.state_selected)
            val states_default = intArrayOf()
            val accentColor = VKThemeHelper.resolveColor(R.attr.accent)
            val defaultColor = VKThemeHelper.resolveColor(R.attr.icon_secondary)
            val stateListAccent = ColorStateList(arrayOf(states_selected, states_default), intArrayOf(accentColor, defaultColor))
            return RecoloredDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_recent_outline_24), stateListAccent)
        }

        private fun getSelectableBackground(): Int {
            val outValue = TypedValue()
            itemView.context.theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
            return outValue.resourceId
        }


        private fun createSettingsIcon(): Drawable? {
            return RecoloredDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings_24), VKThemeHelper.resolveColor(R.attr.icon_secondary))
        }


        fun bind(item: StickerNavigationRecyclerItem) {
            this.item = item

            //recent, favorites and settings tabs have fixed icons
            when {
                item.id == -1 -> {
                    (itemView as VKImageView).setImageDrawable(createRecentIcon())
                    itemView.setContentDescription(context.getString(R.string.stickers_keyboard_recently_used))
                    iconUrl = null
                }
                item.id == -3 -> {
                    (itemView as VKImageView).setImageDrawable(createFavoritesIcon())
                    itemView.setContentDescription(context.getString(R.string.stickers_keyboard_favorites))
                    iconUrl = null
                }
                item.id == -2 -> {
                    (itemView as VKImageView).setImageDrawable(createSettingsIcon())
                    itemView.setContentDescription(context.getString(R.string.stickers_accessibility_settings))
                    iconUrl = null
                }
                // Skips reloading the image when the holder is rebound to the same url. Fixed tabs
                // clear iconUrl so a later pack always loads.
                iconUrl != item.imageUrl -> {
                    (itemView as VKImageView).load(item.imageUrl)
                    itemView.setContentDescription(item.title)
                    this.iconUrl = item.imageUrl
                }
            }

            // Settings uses the theme's ripple background; every other tab uses the tab drawable
            // so the selected state shows.
            if (item.id == -2) {
                itemView.setBackgroundResource(getSelectableBackground())
            } else {
                itemView.setBackgroundResource(R.drawable.sticker_tab)
            }
            // Drives the state_selected colors of the favorites and recent icons.
            itemView.isSelected = item.selected

        }
    }
}
