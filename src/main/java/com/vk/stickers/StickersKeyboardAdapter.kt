/*
 * Builds and maintains the flat row list behind the stickers keyboard: an optional favorites
 * section, an optional recently-used section, then one block per sticker pack, made of a header or
 * buy row, an optional note row and the pack's stickers. setStickers builds the whole list;
 * updateFavorites and updateRecent edit only the leading sections in place, relying on
 * favoriteCount and recentCount to know where those sections end. Every change to the rows ends in
 * rebuildStickerPositions, which keeps a sticker-only list and a row-to-sticker index map in step
 * with the rows. Scroll helpers treat every non-sticker row as a section boundary.
 */
package com.vk.stickers

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.set
import com.vk.core.util.AppContextHolder
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.emoji.ScrollPositionProvider
import com.vk.lists.SimpleAdapter
import com.vk.stickers.e0.StickerBaseRecyclerItem
import com.vk.stickers.e0.StickerBuyRecyclerItem
import com.vk.stickers.e0.StickerHeaderRecyclerItem
import com.vk.stickers.e0.StickerNoteRecyclerItem
import com.vk.stickers.e0.StickerRecyclerItem
import com.vk.stickers.g0.StickerKeyboardListener
import com.vk.stickers.holders.StickerBuyHolder
import com.vk.stickers.holders.StickerHeaderHolder
import com.vk.stickers.holders.StickerHolder
import com.vk.stickers.holders.StickerNoteViewHolder

