/*
 * Shows one message through MsgViewContentComponent, which is built in onCreate from the id that
 * Builder stores under NavigatorKeys.ID and from ImEngineProvider's engine. The component's
 * callback is set before any view exists. The component then creates the view, is started in
 * onStart and is destroyed in onDestroy.
 */
package com.dalsaza.lite.fragments.messages.msg_view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.im.ImEngineProvider
import com.vk.bridges.ImageViewerBridge
import com.vk.core.fragments.FragmentImpl
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.im.ui.components.msg_view.content.MsgViewContentComponent
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys

/**
 * One message of a chat on its own screen: the messenger's message view, whose taps on an
 * attachment or a sender ContentCallbackImpl answers.
 */
class MsgViewFragment : FragmentImpl() {

    class Builder(msgId: Int) : Navigator(MsgViewFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.ID, msgId)
        }
    }

    private lateinit var component: MsgViewContentComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an arguments bundle, requireArguments throws; a bundle without the id gives 0.
        component = MsgViewContentComponent(requireActivity(), ImEngineProvider.getEngine(), requireArguments().getInt(NavigatorKeys.ID))
        component.callback = ContentCallbackImpl(this, ImBridgeProvider.get(), ImageViewerBridge.get(), component)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        component.createView(inflater, container)

    override fun onStart() {
        super.onStart()
        component.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because the component is made in onCreate, it survives view recreation and is released
        // only here.
        component.destroy()
    }
}
