/*
 * A product card that its presenter fills in through the contract's setters. It inflates its
 * layout into itself and passes taps to whatever presenter is set; with no presenter set, a tap
 * does nothing. Each text setter also hides its line when the text is empty, through the shared
 * ItemView helper.
 */
package com.dalsaza.lite.actionlinks.c.b.c

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.util.DrawableUtils
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R

/** A product's action link as a card: its photo over its name, price and kind; a tap runs the row's click. */
class ItemActionLinkProductView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet), ItemActionLinkViewContract {
    private val photo: VKImageView
    private val title: TextView
    private val subTitle: TextView
    private val subTitle2: TextView
    private val placeholder: ImageView
    override var presenter: ItemActionLink? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.action_item_product_layout, this, true)
        photo = findViewById(R.id.action_link_photo)
        title = findViewById(R.id.action_link_title)
        subTitle = findViewById(R.id.action_link_subtitle)
        subTitle2 = findViewById(R.id.action_link_subtitle2)
        placeholder = findViewById(R.id.action_link_placeholder)
        // With the interface's default onItemClick, a tap runs nothing while the presenter's
        // timeout lock is held.
        setOnClickListener { presenter?.onItemClick() }
    }

    /**
     * Empty text hides the title, and non-empty text shows it again; both subtitle setters below
     * work the same way.
     */
    override fun setTitle(string: CharSequence) { title.text = string; showLinkText(string.toString(), title) }
    override fun setSubTitle(text: CharSequence) { subTitle.text = text; showLinkText(text.toString(), subTitle) }
    override fun setSubTitle2(text: CharSequence) { subTitle2.text = text; showLinkText(text.toString(), subTitle2) }
    override fun setLoadPhoto(url: String) = photo.load(url)
    override fun clearPhoto() = photo.clear()
    /**
     * The placeholder icon is tinted with the secondary text colour.
     */
    override fun setPhotoPlaceholder(resId: Int) = placeholder.setImageDrawable(DrawableUtils.getTinted(context, resId, R.color.player_widget_text_secondary))
    override fun setPlaceholderVisibility(visible: Boolean) { placeholder.visibility = if (visible) VISIBLE else GONE }
    /**
     * The click listener set in init makes the card clickable; passing false here stops taps from
     * reaching the presenter.
     */
    override fun setItemClickEnabled(enabled: Boolean) { isClickable = enabled }
}
