/*
 * Builds the community screen in code and leaves its behaviour to the presenter and to helper
 * controllers. onCreateView makes the list, the progress bar and the toolbar stack, and hands each
 * view to uiScope. onViewCreated sets up the parallax, the floating buttons and back handling,
 * then starts the profile load. The presenter answers through ProfileContract: bindProfile
 * rebuilds the list items and the controllers that need the profile, and the show* methods open
 * menus and dialogs. Resume, pause and destroy-view are passed on to the presenter, the floating
 * buttons and the catch-up controller.
 */
package com.vk.profile.ui.community

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.api.base.ApiUtils
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.extensions.ActivityExt
import com.vk.music.common.MusicPlayerHolder
import com.vk.newsfeed.contracts.ProfileContract
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.InfoItemsAdapter
import com.vk.profile.adapter.factory.sections.CommunitySectionsFactory
import com.vk.profile.presenter.location.CommunityLocationController
import com.vk.profile.adapter.di.CommunityDataScope
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.adapter.factory.details.CommunityDetailsItemsFactory
import com.vk.core.util.ToastUtils
import com.vk.profile.utils.RouteToUtils
import com.vk.profile.adapter.factory.info_items.CommunityHeaderItemsFactory
import com.vk.profile.adapter.items.CommunityHeaderItem
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.header.BaseHeaderView
import me.grishka.appkit.views.UsableRecyclerView

/**
 * A community's screen (CommunityPresenter): the header (photo, name, labels, cover, buttons) and
 * the information rows under it, the toolbar fading in as the header scrolls away (parallax), the
 * floating buttons once the header's are gone, the catch-up snackbar and the warning sheet; the
 * toolbar's menu reports, allows or denies its messages.
 */
