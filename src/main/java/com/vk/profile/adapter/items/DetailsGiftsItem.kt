/*
 * Builds a profile's gifts section: a horizontal strip of gift images and a send button. When
 * GiftsSectionHolder is created it requests gifts for the profile's uid through GiftsGet.
 * GiftPhotoMapper turns the result into image urls, and GiftsConsumer passes those urls to
 * GiftsAdapter, while ErrorIgnorer drops any failures. Tapping a gift runs the item's onClick, and
 * the send button opens the gifts catalog through the presenter.
 */
package com.vk.profile.adapter.items

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.gifts.GiftsGet
import com.vk.dto.common.data.VKList
import com.vk.dto.gift.GiftItem
import com.vk.extensions.disposeWith
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.utils.isCurrentUser
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class DetailsGiftsItem(
    val profile: ExtendedUserProfile,
    val presenter: UserPresenter,
    val onClick: Runnable
) : BaseInfoItem() {

    override fun getViewType() = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<DetailsGiftsItem> = GiftsSectionHolder(this, parent)

    /**
     * Inner class, so the adapter and its GiftHolders are tied to one DetailsGiftsItem and use
     * that item's onClick.
     */
    inner class GiftsAdapter : RecyclerView.Adapter<GiftHolder>() {

        private val items = mutableListOf<String>()

        override fun onBindViewHolder(holder: GiftHolder, position: Int) = holder.bindItem(items[position])

        override fun getItemCount() = items.size

        // Replaces the whole list and redraws every row, and an empty list leaves the strip blank.
        fun setItems(list: List<String>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder = GiftHolder(parent)
    }

    inner class GiftHolder(parent: ViewGroup) : RecyclerHolder<String>(R.layout.profile_details_gift, parent) {

        private val photoView = itemView.findViewById<VKImageView>(R.id.photo)

        init {
            // Every gift runs the same callback, whichever image was tapped.
            itemView.setOnClickListener {
                onClick.run()
            }
        }

        override fun bind(item: String) {
            photoView.load(item)
        }
    }

    private class GiftsSectionHolder(private val giftsItem: DetailsGiftsItem, parent: ViewGroup) : RecyclerHolder<DetailsGiftsItem>(R.layout.profile_details_gifts, parent) {

        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler)

        private val sendButton = itemView.findViewById<View>(R.id.send_button)

        /**
         * One adapter per section holder, created from the item passed to the constructor; bind
         * never swaps it.
         */
        private val adapter = giftsItem.GiftsAdapter()

        init {
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = this@GiftsSectionHolder.adapter
                addItemDecoration(GiftsSpacingDecoration(recyclerView))
            }

            with(sendButton) {
                setOnClickListener(GiftsClickListener(this@GiftsSectionHolder))
            }

            // The request is made from init rather than from bind, so it runs once per holder, and
            // rebinding the holder to another item keeps the gifts already loaded.
            loadGifts()
        }

        private fun loadGifts() {
            // The subscription is passed to disposeWith with the view's context instead of being
            // kept in a field.
            GiftsGet(giftsItem.profile.profile.uid, 0, 6).toUiObservable()
                .map(GiftPhotoMapper)
                .subscribe(GiftsConsumer(this), ErrorIgnorer)
                .disposeWith(itemView.context)
        }

        override fun bind(item: DetailsGiftsItem) {
            // Only the send button depends on the bound item, and it is hidden when the profile
            // belongs to the current user.
            sendButton.visibility = if (item.profile.isCurrentUser) View.GONE else View.VISIBLE
        }

        private class GiftsConsumer(private val holder: GiftsSectionHolder) : Consumer<ArrayList<String>> {
            override fun accept(list: ArrayList<String>) = holder.adapter.setItems(list)
        }

        private class GiftsClickListener(private val holder: GiftsSectionHolder) : View.OnClickListener {
            override fun onClick(v: View) {
                holder.giftsItem.presenter.openGiftsCatalog(holder.itemView.context, holder.giftsItem.profile, "profile_module")
            }
        }

        // Loading errors are ignored
        private object ErrorIgnorer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
            }
        }

        // Keeps only the image urls of gifts that have one
        private object GiftPhotoMapper : Function<VKList<GiftItem>, ArrayList<String>> {
            /**
             * Example: gifts A with url u1, B with a null gift and C whose gift has no url give
             * [u1]. An empty list gives an empty list.
             */
            override fun apply(t: VKList<GiftItem>): ArrayList<String> {
                val list = arrayListOf<String>()
                t.forEach {
                    if (it.gift?.imageUrl != null) {
                        list.add(it.gift!!.imageUrl!!)
                    }
                }
                return list
            }
        }

        private class GiftsSpacingDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the child at adapter position 0 gets a left inset of profile_gifts_padding,
                // and the others keep the zero offsets set by super, so the padding appears only
                // before the first gift.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = recyclerView.resources.getDimensionPixelOffset(R.dimen.profile_gifts_padding)
                }
            }
        }

    }

    companion object {

        private const val VIEW_TYPE = -1005
    }
}
