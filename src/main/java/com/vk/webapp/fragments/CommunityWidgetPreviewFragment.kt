/*
 * Shows a preview of a community widget described by a JSON string in the fragment arguments,
 * together with the app avatar, a caption naming the app and group, and an install button. Builder
 * fills the argument bundle using the companion-object keys, and onCreateView reads those keys
 * back, parses the "widget" object, creates a view for its type and binds the widget to it.
 * Pressing install sends an AppWidgetUpdate request built from the stored group id, app id, code
 * and type. Each exit path, whether back, install success or install failure, goes through
 * setResultAndFinish, which returns the original arguments along with a result code.
 */
package com.vk.webapp.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.vk.api.widget.AppWidgetUpdate
import com.vk.common.view.WidgetViewFactory
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKTheme
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.dto.newsfeed.entries.widget.Widget
import com.vk.extensions.hide
import com.vk.imageloader.view.VKImageView
import com.vk.navigation.Navigator
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.ui.ToolbarHelper
import com.dalsaza.lite.ui.widget.WidgetBinder

import io.reactivex.functions.Consumer

import org.json.JSONObject

/**
 * Fragment displaying preview of Community Widget with widget information and install button.
 *
 * Can setup args by Builder.
 *
 * @see Builder
 */
class CommunityWidgetPreviewFragment : BaseFragment(), FragmentWithoutBottomMenuBar {

    /**
     * Copies the whole argument bundle into the result intent, so the caller gets back the
     * preview, ids, code and type it supplied alongside the result code.
     */
    private fun setResultAndFinish(result: Int) {
        val intent = Intent()
        arguments?.let {
            intent.putExtras(it)
        }
        finishWithResult(result, intent)
    }

    override fun onBackPressed(): Boolean {
        // result code reported when the preview is left with the back key
        setResultAndFinish(2)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val preview = arguments?.getString(PREVIEW)
        val appName = arguments?.getString(APP_NAME_ARG) ?: ""
        val groupName = arguments?.getString(GROUP_NAME_ARG) ?: ""
        val widgetCode = arguments?.getString(CODE_ARG) ?: ""
        val widgetType = arguments?.getString(TYPE_ARG) ?: ""
        // getInt yields 0 for a missing key, so the elvis operator only matters when arguments
        // itself is null; an unset app or group id is sent as 0.
        val widgetAppId = arguments?.getInt(APP_ID) ?: 0
        val widgetGroupId = arguments?.getInt(GROUP_ID) ?: 0
        // A missing preview string reports RESULT_ERROR to the caller.
        if (preview == null) {
            setResultAndFinish(RESULT_ERROR)
        }
        val rootView = inflater.inflate(R.layout.community_widget_preview_view, container, false)
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar_compat)
        ViewUtils.setNavigationIcon(toolbar, R.drawable.vk_ic_back_outline_24)
        toolbar.setTitle(getString(R.string.community_widget_title_preview))
        toolbar.setNavigationOnClickListener {
            ToolbarHelper.navigateBack(this@CommunityWidgetPreviewFragment)
        }
        val toolbarSeparator = rootView.findViewById<View>(R.id.toolbar_separator)
        // Themes are compared by name, and the separator is hidden only for the milk light theme.
        if (VKThemeHelper.getCurrentTheme().getName() == VKTheme.VKAPP_MILK_LIGHT.getName()) {
            toolbarSeparator.hide()
        }
        val appAvatar = rootView.findViewById<VKImageView>(R.id.app_avatar)
        // This is the same key that Builder.setAppIcon writes through APP_ICON.
        val appIcon = arguments?.getString("app_icon") ?: ""
        appAvatar.load(appIcon)
        val widgetUserName = rootView.findViewById<TextView>(R.id.widget_user_name)
        // Both caption strings take appName and groupName as format arguments, in that order.
        val stringRes = when {
            MilkshakeHelper.isEnabled() -> R.string.community_widget_title_will_appear_on_milk
            else -> R.string.community_widget_title_will_appear
        }
        val name = getString(stringRes, appName, groupName)
        widgetUserName.setText(name)
        // The preview must be a JSON object whose "widget" field holds the widget data;
        // getJSONObject throws a JSONException when that field is absent.
        val widgetJson = JSONObject(preview)
        val widget =
            Widget.parse(widgetJson.getJSONObject("widget"))
        // The factory chooses the view by widget type, and the code casts the result to both
        // LinearLayout and WidgetBinder, so every type it can return must be both.
        val widgetContainerView = WidgetViewFactory.create(
            context!!,
            widget!!.type
        ) as LinearLayout
        widgetContainerView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        (widgetContainerView as WidgetBinder).bind(widget)
        val widgetContainer = rootView.findViewById<FrameLayout>(R.id.widget_container)
        widgetContainer.addView(widgetContainerView)
        val installBtn = rootView.findViewById<View>(R.id.install_btn)
        installBtn.setOnClickListener {
            // Only a response equal to 1 counts as success. For example, 1 finishes with
            // RESULT_OK, while 0, any other value, null or an error finishes with RESULT_ERROR.
            AppWidgetUpdate(
                widgetGroupId,
                widgetAppId,
                widgetCode,
                widgetType
            ).toUiObservable()
                .subscribe(Consumer<Int?> { integer ->
                    integer?.takeIf { it == 1 }?.let {
                        setResultAndFinish(
                            Activity.RESULT_OK
                        )
                    } ?: setResultAndFinish(RESULT_ERROR)
                }, Consumer<Throwable?> {
                    setResultAndFinish(RESULT_ERROR)
                })
        }
        return rootView
    }

    /**
     * The preview is required through the constructor, and every setter is optional and returns
     * this so calls can be chained.
     */
    class Builder(preview: String) :
        Navigator(CommunityWidgetPreviewFragment::class.java) {
        init {
            args.putString(PREVIEW, preview)
        }

        fun setAppIcon(appIcon: String): Builder {
            args.putString(APP_ICON, appIcon)
            return this
        }

        fun setAppName(appName: String): Builder {
            args.putString(APP_NAME_ARG, appName)
            return this
        }

        fun setAppId(appId: Int): Builder {
            args.putInt(APP_ID, appId)
            return this
        }

        fun setCode(code: String): Builder {
            args.putString(CODE_ARG, code)
            return this
        }

        fun setGroupId(groupId: Int): Builder {
            args.putInt(GROUP_ID, groupId)
            return this
        }

        fun setGroupName(groupName: String): Builder {
            args.putString(GROUP_NAME_ARG, groupName)
            return this
        }

        fun setType(type: String): Builder {
            args.putString(TYPE_ARG, type)
            return this
        }
    }

    companion object {
        /**
         * The Builder writes these argument keys and onCreateView reads them back. PREVIEW's key
         * "widget" names a bundle entry, which is separate from the "widget" field inside the
         * JSON.
         */
        private const val PREVIEW = "widget"
        private const val APP_ICON = "app_icon"
        private const val APP_NAME_ARG = "app_name"
        private const val APP_ID = "app_id"
        private const val CODE_ARG = "code"
        private const val GROUP_ID = "group_id"
        private const val GROUP_NAME_ARG = "group_name"
        private const val TYPE_ARG = "type"

        /**
         * This failure code is distinct from RESULT_OK and from the 2 reported on back.
         */
        private const val RESULT_ERROR = 3
    }
}
