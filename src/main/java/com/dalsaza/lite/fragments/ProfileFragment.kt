/*
 * Shows one user's profile as a list with a centered progress bar over it, driven by a
 * UserPresenter that is given this fragment as its view. Once the view exists, the presenter
 * restores its state from the fragment's arguments and loads the profile. The ProfileContract
 * callbacks then toggle the progress bar, rebuild the rows or show errors. onViewClicked turns
 * header button tags into navigation or friend requests, and every successful request reloads the
 * profile.
 */
package com.dalsaza.lite.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.api.friends.FriendsAdd
import com.vk.api.base.ApiUtils
import com.vk.extensions.bind
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.music.common.MusicPlayerHolder
import com.vk.navigation.Navigator
import com.vk.newsfeed.contracts.ProfileContract
import com.vk.notifications.NotificationsContainerFragment
import com.vk.profile.adapter.InfoItemsAdapter
import com.vk.profile.adapter.factory.sections.UserSectionsFactory
import com.vk.profile.adapter.items.HeaderActionsItem
import com.vk.profile.adapter.items.HeaderButtonsItem
import com.vk.profile.adapter.items.UserHeaderStatusItem
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.ui.BaseProfileFragment
import com.vk.webapp.fragments.ProfileEditFragment

/** A user's profile screen: the header rows (photo, name, status; the buttons; the actions) over UserPresenter. */
class ProfileFragment : BaseProfileFragment(), ProfileContract<ExtendedUserProfile> {
    /**
     * Built together with the fragment, so it already exists when the first lifecycle callback
     * runs.
     */
    private val presenter = UserPresenter(this, MusicPlayerHolder.playerModel)
    private val adapter = InfoItemsAdapter()
    /**
     * Stays null until onCreateView, so showLoading and showContent do nothing before it has run.
     */
    private var progress: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = RecyclerView(context).apply {
            id = R.id.list
            layoutManager = LinearLayoutManager(context)
            // The qualified reference is needed: inside apply, a bare adapter would mean the
            // RecyclerView's own adapter property.
            adapter = this@ProfileFragment.adapter
        }
        progress = ProgressBar(context)
        return FrameLayout(context).apply {
            addView(list)
            // Added after the list so it draws above it, kept at its own size and centered in the
            // frame.
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is restored from the arguments first and only then asked to load.
        presenter.onRestoreState(arguments)
        presenter.loadProfile(requireContext())
    }

    override fun onDestroyView() {
        // The presenter is torn down before the base class destroys the view.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun bindProfile(profile: ExtendedUserProfile) {
        // Each call replaces every row. The order is status header, buttons, actions, then the
        // sections for the presenter's main section; orEmpty turns a null from buildSections into
        // no sections, so the three header rows still show.
        adapter.items = listOf(UserHeaderStatusItem(profile, presenter), HeaderButtonsItem(profile, ProfileClickListener(this)), HeaderActionsItem(profile, presenter)) +
            UserSectionsFactory(requireContext(), presenter).buildSections(profile, presenter.mainSectionStrategy.mainSection).orEmpty()
    }

    override fun showContent() {
        progress?.visibility = View.GONE
    }

    override fun showLoading() {
        progress?.visibility = View.VISIBLE
    }

    /**
     * Starts the same load as onViewCreated, with the current context.
     */
    override fun reload() = presenter.loadProfile(requireContext())

    override fun showError(error: Throwable) = ApiUtils.showError(requireContext(), error)

    /**
     * Only the "notification" section opens anything; every other section name is ignored.
     */
    override fun openSection(view: View, section: String) {
        if (section == "notification") Navigator(NotificationsContainerFragment::class.java).open(view.context)
    }

    /** The header buttons, told by their tags: edit, message, add (follow) and options. */
    fun onViewClicked(view: View) {
        // Clicks that come before a profile is available do nothing.
        val profile = presenter.getProfile() ?: return
        // An unknown or missing tag matches no branch and is ignored.
        when (view.tag) {
            "edit" -> ProfileEditFragment.ProfileEditNavigator().open(view.context)
            "message" -> ImBridgeProvider.get().launcher().openChat(view.context, presenter.uid, "profile", "profile", "profile")
            "add" -> presenter.subscribeWithRecommendations("profile").toUiObservable()
                .subscribe({ reload() }, { ApiUtils.showError(view.context, it) }).bind(this)
            "options" -> if (profile.friendStatus == 2) {
                // With friendStatus 2 a FriendsAdd request for presenter.uid is sent straight
                // away, with no dialog; success reloads and failure shows the error.
                FriendsAdd(presenter.uid, null).toUiObservable()
                    .subscribe({ reload() }, { ApiUtils.showError(view.context, it) }).bind(this)
            } else {
                // Any other status shows a single-item list, labelled profile_remove_friend for
                // status 3 and profile_cancel_request otherwise. Picking it calls
                // presenter.unsubscribe, and nothing here reloads afterwards.
                AlertDialog.Builder(view.context).setItems(arrayOf(getString(if (profile.friendStatus == 3) R.string.profile_remove_friend else R.string.profile_cancel_request))) { _, _ ->
                    presenter.unsubscribe()
                }.show()
            }
        }
    }
}
