/*
 * Inflates the shared user-row layout into this frame, keeps its photo and title views for
 * ItemGroupPresenter to fill, and calls hide() on the parts a community row does not use. The
 * presenter is only stored so that getPresenter can return it.
 */
package com.dalsaza.lite.actionlinks.views.holders.group

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R

/** The user row's layout, with no online mark or button. */
class ItemGroupView(context: Context) : FrameLayout(context), ItemGroup.View {
    private var presenter: ItemGroup? = null
    val photo: VKImageView
    val title: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.actionlinks_item_user, this, true)
        photo = findViewById(R.id.dialogs_profile_photo)
        title = findViewById(R.id.title)
        // Each of these ids must exist in the inflated layout, because findViewById returns null
        // for a missing one and hide() would then fail.
        listOf(R.id.subtitle, R.id.action, R.id.dialogs_online).forEach { findViewById<android.view.View>(it).hide() }
    }

    fun setPresenter(presenter: ItemGroup) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter
}
