/*
 * Shows the communities catalog for a user, defaulting to the signed-in one, through
 * CommunitiesCatalogConfiguration and a CommunitiesCatalogVh root holder. The root holder is
 * captured when the framework asks for it and later serves back navigation and voice search
 * results. While the fragment lives, every command on the catalog command bus triggers a
 * groups.removeRecents request. Resume and pause report time spent in the groups section.
 */
package com.vk.profile.catalog

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.vk.api.base.ApiRequest
import com.vk.bridges.AuthBridge
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.events.commands.CatalogCommand
import com.vk.catalog2.core.fragment.CatalogFragment
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.catalog2.core.util.CatalogOnClickListener
import com.vk.core.utils.VoiceUtils
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.stats.AppUseTime

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Каталог сообществ пользователя.
 */
class CommunitiesCatalogFragment : CatalogFragment(), CatalogOnClickListener {

    class Builder : Navigator(CommunitiesCatalogFragment::class.java) {
        fun withUid(uid: Int): Builder {
            args.putInt(NavigatorKeys.UID, uid)
            return this
        }
    }

    /**
     * A missing or zero UID falls back to AuthBridge.getUserId(), so Builder().withUid(0) opens
     * the current user's list.
     */
    private val uidArg by lazy { arguments?.getInt(NavigatorKeys.UID)?.takeIf { it != 0 } ?: AuthBridge.getUserId() }

    private val refArg by lazy { arguments?.getString(NavigatorKeys.REF) ?: "communities" }

    /**
     * Set only in createViewHolder. canGoBack and onActivityResult throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var rootViewHolder: CommunitiesCatalogVh

    private var disposable: Disposable? = null

    override fun createViewHolder(
        context: Context,
        block: UIBlock,
        configuration: CatalogConfiguration,
        params: CatalogEntryPointParams
    ): CatalogViewHolder = CommunitiesCatalogVh(configuration, this, params).also {
        rootViewHolder = it
    }

    override fun onBlockUpdated(uiBlockIndex: Int, block: UIBlock) {}
    override fun createConfiguration(args: Bundle) = CommunitiesCatalogConfiguration(uidArg, refArg)

    override fun createBlockList(args: Bundle): UIBlockList = UIBlockList.empty()

    /**
     * The back decision is whatever closeSearchIfOpen returns.
     */
    override fun canGoBack(): Boolean = rootViewHolder.closeSearchIfOpen()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Text from a voice recognition result is put into the search field before the base class
        // handles the result.
        VoiceUtils.extractText(requestCode, resultCode, data)?.let {
            rootViewHolder.getSearchQueryVh().setText(it)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (catalogViewHolder() as? CommunitiesCatalogVh)?.pauseCatalog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription matches every CatalogCommand subtype and is disposed in onDestroy.
        disposable = entryPointParams().commandsBus().observe().ofType(CatalogCommand::class.java).subscribe(RecentsRemover)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which opens the same section for this fragment.
        AppUseTime.onSectionClosed(AppUseTime.Section.groups, this)
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.onSectionOpened(AppUseTime.Section.groups, this)
    }

    private object RecentsRemover : Consumer<CatalogCommand> {
        override fun accept(t: CatalogCommand) {
            // The request's result is ignored, and only failures are logged.
            ApiRequest<Boolean>("groups.removeRecents").toObservable().subscribe({}, {
                L.error(it)
            })
        }
    }
}
