/*
 * Shows photo URLs as a grid of square rounded thumbnails in one or two rows, with as many columns
 * as fit a 144 dp item plus a 4 dp gap, never fewer than minItemsInRow. Both onMeasure and
 * onLayout call rebuildChildren, which recreates every child only when rows times columns changes
 * and then rebinds the URLs. Photos bind in child order, and a click reports the clicked child's
 * index.
 */
package com.vk.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.vk.core.ui.themes.Themable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R
import kotlin.math.floor

class PhotosGridView : ViewGroup, Themable {
	private var photoUrls: List<String> = ArrayList()
	var minItemsInRow = 3
	private var itemCount = 0
	private var isNarrow = false
	private var clickListener: ((Int) -> Unit)? = null

	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	)

	/**
	 * Item count is rows times columns: a width equal to 500 dp gives floor(500 / 148) = 3
	 * columns, so 6 items in two rows.
	 */
	private fun rebuildChildren(width: Int) {
		val newItemCount = getRowCount() * calcColumnCount(width)

		// Skipping when the count is unchanged keeps the children and their loaded images across
		// repeated measure and layout passes.
		if (itemCount != newItemCount) {
			itemCount = newItemCount
			removeAllViews()
			val itemSize = calcItemSize(width)

			for (i in 0 until itemCount) {
				addView(createItemView(), itemSize, itemSize)
			}
			bindPhotos()
		}
	}

	/**
	 * Narrow widths still get minItemsInRow columns, so items shrink below 144 dp instead of the
	 * column count dropping.
	 */
	private fun calcColumnCount(width: Int): Int = Math.max(
		minItemsInRow,
		floor(width.toDouble() / (ITEM_SIZE + ITEM_SPACING)).toInt()
	)

	private fun resetImages() {
		for (i in 0 until childCount) {
			val imageView = getChildAt(i) as? VKImageView ?: continue
			imageView.clear()
			imageView.setPlaceholderColor(VKThemeHelper.resolveColor(R.attr.placeholder_icon_foreground_secondary))
		}
	}

	private fun calcItemSize(width: Int): Int {
		val columnCount = calcColumnCount(width)
		// Gaps sit only between columns: with 3 columns and gap g the item is (width - 2g) / 3,
		// and integer division leaves the remainder at the right edge.
		return (width - (columnCount - 1) * ITEM_SPACING) / columnCount
	}

	private fun getRowCount(): Int {
		// Landscape and narrow mode both show a single row.
		return if (Screen.isLandscape(context) || isNarrow) {
			1
		} else {
			2
		}
	}

	fun setNarrowMode(columnCount: Int) {
		// setPhotos passes the photo count here, so three photos with minItemsInRow 3 switch the
		// grid to one row.
		isNarrow = columnCount <= minItemsInRow
	}

	fun reset() {
		resetImages()
	}

	fun setPhotos(photos: List<String>) {
		this.photoUrls = photos

		// Binding first uses the current children; if the row count then changes, rebuildChildren
		// binds again.
		bindPhotos()

		val narrow = isNarrow
		// Narrow mode comes from the photo count; if it flips, the grid is rebuilt with the
		// last measured width.
		setNarrowMode(photos.size)

		if (narrow != isNarrow) {
			rebuildChildren(getMeasuredWidth())
		}
	}

	fun setClickListener(listener: ((Int) -> Unit)?) {
		this.clickListener = listener
	}

	/**
	 * Every child gets a zero placeholder colour, including those that bindPhotos will not load.
	 */
	fun clearPlaceholders() {
		for (i in 0 until childCount) {
			(getChildAt(i) as? VKImageView)?.setPlaceholderColor(0)
		}
	}

	private fun createItemView(): VKImageView {
		return object : VKImageView(context) {
			override fun configureHierarchy(genericBuilder: GenericDraweeHierarchyBuilder) {
				super.configureHierarchy(genericBuilder)
				genericBuilder.setRoundingParams(RoundingParams.fromCornersRadius(Screen.dp(4f).toFloat()))
			}
		}.apply {
			contentDescription = context.getString(R.string.photo)
			// The index is the child position, which matches the photoUrls index for bound
			// children.
			setOnClickListener {
				clickListener?.invoke(indexOfChild(it))
			}
		}
	}

	private fun bindPhotos() {
		clearPlaceholders()

		// Only as many children as there are URLs get loaded; the rest keep what they showed,
		// apart from the zeroed placeholder.
		val drawee = minOf(childCount, photoUrls.size)

		for (i in 0 until drawee) {
			(getChildAt(i) as? VKImageView)?.run {
				clear()
				setPlaceholderColor(VKThemeHelper.resolveColor(R.attr.placeholder_icon_foreground_secondary))
				load(photoUrls[i])
			}
		}

		// With no URLs or no children, every child is cleared and gets the theme placeholder
		// colour back.
		if (drawee == 0) {
			reset()
		}
	}

	override fun onLayout(
		changed: Boolean,
		l: Int,
		t: Int,
		r: Int,
		b: Int
	) {
		// Offset of cell cnt is cnt items plus cnt gaps, so column 2 starts at 2 * size + 2 *
		// space.
		fun getViewSizePlusSpacing(cnt: Int, size: Int, space: Int): Int {
			val k = Math.max(0, cnt * space)
			return k + (size * cnt)
		}

		val width = r - l

		// Rebuilding here too covers a layout width that differs from the measured one.
		rebuildChildren(width)

		val columnCount = calcColumnCount(width)
		val itemSize = calcItemSize(width)

		for (i in 0 until childCount) {
			val x = getViewSizePlusSpacing(i % columnCount, itemSize, ITEM_SPACING)
			val y = getViewSizePlusSpacing(i / columnCount, itemSize, ITEM_SPACING)
			getChildAt(i).layout(x, y, x + itemSize, y + itemSize)
		}
	}

	override fun onMeasure(
		widthMeasureSpec: Int,
		heightMeasureSpec: Int
	) {
		val width = View.MeasureSpec.getSize(widthMeasureSpec)

		rebuildChildren(width)

		val itemSize = calcItemSize(width)
		val rowCount = getRowCount()
		// Two rows need one gap, and a single row adds none.
		val totalSpacing = Math.max(0, ITEM_SPACING * (getRowCount() - 1))
		val itemSpecs = View.MeasureSpec.makeMeasureSpec(itemSize, View.MeasureSpec.EXACTLY)

		for (i in 0 until childCount) {
			getChildAt(i).measure(itemSpecs, itemSpecs)
		}

		// Height is rows times item size plus the gaps; width is taken from the spec whatever its
		// mode.
		setMeasuredDimension(width, itemSize * rowCount + totalSpacing)
	}

	/**
	 * Theme changes clear every image and resolve the placeholder colour again from the new theme
	 * without reloading the photos.
	 */
	fun applyTheme() {
		resetImages()
	}

	companion object {
		private val ITEM_SIZE = Screen.dp(144f)
		private val ITEM_SPACING = Screen.dp(4f)
	}
}
