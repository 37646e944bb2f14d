// Stand-in for the maker's metrics settings (not in this program): they are read from the app's
// preferences.
package base.shared.metrics

import com.vk.core.preference.Preference

object MetricPrefs {
    fun getInt(key: String, defaultValue: Int) = Preference.getDefault().getInt(key, defaultValue)
}
