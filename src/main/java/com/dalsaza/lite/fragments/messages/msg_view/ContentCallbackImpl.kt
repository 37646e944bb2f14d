/*
 * Routes taps from the message-view content component to a viewer or bridge. Image attachments and
 * image documents open the in-app image viewer, other documents go to the document opener, and all
 * remaining attachments go to the generic attach opener with their sender and owner profile.
 * Member taps open that user's profile. While the viewer is up, an inner callback maps viewer
 * positions back to attachment views and reports show and dismiss to the component.
 */
package com.dalsaza.lite.fragments.messages.msg_view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.UiThread
import com.vk.bridges.ImageViewer
import com.vk.extensions.getRect
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachWithImage
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.models.messages.WithUserContent
import com.vk.im.ui.bridges.ImBridge
import com.vk.im.ui.components.msg_view.content.MsgViewContentComponent
import com.vk.im.ui.components.msg_view.content.MsgViewContentComponentCallback
import com.dalsaza.lite.R

@UiThread
class ContentCallbackImpl(
    private val fragment: MsgViewFragment,
    private val bridge: ImBridge,
    private val imageViewer: ImageViewer,
    private val component: MsgViewContentComponent
) : MsgViewContentComponentCallback {
    override fun onAttachClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) {
        return when {
            attach is AttachImage -> {
                showImageViewer(msg, nestedMsg, attach as AttachWithImage)
            }
            // This branch must stay before the plain document branch, or image documents would be
            // opened as documents instead of in the viewer.
            attach is AttachDoc && (attach as AttachDoc).isImage() -> {
                showImageViewer(msg, nestedMsg, attach as AttachWithImage)
            }
            attach is AttachDoc -> {
                openDoc(attach)
            }
            else -> {
                // A nested message, when present, is used as the sender context instead of the
                // outer message.
                val from = nestedMsg ?: (msg as MsgFromUser?)
                val view = component.findAttachView(attach.localId)
                val profile = component.profiles().get(attach.ownerId())
                bridge.attachBridge().openAttach(getActivityContext(), attach, from, profile, from?.fromId(), view)
                Unit
            }
        }
    }

    override fun openMember(member: Member) {
        bridge.usersBridge().openProfile(getActivityContext(), member.userId())
    }

    /**
     * Throws if the fragment is not attached to an activity.
     */
    private fun getActivityContext(): Context = fragment.activity!!

    private fun openDoc(doc: AttachDoc) {
        bridge.attachBridge().openDoc(fragment.activity!!, doc)
    }

    private fun showImageViewer(
        msg: Msg,
        nestedMsg: NestedMsg?,
        image: AttachWithImage
    ) {
        // With no nested message and a message that is not a MsgFromUser, no viewer is shown.
        val attachMsg: WithUserContent = nestedMsg ?: (msg as? MsgFromUser) ?: return
        // Viewer positions index this filtered list, so the callback gets the same list to resolve
        // preview views.
        val attaches = attachMsg.attachesWithImage(false).filter { it.imageList().hasImages() }
        imageViewer.showImages(image, attaches, fragment.requireActivity(), ImageViewerCallback(attaches))
    }

    private inner class ImageViewerCallback(private val attaches: List<Attach>) :
        ImageViewer.Callback {
        override fun onDismiss() {
            component.onImageViewerDismissed()
        }

        override fun getPreviewView(position: Int): View? {
            return component.findAttachView(attaches[position].localId)
        }

        override fun getViewerBounds(): Rect? {
            // Null when the root view or the header view is missing.
            return component.rootView()?.findViewById<View>(R.id.msg_list_header_content)?.getRect()
        }

        override fun onViewerShown() {
            component.onImageViewerShown()
        }
    }
}
