/*
 * Hosts a PollEditorFragment inside the wrapped dialog and wires the wrapper's action button to
 * it. A button press gives the editor a new subject, and the poll it emits goes to the presenter's
 * checkPollLink. The editor's visibility subject enables or dims the button. onCreateView sets up
 * the button and starts the presenter, then onViewCreated creates or reuses the editor, so
 * fragment stays null until then.
 */
package com.dalsaza.lite.actionlinks.c.a.e

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.dto.polls.Poll
import com.vk.extensions.show
import com.vk.poll.fragments.PollEditorFragment
import com.dalsaza.lite.R
import com.dalsaza.lite.actionlinks.c.a.WrappedView
import io.reactivex.subjects.PublishSubject

class AddPollView : WrappedView(), AddPollViewContract {
    override var presenter: AddPoll? = null
    var fragment: PollEditorFragment? = null
        private set

    companion object {
        val TAG: String = AddPollView::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.add_action_poll, container, false)
        (view.findViewById(R.id.content) as ViewGroup)
        wrapper?.getActionButton()?.show()
        // Each press makes a new PublishSubject and subscribes before handing it over, since a
        // PublishSubject does not replay a poll emitted before subscription.
        wrapper?.getActionButton()?.setOnClickListener {
            PublishSubject.create<Poll>().apply {
                subscribe {
                    presenter?.checkPollLink(it)
                }
            }.let {
                fragment?.setPollSubject(it)
            }
        }
        presenter?.start()
        return view
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the child fragment manager may already hold the editor in R.id.content,
        // so it is reused instead of adding a second one.
        val restored = childFragmentManager.findFragmentById(R.id.content) as? PollEditorFragment
        // The editor starts at the presenter's position, or 0 with no presenter, and opens the
        // camera.
        val fragment = restored ?: PollEditorFragment.Builder.newBuilder(presenter?.position ?: 0, "camera").setOpenCamera(true).createFragment() as PollEditorFragment
        this.fragment = fragment

        if (restored == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.content, fragment)
                .commit()
        }
        val visibilitySubject = PublishSubject.create<Boolean>()
        fragment.setVisibilityObserver(visibilitySubject)
        // True makes the action button fully opaque and clickable; false dims it to half alpha and
        // disables it.
        visibilitySubject.subscribe {
            if (it) {
                wrapper?.getActionButton()?.setAlpha(1f)
                wrapper?.getActionButton()?.setEnabled(true)
            } else {
                wrapper?.getActionButton()?.setAlpha(.5f)
                wrapper?.getActionButton()?.setEnabled(false)
            }
        }
    }

}
