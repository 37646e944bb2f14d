/*
 * Renders one contact row with a title, an optional description, clickable email and phone links,
 * and a round icon or loaded image. The item holds the data and builds its ViewHolder. bind shows
 * or hides each text view, then sets the title margins and icon gravity based on whether the
 * description ended up visible. It also wires tap and long-press handlers. A tap runs the item's
 * listener, and a long press opens a dialog for running that listener or copying copyText. Taps
 * and copies send a CommunityScreenEvent only when trackingName is set, while email and phone link
 * clicks always send one.
 */
package com.vk.profile.adapter.items.details

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.extensions.isNotNullOrEmpty
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.core.util.startActivitySafe
import com.vk.extensions.setOnClick
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.e.CommunityScreenEvent
import com.vk.im.ui.utils.ClipboardUtils
import com.dalsaza.lite.LinkSpan
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.CircleColorDrawable
import com.dalsaza.lite.ui.holder.RecyclerHolder
import io.reactivex.functions.Consumer

/**
 * Every parameter is optional. Empty text fields hide their rows, and iconResId 0 means no
 * placeholder icon is drawn. listener makes the row tappable, and copyText enables the long-press
 * menu. refId, trackingName and sourceName only feed analytics events.
 */
class ContactAndLinksItem(
    val title: String? = null,
    val description: CharSequence? = null,
    val email: String? = null,
    val phone: String? = null,
    val imageUrl: String? = null,
    @DrawableRes val iconResId: Int = 0,
    val listener: View.OnClickListener? = null,
    val copyText: String? = null,
    // Analytics
    // <editor-fold desc="Analytics">
    val refId: Int = 0,
    val trackingName: String? = null,
    val sourceName: String? = null
    // </editor-fold>
) : BaseInfoItem() {
    override fun getViewType() = -1002

    override fun createViewHolder(parent: ViewGroup) = ViewHolder(parent)

    class ViewHolder(parent: ViewGroup) : RecyclerHolder<ContactAndLinksItem>(R.layout.community_contact_row_item, parent) {
        // The !! makes a layout missing any of these ids fail when the holder is created rather
        // than later during bind.
        private val titleView = itemView.findViewById<TextView>(R.id.c_contact_title)!!
        private val descriptionView = itemView.findViewById<TextView>(R.id.c_contact_subtitle)!!
        private val emailView = itemView.findViewById<TextView>(R.id.c_contact_email)!!
        private val phoneView = itemView.findViewById<TextView>(R.id.c_contact_phone)!!
        private val imageView = itemView.findViewById<VKImageView>(R.id.c_contact_icon)!!
        private val iconContainer = itemView.findViewById<View>(R.id.c_contact_icon_container)!!

        // Long-press handler, installed only when copyText is non-null. It shows a dialog titled
        // with copyText and routes the chosen entry back through the holder.
        class LongClickListener(
            private val holder: ViewHolder,
            private val item: ContactAndLinksItem
        ) : View.OnLongClickListener {

            private class DialogClickListener(
                private val parent: LongClickListener,
                private val longTap: Boolean
            ) : DialogInterface.OnClickListener {
                /**
                 * The longTap flag is the haveListener value from onLongClick. When true, index 0
                 * runs the listener and index 1 copies. When false the dialog has one entry, so
                 * any index copies.
                 */
                override fun onClick(di: DialogInterface, i: Int) {
                    val holder = parent.holder
                    val item = parent.item
                    if (longTap) {
                        when (i) {
                            0 -> {
                                item.listener?.onClick(holder.itemView)
                                // Passing true makes the event carry the action "long_tap" instead
                                // of "tap".
                                holder.trackTap(item, true)
                            }
                            1 -> {
                                // copyText!! holds because this dialog is only reachable through a
                                // listener installed when copyText is non-null.
                                ClipboardUtils.copyToClipboard(holder.itemView.context, item.copyText!!)
                                holder.trackCopy(item, item.copyText!!)
                            }
                        }
                    } else {
                        ClipboardUtils.copyToClipboard(holder.itemView.context, item.copyText!!)
                        holder.trackCopy(item, item.copyText!!)
                    }
                }
            }

            override fun onLongClick(view: View): Boolean {
                // This flag decides both how many entries the dialog gets and how
                // DialogClickListener maps a chosen index.
                val haveListener = item.listener != null
                // <editor-fold desc="strings">
                val items = if (haveListener) {
                    arrayOf(
                        holder.itemView.context.getString(R.string.profile_menu_open_url),
                        holder.itemView.context.getString(R.string.copy)
                    )
                } else {
                    arrayOf(holder.itemView.context.getString(R.string.copy))
                }
                // </editor-fold>

                VkAlertDialog.Builder(holder.itemView.context)
                    .setTitle(item.copyText)
                    .setItems(items, DialogClickListener(this, haveListener))
                    .show()
                // Returning true consumes the long press, so no ordinary click follows it.
                return true
            }
        }

        private class EmailLinkSpan(private val item: ContactAndLinksItem, href: String?) : LinkSpan(href) {
            override fun onClick(context: Context) {
                // <editor-fold desc="error">
                val error = Consumer<Throwable> {
                    ToastUtils.show(R.string.error)
                }
                // </editor-fold>

                context.startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + item.email)), error)
                // <editor-fold desc="tracking">
                val tracker = CommunityScreenEvent(item.refId)
                // Unlike trackCopy and trackTap, this event is sent even when trackingName is
                // null. It carries no source or action, only the element and the type.
                tracker.setElement(item.trackingName)
                tracker.setType("email")
                tracker.send()
                // </editor-fold>
            }
        }

        // Same flow as EmailLinkSpan, but using item.phone. Phone "123" opens "tel:123", and the
        // event type is "phone".
        private class PhoneLinkSpan(private val item: ContactAndLinksItem, href: String?) : LinkSpan(href) {
            override fun onClick(context: Context) {
                // <editor-fold desc="error">
                val error = Consumer<Throwable> {
                    ToastUtils.show(R.string.error)
                }
                // </editor-fold>

                context.startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + item.phone)), error)
                // <editor-fold desc="tracking">
                val tracker = CommunityScreenEvent(item.refId)
                tracker.setElement(item.trackingName)
                tracker.setType("phone")
                tracker.send()
                // </editor-fold>
            }
        }

        // Both null and empty values hide the view with GONE. A hidden view keeps whatever text it
        // held before.
        private fun bindText(view: TextView, value: CharSequence?) {
            if (value.isNotNullOrEmpty()) {
                view.visibility = View.VISIBLE
                view.text = value
            } else {
                view.visibility = View.GONE
            }
        }

        // Sends nothing when trackingName is null. The value sent is the exact string that was
        // copied.
        private fun trackCopy(item: ContactAndLinksItem, value: String) {
            item.trackingName?.let { name ->
                // <editor-fold desc="tracking">
                val tracker = CommunityScreenEvent(item.refId)
                tracker.setSource(item.sourceName)
                tracker.setElement(name)
                tracker.setAction("copy")
                tracker.setValue(value)
                tracker.send()
                // </editor-fold>
            }
        }

        // Sends nothing when trackingName is null. A plain row tap uses the default and reports
        // "tap".
        private fun trackTap(item: ContactAndLinksItem, longTap: Boolean = false) {
            item.trackingName?.let { name ->
                // <editor-fold desc="tracking">
                val tracker = CommunityScreenEvent(item.refId)
                tracker.setSource(item.sourceName)
                tracker.setElement(name)
                tracker.setAction(if (longTap) "long_tap" else "tap")
                tracker.send()
                // </editor-fold>
            }
        }

        override fun bind(item: ContactAndLinksItem) {
            bindText(titleView, item.title)

            // <editor-fold desc="subtitle">
            bindText(descriptionView, item.description)

            // The span covers the whole string, from 0 to its length, so the entire address is
            // clickable and tinted with the text_link colour.
            if (item.email.isNotNullOrEmpty()) {
                val span = EmailLinkSpan(item, item.email)
                span.setColorAttr(R.attr.text_link)
                val text = SpannableString(item.email)
                text.setSpan(span, 0, text.length, 0)
                bindText(emailView, text)
            } else {
                bindText(emailView, null)
            }

            if (item.phone.isNotNullOrEmpty()) {
                val span = PhoneLinkSpan(item, item.phone)
                span.setColorAttr(R.attr.text_link)
                val text = SpannableString(item.phone)
                text.setSpan(span, 0, text.length, 0)
                bindText(phoneView, text)
            } else {
                bindText(phoneView, null)
            }
            // </editor-fold>

            // <editor-fold desc="layout">
            if (descriptionView.visibility == View.GONE) {
                // This branch relies on bindText having already run for the description. With no
                // subtitle, the title loses its margins and the icon is centred vertically beside
                // it.
                val titleLayoutParams = titleView.layoutParams as LinearLayout.LayoutParams
                titleLayoutParams.topMargin = 0
                titleLayoutParams.bottomMargin = 0

                val iconContainerLayoutParams = iconContainer.layoutParams as FrameLayout.LayoutParams
                iconContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL
            } else {
                // Both branches write the same fields, so a reused holder never keeps the margins
                // or gravity from a previous item.
                val titleLayoutParams = titleView.layoutParams as LinearLayout.LayoutParams
                titleLayoutParams.topMargin = Screen.dp(12)
                titleLayoutParams.bottomMargin = Screen.dp(1)

                val iconContainerLayoutParams = iconContainer.layoutParams as FrameLayout.LayoutParams
                iconContainerLayoutParams.gravity = Gravity.NO_GRAVITY
            }
            // </editor-fold>

            // <editor-fold desc="icon">
            var placeholderDrawable: CircleColorDrawable? = null
            // The placeholder is a 48dp circle tinted for icons, with no stroke. It is built only
            // when iconResId is non-zero.
            if (item.iconResId != 0) {
                placeholderDrawable = CircleColorDrawable(VKThemeHelper.resolveColor(R.attr.placeholder_icon_background))
                placeholderDrawable.setStrokeEnabled(false)
                placeholderDrawable.setBounds(0, 0, Screen.dp(48), Screen.dp(48))
                val iconDrawable =
                    VKThemeHelper.getTintedDrawable(item.iconResId, R.attr.placeholder_icon_foreground)
                placeholderDrawable.setIcon(iconDrawable!!)
            }

            // With a URL, the placeholder shows until the image loads. With neither a URL nor an
            // icon, imageView is left as it was.
            if (item.imageUrl != null) {
                if (placeholderDrawable != null) {
                    imageView.setPlaceholderImage(placeholderDrawable)
                }
                imageView.load(item.imageUrl)
            } else if (placeholderDrawable != null) {
                imageView.setImageDrawable(placeholderDrawable)
            }
            // </editor-fold>

            // <editor-fold desc="listeners">
            if (item.listener != null) {
                // A tap runs the listener first and then reports "tap" through trackTap.
                itemView.setOnClick {
                    item.listener?.onClick(it)
                    trackTap(item)
                }
            } else {
                // Clearing the listener stops a recycled row from running the previous item's
                // click handler.
                itemView.setOnClickListener(null)
            }
            if (item.copyText != null) {
                // This listener is never removed when copyText is null. Long presses are instead
                // disabled by isLongClickable below.
                itemView.setOnLongClickListener(LongClickListener(this, item))
            }
            // These flags mirror which handlers apply to this item, so a row with neither a
            // listener nor copyText does not react to touch.
            itemView.isClickable = item.listener != null
            itemView.isLongClickable = item.copyText != null
            // </editor-fold>
        }
    }
}
