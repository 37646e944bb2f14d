/*
 * Binds an informer item into a ConstraintLayout row: it loads the informer image or a
 * placeholder, sets the title and optional subtitle, and rewrites constraints so the row's shape
 * follows whether a subtitle exists. A click opens the app in the item's app list whose id equals
 * the informer's appId; failing that it opens the informer link, and with neither it does nothing.
 */
package com.vk.superapp.holders

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.g.SuperAppWidgetInformerItem
import com.vk.webapp.consts.WebAppScreenNames

class SuperAppWidgetInformerHolder(
    private val root: View,
    private val clickListener: SuperAppClickListener
) : BaseItemHolder<SuperAppWidgetInformerItem>(root) {

    private val titleView: TextView = findView(R.id.informer_title_view) as TextView
    private val subtitleView: TextView = findView(R.id.informer_subtitle_view) as TextView
    private val imageView: VKImageView = findView(R.id.informer_image_view) as VKImageView

    override fun onBind(item: SuperAppWidgetInformerItem) {
        val informer = item.informer
        val informerImage = informer.image
        if (informerImage != null) {
            // The image is picked at a 24 dp width; when getImageByWidth finds none, load receives
            // a null url.
            imageView.load(informerImage.getImageByWidth(Screen.dp(24))?.url)
        } else {
            imageView.loadResource(R.drawable.ic_placeholder_vkpay_72)
        }

        // Cloning copies the root's current constraints, which may still carry a previous bind's
        // changes, so each branch below sets both the subtitle visibility and the bottom anchors
        // explicitly.
        val set = ConstraintSet()
        set.clone(root as ConstraintLayout)

        titleView.text = informer.title
        // Without a subtitle the image and title are pinned to the bottom of the root.
        if (informer.subtitle.isNullOrEmpty()) {
            set.setVisibility(R.id.informer_subtitle_view, View.GONE)
            set.connect(R.id.informer_image_view, ConstraintSet.BOTTOM, R.id.informer_root, ConstraintSet.BOTTOM, Screen.dp(12))
            set.connect(R.id.informer_title_view, ConstraintSet.BOTTOM, R.id.informer_root, ConstraintSet.BOTTOM, Screen.dp(12))
        } else {
            subtitleView.text = informer.subtitle
            set.setVisibility(R.id.informer_subtitle_view, View.VISIBLE)
            // Clearing the bottom anchors undoes the 12 dp pin that an earlier bind without a
            // subtitle may have left on this recycled view.
            set.clear(R.id.informer_image_view, ConstraintSet.BOTTOM)
            set.clear(R.id.informer_title_view, ConstraintSet.BOTTOM)
        }

        // Both casts require the root to be a ConstraintLayout; any other root type makes bind
        // throw.
        set.applyTo(root as ConstraintLayout)
        root.requestLayout()
        // The app is resolved once per bind, and the click passes its position from indexOf, which
        // is the first equal entry in item.apps.
        val app: ApiApplication? = item.apps.firstOrNull { it.id == informer.appId }
        val link = informer.link
        root.setOnClickListener {
            if (app != null) {
                clickListener.onAppClick(itemView.context, item, item.apps.indexOf(app), app, item.informer.trackCode)
            } else if (link != null) {
                // Link clicks always report the APP_ID_VK_PAY id from WebAppScreenNames, whatever
                // the informer is.
                clickListener.onLinkClick(itemView.context, item, link, WebAppScreenNames.AppIds.APP_ID_VK_PAY.id)
            }
        }
    }
}