class StickersKeyboardAdapter(

) : SimpleAdapter<StickerBaseRecyclerItem, RecyclerView.ViewHolder>(), ScrollPositionProvider,
    StickersRecyclerView.HeaderInfoProvider {

    /**
     * Handed to each sticker, buy and header holder when it is created, so a listener set later
     * reaches only holders made after that.
     */
    private var keyboardListener: StickerKeyboardListener? = null

    /**
     * Row counts of the leading sections, each including its header row; favorites always come
     * first and recent follows directly after.
     */
    private var recentCount: Int = 0
    private var favoriteCount: Int = 0

    private val stickerPositions = SparseIntArray()
    private var stickerList: List<StickerItem>? = null

    /**
     * When null, every pack is giftable; otherwise only packs whose pack id is in the list.
     */
    private var selectedPackIds: List<Int>? = null
    private var analytics: StickersKeyboardAnalytics? = null

    // Counts the header-like items up to and including the given position.
    override fun getSectionId(section: Int): Int {
        // The loop index itself is unused: sectionPosition walks rows 0..section, so rows [header,
        // sticker, sticker, header] with section 3 give 2.
        var sectionPosition = 0
        var sectionId = 0

        for (i in 0..section) {
            if (isHeaderPosition(sectionPosition)) {
                sectionId++
            }

            sectionPosition++
        }

        return sectionId
    }

    fun getStickerPackId(position: Int): Int {
        return getItem(position).itemId()
    }

    fun setStickerPackPosition(stickerPackId: Int): Int {
        // Matches a pack's header row or buy row, whichever setStickers produced for it, and
        // returns its row index.
        return indexOfFirst { item ->
            if (item is StickerHeaderRecyclerItem && item.stickerId == stickerPackId) {
                return@indexOfFirst true
            }
            if (item is StickerBuyRecyclerItem && item.pack.getId() == stickerPackId) {
                return@indexOfFirst true
            }
            false
        }
    }

    override fun setPositionForScrollFraction(itemCount: Float): Int {
        // The parameter is a scroll fraction, scaled to a row and clamped to the last row, e.g.
        // 1.0 over 100 rows gives 99.
        val itemCount = Math.min((itemCount * getItemCount()).toInt(), getItemCount() - 1)
        // The top of the list returns early and is not reported as fast-scroll use.
        if (itemCount == 0) return 0

        analytics?.markFastScrollUsed()

        // Walks backward to the nearest section boundary at or above the target, e.g. 0.5 over 100
        // rows lands on 50 and returns 47 if row 47 is the closest header.
        var position = itemCount
        while (position >= 0) {
            if (isHeaderPosition(position)) {
                return position
            }

            --position
        }
        return itemCount
    }

    fun setAnalytics(analytics: StickersKeyboardAnalytics?) {
        this.analytics = analytics
    }

    fun setKeyboardListener(listener: StickerKeyboardListener?) {
        keyboardListener = listener
    }

    fun setStickers(
        stickers: List<StickerStockItem>,
        recent: List<StickerItem>,
        favorites: List<StickerItem>,
    ) {
        // Counts are reset here because clear() does not touch them.
        clear()
        favoriteCount = 0
        recentCount = 0
        val items = ArrayList<StickerBaseRecyclerItem>()

        if (favorites.isNotEmpty()) {
            val headerTitle = AppContextHolder.context.getString(R.string.stickers_keyboard_favorites)
            val headerItem =
                StickerHeaderRecyclerItem(headerTitle, -3)
            items.add(headerItem)

            for (favorite in favorites) {
                val stickerItem = StickerRecyclerItem(favorite, -3, null, "favourite")
                items.add(stickerItem)
            }

            // Includes the header, so 4 favorites give 5.
            favoriteCount = items.size
        }

        if (recent.isNotEmpty()) {
            val headerTitle =
                AppContextHolder.context.getString(R.string.stickers_keyboard_recently_used)
            val headerItem =
                StickerHeaderRecyclerItem(headerTitle, -1)
            items.add(headerItem)

            for (item in recent) {
                val stickerItem = StickerRecyclerItem(item, -1, null, "recent")
                items.add(stickerItem)
            }

            // Also counts the header: with 5 favorite rows and 3 recent stickers, 9 rows minus 5
            // gives 4.
            recentCount = items.size - favoriteCount
        }

        for (sticker in stickers) {
            // A pack that is neither purchased nor available for purchase is skipped entirely,
            // with no header, note or stickers.
            if (sticker.isPurchased()) {
                val item =
                    StickerHeaderRecyclerItem(
                        title = sticker.getTitle(),
                        stickerId = sticker.getId(),
                        pack = sticker,
                        canGift = this.selectedPackIds?.contains(sticker.getPackId()) != false
                    )
                items.add(item)
            } else if (sticker.isAvailableForPurchase()) {
                val purchase =
                    StickerBuyRecyclerItem(
                        pack = sticker,
                        isSingleHeader = !sticker.hasNote(),
                        canGift = this.selectedPackIds?.contains(sticker.getPackId()) != false
                    )
                items.add(purchase)
            } else continue

            if (sticker.hasNote() && (sticker.isPurchased() || sticker.isAvailableForPurchase())) {
                val note = StickerNoteRecyclerItem(sticker.getNote()!!, sticker.getId())
                items.add(note)
            }

            for (stickerItem in sticker.getStickers()) {
                // Null entries in the pack are dropped, so a pack can end up with fewer sticker
                // rows than entries.
                if (stickerItem == null) continue

                items.add(StickerRecyclerItem(
                    sticker = stickerItem,
                    stockItemId = sticker.getId(),
                    pack = sticker,
                    ref = "keyboard"
                ))
            }
        }

        setItems(items)
        // Must follow setItems, since the sticker index is derived from the current rows.
        rebuildStickerPositions()
    }

    /**
     * Drops the derived sticker list and index together with the rows so they never point at
     * removed rows.
     */
    override fun clear() {
        super.clear()
        stickerList = null
        stickerPositions.clear()
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType()
    }

    override fun isHeaderPosition(position: Int): Boolean {
        val type1 = getItemViewType(position)
        // View types 0, 2 and 3 are header, buy and note rows; only 1, a sticker, is not a
        // boundary.
        return type1 == 0 || type1 == 2 || type1 == 3
    }

    fun getStickerItems(): List<StickerItem>? {
        // Holds only sticker rows, in row order; null after clear until the next rebuild.
        return stickerList
    }

    fun getStickerPositions(): SparseIntArray {
        // Returns the live map, which is cleared and refilled on every rebuild.
        return stickerPositions
    }

    fun hasFavorites(): Boolean {
        return favoriteCount > 0
    }

    /**
     * canGift is computed from these ids only when setStickers builds rows, so rows already built
     * keep their previous value.
     */
    fun setSelectedPackIds(ids: List<Int>?) {
        this.selectedPackIds = ids
        notifyDataSetChanged()
    }

    fun updateFavorites(favorites: List<StickerItem>) {
        // favoriteCount includes the header, so this removes the entire old section.
        removeRange(0, favoriteCount)
        val items = favorites.map {
            StickerRecyclerItem(it, -3, null, "favourite")
        }
        // Stickers go in first and the header is prepended after them, so the header ends at row
        // 0: 3 favorites give header at 0, stickers at 1 to 3 and a count of 4.
        prependItems(items)
        favoriteCount =
            if (favorites.isEmpty()) 0
            else {
                val headerTitle =
                    AppContextHolder.context.getString(R.string.stickers_keyboard_favorites)
                val headerItem =
                    StickerHeaderRecyclerItem(headerTitle, -3)
                prependItem(headerItem)

                1 + favorites.size
            }

        rebuildStickerPositions()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> StickerHolder(
                context = parent.context,
                listener = keyboardListener
            )
            2 -> StickerBuyHolder(
                context = parent.context,
                listener = keyboardListener
            )
            3 -> StickerNoteViewHolder(context = parent.context)

            else -> StickerHeaderHolder(
                context = parent.context,
                listener = keyboardListener
            )
        }
    }

    fun updateRecent(recent: List<StickerItem>) {
        val items = recent.map {
            StickerRecyclerItem(it, -1, null, "recent")
        }

        val toInsert = items.toMutableList<StickerBaseRecyclerItem>()

        // New recent rows start right after the favorites section.
        var insertIndex = favoriteCount

        if (recentCount == 0) {
            val headerTitle =
                AppContextHolder.context.getString(R.string.stickers_keyboard_recently_used)
            val headerItem =
                StickerHeaderRecyclerItem(headerTitle, -1)
            toInsert.add(0, headerItem)
        } else {
            // An existing recent header is kept, so writing starts one row below it.
            insertIndex++
        }

        // Grow the recent section first, then overwrite it with the new contents.
        if (recentCount < recent.size + 1) {
            // Inserts only the missing rows: with a header and 2 stickers (count 3) and 4 new
            // stickers, 4 + 1 - 3 = 2 rows are inserted, then setItemsAt overwrites the 4 rows
            // below the header.
            insertItems(insertIndex, toInsert.subList(0, recent.size + 1 - recentCount))
            recentCount = recent.size + 1
        }

        setItemsAt(insertIndex, toInsert)

        rebuildStickerPositions()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderType = getItemViewType(position)
        val item = getItem(position)

        // Binds only when the view type and the item class agree; otherwise the holder is left
        // unchanged.
        if (holderType == 1 && item is StickerRecyclerItem) {
            val stickerHolder = holder as StickerHolder
            stickerHolder.setItem(item)
        } else if (holderType == 0 && item is StickerHeaderRecyclerItem) {
            val headerHolder = holder as StickerHeaderHolder
            headerHolder.setItem(item)
        } else if (holderType == 2 && item is StickerBuyRecyclerItem) {
            val headerHolder = holder as StickerBuyHolder
            headerHolder.setItem(item)
        } else if (holderType == 3 && item is StickerNoteRecyclerItem) {
            val noteHolder = holder as StickerNoteViewHolder
            noteHolder.setItem(item)
        }
    }

    private fun rebuildStickerPositions() {
        val newStickerList = ArrayList<StickerItem>()
        stickerPositions.clear()

        // E.g. rows [header, sticker, sticker, header, note, sticker] map rows 1, 2 and 5 to
        // sticker indexes 0, 1 and 2.
        forEachIndexed { pos, item ->
            if (item is StickerRecyclerItem) {
                stickerPositions.set(pos, newStickerList.size)
                newStickerList.add(item.sticker)
            }
        }

        stickerList = newStickerList
    }
}
