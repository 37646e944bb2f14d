/*
 * Wraps a PollEditorScreen that is built in onCreate from the builder's arguments, and passes the
 * fragment's lifecycle on to it: creating the view opens the screen, destroying the view closes
 * it, and only results for the photo-pick request code reach it. The host hears about validity
 * through a subject it sets after creation. It starts a save by handing in a poll subject.
 */
package com.vk.poll.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.polls.Poll
import com.vk.navigation.Navigator
import com.vk.attachpicker.PhotoVideoAttachActivity
import io.reactivex.subjects.PublishSubject

/**
 * The poll editor (PollEditorScreen) as a fragment of another screen: whether the poll may be made
 * goes to the visibility observer; a poll subject given saves the poll and gets it.
 */
class PollEditorFragment : FragmentImpl() {
    private lateinit var screen: PollEditorScreen
    private var visibilityObserver: PublishSubject<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No attachment is given, so this screen always creates a new poll; a missing ref becomes
        // an empty string.
        screen = PollEditorScreen(requireArguments().getInt(KEY_OWNER_ID), requireArguments().getString(KEY_REF).orEmpty(), null)
        // The observer is read at each change, so one set later still gets later events; changes
        // before that are dropped.
        screen.setOnValidityChanged { visibilityObserver?.onNext(it) }
        screen.setOnPickPhotoClick {
            // Opens the picker for a single photo, with its own camera allowed only if the builder
            // said so; the result comes back under PICK_PHOTO.
            startActivityForResult(Intent(activity, PhotoVideoAttachActivity::class.java)
                .putExtra("selection_limit", 1)
                .putExtra("single_mode", true)
                .putExtra("inner_camera_enabled", requireArguments().getBoolean(KEY_OPEN_CAMERA)), PICK_PHOTO)
        }
    }

    /**
     * onOpen runs after the view exists so that the initial validity is reported.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screen.createView(inflater, container).also { screen.onOpen() }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_PHOTO) screen.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        screen.onClose()
    }

    fun setVisibilityObserver(observer: PublishSubject<Boolean>) {
        visibilityObserver = observer
    }

    /** Saves the poll; the saved poll goes to the subject. */
    fun setPollSubject(subject: PublishSubject<Poll>) {
        // Each call replaces the created listener and submits at once; if the poll is not valid,
        // submit sends nothing and the subject gets nothing.
        screen.setOnPollCreated { attachment, _ -> subject.onNext(attachment.poll) }
        screen.submit()
    }

    /**
     * The constructor is private, so builders come only from newBuilder.
     */
    class Builder private constructor(ownerId: Int, ref: String) : Navigator(PollEditorFragment::class.java) {
        init {
            args.putInt(KEY_OWNER_ID, ownerId)
            args.putString(KEY_REF, ref)
        }

        /** Whether the background's photo may be taken with the camera. */
        fun setOpenCamera(openCamera: Boolean) = apply { args.putBoolean(KEY_OPEN_CAMERA, openCamera) }

        companion object {
            fun newBuilder(ownerId: Int, ref: String) = Builder(ownerId, ref)
        }
    }

    private companion object {
        const val KEY_OWNER_ID = "owner_id"
        const val KEY_REF = "ref"
        const val KEY_OPEN_CAMERA = "open_camera"
        const val PICK_PHOTO = 50
    }
}
