/*
 * Builds a communities catalog screen out of a tabbed catalog pager, a group search results list,
 * an error view and a progress view, with one SwitchCatalogVh choosing which of them is shown.
 * HidingToolbarVh puts the search header and tab strip above that switcher and owns the combined
 * view. createView builds the views, adds a create-community action for the user's own catalog,
 * sets the loading state and then attaches the presenter, which pushes results back through
 * showBlock and showError. Every state change goes through setState, and applyState sets the
 * header to match the new state.
 */
package com.vk.profile.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.vk.bridges.AuthBridge
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.api.SearchRequestFactory
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.CatalogStatesViewHolder
import com.vk.catalog2.core.holders.common.CatalogVh
import com.vk.catalog2.core.holders.common.ErrorStateVh
import com.vk.catalog2.core.holders.common.HidingToolbarVh
import com.vk.catalog2.core.holders.common.OnConfigurationChangeListener
import com.vk.catalog2.core.holders.common.ProgressVh
import com.vk.catalog2.core.holders.containers.SwitchCatalogVh
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhState
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhStateBase
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhStateError
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhStateLoading
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhStateSearch
import com.vk.catalog2.core.holders.containers.TabLayoutVh
import com.vk.catalog2.core.holders.containers.VerticalListVh
import com.vk.catalog2.core.holders.containers.ViewPagerVh
import com.vk.catalog2.core.holders.headers.CatalogSearchQueryViewHolder
import com.vk.catalog2.core.holders.headers.MilkshakeSearchQueryVh
import com.vk.catalog2.core.holders.headers.SearchQueryVh
import com.vk.catalog2.core.presenters.CatalogCatalogPresenter
import com.vk.catalog2.core.presenters.CatalogReorderingPresenter
import com.vk.catalog2.core.presenters.CatalogSectionPresenter
import com.vk.catalog2.core.search.results.SearchResultsVh
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.ToastUtils
import com.vk.core.utils.VoiceUtils
import com.vk.lists.PaginationHelper
import com.vk.navigation.NavigatorKeys
import com.vk.webapp.fragments.CommunityCreationFragment

