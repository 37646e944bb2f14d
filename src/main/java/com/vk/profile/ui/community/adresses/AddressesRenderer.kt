/*
 * Draws map markers for clustered community addresses: a single address gets a pin, and a cluster
 * gets a badge with its item count. ClusterIconDrawable and ClusterCountDrawable render the icons
 * into bitmaps, and badges are cached per count. selectAddress and the clustering callbacks share
 * selectedAddress and selectedCluster. A cluster that holds the selected address shows one fewer
 * in its badge, and a two-item cluster holding it splits into single markers. setBitmapIcon puts
 * an image into both pins and then reclusters.
 */
package com.vk.profile.ui.community.adresses

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import com.dalsaza.lite.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.core.util.getDrawableCompat
import com.vk.dto.profile.Address
import androidx.appcompat.graphics.drawable.DrawableWrapper
import com.vk.profile.data.AddressClusterAdapter

class AddressesRenderer(
    private val context: Context,
    googleMap: GoogleMap,
    private val clusterManager: ClusterManager<AddressClusterAdapter>
) : DefaultClusterRenderer<AddressClusterAdapter>(context, googleMap, clusterManager) {
    /**
     * Flag 1 turns on anti-aliasing. Both inner drawables share this paint, one for the badge text
     * and the other for drawing the overlay bitmap.
     */
    val textPaint: Paint = Paint(1)

    // Badge backgrounds for counts below 10, below 100 and everything larger.
    private val countIcons: Array<ClusterCountDrawable> =
        Array(3) { i -> when (i) {
            0 -> ClusterCountDrawable(context.getDrawableCompat(R.drawable.map_cluster_small)!!)
            1 -> ClusterCountDrawable(context.getDrawableCompat(R.drawable.map_cluster_medium)!!)
            else -> ClusterCountDrawable(context.getDrawableCompat(R.drawable.map_cluster_large)!!)
        } }

    private var singleIcon: BitmapDescriptor? = null
    var multiIcon: BitmapDescriptor? = null
        private set

    /**
     * Maps a count to its rendered badge. Entries are never removed here, so each distinct count
     * is drawn once per renderer.
     */
    private val markerIconCache = HashMap<Int, BitmapDescriptor>()
    private var selectedAddress: Address? = null
    /**
     * Remembers the cluster whose badge was shown one short because it held the selected address,
     * so that selectAddress can restore it.
     */
    private var selectedCluster: Cluster<AddressClusterAdapter>? = null

    /**
     * When this is set and returns non-null, a two-item cluster holding the selected address stays
     * clustered.
     */
    private var extraCondition: (() -> Any?)? = null

    init {
        textPaint.textSize = Screen
            .dp(13)
            .toFloat()

        textPaint.color = context.getColorCompat(R.color.map_cluster_text)

        textPaint.textAlign = Paint.Align.CENTER

        textPaint.typeface = Typeface
            .create("sans-serif-medium", Typeface.NORMAL)

        val drawable: Drawable = context.getDrawableCompat(R.drawable.map_pin_single)!!

        singleIcon = BitmapDescriptorFactory
            .fromBitmap(ClusterIconDrawable(drawable, null).render())

        val drawable2: Drawable = context.getDrawableCompat(R.drawable.map_pin_multi)!!

        multiIcon = BitmapDescriptorFactory
            .fromBitmap(ClusterIconDrawable(drawable2, null).render())
    }

    private fun getCountIcon(count: Int): BitmapDescriptor {
        // A missing entry and a null entry both count as a miss and fall through to rendering.
        val cached = markerIconCache.containsKey(count) && markerIconCache[count] != null

        if (cached) {
            return markerIconCache[count]!!
        }

        // Example: a count of 7 uses the small background, 42 the medium one and 150 the large
        // one.
        val countIcon = countIcons[if (count < 10) 0 else if (count < 100) 1 else 2]

        // One drawable serves every count of its size, so the label has to be set just before
        // render.
        countIcon.setLabel(count.toString())

        val bitmap = BitmapDescriptorFactory.fromBitmap(countIcon.render())

        markerIconCache[count] = bitmap

        return bitmap
    }

    fun selectAddress(address: Address?) {
        selectedAddress = address

        // Redraws the remembered cluster with its full size, which undoes the reduced badge, and
        // then forgets it. getMarker gives null when that cluster has no marker on the map.
        if (selectedCluster != null) {
            val bitmap = getCountIcon(selectedCluster!!.size)
            val marker = getMarker(selectedCluster!!)

            if (marker != null) {
                marker.setIcon(bitmap)
            }
        }

        selectedCluster = null
    }

    fun setExtraCondition(condition: (() -> Any?)?) {
        extraCondition = condition
    }

    fun setBitmapIcon(bitmap: Bitmap?) {
        if (bitmap != null) {
            val imageSize = Screen
                .dp(22)

            // Scales the image to a 22dp square, whatever the source's aspect ratio.
            val resizedBitmap = Bitmap
                .createScaledBitmap(bitmap, imageSize, imageSize, true)

            // Both the single pin and the multi icon overlay the 22dp scaled copy.
            singleIcon = BitmapDescriptorFactory
                .fromBitmap(
                    ClusterIconDrawable(
                        context.getDrawableCompat(
                            R.drawable.map_pin_single
                        )!!, resizedBitmap
                    )
                    .render()
                )

            multiIcon = BitmapDescriptorFactory
                .fromBitmap(
                    ClusterIconDrawable(
                        context.getDrawableCompat(
                            R.drawable.map_pin_multi
                        )!!, resizedBitmap
                    )
                    .render()
                )
        }

        // Runs even when bitmap is null, so the markers are rebuilt with the current icons.
        clusterManager
            .cluster()
    }

    override fun onBeforeClusterItemRendered(adapter: AddressClusterAdapter, marker: MarkerOptions) {
        marker.icon(singleIcon)
        // The icon is centered on the address. The info window anchors at a point just past the
        // icon's bottom edge, because 1.1 lies beyond 1.
        marker.anchor(0.5f, 0.5f)
        marker.infoWindowAnchor(0.5f, 1.1f)
    }

    override fun onBeforeClusterRendered(
        cluster: Cluster<AddressClusterAdapter>,
        marker: MarkerOptions
    ) {
        // The selected address is drawn separately, so it is not counted in the badge.
        val isClusterContainsAddress = selectedAddress is Address && cluster.items
            .any {
                val address = it

                address.address.id == (selectedAddress as Address).id
            }

        // The field is set here but not cleared for clusters that lack the address; selectAddress
        // clears it.
        if (isClusterContainsAddress) {
            selectedCluster = cluster
        }

        // Example: a five-item cluster holding the selected address gets a badge of 4.
        marker.icon(
            getCountIcon(
                if (isClusterContainsAddress) cluster.size - 1 else cluster.size
            )
        )

        marker.anchor(0.5f, 0.5f)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<AddressClusterAdapter>): Boolean {
        // A two-item cluster holding the selected address is drawn as separate markers unless
        // extraCondition returns non-null. The cast assumes the selected address is a
        // Address.
        val clusterContainsAddress = cluster.size == 2 && selectedAddress != null

        if (clusterContainsAddress && extraCondition?.invoke() == null) {
            val containsSelectedAddress = cluster.items.any {
                val address = it

                address.address.id == (selectedAddress as Address).id
            }

            if (containsSelectedAddress) {
                return false
            }
        }

        // In every other case, a cluster of two or more items is drawn as one marker. For example,
        // a three-item cluster holding the selected address still clusters.
        return cluster.size >= 2
    }

    inner class ClusterCountDrawable(private val baseDrawable: Drawable) : DrawableWrapper(baseDrawable) {

        /**
         * The bitmap is sized to the background's intrinsic size and reused on every render, so
         * each call overwrites the previous result.
         */
        private val iconBitmap: Bitmap = Bitmap
            .createBitmap(baseDrawable.intrinsicWidth, baseDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        private val iconCanvas: Canvas = Canvas(iconBitmap)

        private val textOffset: Int = Screen
            .dp(1.5f)

        private var label: String = ""

        fun render(): Bitmap {
            // Clears to transparent first; without this, the old label would remain under the new
            // one.
            iconCanvas.drawColor(0, PorterDuff.Mode.CLEAR)

            draw(iconCanvas)

            return iconBitmap
        }

        fun setLabel(label: String) {
            this.label = label
        }

        override fun draw(canvas: Canvas) {
            baseDrawable.setBounds(0, 0, canvas.width, canvas.height)

            baseDrawable.draw(canvas)

            val canvasHalfWidth = canvas.width / 2f
            val canvasHalfHeight = canvas.height / 2f
            val textHalfHeight = textPaint.textSize / 2f

            // Puts the baseline half the text size below the center and raises it by 1.5dp.
            // Example: a 40px canvas, 26px text and a 3px offset give a baseline of 20 + 13 - 3 =
            // 30.
            canvas.drawText(
                label,
                0,
                label.length,
                canvasHalfWidth,
                canvasHalfHeight + textHalfHeight - textOffset,
                textPaint
            )
        }
    }

    inner class ClusterIconDrawable(
        private val baseDrawable: Drawable,
        private val overlayBitmap: Bitmap?
    ) : DrawableWrapper(baseDrawable) {

        private val iconBitmap: Bitmap = Bitmap
            .createBitmap(baseDrawable.intrinsicWidth, baseDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        private val iconCanvas: Canvas = Canvas(iconBitmap)

        fun render(): Bitmap {
            iconCanvas.drawColor(0, PorterDuff.Mode.CLEAR)

            draw(iconCanvas)

            return iconBitmap
        }

        override fun draw(canvas: Canvas) {
            baseDrawable.setBounds(0, 0, canvas.width, canvas.height)

            baseDrawable.draw(canvas)

            if (overlayBitmap != null) {
                // Centers the overlay on the pin. Example: a 60px-wide pin and a 44px overlay give
                // a left edge of 8.
                canvas.drawBitmap(
                    overlayBitmap,
                    (canvas.width - overlayBitmap.width) / 2f,
                    (canvas.height - overlayBitmap.height) / 2f,
                    textPaint
                )
            }
        }
    }
}
