/*
 * Setup screen where the user picks an avatar. Tapping the big icon or the pick button opens
 * AvatarPickerActivity for a result under request code 13. A successful result with data loads the
 * URI from the "output" extra into the preview, uploads it for the current user and reports the
 * avatar screen action. The skip button reports a skip instead, and results with other request
 * codes are passed to the superclass.
 */
package com.vk.socialgraph.init

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.avatarpicker.AvatarPickerActivity
import com.vk.bridges.AuthBridge
import com.vk.bridges.UploadBridge
import com.vk.extensions.setOnClick
import com.vk.imageloader.view.VKImageView
import com.vk.socialgraph.LayoutIds
import com.vk.socialgraph.SocialGraphStrategy
import com.vk.socialgraph.SocialStatSender
import com.dalsaza.lite.R

class PickAvatarFragment : BaseSocialGraphInitFragment() {

    companion object {
        private const val REQUEST_CODE = 13
    }

    private lateinit var avatarView: VKImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.social_graph_pick_avatar_fragment, container, false)
    }

    /**
     * Results with request code 13 that are cancelled or carry no data are consumed silently and
     * never reach super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if( requestCode == REQUEST_CODE) {
            if ( resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.getParcelableExtra<Uri>("output")
                avatarView.load(uri.toString())
                UploadBridge.instance.uploadAvatar(AuthBridge.getInstance().getUserId(), uri as Uri)
                statSender?.sendScreenAction(SocialStatSender.Screen.AVATAR, SocialStatSender.Status.DEFAULT)
                strategy?.isScreenEnabled(SocialGraphStrategy.Screen.AVATAR)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first so the base class binds big_icon and sets its margin before the click
        // listener is attached here.
        super.onViewCreated(view, savedInstanceState)
        avatarView = view.findViewById(R.id.avatar_image_view)
        // Both views start the same picker flow, so either tap comes back through onActivityResult
        // with REQUEST_CODE.
        view.findViewById<View>(R.id.big_icon).setOnClickListener {
            AvatarPickerActivity.startForResult(this, REQUEST_CODE)
        }
        view.findViewById<View>(R.id.pick_avatar_button).setOnClickListener {
            AvatarPickerActivity.startForResult(this, REQUEST_CODE)
        }
        val skipView = view.findViewById<View>(R.id.skip)
        skipView.setOnClick {
            strategy?.isScreenEnabled(SocialGraphStrategy.Screen.AVATAR)
            statSender?.skipScreenAction(SocialStatSender.Screen.AVATAR, SocialStatSender.Status.DEFAULT)
        }
    }

}
