/*
 * A list-row view that inflates its own layout, keeps references to its child views, and exposes
 * setters that a presenter uses to fill text, photo and icon visibility. User taps go the other
 * way: the row and its action button forward clicks to the attached presenter, and nothing happens
 * while no presenter is set.
 */
package com.dalsaza.lite.actionlinks.c.b.c

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.dalsaza.lite.R
import com.vk.core.util.DrawableUtils
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKDraweeView
import com.vk.imageloader.view.VKImageView

@SuppressLint("ViewConstructor")
class ItemActionLinkView(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr), ItemActionLinkViewContract {
    /**
     * Each child reference is assigned in init only after the layout has been inflated into this
     * view, because the lookups depend on it.
     */
    var photo: VKImageView
    var title: TextView
    var subTitle: TextView
    var subTitle2: TextView
    var action: ImageButton
    var selection: ImageButton
    var placeholder: ImageView
    override var presenter: ItemActionLink? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.actionlinks_item_action_link, this, true)
        photo = findViewById(R.id.action_link_photo)
        title = findViewById(R.id.action_link_title)
        subTitle = findViewById(R.id.action_link_subtitle)
        subTitle2 = findViewById(R.id.action_link_subtitle2)
        action = findViewById(R.id.action_link_action)
        selection = findViewById(R.id.action_link_selection)
        placeholder = findViewById(R.id.action_link_placeholder)
        // The action button's own listener consumes its taps, so they reach onActionClick and not
        // onItemClick.
        action.setOnClickListener { presenter?.onActionClick() }
        setOnClickListener { presenter?.onItemClick() }
    }

    override fun setItemClickEnabled(enabled: Boolean) {
        // setOnClickListener in init makes the row clickable, so this call only takes effect when
        // it runs after construction.
        isClickable = enabled
    }

    /**
     * Each text setter writes the text first and then passes the same string on to showLinkText
     * together with its view (shown while it has text).
     */
    override fun setTitle(string: CharSequence) { title.text = string; showLinkText(string.toString(), title) }
    override fun setSubTitle(text: CharSequence) { subTitle.text = text; showLinkText(text.toString(), subTitle) }
    override fun setSubTitle2(text: CharSequence) { subTitle2.text = text; showLinkText(text.toString(), subTitle2) }
    override fun setLoadPhoto(url: String) { photo.load(url)   }
    override fun setActionVisibility(visible: Boolean) { if (visible) action.show() else action.hide() }
    override fun setSelectionVisibility(visible: Boolean) { if (visible) selection.show() else selection.hide() }
    override fun setPlaceholderVisibility(visible: Boolean) { if (visible) placeholder.show() else placeholder.hide() }
    /**
     * The cast requires the inflated photo view to be a VKDraweeView; any other type throws here.
     */
    override fun clearPhoto() {
        (photo as VKDraweeView).setImageDrawable(null)
    }

    /**
     * The drawable is tinted with the secondary text colour, and it is shown only through
     * setPlaceholderVisibility.
     */
    override fun setPhotoPlaceholder(@DrawableRes resId: Int) {
        placeholder.setImageDrawable(DrawableUtils.getTinted(context, resId, R.color.player_widget_text_secondary))
    }
}
