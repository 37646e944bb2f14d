/*
 * Stand-in for the catalog module's screen (com.vk.catalog2.core.fragment), which no file holds and
 * no registry serves: a catalogue's fragment builds its configuration and its root holder, and
 * shows the holder's view.
 */
package com.vk.catalog2.core.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.CatalogAnalyticsHelper
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.events.commands.CatalogCommandsBus
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.catalog2.core.util.CatalogOnClickListener
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.NavigatorKeys

abstract class CatalogFragment : FragmentImpl() {
    private var holder: CatalogViewHolder? = null

    private val params by lazy {
        val context = requireContext()
        CatalogEntryPointParams(
            context, LayoutInflater.from(context), CatalogCommandsBus(), CatalogRouter(context),
            CatalogAnalyticsHelper(arguments?.getString(NavigatorKeys.REF) ?: javaClass.simpleName), this as? CatalogOnClickListener
        )
    }

    abstract fun createConfiguration(args: Bundle): CatalogConfiguration

    abstract fun createViewHolder(context: Context, block: UIBlock, configuration: CatalogConfiguration, params: CatalogEntryPointParams): CatalogViewHolder

    /** The blocks the catalogue starts with, before its own come. */
    open fun createBlockList(args: Bundle): UIBlockList = UIBlockList.empty()

    /** Whether back was taken by the catalogue (e.g. to leave its search). */
    open fun canGoBack() = false

    override fun onBackPressed() = canGoBack()

    fun entryPointParams() = params

    fun catalogViewHolder() = holder

    fun getViewHolder() = holder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments ?: Bundle()
        val holder = createViewHolder(requireContext(), createBlockList(args), createConfiguration(args), params)
        this.holder = holder
        return holder.createView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        holder?.release()
        super.onDestroyView()
    }
}