class CommunitiesCatalogVh(
    configuration: CatalogConfiguration,
    private val fragment: FragmentImpl,
    private val entryPointParams: CatalogEntryPointParams
) : CatalogVh, OnConfigurationChangeListener, SwitchCatalogVh.Listener,
    CatalogStatesViewHolder {

    private val viewPagerVh = ViewPagerVh(configuration, entryPointParams)

    private val tabLayoutVh = TabLayoutVh(viewPagerVh)

    private val presenter = CatalogCatalogPresenter(configuration, entryPointParams.getRouter(), null)

    /**
     * Read from the fragment only on first access, so isForeignCatalog sees the arguments present
     * at view creation.
     */
    private val arguments: Bundle? by lazy { fragment.arguments }

    /**
     * The same factory is passed to the search results holder and to its section presenter, so
     * both build requests the same way.
     */
    private val groupsRequestFactory =
        CatalogGetGroupsSearchRequestFactory(configuration.getCatalogApi())

    /**
     * The retry button on the error view reloads the main catalog presenter rather than the
     * search.
     */
    private val errorStateVh = ErrorStateVh(this) { presenter.reload() }

    private val searchResultsVh: SearchResultsVh =
        createSearchResultsVh(configuration, groupsRequestFactory, entryPointParams)

    private val searchQueryVh: CatalogSearchQueryViewHolder =
        MilkshakeSearchQueryVh(
            SearchQueryVh(
                R.string.post_form_search_hint,
                {
                    // A submitted query is dropped unless the fragment is resumed; otherwise the
                    // switcher moves to search mode before the search runs.
                    if (fragment.isResumed) {
                        setState(SwitchCatalogVhStateSearch)
                        searchResultsVh.search(it)
                    }
                },
                {
                    // Back first leaves search mode, and only when search is not open does it
                    // finish the fragment; the callback always reports true.
                    if (!closeSearchIfOpen()) {
                        fragment.finish()
                    }
                    true
                },
                {
                    // Voice search also switches to search mode first, so the spoken result lands
                    // in the results list.
                    if (VoiceUtils.isVoiceSearchAvailable()) {
                        setState(SwitchCatalogVhStateSearch)
                        VoiceUtils.startVoiceSearch(fragment)
                    } else {
                        ToastUtils.show(R.string.voice_search_unavailable)
                    }
                },
                { },
                { searchResultsVh.search(it); entryPointParams.getAnalyticsHelper()?.onSearchQuery(it) }
            )
        )

    private val progressVh = ProgressVh()

    /**
     * The initializers run in declaration order, so the holders passed here and the header wrapped
     * below must already exist; this object is passed as the switcher's listener.
     */
    private val switchVh: SwitchCatalogVh =
        SwitchCatalogVh(
            viewPagerVh,
            searchResultsVh,
            errorStateVh,
            progressVh,
            this
        )

    private val hidingToolbarVh = HidingToolbarVh(
        listOf(searchQueryVh, tabLayoutVh),
        switchVh
    )

    /**
     * The search list gets its own section presenter, reordering presenter and pagination rather
     * than sharing the catalog presenter, and it shows the empty-list layout when nothing is
     * found.
     */
    private fun createSearchResultsVh(
        configuration: CatalogConfiguration,
        factory: SearchRequestFactory,
        params: CatalogEntryPointParams
    ): SearchResultsVh {
        val reorderingPresenter = CatalogReorderingPresenter(params.getRouter())
        val sectionPresenter =
            CatalogSectionPresenter(
                factory,
                configuration.getDataInfoProvider(),
                params,
                reorderingPresenter,
                false,
                null
            )
        val paginationHelperBuilder = PaginationHelper.createBuilder(sectionPresenter)
        val list =
            VerticalListVh(configuration, paginationHelperBuilder, sectionPresenter, params, layoutId = R.layout.holder_empty_list)
        return SearchResultsVh(
            factory,
            sectionPresenter,
            list,
            true
        )
    }

    // True when the catalog is opened for a user other than the current one.
    private val isForeignCatalog: Boolean
        get() = ((arguments?.getInt(NavigatorKeys.UID) ?: 0) > 0)
                && (arguments?.getInt(NavigatorKeys.UID) != AuthBridge.getUserId())

    /**
     * Foreign check example: UID missing or 0 means it is not foreign and the add button is shown,
     * and a UID equal to the current user's id gives the same result.
     */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View {
        val view = hidingToolbarVh.createView(inflater, parent, savedState)
        if (!isForeignCatalog) {
            searchQueryVh.setAction(
                if (MilkshakeHelper.isEnabled()) R.drawable.ic_add_outline_28 else R.drawable.vk_icon_add_outline_28,
                R.string.actionbar_new_community
            )
            searchQueryVh.setOnActionClick { CommunityCreationFragment.Builder().open(fragment) }
        }
        // Posting defers attach until after createView returns, so the loading state below is
        // already applied when the presenter starts.
        view.post {
            presenter.attach(this)
        }
        setState(SwitchCatalogVhStateLoading)
        return view
    }

    /**
     * The presenter is stopped before the views are released, so it doesn't deliver results to
     * released holders.
     */
    override fun release() {
        presenter.stop()
        hidingToolbarVh.release()
    }

    override fun showBlock(block: UIBlock) {
        hidingToolbarVh.showBlock(block)
    }

    /**
     * An equal state is ignored, so each new query in search mode does not reapply the header and
     * reset the query.
     */
    override fun setState(state: SwitchCatalogVhStateBase) {
        if (switchVh.getState() == state) return
        switchVh.setState(state)
    }

    override fun showError(throwable: Throwable) {
        setState(SwitchCatalogVhStateError(throwable))
    }

    /**
     * For example, Loading hides the tabs and keeps the header visible but disabled, Error hides
     * both, and only the plain catalog state shows the tabs.
     */
    override fun applyState(state: SwitchCatalogVhStateBase) {
        val isSearchState = state is SwitchCatalogVhStateSearch

        if (!isSearchState) {
            // Leaving search clears the text and hides the keyboard after a 50 ms delay.
            searchQueryVh.findSearchView()?.apply {
                resetQuery()
                hideKeyboard(50L)
            }
        }

        with(tabLayoutVh) {
            if (state is SwitchCatalogVhState) show() else hide()
        }

        with(searchQueryVh) {
            if (state is SwitchCatalogVhStateError) hide() else show()
        }

        searchQueryVh.findSearchView()?.apply {
            isEnabled = state !is SwitchCatalogVhStateLoading
        }

        // Analytics gets the search flag on every applied change, not only when the mode flips.
        entryPointParams.getAnalyticsHelper()?.onSearchModeChanged(isSearchState)
    }

    override fun getState() = switchVh.getState()

    override fun setTitle(text: String?) {
        viewPagerVh.setTitle(text)
    }

    /**
     * Gives the host access to the header, for example to feed it a recognized voice query.
     */
    fun getSearchQueryVh(): CatalogSearchQueryViewHolder = searchQueryVh

    /**
     * Returns true only when it actually switched from search back to the catalog, which tells the
     * back handler not to finish the fragment.
     */
    fun closeSearchIfOpen(): Boolean {
        return if (switchVh.getState() is SwitchCatalogVhStateSearch) {
            setState(SwitchCatalogVhState)
            true
        } else {
            false
        }
    }


    /**
     * Pausing is delegated through the toolbar wrapper, which owns the visible holders.
     */
    override fun pauseCatalog() {
        hidingToolbarVh.pauseCatalog()
    }
}
