/*
 * Builds the detail rows of a community's profile info screen from an ExtendedCommunityProfile.
 * Each field wraps a builder, usually a lambda, in SingleItem for one row or ItemList for a
 * caption plus rows; a builder returns null when the profile lacks that data. buildSections then
 * groups these fields into eight Sections, fixing their order on screen and their spacing or
 * background style. Click listeners open fragments, links or dial and mail intents, and intent
 * failures go to the shared errorHandler. The lambdas read layoutId and errorHandler, which are
 * set after the item fields, so they must run only after construction has finished.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.vk.common.links.LinkProcessor
import com.vk.core.extensions.isNotNullOrEmpty
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.startActivitySafe
import com.vk.core.util.Screen
import com.vk.core.util.TimeUtils
import com.vk.core.utils.colorize
import com.vk.dto.profile.Address
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.factory.BaseItemsFactory
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityChatsFragment
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.fragments.messages.chat_invite.accept.ChatInviteFragment
import com.dalsaza.lite.general.fragments.WikiViewFragment
import io.reactivex.functions.Consumer
import java.net.URLEncoder

class CommunityDetailsItemsFactory(context: Context) : BaseItemsFactory<ExtendedCommunityProfile>(context) {
    private val nameItem = SingleItem(CommunityDetailsName)
    private val statusItem = SingleItem(CommunityDetailsStatus)
    private val aboutItem = SingleItem(CommunityDetailsAbout)
    private val dateItem = SingleItem(CommunityDetailsDate(context))
    /**
     * Picks one of three outcomes: the main address, which gives a rich row that opens the address
     * list; else the free-text placeAddress; else no row.
     */
    private val placeItem = SingleItem { profile ->
        when {
            profile.mainAddress() != null -> DetailsInfoItem().apply {
                // A null formatted address throws here, so the whole row fails rather than showing
                // empty text.
                val type = CommunityExt.formatAddress(profile.mainAddress(), profile.addressesCount, context)?.toString()
                        ?: throw NullPointerException()
                // With more than one address, the text is the address, a blank line, then the
                // plural count string. For 3 addresses the count uses the plural form for 3, and
                // only that count is colorized.
                text = if (profile.addressesCount > 1) {
                    val number = context.resources.getQuantityString(R.plurals.community_addresses_factory_count, profile.addressesCount, profile.addressesCount).colorize(layoutId)
                    SpannableStringBuilder()
                            .append(type)
                            .append('\n')
                            .append('\n')
                            .append(number)
                } else {
                    type.colorize(layoutId)
                }
                icon = R.drawable.ic_people_arrow_right_24
                setOnClickListener {
                    // The negated uid and the full name are what the addresses builder receives
                    // under these names.
                    val userId = -profile.profile.uid
                    val ownerId = profile.profile.fullName ?: throw NullPointerException()
                    CommunityAddressesFragment.Builder(userId, ownerId, profile.mainAddress()!!)
                            .open(context)
                }
                // Subtitle is the title, plus ", " and the address text when that text is not
                // empty. A title "Office" with text "Main St 1" gives "Office, Main St 1", and a
                // missing title starts from an empty string.
                subtitle = buildString { append(profile.mainAddress()?.title ?: "");if (profile.mainAddress()?.addressText.isNotNullOrEmpty()) append(", ").apply { append(profile.mainAddress()?.addressText) } }
                ownerId = profile.profile.uid
                trackingName = "group_info"
                refId = "addresses"
            }
            profile.placeAddress.isNotNullOrEmpty() -> DetailsInfoItem().apply {
                icon = R.drawable.ic_people_arrow_right_24
                when {
                    // Only a latitude other than -9000.0 makes the row clickable. It then opens
                    // the address screen in single-address mode with an Address built from the
                    // name, place text and coordinates. Otherwise the text is uncolored and
                    // clickable is false.
                    profile.latitude != -9000.0 -> {
                        text = (profile.placeAddress ?: throw NullPointerException()).colorize(layoutId);setOnClickListener {
                        val userId = -profile.profile.uid
                        val ownerId = profile.profile.fullName ?: throw NullPointerException()
                        CommunityAddressesFragment.Builder(userId, ownerId, Address(profile.profile.fullName, profile.placeAddress, profile.latitude, profile.longitude))
                                .apply { setSingleAddress(true) }
                                .open(context)
                    };subtitle = profile.placeAddress
                }
                else -> {
                    text = profile.placeAddress ?: throw NullPointerException()
                    clickable = false
                }
                }
                ownerId = profile.profile.uid
                trackingName = "group_info"
                refId = "addresses"
            }
            else -> null
        }
    }
    private val phoneItem = SingleItem { profile ->
        if (profile.phone.isNotNullOrEmpty()) {
            DetailsInfoItem().apply {
                text = (profile.phone ?: throw NullPointerException()).colorize(layoutId)
                icon = R.drawable.ic_call_24
                // The tel: URI is built from the raw phone string, and a failed launch is handed
                // to errorHandler.
                setOnClickListener { context.startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${profile.phone}")), errorHandler) }
                subtitle = profile.phone
                ownerId = profile.profile.uid
                trackingName = "group_info"
                refId = "phone"
            }
        } else {
            null
        }
    }
    private val websiteItem = SingleItem { profile ->
        if (profile.site.isNotNullOrEmpty()) {
            DetailsInfoItem().apply {
                text = (profile.site ?: throw NullPointerException()).colorize(layoutId)
                icon = R.drawable.ic_link_24
                // LinkProcessor decides how the site string is opened. The text and subtitle show
                // it unchanged.
                setOnClickListener { LinkProcessor.open(context, profile.site ?: throw NullPointerException()) }
                subtitle = profile.site
                ownerId = profile.profile.uid
                trackingName = "group_info"
                refId = "site"
            }
        } else {
            null
        }
    }
    private val mentionItem = SingleItem(CommunityDetailsMention)
    private val communityEventsItem = ItemList(CommunityDetailsCommunityEvents(context))
    private val eventsItem = ItemList(CommunityDetailsEvents(context))
    private val artistsItem = ItemList(CommunityDetailsArtists(context))
    /**
     * Yields null for a null or empty contact list. Otherwise it yields a caption counting all
     * contacts, then one row per contact in list order.
     */
    private val contactsItems = ItemList { profile ->
        when {
            profile.contacts.isNullOrEmpty() -> null
            else -> {
                val items = arrayListOf<BaseInfoItem>()
                items.add(CaptionItem().apply {
                    caption = context.getString(R.string.community_contacts_factory_title)
                    count = profile.contacts!!.size
                })
                profile.contacts!!.forEach { item ->
                    var userDescriptionText = ""
                    if (item.user != null) {
                        if (userDescriptionText.isNotNullOrEmpty()) {
                            userDescriptionText += "\n"
                        }
                        userDescriptionText += "https://vk.com/id${item.user?.uid}"
                    }

                    if (item.email.isNotNullOrEmpty()) {
                        if (userDescriptionText.isNotNullOrEmpty()) {
                            userDescriptionText += "\n"
                        }
                        userDescriptionText += "${item.email}"
                    }

                    if (item.phone.isNotNullOrEmpty()) {
                        if (userDescriptionText.isNotNullOrEmpty()) {
                            userDescriptionText += "\n"
                        }
                        userDescriptionText += "${item.phone}"
                    }
                    // A linked user supplies the title and photo. Without one, the contact's
                    // description becomes the title and there is no image, while the description
                    // is also passed as the next argument.
                    val userInformation: Pair<String?, String?> = item.user?.let { it.fullName to it.photo }
                            ?: Pair(item.description, null)
                    items.add(ContactAndLinksItem(userInformation.first,
                            item.description, item.email, item.phone,
                            userInformation.second, R.drawable.vkui_ellipsis_vertical,
                            View.OnClickListener {
                                // The click goes to the first available target: the user's
                                // profile, then email via mailto:, then phone via tel:. A contact
                                // with none of these does nothing on click.
                                when {
                                    item.user != null -> {
                                        BaseProfileFragment.Builder(item.user!!.uid).open(context)
                                    }
                                    item.email.isNotNullOrEmpty() -> {
                                        context.startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:${item.email}")), errorHandler)
                                    }
                                    item.phone.isNotNullOrEmpty() -> {
                                        context.startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${item.phone}")), errorHandler)
                                    }
                                }
                            },
                            userDescriptionText,
                            profile.profile.uid,
                            "contact", "group_info"))
                }
                items
            }
        }
    }
    private val chatsItems = ItemList { profile ->
        when {
            // No chat rows are built when the list is null or empty, or when either status equals
            // 43.
            profile.chats.isNullOrEmpty() || profile.accessStatus == 43 || profile.restrictionStatus == 43 -> null
            else -> {
                val items = arrayListOf<BaseInfoItem>()
                items.add(CaptionItem().apply {
                    caption = context.getString(R.string.community_group_chats_factory_title)
                    // The count comes from chatsCount, not the list size, so it can differ from
                    // the number of rows below.
                    count = profile.chatsCount
                    // The caption's action opens the full chats screen with the negated uid and
                    // the admin level.
                    actionListener = View.OnClickListener { CommunityChatsFragment.Builder(-profile.profile.uid, profile.adminLevel).open(context) }
                })
                profile.chats!!.forEach { item ->
                    items.add(ContactAndLinksItem(item.title,
                            item.run {
                                // The chat's second line is an accent-colored lowercase count of
                                // active users while isActive is true. Otherwise it is the last
                                // message time when that is positive, and otherwise the lowercase
                                // member count.
                                when {
                                    isActive -> {
                                        val activityText = context.resources.getQuantityString(R.plurals.community_group_chat_link_factory_opened_users_count, item.activityCount, item.activityCount).toLowerCase()
                                        SpannableString(activityText).apply {
                                            setSpan(ForegroundColorSpan(VKThemeHelper.resolveColor(R.attr.accent)), 0, activityText.length, 0)
                                        }
                                    }
                                    // lastMessageTime is narrowed with toInt before formatting, so
                                    // values beyond Int range wrap.
                                    lastMessageTime > 0 -> TimeUtils.formatTime(item.lastMessageTime.toInt())
                                    else -> context.resources.getQuantityString(R.plurals.community_group_chat_link_factory_users_count, item.membersCount, item.membersCount).toLowerCase()
                                }
                            },
                            imageUrl = item.avatarUrl,
                            listener = View.OnClickListener {
                                // The invite link string is parsed as-is and handed to the invite
                                // screen with the final flag set to true.
                                ChatInviteFragment.openInvite(Uri.parse(item.inviteLink), null, null, context, null, true)
                            },
                            trackingName = "group_chat", sourceName = "group_info"))
                }
                items
            }
        }
    }
    private val linksItems = ItemList(CommunityDetailsLinks(context))
    private val creationDateItem = SingleItem(CommunityDetailsCreationDate)
    private val wikiItem = SingleItem { profile ->
        when {
            // TextUtils.isEmpty treats both null and "" as empty, so no row is built for either.
            !TextUtils.isEmpty(profile.wikiPage) -> DetailsInfoItem().apply {
                text = (profile.wikiPage ?: throw NullPointerException()).colorize(layoutId)
                icon = R.drawable.ic_web_page_outline_24
                setOnClickListener {
                    WikiViewFragment.Builder().apply {
                        setOwnerId(profile.profile.uid)
                        setPageTitle(profile.wikiPage)
                    }.open(context)
                }
                // The page title is URL-encoded as UTF-8, so "My Page" becomes "My+Page" in the
                // subtitle link.
                subtitle = "https://vk.com/pages?oid=${profile.profile.uid}&p=${URLEncoder.encode(profile.wikiPage, "UTF-8")}"
                ownerId = profile.profile.uid
                trackingName = "group_info"
                refId = "wiki"
            }
            else -> null
        }
    }
    private val authorItem = SingleItem(CommunityDetailsAuthor(this, context))
    /**
     * This is one shared toast consumer, given to every startActivitySafe call in this factory.
     */
    private val errorHandler: Consumer<Throwable> = ErrorToastConsumer.instance
    /**
     * This is a theme attribute id passed to colorize for row text color, not a layout resource.
     */
    val layoutId: Int = R.attr.action_text

    /**
     * The array order is the on-screen order. Within the second section the rows run phone,
     * mention, website, creation date, wiki, place, date and author, which differs from the order
     * the fields are declared in.
     */
    override fun buildSections(profile: ExtendedCommunityProfile) = arrayOf(
            Section(nameItem, statusItem, aboutItem).apply {
                // With MilkshakeHelper disabled, sections are separated by 8dp margins. With it
                // enabled, a background type is set instead.
                if (!MilkshakeHelper.isEnabled()) {
                    topMargin = Screen.dp(8)
                    bottomMargin = Screen.dp(8)
                } else {
                    backgroundType = 3
                }
            },
            Section(phoneItem, mentionItem, websiteItem, creationDateItem, wikiItem, placeItem, dateItem, authorItem).apply {
                if (!MilkshakeHelper.isEnabled()) {
                    topMargin = Screen.dp(8)
                    bottomMargin = Screen.dp(8)
                } else {
                    backgroundType = 2
                }
            },
            Section(eventsItem).apply {
                if (!MilkshakeHelper.isEnabled()) {
                    bottomMargin = Screen.dp(8)
                } else {
                    // A negative 2dp bottom margin pulls the next section up slightly when
                    // MilkshakeHelper is enabled.
                    bottomMargin = -Screen.dp(2)
                    backgroundType = 1
                }
            },
            Section(artistsItem).apply {
                if (!MilkshakeHelper.isEnabled()) {
                    bottomMargin = Screen.dp(8)
                } else {
                    bottomMargin = -Screen.dp(2)
                    backgroundType = 1
                }
            },
            Section(linksItems).apply {
                if (!MilkshakeHelper.isEnabled()) {
                    bottomMargin = Screen.dp(8)
                } else {
                    bottomMargin = -Screen.dp(2)
                    backgroundType = 1
                }
            },
            Section(chatsItems).apply {
                if (!MilkshakeHelper.isEnabled()) {
                    bottomMargin = Screen.dp(8)
                } else {
                    bottomMargin = -Screen.dp(2)
                    backgroundType = 1
                }
            },
            Section(communityEventsItem).apply {
                if (!MilkshakeHelper.isEnabled()) {
                    bottomMargin = Screen.dp(8)
                } else {
                    bottomMargin = -Screen.dp(2)
                    backgroundType = 1
                }
            },
            Section(contactsItems).apply {
                if (!MilkshakeHelper.isEnabled()) {
                    bottomMargin = Screen.dp(8)
                } else {
                    bottomMargin = -Screen.dp(2)
                    backgroundType = 1
                }
            }
    )
}
