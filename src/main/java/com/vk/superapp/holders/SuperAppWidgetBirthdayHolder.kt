/*
 * Binds the birthday widget, choosing between a single-person card and a short list. The header
 * always opens the widget's link and shows its title. When exactly one birthday exists and it is
 * today, the single card gets the avatar, name, subtitle and a gift button. Every other count goes
 * to the list, which shows at most two entries, today's before tomorrow's. The list adds a "more"
 * button only when entries were left out. Each list row opens the person's profile, and offers a
 * gift button when the entry allows it.
 */
package com.vk.superapp.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.common.links.LinkProcessor
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.menu.widgets.SuperAppWidgetBday
import com.vk.dto.user.BirthdayEntry
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.vk.profile.ui.BaseProfileFragment
import com.vk.superapp.g.SuperAppWidgetBirthdayItem
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment

class SuperAppWidgetBirthdayHolder(v: View) : BaseItemHolder<SuperAppWidgetBirthdayItem>(v) {

    private val birthdayList: RecyclerView = findView(R.id.birthday_list)
    private val avatarView: VKImageView = findView(R.id.avatar)
    private val nameView: TextView = findView(R.id.name)
    private val subtitleView: TextView = findView(R.id.subtitle)
    private val placeholderView: View = findView(R.id.placeholder)
    private val headerView: View = findView(R.id.header)
    private val titleView: TextView = findView(R.id.title)
    private val singleContainer: View = findView(R.id.single_birthday_container)
    private val listContainer: View = findView(R.id.birthday_list_container)
    private val singleActionButton: TextView = findView(R.id.button_view)
    private val moreButton: TextView = findView(R.id.more_button)

    /**
     * One list row. Two rows are equal when they are the same object or wrap equal birthday
     * entries, and the hash comes from the entry so the two stay consistent.
     */
    class BirthdayItem(val birthday: BirthdayEntry) : RecyclerItem() {

        override fun viewType(): Int {
            return R.layout.super_app_birthday_list_item
        }

        override fun equals(other: Any?): Boolean {
            return if (this !== other) other is BirthdayItem && birthday == other.birthday else true
        }

        override fun hashCode(): Int {
            return birthday.hashCode()
        }

        override fun toString(): String {
            return "Item(birthday=$birthday)"
        }
    }

    class BirthdayAdapter : BaseItemAdapter<RecyclerItem>(false) {
        override fun createViewHolder(view: View, viewType: Int): BirthdayViewHolder {
            return BirthdayViewHolder(view)
        }
    }

    class BirthdayViewHolder(view: View) : BaseItemHolder<BirthdayItem>(view) {
        private val avatarView: VKImageView = findView(R.id.avatar)
        private val nameView: TextView = findView(R.id.name)
        private val actionView: View = findView(R.id.action_button)
        private val placeholderView: View = findView(R.id.action_placeholder)
        /**
         * Shows either the gift button or the placeholder. The row is recycled, so both branches
         * set both views.
         */
        override fun onBind(item: BirthdayItem) {
            with(item.birthday) {
                avatarView.load(photo)
                nameView.text = fullName
                if (canSendGift) {
                    actionView.show()
                    actionView.setOnClickListener {
                        openGiftsCatalog(
                            itemView.context,
                            uid
                        )
                    }
                    placeholderView.hide()
                } else {
                    actionView.hide()
                    placeholderView.show()
                }
                // Clicking the row, outside the gift button, opens the person's profile by uid.
                itemView.setOnClickListener { openProfile(context, uid) }
            }
        }
    }

    init {
        // The icon is the same for every item, so it is loaded once when the holder is created and
        // not on each bind.
        findView<VKImageView>(R.id.icon).loadResource(R.drawable.super_app_bday_icon)
    }

    /**
     * Today comes before tomorrow and the result is capped at two. For example, 1 today and 3
     * tomorrow gives today's entry plus the first of tomorrow's.
     */
    private fun buildItems(todayBirthdays: List<BirthdayEntry>, tomorrowBirthdays: List<BirthdayEntry>): List<BirthdayItem> {
        return (todayBirthdays + tomorrowBirthdays)
            .take(2)
            .map { BirthdayItem(it) }
    }

    private fun openLink(bday: SuperAppWidgetBday) {
        // If the widget has no link, the click does nothing.
        bday.getLink()?.let {
            LinkProcessor.open(context, it)
        }
    }

    private fun bindSingleBirthday(b: BirthdayEntry) {
        singleContainer.show()
        listContainer.hide()
        singleContainer.setOnClickListener { openProfile(context, b.uid) }
        avatarView.load(b.photo)
        avatarView.setOnClickListener { openProfile(context, b.uid) }
        nameView.text = b.fullName
        subtitleView.text = b.birthdayText
        // A null or empty birthday text hides the subtitle line instead of leaving a blank gap.
        if (b.birthdayText.isNullOrEmpty()) {
            subtitleView.hide()
        } else {
            subtitleView.show()
        }
    }

    private fun bindBirthdayList(todayBirthdays: List<BirthdayEntry>, tomorrowBirthdays: List<BirthdayEntry>) {
        singleContainer.hide()
        listContainer.show()
        // Each bind installs a new layout manager and adapter, replacing whatever the recycled
        // holder had before.
        birthdayList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val birthdayAdapter = SuperAppWidgetBirthdayHolder.BirthdayAdapter()
        birthdayList.adapter = birthdayAdapter
        birthdayAdapter.setItems(buildItems(todayBirthdays, tomorrowBirthdays))
    }

    override fun onBind(item: SuperAppWidgetBirthdayItem) {
        val bday = item.data
        headerView.setOnClickListener { openLink(bday) }
        titleView.text = bday.getTitle()
        val items = item.todayBday.size + item.tomorrowBday.size
        // The single card is used only for one birthday that is today. A lone tomorrow birthday (0
        // + 1) and zero birthdays both take the list path; with zero the list is empty.
        if (items == 1 && item.todayBday.size == 1) {
            bindSingleBirthday(item.todayBday[0])
            singleActionButton.setText(R.string.superapp_birthday_action)
            singleActionButton.setOnClickListener {
                openGiftsCatalog(
                    context,
                    item.todayBday[0].uid
                )
            }
        } else {
            bindBirthdayList(item.todayBday, item.tomorrowBday)
            // The list holds at most two rows, so "more" appears only when something was cut. For
            // example, 2 + 1 = 3 shows two rows and the button, while exactly 2 shows the
            // placeholder.
            if (items > 2) {
                moreButton.setOnClickListener { openLink(bday) }
                moreButton.setText(R.string.superapp_widget_common_more)
                moreButton.show()
                placeholderView.hide()
            } else {
                moreButton.hide()
                placeholderView.show()
            }
        }
    }

    companion object {
        private fun openProfile(context: Context, userId: Int) {
            BaseProfileFragment.Builder(userId).open(context)
        }

        private fun openGiftsCatalog(context: Context, userId: Int) {
            // Opens the gift catalog for a one-person list, passing "calendar" as given.
            GiftsCatalogFragment.open(context, arrayListOf(userId), "calendar")
        }
    }
}
