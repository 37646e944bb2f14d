/*
 * Collects the installed apps that can build a route to a coordinate and hands them to a picker
 * dialog, or shows an error toast when none is found. buildRouteOptions tries one view intent per
 * URI scheme through queryRouteApps. It then lets addMapsMeRoute append at most one entry aimed at
 * a fixed package.
 */
package com.vk.profile.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.vk.profile.ui.f.AppPickerDialog.ResolvedApp

object RouteToUtils {
	/** Offers the device's map and navigation apps that can route to the address. */
	fun routeTo(context: Context, address: com.vk.dto.profile.Address) {
		val apps = buildRouteOptions(context, address.latitude, address.longitude)
		if (apps.isEmpty()) com.vk.core.util.ToastUtils.show(com.dalsaza.lite.R.string.open_link_error) else com.vk.profile.ui.f.AppPickerDialog.show(context, apps, null)
	}


	@JvmStatic
	fun buildRouteOptions(context: Context, lat: Double, lon: Double): List<ResolvedApp> {
		val list = arrayListOf<ResolvedApp>()

		// Each pair couples a scheme-specific route URI with the label stored in its ResolvedApp;
		// the coordinates go in through Double.toString.
		val uris = listOf(
			Pair(Uri.parse("google.navigation:q=$lat $lon"), "google_maps"),
			Pair(Uri.parse("yandexmaps://maps.yandex.ru/?rtext=~$lat,$lon"), "yandex_maps"),
			Pair(Uri.parse("yandexnavi://build_route_on_map?lat_to=$lat&lon_to=$lon"), "yandex_navigator")
		)

		uris.map {
			list.addAll(queryRouteApps(context, Intent(Intent.ACTION_VIEW, it.first), it.second))
		}

		addMapsMeRoute(list, context, lat, lon)

		return list
	}

	@JvmStatic
	fun queryRouteApps(context: Context, intent: Intent, name: String): List<ResolvedApp> {
		// MATCH_ALL asks for every matching activity, so one URI can add several entries sharing
		// the same intent and label.
		val resolveInfos = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)

		return if (!resolveInfos.isEmpty()) {
			val resolves = arrayListOf<ResolvedApp>()

			resolveInfos.forEach {
				resolves.add(ResolvedApp(intent, it, name))
			}

			resolves
		} else {
			emptyList()
		}
	}

	@JvmStatic
	fun addMapsMeRoute(list: ArrayList<ResolvedApp>, context: Context, lat: Double, lon: Double) {
		val intent = Intent("com.mapswithme.maps.pro.action.BUILD_ROUTE").apply {
			setPackage("com.mapswithme.maps.pro")
		}

		val resolveInfos: List<ResolveInfo>? = context.packageManager.queryIntentActivities(intent, 0)

		// Only the first match is kept, and the coordinates are attached as extras only when some
		// activity handles the action.
		if (resolveInfos != null && resolveInfos.size > 0) {
			intent.apply {
				putExtra("lat_to", lat)
				putExtra("lon_to", lon)
			}

			list.add(ResolvedApp(intent, resolveInfos[0], "mapsme"))
		}
	}
}
