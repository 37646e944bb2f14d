/*
 * A catalog fragment for the shopping center whose view holder is a TabsOrListVh, with its own
 * toolbar unless the fragment runs in tab mode. Two argument flags control the toolbar and whether
 * onboarding may appear; the nested navigator writes them, and the isOnboardingAllowed and
 * isTabMode getters read them back. On start, it checks whether the current account still needs
 * shopping onboarding and whether onboarding is allowed. If both hold, it clears the local flag,
 * tells the server in the background, and opens onboarding as a dialog on tablets or as a fragment
 * otherwise. Pause and resume are forwarded to the view holder.
 */
package com.vk.shoppingcenter.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.catalog.view.ShoppingCenterCatalog
import com.vk.api.account.AccountSetInfo
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.catalog2.core.holders.containers.TabsOrListVh
import com.vk.catalog2.core.holders.headers.ToolbarVh
import com.vk.catalog2.core.util.CatalogOnClickListener
import com.vk.catalog2.core.fragment.CatalogFragment
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.view.AppBarShadowView
import com.vk.navigation.Navigator
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.ui.ToolbarHelper
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ShoppingCenterCatalogFragment : CatalogFragment(), CatalogOnClickListener {
    private var appBarShadow: AppBarShadowView? = null
    /**
     * Holds the background onboarding request, which is disposed in onDestroy.
     */
    private var disposables = CompositeDisposable()

    /**
     * False when there are no arguments or the key is absent, and the keys match those the
     * navigator writes.
     */
    private val isOnboardingAllowed: Boolean
        get() = arguments?.getBoolean("allow_onboarding") ?: false

    private val isTabMode: Boolean
        get() = arguments?.getBoolean("tab_mode") ?: false

    override fun createConfiguration(bundle: Bundle): CatalogConfiguration {
        return ShoppingCenterCatalog(
            resources.getDimensionPixelOffset(R.dimen.shopping_center_tile_grid_h_paddings),
            resources.getDimensionPixelOffset(R.dimen.shopping_center_tile_grid_content_paddings)
        )
    }

    override fun createViewHolder(
        context: Context,
        block: UIBlock,
        configuration: CatalogConfiguration,
        params: CatalogEntryPointParams
    ): CatalogViewHolder {
        return TabsOrListVh(
            configuration = configuration,
            entryPointParams = params,
            toolbar = if (!isTabMode) ToolbarVh(
                context = params.context,
                layout = params.layout,
                title = getString(R.string.shopping_center_title)
            ) else null
        )
    }

    /**
     * Every block event goes to ToolbarHelper.handleClick, whatever the event ID or block.
     */
    override fun onBlockEvent(eventId: Int, block: UIBlock) {
        ToolbarHelper.handleClick(this)
    }

    override fun onBackPressed(): Boolean {
        // A null result, which comes from a holder that isn't a TabsOrListVh, or a false result
        // falls through to the default back handling.
        return (getViewHolder() as? TabsOrListVh)?.handleBackPressed().let {
            if (it == true) true else super.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            findViewById<View>(R.id.navigation_bar_fill)?.let {
                VKThemeHelper.applyBackgroundAttr(it, R.attr.background_content)
            }
            appBarShadow = findViewById(R.id.app_bar_shadow)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onStart() {
        super.onStart()

        val currentUser = VKAccountManager.getCurrent()
        if (currentUser.needsShoppingOnboarding() && isOnboardingAllowed) {
            // The flag is cleared locally before the request, so a later onStart won't reopen
            // onboarding even if the request fails; the empty error handler discards any failure.
            currentUser.setNeedsShoppingOnboarding(false)
            // The request runs on a background thread, started from onStart.
            disposables.add(Completable.fromAction {
                AccountSetInfo.shoppingOnboardingShown(true).apply {
                    prepare()
                    execute()
                }
            }.subscribeOn(Schedulers.io()).subscribe({}, {}))
            if (Screen.isTablet(requireContext())) {
                OnboardingFragment.showAsDialog(requireContext())
            } else {
                // On non-tablets, the onboarding fragment opens 100 ms later, posted rather than
                // opened directly inside onStart.
                ViewUtils.postDelayed({ OnboardingFragment.OnboardingFragmentNavigator().open(this@ShoppingCenterCatalogFragment) }, 100)
            }
        }

        // Recomputed on every start, so the separator follows the current MilkshakeHelper setting.
        appBarShadow?.isSeparatorAllowed = !MilkshakeHelper.isEnabled()
    }

    /**
     * The casts in onPause and onResume rely on createViewHolder always returning a TabsOrListVh.
     */
    override fun onPause() {
        super.onPause()

        (getViewHolder() as TabsOrListVh).onPause()
    }

    override fun onResume() {
        super.onResume()

        (getViewHolder() as TabsOrListVh).onResume()
    }

    class ShoppingCenterCatalogNavigator : Navigator(ShoppingCenterCatalogFragment::class.java) {
        /**
         * Copies the flags set so far into the given bundle, replacing any keys it already holds.
         */
        fun copyArgsTo(bundle: Bundle) {
            bundle.putAll(super.args)
        }

        fun allowOnboarding(): ShoppingCenterCatalogNavigator {
            super.args.putBoolean("allow_onboarding", true)
            return this
        }

        fun enableTabMode(): ShoppingCenterCatalogNavigator {
            super.args.putBoolean("tab_mode", true)

            return this
        }
    }

    companion object
}
