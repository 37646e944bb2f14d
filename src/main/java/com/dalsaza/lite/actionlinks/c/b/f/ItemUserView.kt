/*
 * A FrameLayout that inflates the user row layout into itself and implements ItemUserViewContract
 * as the passive side of a presenter pair. Its init block finds the photo, title, subtitle, action
 * button and online icon. It then sends a button click to onActionClick and a click on the whole
 * row to onItemClick of the presenter given through setPresenter. The presenter drives all content
 * through the setters and the show/hide methods. The view holds nothing beyond the child
 * references and the presenter.
 */
package com.dalsaza.lite.actionlinks.c.b.f

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.drawable.ScalingUtils
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R

@SuppressLint("ViewConstructor")
class ItemUserView constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ItemUserViewContract {
    /**
     * Each child reference is null if the layout has no view with that id, so every use below goes
     * through a safe call.
     */
    var photo: VKImageView? = null
    var title: TextView? = null
    var subTitle: TextView? = null
    var action: ImageButton? = null
    private var presenter: ItemUser? = null
    var online: ImageView? = null

    init {
        // With attachToRoot set to true, inflate returns this view. The findViewById calls and the
        // row click listener inside apply therefore act on the FrameLayout itself.
        LayoutInflater.from(context).inflate(R.layout.actionlinks_item_user, this, true).apply {
            photo = findViewById(R.id.dialogs_profile_photo)
            title = findViewById(R.id.title)
            subTitle = findViewById(R.id.subtitle)
            action = findViewById(R.id.action)
            online = findViewById(R.id.dialogs_online)
            action?.apply {
                setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Clicks that arrive before setPresenter are dropped, because presenter is
                        // still null.
                        presenter?.onActionClick()
                    }
                })
            }
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter?.onItemClick()
                }
            })
        }
    }

    override fun setSubTitle2(text: CharSequence) {

    }

    /**
     * Show icon when user is online from mobile
     */
    override fun showMobileOnline() {
        // Mobile and web share the one online icon here, and both methods only make it visible.
        online?.show()
    }

    /**
     * Show icon when user is online from web
     */
    override fun showWebOnline() {
        online?.show()
    }

    /**
     * Hide online
     */
    override fun hideOnline() {
        online?.hide()
    }

    /**
     * Set text title
     */
    override fun setTitle(text: CharSequence) {
        title?.text = text
        // toString passes on plain text without spans, so the verified icon the presenter adds to
        // the title is not part of what showLinkText receives.
        showLinkText(text.toString(), title)
    }

    /**
     * Set subtitle text
     */
    override fun setSubTitle(title: CharSequence) {
        subTitle?.text = title
        showLinkText(title.toString(), subTitle)
    }

    /**
     * Set photo to view
     */
    override fun setLoadPhoto(url: String) {
        photo?.load(url)
    }

    /**
     * Always applies the fixed placeholder drawable; the passed value is not used
     */
    override fun setPhotoPlaceholder(placeholder: Int) {
        photo?.hierarchy?.setPlaceholderImage(R.drawable.action_link_user, ScalingUtils.ScaleType.CENTER_INSIDE)
    }

    override fun setPresenter(presenter: ItemUser) {
        this.presenter = presenter
    }

    /**
     * Set action visibility
     */
    override fun setActionVisibility(isShow: Boolean) {
        if (isShow) action?.show() else action?.hide()
    }

    override fun getPresenter() = presenter

    override fun getOnlineImage() = online
}
