/*
 * Builds the bottom sheets shown after a scan. handle validates the parser's type and logs it. For
 * codes that carry their own data, it builds a sheet at once. For links, it loads what the link
 * points to and passes the answer to handleResult, which picks a builder by the loaded object's
 * class. Every result builder ends in showQrActions. It lays out the views and keeps the newest
 * sheet in sheet, so each new result sheet dismisses the previous one. The primary button's
 * onActionDone closes the sheet. Requests are tied to the activity through disposableHolder.
 */
package com.vk.qrcode

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.execute.ExecuteResolveScreenName
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.dialogs.bottomsheet.ModalDialogInterface
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.articles.Article
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.group.Group
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.user.UserProfile
import com.vk.extensions.bind
import com.vk.imageloader.view.VKImageView
import com.vk.qrcode.y.HintValueDecorator
import com.vk.qrcode.y.c.AddressBookAdapterBinder
import com.vk.qrcode.y.d.EmailAdapterBinder
import com.vk.qrcode.y.e.SmsAdapterBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

/** The QR codes' sheets: what a scanned code holds and what can be done with it, one sheet at a time. */
object QRViewUtils {
    /** The open result sheet. */
    var sheet: ModalBottomSheet? = null

    val bottomPadding = Screen.dp(16)
    val messagePadding = Screen.dp(16)

    fun textPadding() = Screen.dp(12)

    fun smallMargin() = Screen.dp(4)

    /** A button below the sheet's two; loading: the action waits for an answer. */
    class QRSecondaryButton(val title: String, val action: () -> Unit, val loading: Boolean)

    /** Told about the sheet's buttons. */
    interface QRButtonListener

    /** What a QR code is for and how to read one. */
    fun show(context: Context) = ModalBottomSheet.Builder(context)
        .setTitle(R.string.qr_info_title)
        .setContentView(TextView(context).apply { setText(R.string.qr_info_text) })
        .show()

    /** Shows what the parser's code holds: at once where the code holds its data, once loaded where it leads to a page. */
    fun handle(activity: Activity, parser: QRParser) {
        val types = parser.type
        // When the parser has no type, or the type is invalid, an IllegalStateException goes to
        // the shared handler. Nothing is tracked or shown.
        if (types == null || !types.isValid) return IllegalStateToastHandler.ILLEGAL_STATE_HANDLER.accept(IllegalStateException())
        // The result is logged before any sheet or request, so a link is counted even if its load
        // later fails.
        QRStatsTracker.trackResult(types.type, types.subType, parser.source())
        // The branches test concrete classes. Every other action, including links, brands and
        // check-backs, falls to the else branch. There a LinkQrAction is first checked as a
        // festival link, and it is loaded only if that check returns false.
        when (types) {
            is TextQrAction -> forText(activity, parser, types)
            is WifiQrAction -> showQrActions(parser, activity, text = types.displayText,
                primaryButton = activity.getString(R.string.qr_action_connect) to WifiButtonAction(types))
            is EventQrAction -> showQrActions(parser, activity, subtitle = types.payload.location, text = types.displayText,
                primaryButton = activity.getString(R.string.qr_action_add_to_calendar) to EventSaveInCalendarAction(types.payload, activity))
            is GeoQRAction -> showQrActions(parser, activity, text = types.displayText,
                primaryButton = activity.getString(R.string.qr_action_open_map) to GeoOpenMapAction(types, activity))
            is QRTypesTel -> showQrActions(parser, activity, text = types.displayText,
                primaryButton = activity.getString(R.string.qr_action_call) to TelCallAction(activity, types, parser),
                secondaryButton = activity.getString(R.string.qr_action_add_to_contacts) to TelAddToPhoneAction(types, activity, parser))
            is QRTypes.SmsQrAction -> showQrActions(parser, activity,
                content = fieldsList(activity, types.fields, SmsAdapterBinder(), SmsActionListener(activity, parser, types)),
                primaryButton = activity.getString(R.string.qr_action_send_sms) to { SmsDialogListener(types, activity, parser).onClick(ModalDialogInterface.BUTTON_POSITIVE) })
            is QRTypes.EmailQrAction -> showQrActions(parser, activity,
                content = fieldsList(activity, types.fields, EmailAdapterBinder(), EmailActionListener(activity, parser, types)),
                primaryButton = activity.getString(R.string.qr_action_send_email) to { EmailDialogListener(types, activity, parser).onClick(ModalDialogInterface.BUTTON_POSITIVE) })
            is QRTypes.AddressBookQRAction -> forAddressBook(activity, parser, types)
            else -> if (!(types is LinkQrAction && checkAndHandleVkFestPublishLink(activity, parser, types))) load(activity, parser, types)
        }
    }

