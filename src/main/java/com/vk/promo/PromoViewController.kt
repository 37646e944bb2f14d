package com.vk.promo

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.serialize.Serializer

/** A promo slide: its view, made for a navigator that shows the next slide or closes the promo. It travels in a screen's arguments. */
interface PromoViewController : Serializer.StreamParcelable {
    fun createView(inflater: LayoutInflater, container: ViewGroup, navigator: PromoNavigator): View

    fun onDestroyView()

    fun onConfigurationChanged(configuration: Configuration)
}
