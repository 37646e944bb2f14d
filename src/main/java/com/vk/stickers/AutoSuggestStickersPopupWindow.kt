/*
 * Shows a horizontal strip of sticker suggestions in a popup above an EditText, driven by what the
 * user types. A text watcher sends each edit of up to 40 characters to Stickers.findDictionaryItem
 * and passes the result to show. show positions the popup from the field's window location and
 * hands the dictionary item to the inner Adapter. The Adapter lists purchased stickers, then not
 * purchased ones, then an optional bot link tile; a tap sends a sticker or starts a pack purchase,
 * while a long press opens a StickerLongtapWindow whose menu can send, favorite or open a pack.
 * destroy detaches the watcher and blocks showing until resume is called.
 */
package com.vk.stickers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vk.api.methods.stickers.StickersGetAvailableForGift
import com.vk.core.extensions.withProgress as wrapProgress
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.util.TextWatcherAdapter
import com.vk.core.util.toActivity
import com.vk.dto.stickers.ProductReferrers
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.StickersDictionaryItem
import com.vk.extensions.hasSoftKeys
import com.vk.imageloader.view.VKImageView
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker
import com.vk.stickers.bridge.GiftData
import com.vk.stickers.bridge.stickersBridge
import com.vk.stickers.views.VKStickerCachedImageView
import com.vk.stickers.views.VKStickerImageView
import com.vk.stickers.views.animation.VKAnimationView
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Collections

/**
 * The constructor registers the text watcher on editText at once, so suggestions start with the
 * first edit. anchorView supplies the window token and must have a measured height before anything
 * is shown.
 */
