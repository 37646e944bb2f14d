package com.vk.poll.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import b.h.t.j.PollsGetById
import com.vk.api.base.ApiUtils
import com.vk.core.fragments.FragmentImpl
import com.vk.extensions.bind
import com.vk.navigation.Navigator
import com.vk.polls.ui.views.SimplePollView

/** A poll by its owner and id (polls.getById), to vote in: the screen it was opened from is the votes' ref. */
class PollViewerFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        val args = requireArguments()
        PollsGetById(args.getInt(OWNER_ID), args.getInt(POLL_ID)).toUiObservable().subscribe({ poll ->
            frame.addView(SimplePollView(frame.context).apply {
                setRef(args.getString(REF).orEmpty())
                setPoll(poll)
            })
        }, { ApiUtils.showError(frame.context, it) }).bind(this)
        return frame
    }

    /** force: the poll is loaded anew even when a copy is at hand; this screen always loads it. */
    class Builder(ownerId: Int, pollId: Int, force: Boolean, storyViewerRefererScreen: String) : Navigator(PollViewerFragment::class.java) {
        init {
            args.putInt(OWNER_ID, ownerId)
            args.putInt(POLL_ID, pollId)
            args.putString(REF, storyViewerRefererScreen)
        }
    }

    companion object {
        private const val OWNER_ID = "owner_id"
        private const val POLL_ID = "poll_id"
        private const val REF = "ref"
    }
}
