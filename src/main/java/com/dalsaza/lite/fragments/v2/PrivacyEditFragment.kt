package com.dalsaza.lite.fragments.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.dalsaza.lite.data.PrivacyRules
import com.vk.api.base.BooleanApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.RxUtil
import com.vk.dto.common.data.PrivacySetting

/**
 * Edits one privacy setting (the "setting" argument): who may, from everyone to only the user. A
 * pick is saved (account.setPrivacy) and handed back to the opener ("setting"), then the editing is done and closed.
 */
open class PrivacyEditFragment : FragmentImpl() {
    @JvmField
    protected var privacySetting: PrivacySetting? = null
    @LayoutRes
    private var toolbarLayout = 0
    private var toolbar: Toolbar? = null

    /** The layout of the toolbar over the editor; set before the view is made. */
    fun setToolbarLayout(@LayoutRes layout: Int) {
        toolbarLayout = layout
    }

    fun getToolbar(): Toolbar? = toolbar

    /** Views shown over the choices. */
    protected open fun createHeaderViews(): Array<View> = emptyArray()

    /** The editing is over (a pick was saved, or the user went back). */
    open fun onEditClosed() {
    }

    /** A pick was saved. */
    protected open fun onEditDone() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        privacySetting = requireArguments().getParcelable("setting")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        if (toolbarLayout != 0) {
            toolbar = (inflater.inflate(toolbarLayout, root, false) as Toolbar).also {
                it.setNavigationOnClickListener { onEditClosed() }
                root.addView(it)
            }
        }
        createHeaderViews().forEach(root::addView)
        val setting = privacySetting ?: return root
        val choices = RadioGroup(inflater.context)
        CHOICES.forEach { choice ->
            choices.addView(RadioButton(inflater.context).apply {
                id = View.generateViewId()
                text = choice.title
                isChecked = setting.rules.firstOrNull() == choice
                setOnClickListener { save(setting, choice) }
            })
        }
        root.addView(choices)
        return root
    }

    override fun onBackPressed(): Boolean {
        onEditClosed()
        return false
    }

    private fun save(setting: PrivacySetting, choice: PrivacyRules.PredefinedSet) {
        object : BooleanApiRequest("account.setPrivacy") {
            init {
                addParam("key", setting.key)
                addParam("value", choice.apiValues.joinToString(","))
            }
        }.toUiObservable().subscribe({
            setting.rules = listOf(choice)
            activity?.setResult(android.app.Activity.RESULT_OK, android.content.Intent().putExtra("setting", setting))
            onEditDone()
            onEditClosed()
        }, RxUtil.errorConsumer())
    }

    private companion object {
        val CHOICES = listOf(PrivacyRules.allSet, PrivacyRules.friendsOfFriendsSet, PrivacyRules.friendsSet, PrivacyRules.onlyMeSet)
    }
}
