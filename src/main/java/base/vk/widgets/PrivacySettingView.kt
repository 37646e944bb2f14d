package base.vk.widgets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.common.data.PrivacySetting
import com.vk.stories.StoryPrivacySettingsActivity

/** A privacy setting's row: its title over whom it allows; a tap opens its editor for a result (the setting, in "setting"). */
class PrivacySettingView(context: Context) : LinearLayout(context) {
    private val title = TextView(context)
    private val value = TextView(context)

    init {
        orientation = VERTICAL
        setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
        addView(title)
        addView(value)
    }

    fun bind(setting: PrivacySetting, requestCode: Int) {
        title.text = setting.title
        value.text = setting.rules.joinToString(", ") { it.title }
        setOnClickListener {
            (context as Activity).startActivityForResult(Intent(context, StoryPrivacySettingsActivity::class.java).putExtra("settings_key", setting.key), requestCode)
        }
    }
}