    /** Loads what the code leads to for its sheet; a page's screen name is resolved first. A link that leads to nothing to load is only a link. */
    private fun load(activity: Activity, parser: QRParser, types: QrAction) {
        // A screen name is read only from a LinkQrAction that is not a BrandQrType. Brands and
        // other actions go through their own load instead.
        val screenName = (types as? LinkQrAction)?.takeIf { it !is BrandQrType }?.screenName
        val result = if (screenName != null) {
            // The consumer sees the raw resolve response before the map step. The map picks the
            // user, else the group, else the app. If none is found, it emits the action itself,
            // which handleResult treats as "nothing resolved".
            ExecuteResolveScreenName(screenName, "").toObservable().doOnNext(ResolveScreenNameConsumer(types as LinkQrAction, parser))
                .map<Any> { it.getUser() ?: it.getGroup() ?: it.getApp() ?: types }
        } else {
            // Actions with nothing to fetch return null here; the three in QRTypes do.
            types.load<Any>()
        }
        // A null result means there is no request to make, so the code is shown as a plain link.
        if (result == null) {
            forOtherLinks(activity, parser, types as LinkQrAction)
            return
        }
        // The answer is observed on the main thread because the sheet builds views. An error goes
        // to ERROR_LOGGER, and no sheet is shown. The subscription is bound to the activity's
        // lifecycle.
        disposableHolder(result.observeOn(AndroidSchedulers.mainThread()).subscribe(ResultConsumer(activity, parser, types), ErrorLogger.ERROR_LOGGER), activity)
    }

    /** The sheet for what a code's link led to. */
    fun handleResult(activity: Activity, parser: QRParser, types: QrAction, result: Any) {
        // Order matters. Brand and check-back actions are handled first, whatever the result is.
        // Other non-link actions are ignored. The action itself, which load emits when nothing
        // resolved, gives the plain-link sheet. A payment subtype is tested before the generic
        // UserProfile branch, because a profile matches both. A result of any other class shows
        // nothing.
        when {
            types is BrandQrType -> forBrand(activity, parser, types, result)
            types is CheckBackQrType -> forCheckBack(activity, parser, types, result as ApiApplication)
            types !is LinkQrAction -> Unit
            result === types -> forOtherLinks(activity, parser, types)
            result is UserProfile && types.subType in listOf(QRTypes.SubType.LINK_MONEY_TRANSFER, QRTypes.SubType.LINK_VK_PAY) ->
                ProfileLinkConsumer(types, activity, parser).accept(result)
            result is UserProfile -> ProfileResultConsumer(activity, parser, types).accept(result)
            result is Group -> GroupConsumer(activity, parser, types).accept(result)
            result is ApiApplication -> ApplicationResultConsumer(activity, parser, types).accept(result)
            result is Post -> ForPostConsumer(activity, types, parser).accept(result)
            result is Article -> ArticleConsumer(activity, types, parser).accept(result)
        }
    }

    /**
     * The bookmark button depends on profile.bookmarked: a bookmarked profile is offered removal,
     * and any other profile is offered adding. The photo and the primary button both open the
     * profile, but only the primary button goes through OpenProfileActionTracker.
     */
    fun forUser(activity: Activity, parser: QRParser, types: LinkQrAction, profile: UserProfile) {
        val bookmark = if (profile.bookmarked) {
            QRSecondaryButton(activity.getString(R.string.qr_action_remove_from_bookmarks), RemoveFromBookmarksAction(types, profile), true)
        } else {
            QRSecondaryButton(activity.getString(R.string.qr_other_links_add_to_bookmarks), UserAddToBookmarksAction(types, profile), true)
        }
        showQrActions(parser, activity, imageUrl = profile.photo, onImageClick = UserOpenProfileAction(activity, profile),
            subtitle = getLinkText(activity, types), text = profile.fullName,
            primaryButton = activity.getString(R.string.qr_action_open_profile) to OpenProfileActionTracker(UserOpenProfileAction(activity, profile)),
            secondaryButton = activity.getString(R.string.qr_action_write_message) to UserOpenMessageAction(activity, profile),
            bottomButton = QRSecondaryButton(activity.getString(R.string.qr_action_add_friend), UserAddFriendAction(profile), true),
            moreButtons = listOf(bookmark))
    }

