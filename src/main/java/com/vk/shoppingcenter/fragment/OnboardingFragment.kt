/*
 * Builds a four-page shopping onboarding and shows it either as a full fragment or inside an
 * AlertDialog. Both paths go through createOnboardingView, which gives the OnboardingView a pager
 * adapter and a per-page button text lookup over one shared page list. The caller then sets
 * onFinishedListener, which the view fires from its close button or from the next button on the
 * last page. The fragment calls finish() at that point, and the dialog dismisses itself. In the
 * dialog form, a one-shot global layout listener resizes the window after the decor view is laid
 * out.
 */
package com.vk.shoppingcenter.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.vk.core.drawable.VkUiDrawableHelper
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.navigation.Navigator
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.dalsaza.lite.R

class OnboardingFragment : FragmentImpl(), FragmentWithoutBottomMenuBar {
    class OnboardingFragmentNavigator : Navigator(OnboardingFragment::class.java)
    /**
     * The fragment's view is the OnboardingView itself, and closing it or passing the last page
     * calls finish().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createOnboardingView(inflater, container).apply {
            onFinishedListener = {
                finish()
            }
        }
    }

    companion object {
        /**
         * Pixel sizes computed once, when the companion is first used, and shared by every dialog
         * shown afterwards.
         */
        private val dialogWidth = Screen.dpToPx(480)
        private val dialogHeight = Screen.dpToPx(576)

        /**
         * List order is page order, and the last resource of each item is the next button text
         * shown while that page is current.
         */
        private fun createPages(): List<OnboardingItem> {
            return listOf(
                OnboardingItem(
                    R.drawable.shopping_center_onboarding_screen_ui,
                    R.string.shopping_center_onboarding_explore_title,
                    R.string.shopping_center_onboarding_explore_text,
                    R.string.shopping_center_onboarding_explore_positive_button
                ),
                OnboardingItem(
                    R.drawable.shopping_center_onboarding_cart_ui,
                    R.string.shopping_center_onboarding_cart_title,
                    R.string.shopping_center_onboarding_cart_text,
                    R.string.shopping_center_onboarding_cart_positive_button
                ),
                OnboardingItem(
                    R.drawable.shopping_center_onboarding_place_order_ui,
                    R.string.shopping_center_onboarding_place_order_title,
                    R.string.shopping_center_onboarding_place_order_text,
                    R.string.shopping_center_onboarding_place_order_positive_button
                ),
                OnboardingItem(
                    R.drawable.shopping_center_onboarding_create_merchant_ui,
                    R.string.shopping_center_onboarding_create_merchand_title,
                    R.string.shopping_center_onboarding_create_merchand_text,
                    R.string.shopping_center_onboarding_create_merchand_positive_button
                )
            )
        }

        /**
         * Inflates without attaching to container, which only supplies layout params, and returns
         * the OnboardingView found inside rather than the inflated root.
         */
        fun createOnboardingView(inflater: LayoutInflater, container: ViewGroup?): OnboardingView {
            val root = inflater.inflate(R.layout.shopping_center_fragment_onboarding, container, false)
            return root.findViewById<OnboardingView>(R.id.onboard_view).also {
                val pages = createPages()
                // The inner it is the page position and indexes the same pages list the adapter
                // holds, so position 2 gives the place-order positive button text.
                it.setPages(OnboardingPagerAdapter(pages)) { pages[it].getButtonTextRes() }
            }
        }

        fun showAsDialog(context: Context) {
            val inflater = LayoutInflater.from(context)

            // Only serves as parent for the layout params of the inflated onboarding view
            val dummyRoot = inflater.inflate(R.layout.dialog_onboarding, null, false) as ViewGroup
            val onboardingView = createOnboardingView(inflater, dummyRoot)

            val dialog = AlertDialog.Builder(context).setView(onboardingView).setCancelable(true).show()

            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(VkUiDrawableHelper.createDialogBackground())
                val viewTreeObserver = window.decorView.viewTreeObserver
                // Sizes the dialog window to the onboarding dimensions after the first layout
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val decorView = window.decorView

                        // This first pass runs only when the decor view is already at least
                        // dialogWidth wide and sets the width without padding; the unconditional
                        // block below then overwrites it.
                        if (decorView.width >= dialogWidth) {
                            val params = WindowManager.LayoutParams()
                            params.copyFrom(window.attributes)
                            params.width = if (dialogWidth > Screen.getWidth()) {
                                ViewGroup.LayoutParams.MATCH_PARENT
                            } else {
                                dialogWidth
                            }
                            window.attributes = params
                        }

                        val params = window.attributes
                        // Padding is added on top so the content area itself gets the full
                        // 480x576dp; on a screen narrower than 480dp the width stays MATCH_PARENT.
                        params.height = dialogHeight + window.decorView.paddingTop + window.decorView.paddingBottom
                        // Example: if dialogWidth came to 960 px on a 1200 px screen with 16 px
                        // decor padding per side, the width becomes 992 px; on a 900 px screen it
                        // stays MATCH_PARENT.
                        params.width = if (dialogWidth > Screen.getWidth()) {
                            ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            dialogWidth + window.decorView.paddingLeft + window.decorView.paddingRight
                        }
                        window.attributes = params

                        // Removing itself keeps the sizing to the first layout pass, instead of
                        // rerunning on the layouts that the attribute changes above bring about.
                        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
                viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
            // Set even when the window is null, so closing still dismisses the dialog and only the
            // sizing is skipped.
            onboardingView.onFinishedListener = {
                dialog.dismiss()
            }
        }
    }
}