class CommunityFragment : BaseProfileFragment(), ProfileContract<ExtendedCommunityProfile> {
    /**
     * Declared first because the next initializers take it, and property initializers run in
     * order.
     */
    private val presenter = CommunityPresenter(this, MusicPlayerHolder.playerModel)
    private val adapter = InfoItemsAdapter()
    private val locationController = CommunityLocationController(this, presenter)
    private val uiScope = CommunityFragmentUiScope(this, presenter)
    private val floatButtons = FloatActionButtonsController()
    private val warning = WarningNotificationController(uiScope)
    /**
     * Null until a profile with a catch-up link is bound.
     */
    private var catchUp: CatchUpButtonController? = null
    private var headerView: BaseHeaderView? = null
    private var progress: View? = null
    /**
     * Null until onViewCreated; bindProfile hands it the header view once that view attaches.
     */
    var parallax: CommunityParallax? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = UsableRecyclerView(context).apply {
            id = R.id.list
            layoutManager = LinearLayoutManager(context)
            adapter = this@CommunityFragment.adapter
            // The list draws into its padding, so rows can scroll under the overlaid toolbar.
            clipToPadding = false
        }
        progress = ProgressBar(context)
        val content = FrameLayout(context).apply {
            addView(list)
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        val title = TextView(context).apply { id = R.id.toolbar_title }
        val toolbar = Toolbar(context).apply {
            addView(title)
            inflateMenu(R.menu.community)
            // Every item of R.menu.community takes the same path, to the presenter with the source
            // "toolbar".
            setOnMenuItemClickListener { presenter.showMenu(this, "toolbar"); true }
        }
        val shadow = View(context).apply { setBackgroundColor(0x1F000000) }
        val statusBar = View(context)
        val toolbarContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The status bar spacer starts at zero height and nothing here changes that.
            addView(statusBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(56)))
            addView(shadow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(1)))
        }
        // uiScope shares these views with the parallax, the warning and the catch-up controllers.
        uiScope.toolbar = toolbar
        uiScope.toolbarContainer = toolbarContainer
        uiScope.toolbarTitle = title
        uiScope.toolbarShadow = shadow
        uiScope.statusBarView = statusBar
        uiScope.recyclerView = list
        uiScope.contentLayout = content
        // The toolbar container goes in last, so it is drawn over the full-size content.
        return FrameLayout(context).apply {
            addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(toolbarContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Told whether the state is being restored.
        parallax = CommunityParallax(uiScope, savedInstanceState != null)
        // Restores the presenter from the arguments before anything asks it for its uid or loads
        // the profile.
        presenter.onRestoreState(arguments)
        // The data scope is given the negated presenter uid.
        floatButtons.attach(view as ViewGroup, uiScope, CommunityDataScope(-presenter.uid)) { 0 }
        uiScope.overlayView = floatButtons.container
        floatButtons.updateForActivity(requireActivity())
        // While the presenter handles back it is consumed here. When it does not, this callback
        // turns itself off and dispatches back again, so the next handler or the activity's
        // default runs instead of this one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!presenter.onBackPressed()) {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
        // The profile load comes last, after everything its callbacks touch is set up.
        presenter.loadProfile(requireContext())
    }

    override fun onResume() {
        super.onResume()
        presenter.onFragmentResumed(this)
        floatButtons.onResume()
        // The catch-up snackbar's second rule holds while the screen shows.
        catchUp?.blockSecondRule()
    }

    override fun onPause() {
        presenter.onFragmentPaused(this)
        floatButtons.onPause()
        // Undoes the block set in onResume.
        catchUp?.allowSecondRule()
        super.onPause()
    }

    /**
     * The snackbar and the sheet are closed before the presenter is torn down.
     */
    override fun onDestroyView() {
        catchUp?.hideSnackBar()
        warning.bottomSheet?.dismiss()
        presenter.onDestroy()
        super.onDestroyView()
    }

    /**
     * The header and the floating buttons share one listener, created on the first bindProfile.
     */
    private val buttonsListener by lazy { CommunityButtonsClickListener(presenter, "header") }

    override fun bindProfile(profile: ExtendedCommunityProfile) {
        val header = CommunityHeaderItem(profile, presenter, uiScope, buttonsListener)
        // The header's view exists only once the list attaches it, so the parallax gets it then.
        header.setOnAttachListener {
            headerView = it
            parallax?.setHeaderView(it)
        }
        // Items run in this order: the header, the header's info rows, the detail rows (only when
        // detailsList is non-null), then the sections. Each bind replaces the whole list.
        adapter.items = listOf(header) + CommunityHeaderItemsFactory(requireContext(), presenter, this).createItems(profile) +
            (if (profile.detailsList != null) CommunityDetailsItemsFactory(requireContext()).createItems(profile) else emptyList()) + sections(profile)
        floatButtons.setCommunity(profile, buttonsListener)
        warning.showWarning(profile)
        // The controller is made once per fragment, so a reload that binds again keeps the first
        // one.
        profile.catchUpLink?.takeIf { catchUp == null }?.let { link ->
            catchUp = CatchUpButtonController(requireContext(), uiScope, link).also {
                presenter.setCatchUpButtonController(it)
                it.enableFirstRule()
                // When the profile arrives after onResume has already run, the block that onResume
                // would have applied is applied here instead.
                if (isResumed) it.blockSecondRule()
            }
        }
    }

    /** The content sections: the community's main and second ones first, then each other one that has content. */
    private fun sections(profile: ExtendedCommunityProfile): List<BaseInfoItem> {
        val factory = CommunitySectionsFactory(requireContext(), locationController, presenter)
        // Main then secondary go first; each counter's sectionId is appended after them.
        val ids = mutableListOf(presenter.mainSectionStrategy.mainSection, presenter.mainSectionStrategy.secondarySection)
        factory.forEachAvailableCounters(profile) { ids.add(it.sectionId); false }
        // distinct keeps first occurrences, and ids of 0 or less are dropped. Example: main 3,
        // secondary 0, counters 1, 3, 5 gives [3, 0, 1, 3, 5], then [3, 0, 1, 5], then [3, 1, 5].
        // A null from buildSections counts as no items.
        return ids.distinct().filter { it > 0 }.flatMap { factory.buildSections(profile, it).orEmpty() }
    }

    override fun onProfileLoaded(profile: ExtendedCommunityProfile, location: Location?) {
        uiScope.toolbarTitle?.text = profile.profile.fullName
    }

    override fun getHeaderView() = headerView

    /**
     * The status bar gets light styling only when the header is not dark and the current theme is
     * light.
     */
    override val statusBarThemeObserver: ((Boolean) -> Unit) = { dark ->
        activity?.let { ActivityExt.setLightStatusBar(it, null, !dark && VKThemeHelper.getCurrentTheme().isLight()) }
    }

    override fun showContent() {
        progress?.visibility = View.GONE
    }

    override fun showLoading() {
        progress?.visibility = View.VISIBLE
    }

    override fun reload() = presenter.loadProfile(requireContext())

    override fun openSection(view: View, section: String) {}

    override fun showError(error: Throwable) = ApiUtils.showError(requireContext(), error)

    /**
     * Leaving the group reloads the whole profile, so every item and controller is rebuilt.
     */
    override fun onGroupLeft() = reload()

    /** The menu: report the community, and let it write to the user or stop it. */
    override fun showMenu(view: View, source: String?) {
        // No menu is shown until a profile has loaded.
        val profile = presenter.getProfile() ?: return
        PopupMenu(view.context, view, Gravity.END).apply {
            menu.add(0, R.id.report, 0, R.string.report)
            // The label offers the opposite of the current state, for example "deny" while
            // messages are allowed.
            menu.add(0, R.id.messages, 0, if (profile.isMessagesAllowed) R.string.community_deny_messages else R.string.community_allow_messages)
            setOnMenuItemClickListener {
                // Any item other than report is the messages one, and it passes the state as it
                // was when the menu opened.
                if (it.itemId == R.id.report) presenter.reportCommunity(view.context) else presenter.allowMessagesFromGroup(profile.isMessagesAllowed)
                true
            }
        }.show()
    }

    /** The address, and the map's app at its place where it has one. */
    override fun showAddress(address: Address, showActionButton: Boolean) {
        val dialog = AlertDialog.Builder(requireContext()).setTitle(address.title).setMessage(address.addressText)
        // The map button needs showActionButton and a latitude other than -9000.0.
        if (showActionButton && address.latitude != -9000.0) {
            dialog.setPositiveButton(R.string.community_show_on_map) { _, _ ->
                val uri = Uri.parse("geo:${address.latitude},${address.longitude}?q=" + Uri.encode(address.addressText))
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
        // The route button depends only on the latitude check, not on showActionButton.
        if (address.latitude != -9000.0) {
            // A route to it in one of the device's map or navigation apps.
            dialog.setNeutralButton(R.string.community_build_route) { _, _ ->
                RouteToUtils.routeTo(requireContext(), address)
            }
        }
        dialog.show()
    }

    override fun showLeaveInfo(ref: String?) {
        // The message is the profile's leaveInfo, which is null while no profile is loaded.
        AlertDialog.Builder(requireContext()).setMessage(presenter.getProfile()?.leaveInfo)
            .setPositiveButton(R.string.community_leave) { _, _ -> presenter.leaveGroup(ref) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun showLeaveConfirmation(ref: String?) {
        // Same leave action as showLeaveInfo, with a fixed confirmation text.
        AlertDialog.Builder(requireContext()).setMessage(R.string.community_leave_confirmation)
            .setPositiveButton(R.string.community_leave) { _, _ -> presenter.leaveGroup(ref) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
