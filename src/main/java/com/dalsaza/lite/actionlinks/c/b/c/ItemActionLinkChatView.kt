/*
 * A FrameLayout row that shows one action link in a chat. It inflates its layout and gives the
 * presenter setters for the photo, placeholder, title and subtitle. It can cap its own width, and
 * on a click it hides the keyboard before passing the click to the presenter. showClicks decides
 * whether the subtitle line shows the click count or the subtitle text.
 */
package com.dalsaza.lite.actionlinks.c.b.c

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.vk.core.util.DrawableUtils
import com.vk.core.util.toActivity
import com.vk.extensions.makeGone
import com.vk.extensions.makeVisible
import com.vk.imageloader.view.VKDraweeView
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.VKSnippetImageView
import com.dalsaza.lite.R

/**
 * Chat view for action link item
 */
@SuppressLint("ViewConstructor")
class ItemActionLinkChatView : FrameLayout, ItemActionLinkViewContract {

    override var presenter: ItemActionLink? = null
    /**
     * Null leaves the width unlimited; otherwise onMeasure uses the smaller of this and the
     * parent's offered width.
     */
    var maxWidth: Int? = null

    /**
     * When true, setActionLinkClicks writes into subTitle and setSubTitle is ignored; when false,
     * it is the other way round.
     */
    var showClicks = false

    var photo: VKSnippetImageView
    var placeholder: ImageView
    var title: TextView
    var subTitle: TextView

    /**
     * The cast assumes the inflated photo view is a VKDraweeView; clearing drops any image loaded
     * for an earlier link.
     */
    override fun clearPhoto() {
        (photo as VKDraweeView).setImageDrawable(null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var _widthMeasureSpec = widthMeasureSpec
        // The width mode is forced to EXACTLY: with a 400 px offer and maxWidth 300 the row is
        // measured at exactly 300, and with a 250 px offer at exactly 250.
        maxWidth?.let { maxWidth ->
            val measuredMaxWidth = View.MeasureSpec.makeMeasureSpec(
                Math.min(View.MeasureSpec.getSize(widthMeasureSpec), maxWidth),
                View.MeasureSpec.EXACTLY
            )
            _widthMeasureSpec = measuredMaxWidth
        }
        super.onMeasure(_widthMeasureSpec, heightMeasureSpec)
    }

    override fun setActionLinkClicks(clicks: Int) {
        if (showClicks) subTitle.text = context.getString(R.string.action_link_clicks_count, clicks)
    }

    override fun setLoadPhoto(url: String) {
        (photo as VKImageView).load(url)
    }

    override fun setPhotoPlaceholder(@DrawableRes res: Int) {
        // The placeholder drawable is tinted with story_question_text_on_color before it is shown.
        placeholder.setImageDrawable(DrawableUtils.getTintedDrawable(context, res, R.color.story_question_text_on_color))
    }

    override fun setPlaceholderVisibility(show: Boolean) {
        if (show) placeholder.makeVisible()
        else placeholder.makeGone()
    }

    override fun setSubTitle(charSequence: CharSequence) {
        if (!showClicks) {
            subTitle.text = charSequence
            showLinkText(charSequence.toString(), subTitle)
        }
    }

    override fun setTitle(charSequence: CharSequence) {
        title.text = charSequence
        showLinkText(charSequence.toString(), title)
    }

    /**
     * The view fields are assigned here from the inflated layout, so they are set before any
     * setter can run.
     */
    constructor(context: Context, attrs: AttributeSet? = null,  defStyle: Int = 0) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.action_item_chat_layout, this, true)

        photo = findViewById(R.id.photo)
        title = findViewById(R.id.title)
        subTitle = findViewById(R.id.second_title)
        placeholder = findViewById(R.id.photo_placeholder)
        photo.setType(9)

        setOnClickListener {
            // The keyboard is hidden only when the context resolves to an activity; the presenter
            // still gets the click otherwise.
            context.toActivity()?.let {
                (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(it.window.decorView.windowToken, 0)
            }
            presenter?.onItemClick()
        }
    }

}
