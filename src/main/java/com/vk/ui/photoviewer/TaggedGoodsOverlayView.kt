/*
 * Shows a tip with a title and a description, pointing at a point inside a holder ViewGroup.
 * Factory.create inflates the tip layout. init then finds the child views, builds a stateful
 * SectionBackground from down-arrow and up-arrow drawables, and sends background taps to
 * clickAction. show picks the flipped or normal background, anchors the tip at the point and adds
 * it to the holder; hide removes it from that holder.
 */
package com.vk.ui.photoviewer

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.drawable.SectionBackground
import com.vk.core.tips.TipAnchorView
import com.vk.core.util.inflater

internal class TaggedGoodsOverlayView private constructor(private val view: TipAnchorView) {

    private val descriptionView: TextView
    private val titleView: TextView
    private val backgroundView: View
    private val radius: Int
    private val background: SectionBackground
    /**
     * Read on each tap, so it can be set or replaced after create; while null, taps do nothing.
     */
    var clickAction: (() -> Unit)? = null

    fun show(x: Float, y: Float, holder: ViewGroup, requiresFlipping: Boolean) {
        // 1x1 anchor rectangle at the given point
        val rect = RectF(x, y, x + 1f, y + 1f)
        // The orientation is applied before setAnchor, which gets this same background along with
        // the flip flag.
        if (requiresFlipping) {
            background.applyFlipped()
        } else {
            background.applyNormal()
        }
        view.setAnchor(rect, requiresFlipping, background, 100f, radius)
        holder.addView(view)
    }

    fun hide(holder: ViewGroup) {
        holder.removeView(view)
    }

    fun setDescription(text: CharSequence) {
        descriptionView.text = text
    }

    fun setTitle(text: CharSequence) {
        titleView.text = text
    }


    companion object Factory {

        fun create(context: Context): TaggedGoodsOverlayView {
            // Inflated with a null parent, so the layout params are set in init instead of coming
            // from a parent.
            val aTipView = context.inflater().inflate(R.layout.tip_view, null) as TipAnchorView
            return TaggedGoodsOverlayView(aTipView)
        }

    }

    init {

        with(view) {
            titleView = findViewById(R.id.tip_title)
            descriptionView = findViewById(R.id.tip_subtitle)
            backgroundView = findViewById(R.id.background)
            radius = resources.getDimensionPixelSize(R.dimen.tip_max_radius)
        }

        background = SectionBackground(view.context, R.drawable.arrow_react_down, R.drawable.arrow_react_up, R.drawable.bg_vkim_record, R.drawable.bg_vkim_record_white)
        background.setStateful(true)

        backgroundView.background = background
        backgroundView.setOnClickListener { clickAction?.invoke() }

        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