    /**
     * A favorite group gets a "go to faves" button. Any other group gets "add to bookmarks". The
     * same open action serves both the photo tap and the primary button.
     */
    fun forGroup(activity: Activity, parser: QRParser, types: LinkQrAction, group: Group) {
        val open = GroupOpenGroupAction(activity, group)
        val bookmark = if (group.isFavorite) {
            QRSecondaryButton(activity.getString(R.string.qr_action_go_to_faves), GroupOpenBookmarksAction(activity), false)
        } else {
            QRSecondaryButton(activity.getString(R.string.qr_other_links_add_to_bookmarks), GroupAddToFavoritesAction(group, types), true)
        }
        showQrActions(parser, activity, imageUrl = group.photo, onImageClick = open, subtitle = getLinkText(activity, types), text = group.name,
            primaryButton = activity.getString(R.string.qr_brand_open) to GroupOpenLinkAction(open),
            secondaryButton = activity.getString(R.string.qr_action_join) to GroupJoinAction(group),
            bottomButton = QRSecondaryButton(activity.getString(R.string.qr_action_write_message), GroupSendMessageAction(activity, group), false),
            moreButtons = listOf(bookmark))
    }

    /**
     * The icon is requested at 72 dp wide, the same size as the sheet's image box.
     */
    fun forVkApp(activity: Activity, parser: QRParser, types: LinkQrAction, app: ApiApplication) =
        showQrActions(parser, activity, imageUrl = app.icon?.getImageByWidth(Screen.dp(72))?.url, subtitle = getLinkText(activity, types), text = app.title,
            primaryButton = activity.getString(R.string.qr_brand_open) to OpenAppAction(activity, types))

    fun forMoneyTransfer(activity: Activity, parser: QRParser, types: LinkQrAction, profile: UserProfile?) =
        forPayment(activity, parser, types, profile, R.string.qr_money_transfer)

    fun forVkPay(activity: Activity, parser: QRParser, types: LinkQrAction, profile: UserProfile?) =
        forPayment(activity, parser, types, profile, R.string.qr_vk_pay)

    /**
     * The profile may be null. In that case no image is shown, and the text falls back to the
     * link's displayText.
     */
    private fun forPayment(activity: Activity, parser: QRParser, types: LinkQrAction, profile: UserProfile?, @StringRes title: Int) =
        showQrActions(parser, activity, imageUrl = profile?.photo, onImageClick = MoneyTransferOpenProfileShortcut(OpenVkPayProfileAction(profile, activity)),
            subtitle = activity.getString(title), text = profile?.fullName ?: types.displayText,
            primaryButton = activity.getString(R.string.qr_action_continue) to ContinueMoneyTransferAction(activity, types))

    /**
     * A brand without an action title gets a button with empty text.
     */
    private fun forBrand(activity: Activity, parser: QRParser, brand: BrandQrType, obj: Any) =
        showQrActions(parser, activity, subtitle = getLinkText(activity, brand), text = brand.description,
            primaryButton = brand.actionTitle.orEmpty() to BrandPositiveAction(brand, obj, activity), onShow = BrandOnShowListener.sharedInstance)

    /**
     * handleResult casts the result to ApiApplication before this is called. This sheet shows no
     * subtitle.
     */
    private fun forCheckBack(activity: Activity, parser: QRParser, check: CheckBackQrType, app: ApiApplication) =
        showQrActions(parser, activity, imageUrl = app.icon?.getImageByWidth(Screen.dp(72))?.url, text = app.title,
            primaryButton = activity.getString(R.string.qr_brand_open) to CheckbackOpenAppAction(check.text, activity, app))

    /**
     * Used both when load has no request to make and when the screen name resolves to nothing.
     */
    private fun forOtherLinks(activity: Activity, parser: QRParser, types: LinkQrAction) =
        showQrActions(parser, activity, text = types.link,
            primaryButton = activity.getString(R.string.qr_brand_open) to OtherLinksOpenAction(types),
            secondaryButton = activity.getString(R.string.qr_other_links_add_to_bookmarks) to OtherLinksAddToFavoritesAction(types),
            bottomButton = QRSecondaryButton(activity.getString(R.string.qr_action_go_to_faves), OpenBookmarksAction(activity), false),
            onShow = ForOtherLinksOnShowListener)

