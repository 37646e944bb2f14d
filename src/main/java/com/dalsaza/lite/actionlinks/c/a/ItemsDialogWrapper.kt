/*
 * A dialog fragment that hosts one action-link picker below a toolbar with a close icon and an
 * action button. newNavigator stores the picker type and owner id as string arguments. onCreate
 * reads them back, builds the matching view and presenter around a listener that sets the picked
 * URL as the result, and records that content with its title. onCreateView inflates the layout and
 * applies the title, and onViewCreated adds the content as a child fragment. Content and title
 * must therefore be set before the view is created, and the view getters work only after
 * onCreateView has run.
 */
package com.dalsaza.lite.actionlinks.c.a

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.OsUtil
import com.vk.dto.actionlinks.ActionLink
import com.vk.navigation.Navigator
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.actionlinks.AL
import com.dalsaza.lite.actionlinks.c.a.e.AddPollPresenter
import com.dalsaza.lite.actionlinks.c.a.e.AddPollView
import com.dalsaza.lite.actionlinks.views.fragments.add.AddLinkPresenter
import com.dalsaza.lite.actionlinks.views.fragments.add.AddLinkView
import com.dalsaza.lite.actionlinks.views.fragments.wall.AddWall
import com.dalsaza.lite.actionlinks.views.fragments.wall.AddWallPresenter
import com.dalsaza.lite.actionlinks.views.fragments.wall.AddWallView

class ItemsDialogWrapper : FragmentImpl() {
    private lateinit var toolbar: Toolbar
    /**
     * Null until a content setter runs; onCreateView turns it into the toolbar title.
     */
    @StringRes
    private var titleRes: Int? = null
    /**
     * Added to actionlinks_content in onViewCreated; a null value leaves that container empty.
     */
    private var content: FragmentImpl? = null
    private lateinit var appbar: AppBarLayout
    private lateinit var actionButton: ImageView
    private lateinit var subHolder: FrameLayout

    /**
     * These getters return lateinit views assigned in onCreateView; calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    fun getActionButton(): ImageView {
        return actionButton
    }

    fun getAppbar(): AppBarLayout {
        return appbar
    }

    fun getSubHolder(): FrameLayout {
        return subHolder
    }

    fun getToolbar(): Toolbar {
        return toolbar
    }

    /**
     * Hides the keyboard from the dialog's decor view first, then dismisses after 300 ms rather
     * than immediately.
     */
    fun dismissDelayed() {
        (dialog?.window?.decorView).also {
            KeyboardUtils.hideKeyboard(it)
        }
        ViewUtils.postDelayed({
            dismiss()
        }, 300L)
    }

    fun setContentFragment(value: FragmentImpl, @StringRes value1: Int) {
        content = value
        titleRes = value1
    }

    fun setContentView(value: WrappedView, @StringRes value1: Int) {
        content = value
        titleRes = value1
        // Gives the wrapped view a reference back to this dialog, through which it can reach the
        // getters above.
        value.wrapper = this
    }

    /** Opened by its Navigator, the wrapper makes the picker its arguments name; the picked link is the result's "url". */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments no content is chosen, and the dialog opens with an empty content area.
        val args = arguments ?: return
        // A missing or non-numeric owner id becomes 0; for example, "-15" parses to -15.
        val ownerId = args.getString(KEY_OWNER_ID)?.toIntOrNull() ?: 0
        // The listener only records the result intent; it does not close the dialog.
        val listener = object : AL.ActionLinkListener {
            override fun onActionLink(actionLink: ActionLink) = setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_URL, actionLink.url))
        }
        // "link" and "poll" pick their own views. Any other value, including a missing type, opens
        // the wall picker, which shows products only when the type equals AddWall.Type.PRODUCT.id
        // and posts otherwise. The title follows the same test.
        when (val type = args.getString(KEY_TYPE)) {
            "link" -> setContentView(AddLinkView().also { it.setPresenter(AddLinkPresenter(it).apply { this.listener = listener }) }, R.string.action_links_add_link)
            "poll" -> setContentView(AddPollView().also { view ->
                view.presenter = AddPollPresenter().also { it.view = view; it.position = ownerId; it.listener = listener }
            }, R.string.action_links_add_poll)
            else -> setContentView(AddWallView().also { view ->
                view.setPresenter(AddWallPresenter().also {
                    it.setWallView(view)
                    it.setOwnerId(ownerId)
                    it.setWallType(if (type == AddWall.Type.PRODUCT.id) AddWall.Type.PRODUCT else AddWall.Type.POST)
                    it.setTipEnabled(true)
                    // With tips enabled, this string is the tip title the wall presenter is given.
                    it.setTipTitleRes(R.string.action_links_nothing_found)
                    it.setActionLinkListener(listener)
                })
            }, if (type == AddWall.Type.PRODUCT.id) R.string.action_links_add_product else R.string.action_links_add_post)
        }
    }

    override fun getTheme(): Int {
        return R.style.ActionLinksDialog
    }

    /**
     * Touching outside does not close the dialog. A dialog recreated from saved state is dismissed
     * at once instead of restored.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            if (savedInstanceState != null) {
                this@ItemsDialogWrapper.dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.actionlinks_items_dialog, container, false)
        toolbar = view.findViewById(R.id.actionlinks_toolbar)
        appbar = view.findViewById(R.id.actionlinks_appbar)
        actionButton = view.findViewById<ImageView>(R.id.actionlinks_action_button).apply {
            setImageDrawable(VKThemeHelper.getTintedDrawable(R.drawable.action_links_done, R.attr.header_tint))
        }
        subHolder = view.findViewById(R.id.actionlinks_sub_holder)
        // The close icon and the title are set only while attached to an activity. A null titleRes
        // leaves the toolbar title as it is.
        getActivity()?.also {
            toolbar.setNavigationIcon(VKThemeHelper.getTintedDrawable(R.drawable.action_links_close, R.attr.header_tint))
            titleRes?.also { resId ->
                toolbar.setTitle(it.getString(resId))
            }
        }
        // The close icon dismisses at once, without the keyboard hiding and delay of
        // dismissDelayed.
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
        return view
    }

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_OWNER_ID = "owner_id"
        const val RESULT_URL = "url"

        /** The picker of a type ("post", "product", "poll" or "link") for the owner (a community: negative). */
        fun newNavigator(type: String, ownerId: Int) = Navigator(ItemsDialogWrapper::class.java).apply {
            args.putString(KEY_TYPE, type)
            args.putString(KEY_OWNER_ID, ownerId.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Only light themes on Android M or later change the bars. On O and later the navigation
        // bar turns light too. The assignment replaces any other system UI flags rather than
        // adding to them.
        if (OsUtil.isAtLeastM() && VKThemeHelper.isLightTheme()) {
            if (OsUtil.isAtLeastO()) {
                dialog?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child transaction is committed asynchronously, so the content fragment appears after
        // this method returns.
        content?.also {
            childFragmentManager.beginTransaction().add(R.id.actionlinks_content, it).commit()
        }
    }
}
