/*
 * Binds the weather widget. The header background is cleared once, and one card listener reads the
 * bound item when tapped. It finds the app matching the data's appId and reports it with its index
 * in item.apps, the data url and the weather request code. onBind fills the image, title,
 * temperature, status and extra info.
 */
package com.vk.superapp.holders

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.g.SuperAppWidgetWeatherItem

class SuperAppWidgetWeatherHolder(
    view: View,
    private val clickListener: SuperAppClickListener
) : BaseItemHolder<SuperAppWidgetWeatherItem>(view) {
    init {
        itemView.findViewById<View>(R.id.header_container).background = null

        view.setOnClickListener {
            // When no app matches, the tap is ignored.
            val application = item.apps.firstOrNull { it.id == item.data.appId }
            if (application != null) {
                clickListener.onAppClick(
                    itemView.context,
                    item,
                    item.apps.indexOf(application),
                    application,
                    item.data.url,
                    requestCode = SuperAppRequestCodes.WEATHER_APP_REQUEST_CODE
                )
            }
        }

        itemView.findViewById<VKImageView>(R.id.icon).loadResource(R.drawable.vk_weather_icon)
    }

    override fun onBind(item: SuperAppWidgetWeatherItem) {
        val weather = item.data

        itemView.findViewById<VKImageView>(R.id.weather_image)
            .load(weather.image.getImageByWidth(Screen.dp(56))?.url)
        itemView.findViewById<TextView>(R.id.title).text = weather.title
        itemView.findViewById<TextView>(R.id.temp).text = weather.temperature
        itemView.findViewById<TextView>(R.id.status).apply {
            // The status is the main and secondary descriptions joined by one space. The span
            // colours exactly the trailing secondary part: "Cloudy" plus "light rain" gives length
            // 17, so the span covers 7–17. An empty secondary gives a zero-length span.
            val temp = "${weather.mainDescription} ${weather.secondaryDescription}"
            val spannableStatus = SpannableString(temp)
            spannableStatus.setSpan(
                ForegroundColorSpan(VKThemeHelper.resolveColor(R.attr.content_tertiary_max)),
                spannableStatus.length - weather.secondaryDescription.length,
                spannableStatus.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = spannableStatus
        }
        itemView.findViewById<TextView>(R.id.additional_info).text = weather.additionalInfo
    }
}
