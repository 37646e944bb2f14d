package com.vk.im.ui.components.msg_send.picker.location

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.fragments.location.AppLocationVc
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.dto.geo.GeoLocation
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.navigation.NavigatorKeys
import com.vk.permission.PermissionHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Stand-in for the messenger's location picker (not in this program), as a chat's screen opens
 * it: the app's list (AppLocationVc) with the map at the device's last known location and the
 * places near it (places.search), or near where the map was moved; the location itself or a place
 * is sent to the chat (messages.send with lat and long), and the screen closes.
 */
class LocationPickerFragment : FragmentImpl(), ImLocationVc.Callback {
    private val vc = AppLocationVc()
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        vc.onCreateView(inflater, container).also {
            vc.setCallback(this)
            onMyLocationClick()
        }

    override fun onDestroyView() {
        super.onDestroyView()
        vc.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onMyLocationClick() {
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val known = if (isLocationEnabled()) manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) else null
        vc.setCurrentLocation(known?.let { GeoLocation(-1, null, it.latitude, it.longitude) })
        if (known == null) vc.showCurrentLocationNotSet() else onMapMoved(known.latitude, known.longitude)
    }

    override fun onMapMoved(lat: Double, lng: Double) {
        vc.showLoadMore(false)
        submit({
            ApiRequest<JSONObject>("places.search").addParam("latitude", lat.toString()).addParam("longitude", lng.toString()).execute()
                .getJSONObject("response").getJSONArray("items").let { items -> (0 until items.length()).map { GeoLocation(items.getJSONObject(it)) } }
        }) { vc.showLocations(it, false) }
    }

    override fun onMapClick() {}

    override fun onMapTouchStart() {}

    override fun onMapTouchEnd() {}

    override fun isMapEnabled() = true

    override fun isLocationEnabled() = PermissionHelper.hasPermissions(requireContext(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))

    override fun onSearchRequested() {}

    override fun onLocationClicked(location: GeoLocation) = onLocationSelected(location)

    override fun onLocationSelected(location: GeoLocation) = submit({
        ApiRequest<JSONObject>("messages.send").addParam("peer_id", requireArguments().getInt(NavigatorKeys.PEER))
            .addParam("lat", location.latitude.toString()).addParam("long", location.longitude.toString()).execute()
    }) { finish() }

    private fun <T : Any> submit(work: () -> T, onDone: (T) -> Unit) {
        disposables.add(ImEngine.impl.submitSingle(this, object : ImEngineCmd<T> {
            override fun execute() = work()
        }).observeOn(AndroidSchedulers.mainThread()).subscribe({ onDone(it) }, { ToastUtils.showText(it.message.orEmpty()) }))
    }
}
