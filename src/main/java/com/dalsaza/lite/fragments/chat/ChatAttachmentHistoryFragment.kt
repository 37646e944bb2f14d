/*
 * Shows a tabbed history of one conversation's attachments by handing almost all of its lifecycle
 * callbacks to a TabsHistoryAttachesComponent. Builder puts the peer id into the fragment
 * arguments, and onCreate reads it back to build the component. The other overrides call super
 * first and then forward the configuration, view, saved-state and start/stop events to that
 * component. onCreate must run before any of them because the component does not exist until then.
 * When the component asks to close, FinishCallback finishes the fragment.
 */
package com.dalsaza.lite.fragments.chat

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.bridges.ImageViewerBridge
import com.vk.core.fragments.FragmentImpl
import com.vk.im.ui.components.attaches_history.tabs.TabsHistoryAttachesComponent
import com.vk.im.ui.components.attaches_history.tabs.VcCallback
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.im.ui.core.PeerRelatedFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.dalsaza.lite.im.ImEngineProvider

class ChatAttachmentHistoryFragment : FragmentImpl(), PeerRelatedFragment {

    // Navigator that opens this fragment for the given peer.
    class Builder(peerId: Int) : Navigator(ChatAttachmentHistoryFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.PEER, peerId)
        }
    }

    /**
     * Assigned in onCreate; any override that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: TabsHistoryAttachesComponent

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        component.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments are missing or lack the key, the peer id becomes 0 rather than failing.
        val peerId = arguments?.getInt(NavigatorKeys.PEER) ?: 0
        component = TabsHistoryAttachesComponent(
            requireActivity(),
            FinishCallback(),
            ImBridgeProvider.get(),
            ImEngineProvider.getEngine(),
            ImageViewerBridge.get(),
            peerId
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = component.createView(inflater, container!!, null, savedInstanceState)

    override fun onDestroy() {
        super.onDestroy()
        component.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        component.destroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        component.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        component.start()
    }

    override fun onStop() {
        super.onStop()
        component.stop()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // savedInstanceState is null on a first launch, and the component receives it unchanged.
        component.restoreState(savedInstanceState)
    }

    /**
     * Gives the component a way to close the screen without holding a reference to the fragment.
     */
    inner class FinishCallback : VcCallback {
        override fun onCloseRequested() {
            finish()
        }
    }
}