    /** The text, its links open on a tap; copy, or open its first link. */
    private fun forText(activity: Activity, parser: QRParser, types: TextQrAction) {
        // Each match of Patterns.WEB_URL becomes a clickable span in the text_link colour. The
        // first match becomes the target of the "open link" button.
        val processUrl = TextProcessUrl(activity, parser)
        val text = SpannableStringBuilder(types.text)
        val links = Patterns.WEB_URL.matcher(types.text)
        var firstLink: String? = null
        while (links.find()) {
            // Each link gets its own Ref, so each span's click opens its own link rather than the
            // last one found. For example, "see a.com or b.org" gives two spans, and firstLink is
            // "a.com".
            val link = Ref.ObjectRef<String>().apply { element = links.group() }
            firstLink = firstLink ?: link.element
            text.setSpan(ColoredClickableSpan(VKThemeHelper.resolveColor(R.attr.text_link), FormatLinksSpanClick(TextProcessUrlRef(processUrl), link)), links.start(), links.end(), 0)
        }
        // Copy reaches the listener as BUTTON_NEGATIVE and "open link" as BUTTON_POSITIVE. The
        // "open link" button exists only when some link was found.
        val listener = TextDialogListener(processUrl, firstLink, TextCopyAction(types, parser))
        // The sheet exists only after showQrActions returns it, so the Ref is filled in onShow for
        // the listener to use later.
        val dialog = Ref.ObjectRef<ModalBottomSheet?>()
        showQrActions(parser, activity, text = text,
            primaryButton = activity.getString(R.string.qr_action_copy) to { listener.onClick(ModalDialogInterface.BUTTON_NEGATIVE) },
            secondaryButton = firstLink?.let { activity.getString(R.string.qr_action_open_link) to { listener.onClick(ModalDialogInterface.BUTTON_POSITIVE) } },
            onShow = {
                dialog.element = it
                TextOnShowListener(activity, types, listener, firstLink.orEmpty(), types.text.lines().size, text, dialog).invoke(it.getContentView())
            })
    }

    /** A contact card's fields, its first phone to call; save it as a contact. */
    private fun forAddressBook(activity: Activity, parser: QRParser, types: QRTypes.AddressBookQRAction) {
        // The name comes from the first field that the name filter accepts, or is empty. The
        // message is the first PHONE field's value, or empty when the card has no phone.
        val payload = types.payload
        val name = payload.fields.firstOrNull(QRViewUtilsForAddressBookFieldNameFilter())?.value.orEmpty()
        val phone = payload.fields.firstOrNull { it.type == QRTypes.AddressBookQRAction.FieldType.PHONE }
        val message = SpannableStringBuilder(phone?.value.orEmpty())
        // The primary button and the listener share one save listener, so the button's save and
        // the list's save use the same action.
        val save = DialogPositiveListener(AddressBookSaveAction(payload, activity, parser))
        val listener = AddressBookActionListener(ModalBottomSheet.Builder(activity), name, activity, parser, payload, save)
        val dialog = Ref.ObjectRef<ModalBottomSheet?>()
        // The call button is added only when the card has a phone.
        showQrActions(parser, activity, subtitle = name, text = message, content = fieldsList(activity, payload.fields, AddressBookAdapterBinder(), listener),
            primaryButton = activity.getString(R.string.qr_action_add_to_contacts) to { save.onClick(ModalDialogInterface.BUTTON_POSITIVE) },
            secondaryButton = phone?.let { activity.getString(R.string.qr_action_call) to AddressBookCallAction(message, activity, parser) },
            onShow = {
                dialog.element = it
                AddressBookOnShowListener(name, message, activity, save, dialog).invoke(it.getContentView())
            })
    }

    /** A festival's code (a site link vkfest?photo=<owner>_<id>) offers to post its photo on the user's wall. */
    private fun checkAndHandleVkFestPublishLink(activity: Activity, parser: QRParser, types: LinkQrAction): Boolean {
        // The photo parameter counts only when the link's screen name is "vkfest". Otherwise this
        // returns false, and handle goes on to load the link normally.
        val photo = android.net.Uri.parse(types.link).getQueryParameter("photo")?.takeIf { types.screenName == "vkfest" } ?: return false
        showQrActions(parser, activity, text = activity.getString(R.string.qr_festival_post),
            primaryButton = activity.getString(R.string.qr_action_publish) to VkFestPublishAction(VKAccountManager.getCurrent(), photo, activity))
        return true
    }

