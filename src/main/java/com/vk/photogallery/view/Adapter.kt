/*
 * Feeds a RecyclerView grid of gallery media, with one loading footer row after the items while
 * loadingFooter is set. Items, footer, listener and selection mode are plain fields whose setters
 * trigger a full rebind. Each photo row loads its image through a Fresco controller. In selection
 * mode, each row also shows a counter giving its place in the shared SelectionState. Taps are
 * reported to the ItemListener; the adapter never changes the selection itself.
 */
package com.vk.photogallery.view

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.vk.core.util.Screen
import com.vk.extensions.hide
import com.vk.extensions.setOnClick
import com.vk.extensions.show
import com.vk.imageloader.FrescoWrapper
import com.vk.photogallery.R
import com.vk.photogallery.dto.GalleryMedia
import com.vk.photogallery.dto.LocalVideo
import com.vk.photogallery.dto.SelectionState

class Adapter(private val context: Context, val selection: SelectionState, val width: Int) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    interface ItemListener {
        fun onSelectionChanged(selected: Boolean, item: GalleryMedia, position: Int) {}
        fun onItemClick(view: View, position: Int) {}
    }

    /**
     * Default listener; both interface methods have empty bodies, so events are dropped until a
     * listener is set.
     */
    private class EmptyItemListener : ItemListener

    private class LoadingViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view)

    private inner class PhotoVh(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        private val padding = Screen.dp(1)
        val image: SimpleDraweeView = view.findViewById(R.id.lg_image)
        /**
         * The counter text auto-sizes between 6 and 12 in steps of 1, so longer numbers shrink to
         * fit.
         */
        private val counter: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.lg_counter).apply {
            setPadding(padding, padding, padding, padding)
            setIncludeFontPadding(false)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, 12, 1, 1)
        }
        private val counterContainer: View = view.findViewById(R.id.lg_counter_container)
        private val videoMarker: View = view.findViewById(R.id.lg_video_marker)

        fun bind(item: GalleryMedia, position: Int, listener: ItemListener) {
            // INVISIBLE rather than GONE keeps the marker's layout space, so rows do not shift
            // between video and non-video items.
            videoMarker.visibility = if (item is LocalVideo) View.VISIBLE else View.INVISIBLE
            if(selectionEnabled) {
                counter.show()
                if(selection.isSelected(item)) {
                    counter.setBackgroundResource(R.drawable.bg_selected_circle)
                    // Shows the 1-based selection order; for example, the third selected item
                    // shows 3.
                    counter.text = (selection.indexOfMedia(item) + 1).toString()
                } else {
                    counter.setBackgroundResource(R.drawable.bg_unselected_circle)
                    counter.text = ""
                }
                counterContainer.setOnClick {
                    // Passes the requested new state; the counter only changes once the listener
                    // updates the selection and the row is bound again.
                    listener.onSelectionChanged(!selection.isSelected(item), item, position)
                }
            } else {
                counter.hide()
            }
            // The main request is resized to a quarter of the adapter width and the low-res
            // thumbnail request to half of it. For example, a width of 1080 gives 270 and 540
            // pixel squares.
            val previewWidthSize = width / 4
            val previewHeightSize = width / 2
            val frescoController =
                (FrescoWrapper.getControllerBuilderSupplier().get() as PipelineDraweeControllerBuilder)
                    .reset()
                    .setOldController(image.controller)
                    .setAutoPlayAnimations(true)
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.url)).setResizeOptions(ResizeOptions.forSquareSize(previewWidthSize)).build())
                    .setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.thumbnailUrl)).setResizeOptions(ResizeOptions.forSquareSize(previewHeightSize)).build())

            this.image.controller = frescoController.build()
            image.setOnClick { listener.onItemClick(image, position) }
        }
    }

    companion object

    private val inflater = LayoutInflater.from(context)

    private var selectionEnabled = false

    private var items: List<GalleryMedia> = emptyList()

    var loadingFooter = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Returns null for the loading footer holder.
     */
    fun getImageView(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder): SimpleDraweeView? = (holder as? PhotoVh)?.image

    var listener : ItemListener = EmptyItemListener()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Stable ids come from media item ids, with Long.MAX_VALUE reserved for the footer.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = items.size + if (loadingFooter) 1 else 0

    override fun getItemId(position: Int): Long = when {
        // The footer is always the last position; for example, 10 items plus the footer give 11
        // rows, and position 10 is the footer.
        position == itemCount - 1 && loadingFooter -> Long.MAX_VALUE
        else -> items[position].itemId
    }

    override fun getItemViewType(position: Int): Int = when {
        position == itemCount - 1 && loadingFooter -> 1
        else -> 0
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Footer rows hold no data, so only type 0 rows are bound.
        if (getItemViewType(position) == 0) {
            (holder as PhotoVh).bind(items[position], position, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder = when {
        // Any non-zero view type gets the loading layout.
        viewType != 0 -> LoadingViewHolder(inflater.inflate(R.layout.lg_item_loading, parent, false))
        else -> PhotoVh(inflater.inflate(R.layout.lg_item_photo, parent, false))
    }

    fun setSelectionEnabled(value: Boolean) {
        selectionEnabled = value
        notifyDataSetChanged()
    }

    fun setItems(value: List<GalleryMedia>) {
        items = value
        notifyDataSetChanged()
    }

    fun getSelectionEnabled(): Boolean {
        return selectionEnabled
    }

}