class AutoSuggestStickersPopupWindow(
    private val context: Context,
    private val editText: EditText,
    private val anchorView: View,
    private val listener: StickersView.StickerSelectionListener
) {

    /**
     * Last item passed to show, or null after hide. The long-press menu looks stickers up in it by
     * id, so a menu action after a hide logs an exception instead of acting.
     */
    private var stickersDictionary: StickersDictionaryItem? = null
    /**
     * Shift in dp subtracted from the EditText's x position when computing the layout delta in
     * show; changed through setAnchorOffset.
     */
    private var anchorOffsetDp: Float = 24f
    private var longtapWindow: StickerLongtapWindow = StickerLongtapWindow(context, StickerCheckerImpl())
    /**
     * Pack ids for the single store user, cached after the first successful request so later long
     * presses skip the request. This class never clears it.
     */
    private var availablePacksIds: List<Int>? = null
    /**
     * Starts as the tablet flag. The layout padding set in init uses that starting value, while
     * show reads the current value on every call.
     */
    private var leftMenuOffsetEnabled = true
    private val recyclerView: LongtapRecyclerView
    private val adapter: Adapter
    private val layout: LeftDeltaLayout
    private val popupWindow: PopupWindow
    /**
     * True between a showAtLocation call and the next dismiss made through show; it stops show
     * from reopening a popup that is already visible.
     */
    private var showing = false
    private val textWatcher: TextWatcher
    /**
     * Cleared by destroy and set again by resume; while false, show only dismisses.
     */
    private var enabled = true
    private val disposables = CompositeDisposable()
    private var textProvider: TextProvider? = null
    private var window: Window? = null
    /**
     * Forwarded to the layout on every show, so a change takes effect at the next suggestion
     * update.
     */
    private var leftSizeBase: Float = 30f

    init {
        textWatcher = createTextWatcher()
        leftMenuOffsetEnabled = Screen.isTablet(context)
        val bottomOffset = Screen.dp(10)
        val offset = Screen.dp(5)
        recyclerView = LongtapRecyclerView(context)
        adapter = Adapter(listener)
        recyclerView.adapter = adapter
        // The 10 dp top and 18 dp bottom padding add up to the 28 dp that POPUP_HEIGHT adds to the
        // sticker size, so the strip fits the fixed popup height.
        recyclerView.setPadding(offset, bottomOffset, offset, Screen.dp(18))
        recyclerView.addItemDecoration(SpacingItemDecoration(offset))
        recyclerView.setLongtapListener(object : LongtapRecyclerView.LongtapListener {
            override fun onLongtapReleased() {
                longtapWindow.release()
            }

            override fun onLongtapPressed(view: View) {
                // For sticker items this index equals the index in suggestedStickers, because both
                // list purchased and then not purchased stickers in the same order.
                val position = recyclerView.getChildAdapterPosition(view)
                if (position != RecyclerView.NO_POSITION) {
                    // The subscription is kept in disposables so destroy cancels a pack request
                    // that is still running; on error it only logs and no window opens.
                    disposables.add(
                        fetchAvailablePacks()
                            .subscribe({ packs ->
                                longtapWindow.show(
                                    adapter.suggestedStickers,
                                    position,
                                    packs,
                                    window?.decorView
                                )
                            }, { VkTracker.logException(it) })
                    )
                }
            }

            override fun onLongtapConfirmed() {
                longtapWindow.dismiss(false)
            }
        })
        longtapWindow.setMenuListener(object : StickerLongtapView.MenuListener {
            override fun onClose() {
                longtapWindow.dismiss(true)
            }

            override fun onStickerClicked(stickerId: Int) {
                longtapWindow.dismiss(true)
                StickersTracker.INSTANCE.trackLongTapMenuSend()
                val sticker = stickersDictionary?.getStickerById(stickerId)
                if (sticker != null) {
                    // Stickers the dictionary marks as not purchased go to the purchase flow in
                    // handleStickerClicked; the rest are sent directly.
                    val withStock = stickersDictionary?.isNotPurchased(stickerId) ?: false
                    adapter.handleStickerClicked(sticker, !withStock, recyclerView.context)
                } else {
                    VkTracker.logException(IllegalStateException("Can't find sticker sticker item for sticker id = $stickerId"))
                }
            }

            override fun onLiked(item: StickerItem) {
                longtapWindow.dismiss(true)
                StickersTracker.INSTANCE.trackLongTapMenuFavorites()
                if (!Stickers.isFavorite(item.id)) {
                    Stickers.addToFavorites(item)
                } else {
                    Stickers.removeFromFavorites(item)
                }
            }

            // A gift click opens the sticker's pack rather than sending the sticker.
            override fun onGiftClicked(stickerId: Int) {
                longtapWindow.dismiss(true)
                StickersTracker.INSTANCE.trackLongTapMenuGift()
                val sticker = stickersDictionary?.getStickerById(stickerId)
                if (sticker != null) {
                    adapter.sendSuggestedSticker(sticker, recyclerView.context)
                } else {
                    VkTracker.logException(IllegalStateException("Can't find sticker sticker item for sticker id = $stickerId"))
                }
            }

        })

        val background = CalloutPopupBackgroundDrawable(
            VKThemeHelper.getThemedDrawable(R.drawable.bg_stickers_suggestions_left_full),
            VKThemeHelper.getThemedDrawable(R.drawable.bg_stickers_suggestions_center_full),
            VKThemeHelper.getThemedDrawable(R.drawable.bg_stickers_suggestions_right_full)
        )
        recyclerView.background = background
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        layout = LeftDeltaLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.setCalloutPopupBackgroundDrawable(background)
        // On tablets the layout is padded by the left menu width, and show subtracts the same
        // width from the delta.
        layout.setPadding(if (leftMenuOffsetEnabled) context.resources.getDimensionPixelSize(R.dimen.left_menu_size) else 0, 0, 0, 0)
        val isTablet = Screen.isTablet(context)
        // Phones stretch the popup across the screen. Tablets wrap it to the strip and, with
        // outside touch enabled and a background drawable set, PopupWindow dismisses it on a touch
        // outside.
        val windowWidth = if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        // Not focusable, so the EditText keeps focus and the keyboard while the popup is open.
        popupWindow = PopupWindow(layout, windowWidth, POPUP_HEIGHT, false)
        popupWindow.animationStyle = 16973826
        if (isTablet) {
            popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            popupWindow.isOutsideTouchable = true
            popupWindow.setBackgroundDrawable(BitmapDrawable())
        }
        editText.addTextChangedListener(textWatcher)
        Stickers.refresh()
    }

    /**
     * Emits the pack ids handed to the long-press window. If listener.usersForStore holds exactly
     * one user, the first call makes a request with a progress indicator and later calls reuse the
     * cached list. Zero users, or several users such as a set of 3, give an empty list with no
     * request.
     */
    private fun fetchAvailablePacks(): Observable<List<Int>> {
        val userIds = listener.usersForStore
        return if (userIds.size == 1) {
            val userId = userIds.iterator().next()
            val packsIds = availablePacksIds
            if (packsIds != null) {
                Observable.just(packsIds)
            } else {
                StickersGetAvailableForGift(userId)
                    .toUiObservable()
                    .wrapProgress(context)
                    .doOnNext { availablePacksIds = it }
            }
        } else {
            Observable.just(Collections.emptyList())
        }
    }

    private fun createTextWatcher() =
        object : TextWatcherAdapter() {
            private var previousText = ""

            // True when the longer string equals the shorter one with exactly one character
            // inserted, so one typed or deleted character counts. After the first mismatch, s1 is
            // compared shifted by one. Example: for "axbc" and "abc", index 1 mismatches, then
            // s1[2]='b' and s1[3]='c' match, so the result is true. "cat " against "cat" finds no
            // mismatch and is true; strings of equal length are false.
            private fun differsByOneChar(s1: CharSequence, s2: CharSequence): Boolean {
                if (s1.length < s2.length) {
                    return differsByOneChar(s2, s1)
                }
                if (s1.length - s2.length != 1) {
                    return false
                }
                var wasOneInArow = false
                for (i in 0 until s2.length) {
                    if (!wasOneInArow && s1[i] != s2[i]) {
                        wasOneInArow = true
                    }
                    if (wasOneInArow && s1[i + 1] != s2[i]) {
                        return false
                    }
                }
                return true
            }

            // Text longer than 40 characters hides the popup without a lookup. The text comes from
            // textProvider when one is set, otherwise from the field. A trailing space is trimmed
            // only when the edit was not a one-character change: pasting "hello " into an empty
            // field looks up "hello", while typing the space after "hello" keeps "hello ".
            override fun afterTextChanged(editable: Editable) {
                if (editable.length <= 40) {
                    var text = textProvider?.getText() ?: editable.toString()
                    if (!differsByOneChar(text, previousText)) {
                        if (text.length > 1 && text.endsWith(" ")) {
                            text = text.substring(0, text.length - 1)
                        }
                    }
                    show(Stickers.findDictionaryItem(text))
                } else {
                    hide()
                }
                // Stored from the field even when textProvider supplied the text that was looked
                // up, so the next comparison uses the field content.
                previousText = editable.toString()
            }
        }

    /**
     * After this call, show only dismisses until resume registers the watcher again. clear cancels
     * any pending pack request but leaves disposables usable for later long presses.
     */
    fun destroy() {
        hide()
        editText.removeTextChangedListener(textWatcher)
        enabled = false
        disposables.clear()
    }

    public fun setLeftSizeBase(base: Float) {
        leftSizeBase = base
    }

    public fun setWindow(window: Window?) {
        this.window = window
    }

    /**
     * Stores item first, so even a rejected call replaces the dictionary used by the long-press
     * menu. A null item, a disabled popup or an anchor with zero measured height dismisses the
     * popup and returns.
     */
    fun show(item: StickersDictionaryItem?) {
        stickersDictionary = item
        if (item == null || !enabled || anchorView.measuredHeight == 0) {
            if (showing) {
                popupWindow.dismiss()
                showing = false
            }
            return
        }
        val location = IntArray(2)
        editText.getLocationInWindow(location)
        "Anchor location  x = ${location[0]}, y = ${location[1]}"

        // Example: with the field at x = 200 px and 24 dp converting to 48 px, the delta is 152.
        // On tablets the left menu width is subtracted too.
        var offsetX = location[0] - Screen.dpToPx(anchorOffsetDp)
        offsetX -= if (leftMenuOffsetEnabled) context.resources.getDimensionPixelSize(R.dimen.left_menu_size) else 0

        layout.setDelta(offsetX)
        layout.setLeftSizeBase(leftSizeBase)

        // The list content updates on every call, so an open popup refreshes in place. Only the
        // first call after a dismiss positions and opens the popup, and only once anchorView is
        // attached to a window.
        adapter.setDictionaryItem(item)
        if (anchorView.windowToken != null && !showing) {
            val gravity: Int = if (Screen.isTablet(context)) Gravity.LEFT or Gravity.TOP else Gravity.TOP
            // The y offset is the field top minus POPUP_HEIGHT plus 16 dp, so the popup overlaps
            // the field by 16 dp. It is raised another 24 dp when activity.hasSoftKeys() is true.
            // The x offset is 0; horizontal placement comes from the delta and the padding.
            var offsetY = location[1] - POPUP_HEIGHT
            offsetY += Screen.dp(16)
            val activity = context.toActivity()
            if (activity != null) {
                val hasSoftKeys = activity.hasSoftKeys()
                if (hasSoftKeys) {
                    offsetY -= Screen.dp(24)
                }
            }
            popupWindow.showAtLocation(anchorView, gravity, 0, offsetY)
            showing = true
        }
    }

    fun setTextProvider(provider: TextProvider?) {
        this.textProvider = provider
    }

    fun setLeftMenuOffsetEnabled(enabled: Boolean) {
        this.leftMenuOffsetEnabled = enabled
    }

    /**
     * Removing the watcher before adding it keeps a repeated resume from registering it twice.
     */
    fun resume() {
        editText.removeTextChangedListener(textWatcher)
        editText.addTextChangedListener(textWatcher)
        enabled = true
    }

    fun setAnchorOffset(offsetDp: Float) {
        anchorOffsetDp = offsetDp
    }

    /**
     * Goes through show(null), which also clears stickersDictionary.
     */
    fun hide() {
        show(null)
    }

    fun isShowing() = showing

    /**
     * When set, its text replaces the field content as the lookup key; the 40-character limit
     * still checks the field.
     */
    interface TextProvider {

        fun getText(): String

    }

    private class Adapter(private val listener: StickersView.StickerSelectionListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set by setDictionaryItem before the popup is first shown. getItemCount and binding read
         * it directly, so the list must not be laid out before that.
         */
        lateinit var stickersDictionaryItem: StickersDictionaryItem
        private var stickerViewType = 0
        private val botLinkViewType = 1
        /**
         * Adapter position of the one sticker allowed to play its animation; -1 means none has
         * been chosen for the current item.
         */
        private var selectedPosition = -1

        /**
         * Flat copy of purchased then not purchased stickers, given to the long-press window along
         * with the pressed position.
         */
        val suggestedStickers = mutableListOf<StickerItem>()

        fun setDictionaryItem(item: StickersDictionaryItem) {
            stickersDictionaryItem = item
            selectedPosition = -1
            notifyDataSetChanged()
            updateItems(stickersDictionaryItem)
        }

        /**
         * Purchased plus not purchased stickers, plus one bot link tile when the feature flag is
         * on; for example, 3 + 2 + 1 = 6 items.
         */
        override fun getItemCount() = stickersDictionaryItem.purchasedStickers().size +
                stickersDictionaryItem.notPurchasedStickers().size +
                if (FeatureManager.isEnabled(Features.Type.FEATURE_STICKERS_BOT_LINK)) 1 else 0

        /**
         * The last position is the bot link only while the flag is on, and the flag is read again
         * on each call.
         */
        override fun getItemViewType(position: Int): Int {
            return if (FeatureManager.isEnabled(Features.Type.FEATURE_STICKERS_BOT_LINK)
                && position == itemCount - 1
            )
                botLinkViewType
            else
                stickerViewType
        }

        private fun updateItems(item: StickersDictionaryItem) {
            val paid = item.purchasedStickers()
            val nonPaid = item.notPurchasedStickers()
            suggestedStickers.clear()
            suggestedStickers.addAll(paid)
            suggestedStickers.addAll(nonPaid)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == stickerViewType)
                StickerViewHolder(createStickerView(parent.context))
            else
                BotLinkViewHolder(createBotLinkView(parent.context))
        }

        /**
         * Positions past the purchased list are moved into the not purchased list. With 3
         * purchased and 2 not purchased stickers, position 4 binds notPurchased[1] as unavailable.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is StickerViewHolder) {
                // for not purchased stickers the position is counted inside their own list
                var itemPosition = position
                val (s, available) = if (stickersDictionaryItem.purchasedStickers().size > itemPosition) {
                    stickersDictionaryItem.purchasedStickers()[itemPosition] to true
                } else {
                    itemPosition -= stickersDictionaryItem.purchasedStickers().size
                    stickersDictionaryItem.notPurchasedStickers()[itemPosition] to false
                }

                // Only one animated sticker plays per dictionary item. The first animated sticker
                // bound claims selectedPosition; later binds at other positions fall back to the
                // static image, even after that sticker scrolls away.
                val shouldRenderAnimation = if (s.hasAnimation() && Stickers.isAnimationEnabled()) {
                    when {
                        selectedPosition < 0 -> {
                            selectedPosition = position
                            true
                        }

                        selectedPosition == position -> {
                            selectedPosition = position
                            true
                        }

                        else -> false
                    }
                } else {
                    false
                }
                viewHolder.bind(s, available, shouldRenderAnimation)
            }
        }

        /**
         * Shared end of both send paths. A null sticker does nothing and a missing pack is logged.
         * Otherwise the sticker is recorded as recent and reported to the listener and analytics
         * with the referrer "suggestion_" plus the keyword.
         */
        private fun sendStickerWithStock(sticker: StickerItem?, stockItem: StickerStockItem?) {
            if (sticker == null) {
                return
            }
            if (stockItem == null) {
                VkTracker.logException(IllegalStateException("Can't find sticker stock item for sticker id = ${sticker.id}"))
                return
            }

            Stickers.addToRecent(sticker)
            val referrer = "suggestion_" + stickersDictionaryItem.keyword()
            listener.onStickerSelected(stockItem.id, sticker, referrer)
            StickersKeyboardAnalytics.trackSent(referrer)
        }

        /**
         * Opens the sticker's pack screen with empty gift data and the same suggestion referrer;
         * nothing is sent.
         */
        fun sendSuggestedSticker(sticker: StickerItem?, context: Context) {
            if (sticker == null) {
                return
            }

            val stockItem = Stickers.getPackBySticker(sticker.id)

            if (stockItem == null) {
                VkTracker.logException(IllegalStateException("Can't find sticker stock item for sticker id = ${sticker.id}"))
                return
            }

            val referrer = "suggestion_" + stickersDictionaryItem.keyword()
            stickersBridge.stickerPacks().showStickerPack(context, stockItem.id, GiftData.EMPTY, referrer)
        }

        /**
         * Available stickers are sent at once with their pack. Others start a pack purchase whose
         * callback sends the sticker with the pack item it receives. If there is no activity
         * behind context, the purchase path returns silently. The keyword, or an empty string when
         * it is null, becomes the purchase referrer source.
         */
        fun handleStickerClicked(
            sticker: StickerItem,
            available: Boolean,
            context: Context
        ) {
            if (available) {
                val stock = Stickers.getPackBySticker(sticker.id)
                sendStickerWithStock(sticker, stock)
            } else {
                val source = stickersDictionaryItem.keyword() ?: ""
                stickersBridge.purchases(context.toActivity() ?: return)
                    .purchaseStickerPack(context, sticker.id, { sendStickerWithStock(sticker, it) }, ProductReferrers.fromSource(source))
            }
        }

        /**
         * Child 0 is the static image view and child 1 is the animation view sized to
         * STICKER_SIZE; StickerViewHolder reads them by these indices.
         */
        @SuppressLint("ClickableViewAccessibility")
        private fun createStickerView(context: Context): View {
            val container = FrameLayout(context)
            container.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            container.setOnTouchListener(ChildTouchForwarder(container))
            container.addView(VKStickerImageView(context))
            val staticCloneView = VKAnimationView(context)
            val size = StickersConfig.STICKER_SIZE
            staticCloneView.layoutParams = FrameLayout.LayoutParams(
                size,
                size,
                Gravity.CENTER
            )
            container.addView(staticCloneView)
            return container
        }

        /**
         * A tile of sticker size whose background is the theme's bot drawable and whose image is
         * the theme's selectableItemBackground, giving touch feedback on top of it.
         */
        private fun createBotLinkView(context: Context): View {
            val container = FrameLayout(context)
            container.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            val imageView = ImageView(context)
            val drawableId = if (VKThemeHelper.getCurrentTheme().isLight())
                R.drawable.sticker_keyword_bot_light_64
            else
                R.drawable.sticker_keyword_bot_dark_64
            imageView.background = VKThemeHelper.getThemedDrawable(drawableId)
            // The typed array must be recycled after reading; 0 is the fallback resource id when
            // the attribute is unset.
            val outValue = context.obtainStyledAttributes(
                intArrayOf(R.attr.selectableItemBackground)
            )
            imageView.setImageResource(outValue.getResourceId(0, 0))
            outValue.recycle()
            val size = StickersConfig.STICKER_SIZE
            imageView.layoutParams = LinearLayout.LayoutParams(
                size,
                size
            )
            container.addView(imageView)
            return container
        }

        /**
         * Keeps the last bound sticker and its availability, so a tap on the item goes to
         * handleStickerClicked.
         */
        inner class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

            private var sticker: StickerItem? = null
            private var available = false

            init {
                val container = itemView as FrameLayout
                val imageView = container.getChildAt(0) as VKImageView
                imageView.setFixedSize(StickersConfig.STICKER_SIZE)
                view.setOnClickListener(this)
                view.setOnLongClickListener(ConsumingLongClickListener)
            }

            private fun getStickerUrl() = sticker?.getImageUrl(StickersConfig.STICKER_SIZE) ?: ""

            /**
             * A null sticker leaves the previous binding in place. Unavailable stickers are drawn
             * at half opacity. The animation view is used only when an animation url exists and
             * the adapter chose this position; otherwise the static image loads at STICKER_SIZE.
             */
            fun bind(sticker: StickerItem?, available: Boolean, shouldRenderAnimation: Boolean) {

                if (sticker != null) {
                    this.sticker = sticker
                    this.available = available
                    itemView.setTag(R.id.id, sticker.id)
                    itemView.alpha = if (available) 1.0f else 0.5f

                    val animationUrl = sticker.animationUrl()
                    val animatedView = (itemView as FrameLayout).getChildAt(0) as VKStickerImageView
                    val staticCloneView = (itemView as FrameLayout).getChildAt(1) as VKAnimationView

                    if (!TextUtils.isEmpty(animationUrl) && shouldRenderAnimation) {
                        animatedView.visibility = View.GONE
                        staticCloneView.visibility = View.VISIBLE
                        staticCloneView.loadAnimation(animationUrl, true, sticker.id)
                    } else {
                        animatedView.visibility = View.VISIBLE
                        staticCloneView.visibility = View.GONE
                        (animatedView as VKStickerCachedImageView).loadStickerImage(getStickerUrl(), sticker.id)
                    }
                }
            }

            override fun onClick(v: View) {
                sticker?.let {
                    handleStickerClicked(it, available, v.context)
                }
            }
        }

        inner class BotLinkViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

            init {
                view.setOnClickListener(this)
            }

            /**
             * Opens the keywords link, then sends a named event through the Statlog tracker
             * immediately.
             */
            override fun onClick(v: View) {
                stickersBridge.vkme().openLink(v.context, stickersKeywordsUrl)
                val builder = Event.builder()
                builder.setName("stickers_suggestions_bot_link")
                builder.addTracker("StatlogTracker")
                builder.sendImmediately()
                VkTracker.trackEvent(builder.build())
            }
        }

    }

    companion object {

        private const val stickersKeywordsUrl = "https://messenger.example/stickerskeywords"
        /**
         * Fixed popup height: the sticker size plus 28 dp for the list's vertical padding. show
         * also uses it to lift the popup above the field.
         */
        private val POPUP_HEIGHT = StickersConfig.STICKER_SIZE + Screen.dp(28)
    }

}