    /**
     * One row per item, laid out with qr_field_item, filled by the given binder and decorated by
     * HintValueDecorator. A click goes to the listener.
     */
    private fun <T> fieldsList(context: Context, items: List<T>, binder: ModalAdapter.Binder<T>, listener: ModalAdapter.OnItemClickListener<T>) =
        RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ModalAdapter(R.layout.qr_field_item, binder, items, listener)
            addItemDecoration(HintValueDecorator())
        }

    /** The link as the sheet shows it. */
    fun getLinkText(context: Context, action: LinkQrAction): String = context.getString(R.string.qr_link, action.link.substringAfter("://"))

    /**
     * A result sheet: a photo (a tap runs onImageClick), a subtitle, the text, a view of the code's fields, two buttons (the
     * first ends the scan) and further buttons below.
     */
    fun showQrActions(
        parser: QRParser,
        context: Activity,
        imageUrl: String? = null,
        onImageClick: (() -> Unit)? = null,
        badge: Drawable? = null,
        subtitle: CharSequence? = null,
        text: CharSequence? = null,
        maxLines: Int = Int.MAX_VALUE,
        content: View? = null,
        primaryButton: Pair<String, () -> Unit>? = null,
        secondaryButton: Pair<String, () -> Unit>? = null,
        bottomButton: QRSecondaryButton? = null,
        moreButtons: List<QRSecondaryButton> = emptyList(),
        onShow: ((ModalBottomSheet) -> Unit)? = null
    ): ModalBottomSheet {
        // The previous sheet is dismissed first. Its dismiss listener still finds it in sheet and
        // clears the field before the new sheet is stored.
        sheet?.dismiss()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(Screen.dp(16), 0, Screen.dp(16), Screen.dp(16))
        }
        // The 72 dp image box is added only when there is a URL or a badge to show.
        if (imageUrl != null || badge != null) {
            val image = FrameLayout(context)
            image.addView(VKImageView(context).apply {
                load(imageUrl)
                setOnClickListener {
                    // A tap hands the image, texts, content and bottom button to
                    // ShowForQrPhotoClick, along with onImageClick. The primary, secondary and
                    // more buttons are passed as null.
                    ShowForQrPhotoClick(null, onImageClick, parser, imageUrl, null, false, badge, subtitle, text, maxLines, content,
                        null, null, bottomButton, null, null, null, false).invoke()
                }
            })
            // The badge sits over the image's bottom-end corner.
            badge?.let { image.addView(ImageView(context).apply { setImageDrawable(it) }, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM or Gravity.END)) }
            layout.addView(image, Screen.dp(72), Screen.dp(72))
        }
        subtitle?.let { layout.addView(TextView(context).apply { this.text = it; setTextColor(VKThemeHelper.resolveColor(R.attr.text_muted)) }) }
        text?.let {
            layout.addView(TextView(context).apply {
                // The text view takes the standard message id, and the button row takes
                // R.id.buttons. That makes both findable by id in the content view that onShow
                // listeners receive.
                id = android.R.id.message
                this.text = it
                this.maxLines = maxLines
                ellipsize = TextUtils.TruncateAt.END
            })
        }
        content?.let { layout.addView(it, MATCH, WRAP) }
        val buttons = LinearLayout(context).apply { id = R.id.buttons }
        // listOfNotNull shifts the indices. When primaryButton is null, the secondary button gets
        // index 0 and closes the sheet. Both buttons share the row's width equally through weight
        // 1.
        listOfNotNull(primaryButton, secondaryButton).forEachIndexed { i, (title, action) ->
            buttons.addView(Button(context).apply {
                this.text = title
                setOnClickListener {
                    action()
                    // The action runs before the sheet closes.
                    if (i == 0) onActionDone(parser)
                }
            }, LinearLayout.LayoutParams(0, WRAP, 1f))
        }
        layout.addView(buttons, MATCH, WRAP)
        (listOfNotNull(bottomButton) + moreButtons).forEach { button ->
            layout.addView(Button(context, null, android.R.attr.borderlessButtonStyle).apply {
                this.text = button.title
                // These buttons leave the sheet open. Their loading flag isn't read here.
                setOnClickListener { button.action() }
            })
        }
        // The dismiss listener clears sheet only if it still holds this sheet, so a late dismissal
        // of an old sheet can't clear a newer one. onShow runs after the sheet is stored.
        return ModalBottomSheet.Builder(context).setContentView(layout).show().also {
            sheet = it
            it.setOnDismissListener { dismissed -> if (sheet === dismissed) sheet = null }
            onShow?.invoke(it)
        }
    }

    /** The user did what the code was scanned for: its sheet closes. */
    fun onActionDone(parser: QRParser) {
        // Dismissing triggers the sheet's dismiss listener, which also clears sheet. The explicit
        // reset covers the case where no sheet was open.
        sheet?.dismiss()
        sheet = null
    }

    /** Keeps the request until the activity is destroyed. */
    fun disposableHolder(disposable: Disposable, context: Activity) {
        (context as? LifecycleOwner)?.let(disposable::bind)
    }

    private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
}
