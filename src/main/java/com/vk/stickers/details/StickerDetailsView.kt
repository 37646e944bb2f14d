/*
 * Shows a sticker pack as a vertically scrolling grid, with a buy controller bound to a separate
 * container and a long-tap preview window. setData must run before the list is used: it creates
 * the adapter that the span lookup and decorations read, installs a 4-column grid where stickers
 * take one span and the info and hold rows take the full width, and adds a decoration that paints
 * behind the header and pads the hold row by the container's height. Long taps on sticker cells
 * open StickerLongtapWindow over the adapter's sticker list, and a new touch stops a running
 * fling.
 */
package com.vk.stickers.details

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.core.util.resolveColor
import com.vk.core.util.toActivity
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.extensions.runOnLayout
import com.vk.stickers.LongtapRecyclerView
import com.vk.stickers.R
import com.vk.stickers.StickerChecker
import com.vk.stickers.StickerLongtapView
import com.vk.stickers.StickerLongtapWindow
import com.vk.stickers.bridge.GiftData

class StickerDetailsView(context: Context) : LinearLayout(context) {

    private val recycler: LongtapRecyclerView
    private var buyPackController: BuyPackController? = null
    private var adapter: StickerDetailsAdapter? = null
    private lateinit var stickerLongTapWindow: StickerLongtapWindow

    /**
     * Set only by setData; reading it earlier throws because it is lateinit.
     */
    lateinit var pack: StickerStockItem

    lateinit var giftData: GiftData

    init {
        val content = LayoutInflater.from(context).inflate(R.layout.sticker_details_view, this)
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recycler = content.findViewById(R.id.recycler)
        recycler.setItemViewCacheSize(20)

        setupLongtapWindow(context)
    }

    /**
     * Answers false to all three checks, so the long-tap window treats every sticker as not
     * allowed and not hidden.
     */
    private class NoOpStickerChecker : StickerChecker {

        override fun isAllowed(sticker: StickerItem) = false

        override fun isHidden(sticker: StickerItem) = false

        override fun isAllowedFor(sticker: StickerItem, ids: Collection<Int>) = false
    }

    /**
     * Runs from init, so the window exists before setData hands it to the long-tap listener; a
     * null context falls back to this view's own. Only onClose acts, dismissing with true; like,
     * sticker and gift callbacks do nothing.
     */
    fun setupLongtapWindow(context: Context?) {
        stickerLongTapWindow = StickerLongtapWindow(context ?: this.context, NoOpStickerChecker())
        stickerLongTapWindow.setMenuListener(object : StickerLongtapView.MenuListener {
            override fun onClose() {
                stickerLongTapWindow.dismiss(true)
            }

            override fun onLiked(item: StickerItem) {

            }

            override fun onStickerClicked(stickerId: Int) {

            }

            override fun onGiftClicked(stickerId: Int) {

            }

        })
    }

    /**
     * The buy controller exists only when the context resolves to an activity; otherwise it stays
     * null and setListener has no effect. The adapter is assigned before the span lookup, whose
     * getSpanSize dereferences it with !!.
     */
    fun setData(pack: StickerStockItem, giftData: GiftData, container: ViewGroup) {
        this.pack = pack
        this.giftData = giftData
        buyPackController = context.toActivity()?.let { BuyPackController(it, giftData) }
        buyPackController?.bind(container, pack)
        adapter = StickerDetailsAdapter(pack)
        recycler.adapter = adapter
        val layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        layoutManager.spanSizeLookup = DetailsSpanSizeLookup(layoutManager)
        recycler.layoutManager = layoutManager
        // Waits for the container's layout so its real height, not 0, becomes the bottom padding
        // of the hold row.
        container.runOnLayout { recycler.addItemDecoration(BackgroundDecoration(context, container.height)) }
        recycler.setLongtapListener(LongtapListener(recycler, adapter!!, stickerLongTapWindow))
    }

    /**
     * On ACTION_DOWN during a fling, stops the scroll so the new touch is not carried by the old
     * motion; returning false still lets children receive every event.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && recycler.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            recycler.stopScroll()
        }
        return false
    }

    fun setListener(listener: BuyPackController.Listener) {
        buyPackController?.listener = listener
    }

    inner class DetailsSpanSizeLookup(private val manager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {

        /**
         * Stickers take 1 of the 4 spans, so they sit four per row; 6 stickers make rows of 4 and
         * 2, while the info and hold rows each fill a row.
         */
        override fun getSpanSize(position: Int): Int {
            return if (adapter!!.isStickerPosition(position)) 1 else manager.spanCount
        }
    }

    private class BackgroundDecoration(private val context: Context, private val buyContainerHeight: Int) : RecyclerView.ItemDecoration() {

        private val paint = Paint().apply {
            color = context.resolveColor(R.attr.content_tint_background)
        }

        /**
         * Each sticker gets 8dp on all sides, so adjacent cells are 16dp apart. The hold row is
         * pulled up 5dp and padded below by the buy container's height so the list can scroll its
         * end past that container. The info row gets 4dp above and 12dp below, since isCompact is
         * false.
         */
        override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
            val adapter = recyclerView.adapter as StickerDetailsAdapter
            val layoutManager = recyclerView.layoutManager!!
            val position = layoutManager.getPosition(view)
            if (adapter.isStickerPosition(position)) {
                val offset = Screen.dp(8)
                rect.set(offset, offset, offset, offset)
            } else if (position == adapter.holdPosition) {
                rect.set(0, Screen.dp(-5), 0, buyContainerHeight)
            } else if (position == adapter.infoPosition) {
                val spaceTop = Screen.dp(4)
                val spaceBottom = if (adapter.isCompact()) Screen.dp(4) else Screen.dp(12)
                rect.set(0, spaceTop, 0, spaceBottom)
            }
        }

        /**
         * Walks visible children in order and records the decorated bottom of each one before the
         * first sticker, then fills from the top down to that edge. Once the header has scrolled
         * away the first child is a sticker, bottom stays 0 and the rectangle has no height.
         */
        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter as StickerDetailsAdapter
            val childCount = parent.childCount
            var bottom = 0
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (parent.getChildAdapterPosition(child) >= adapter.headerCount) {
                    break
                }
                val layoutManager = parent.layoutManager!!
                bottom = layoutManager.getDecoratedBottom(child)
            }
            canvas.drawRect(0f, 0f, canvas.width.toFloat(), bottom.toFloat(), paint)
        }
    }

    private class LongtapListener(
            private val recycler: RecyclerView,
            private val adapter: StickerDetailsAdapter,
            private val longtapWindow: StickerLongtapWindow
    ) : LongtapRecyclerView.LongtapListener {

        /**
         * Only sticker cells open the window; the adapter position is turned into an index into
         * stickers through toDataPosition, which needs the adapter's scope.
         */
        override fun onLongtapPressed(view: View) {
            val position = recycler.getChildAdapterPosition(view)
            if (adapter.isStickerPosition(position)) {
                longtapWindow.show(adapter.stickers, adapter.run { position.toDataPosition() }, view = view)
            }
        }

        /**
         * Confirming the long tap cancels the preview window rather than dismissing it.
         */
        override fun onLongtapConfirmed() {
            longtapWindow.cancel()
        }

        override fun onLongtapReleased() {
            longtapWindow.dismiss()
        }
    }
}
