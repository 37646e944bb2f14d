/*
 * A dialog fragment that owns its presenter and shows one of three states: the pager, the progress
 * view or the error view. The presenter starts once the views exist and is told when they are
 * destroyed. A tap on the error view reloads the slides, and the done button dismisses the dialog,
 * which then passes the dismissal on to the presenter's listener, if there is one.
 */
package com.dalsaza.lite.actionlinks.views.fragments.onboard

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vk.api.video.VideoGetActionButtonsOnboarding
import com.vk.core.fragments.FragmentImpl
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.navigation.Navigator
import com.dalsaza.lite.R

/** The onboarding's screen: a slide a page (OnboardPageView) while the presenter's slides load, fail (a tap retries) or show; done closes it. */
class OnboardView : FragmentImpl(), OnboardViewContract {
    /**
     * The presenter is created with the fragment and given this view at once, so it can call back
     * from its first call on.
     */
    private val presenter = OnboardPresenter().also { it.view = this }
    private lateinit var pager: ViewPager
    private lateinit var progress: View
    private lateinit var error: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.actionlinks_onboard, container, false).apply {
            pager = findViewById(R.id.actionlinks_onboard_pager)
            progress = findViewById(R.id.actionlinks_onboard_progress)
            error = findViewById<View>(R.id.actionlinks_onboard_error).apply { setOnClickListener { presenter.loadData() } }
            findViewById<View>(R.id.actionlinks_onboard_done).setOnClickListener { dismiss() }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter starts here, after onCreateView has assigned the lateinit views, so any
        // state it shows has views to act on.
        presenter.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        presenter.getDismissListener()?.onDismiss(dialog)
    }

    /**
     * The identity check picks the one view to show and hides the other two.
     */
    private fun showOnly(view: View) = listOf(pager, progress, error).forEach { if (it === view) it.show() else it.hide() }

    override fun showLoading() = showOnly(progress)

    override fun showContent() = showOnly(pager)

    override fun showError() = showOnly(error)

    override fun setData(data: VideoGetActionButtonsOnboarding.Response) {
        // Each set of data gets a new adapter, whose pages each build an OnboardPageView holding
        // the slide at that position.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = data.getItems().size

            override fun getItem(position: Int) = OnboardPageView().apply { promoSlide = data.getItems()[position] }
        }
    }

    companion object {
        fun newNavigator() = Navigator(OnboardView::class.java)
    }
}
