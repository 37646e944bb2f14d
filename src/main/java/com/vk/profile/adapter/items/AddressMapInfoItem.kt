/*
 * Shows a community's address on a static map inside the profile list, with the address text,
 * opening hours and the number of addresses. The item owns one StaticMapWrapper, and each created
 * MapHolder registers itself with the CommunityLocationController. On bind, the holder saves the
 * current fine-location permission state to the controller. It then shows either a placeholder
 * stub or the real map with the community logo. The address shown is the controller's selected
 * address, falling back to the profile's main address. Taps open CommunityAddressesFragment and
 * send a CommunityScreenEvent. When the stub is showing, b() first asks for location permission
 * and rebinds once it is granted.
 */
package com.vk.profile.adapter.items

import android.Manifest
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.generic.RoundingParams
import com.vk.common.view.SolidColorView
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.core.util.getTintedDrawable
import com.vk.imageloader.view.VKImageView
import com.vk.permission.PermissionHelper
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.location.CommunityLocationController
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.e.CommunityScreenTracker
import com.vk.profile.tracker.ProfileLocationTracker
import com.vk.profile.ui.StaticMapWrapper
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment
import com.vk.profile.utils.AddressesUtils
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.widget.RatioFrameLayout
import java.lang.ref.WeakReference
import me.grishka.appkit.views.UsableRecyclerView

class AddressMapInfoItem(context: Context, val profile: ExtendedCommunityProfile, private val locationController: CommunityLocationController) : BaseInfoItem() {
    override fun getViewType() = -27

    /**
     * Built once per item from the main address, so the `!!` throws at construction if the profile
     * has no main address. Later moves go to whatever getAddress() returns.
     */
    val mapWrapper = StaticMapWrapper(context, profile.mainAddress()!!.latitude, profile.mainAddress()!!.longitude)

    override fun createViewHolder(group: ViewGroup): MapHolder {
        val holder =  MapHolder(group)
        // The controller gets only a weak reference, so it does not keep a recycled holder alive.
        // Each new holder replaces the previous one.
        locationController.setHolder(WeakReference(holder))
        return holder
    }

    class MapHolder(group: ViewGroup) : RecyclerHolder<AddressMapInfoItem>(R.layout.community_profile_map_item, group), UsableRecyclerView.g {

        private val colorView: SolidColorView = itemView.findViewById<SolidColorView>(R.id.appbarTemplate)!!
        private val mapStub: View = itemView.findViewById<View>(R.id.mapStub)!!
        private val addressClickArea: View = itemView.findViewById<View>(R.id.address_map_wrapper)!!
        private val workInfoContainer: View = itemView.findViewById<View>(R.id.address_also_opened_info_wrapper)!!
        private val addressesCount: TextView = itemView.findViewById<TextView>(R.id.addresses_count)!!
        private val mapContainer: FrameLayout = itemView.findViewById<FrameLayout>(R.id.mapContainer)!!
        private val addressText: TextView = itemView.findViewById<TextView>(R.id.address_text)!!
        private val workInfo: TextView = itemView.findViewById<TextView>(R.id.address_also_opened_info)!!
        private val logo: VKImageView = itemView.findViewById<VKImageView>(R.id.logo)!!
        private val detailsView: View = itemView.findViewById<View>(R.id.map_details)!!


        /**
         * Re-attaches the item's single map wrapper to this holder's container and recenters it on
         * every bind. An address with status 5 hides the opening-hours row; any other status fills
         * it in.
         */
        private fun bindAddress() {
            item?.run {
                mapWrapper.attachTo(mapContainer)
                mapWrapper.moveTo(getAddress().latitude, getAddress().longitude)
                addressText.text = AddressesUtils.formatAddress(getAddress())
                if (getAddress().status == 5) {
                    workInfoContainer.visibility = View.GONE
                } else {
                    workInfoContainer.visibility = View.VISIBLE
                    workInfo.text = AddressesUtils.formatWorkInfo(getAddress(), workInfo.context, true)
                }

            }
        }

        init {
            val ratioLayout: RatioFrameLayout = itemView.findViewById(R.id.map_frame_layout)
            ratioLayout.setRatio(0.35f)
            ratioLayout.setOrientation(0)
            // The last argument is a color resource used as the icon tint
            itemView.findViewById<ImageView>(R.id.address_icon).setImageDrawable(group.context.getTintedDrawable(R.drawable.ic_map_marker_24, R.color.icon_tertiary))
            itemView.findViewById<ImageView>(R.id.address_work_info_icon).setImageDrawable(group.context.getTintedDrawable(R.drawable.ic_history_24, R.color.icon_tertiary))
            val roundingBuilder: RoundingParams = RoundingParams.fromCornersRadius(Screen.dp(2).toFloat()).setBorder(0x14000000, Screen.dpFloat(0.5f).toFloat())
            logo.hierarchy.setRoundingParams(RoundingParams.asCircle())
            colorView.setCornerRadius(Screen.dp(2))
            colorView.setColor(group.context.getColorCompat(R.color.map_stub_background))
            addressClickArea.setOnClickListener {
                // Throws if the controller has no activity at click time.
                CommunityAddressesFragment.Builder(item.locationController.getAddressesInfo(), item.profile.photo, getAddress()).open(item.locationController.getActivity() ?: throw NullPointerException())
                CommunityScreenEvent(item.profile.profile.uid).apply {
                    setBlock(CommunityScreenTracker.getBlock(35))
                    setAction("show_all")
                    send()
                }
            }
        }

        /**
         * True only when location permission is not granted and the address type is not 1. In that
         * case bind shows the stub and b() requests permission.
         */
        private fun isMapAvailable() = !item.locationController.isLocationGranted() && item.profile.getAddressesType() != 1

        /**
         * setLocationGranted must run before isMapAvailable(), which reads the stored flag.
         * Otherwise the stub-or-map choice would use the previous bind's permission state.
         */
        override fun bind(item: AddressMapInfoItem) {
            bindAddress()
            item.locationController.setLocationGranted(PermissionHelper.hasPermissions(itemView.context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)))
            if (isMapAvailable()) {
                mapStub.visibility  = View.VISIBLE
                colorView.visibility = View.VISIBLE
                item.mapWrapper.hideMap()
                detailsView.visibility = View.GONE
                logo.visibility = View.GONE
            } else {
                // The controller is told about the profile only on the map branch, not when the
                // stub is shown.
                item.locationController.onProfileBound(item.profile)
                colorView.visibility = View.GONE
                mapStub.visibility  = View.GONE
                item.mapWrapper.showMap()
                detailsView.visibility = View.VISIBLE
                logo.visibility = View.VISIBLE
                logo.load(item.profile.photo)
            }
            // A missing "addresses" counter shows "0".
            addressesCount.text = item.profile.counters.get("addresses")?.toString() ?: "0"
        }

        /**
         * Prefers the address picked in the controller and throws if there is neither a selection
         * nor a main address.
         */
        fun getAddress() = item.locationController.getSelectedAddress() ?: item.profile.mainAddress() ?: throw NullPointerException()

        /**
         * On the stub branch this requests permission. The "permission" event is sent right after
         * the request call, whatever the answer. If permission is granted, the view is rebound
         * first so the map replaces the stub, then the fragment opens. Otherwise the fragment
         * opens straight away in list mode.
         */
        override fun b() {
            if (isMapAvailable()) {
                PermissionHelper.requestPermissions(itemView.context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), R.string.my_location_permission_rationale, {
                    refresh()
                    item.locationController.onLocationPermissionGranted(item.profile)
                    CommunityAddressesFragment.Builder(item.locationController.getAddressesInfo(), item.profile.photo, getAddress()).open(item.locationController.getActivity() ?: throw NullPointerException())
                    CommunityScreenEvent(item.profile.profile.uid).apply {
                        setBlock(CommunityScreenTracker.getBlock(35))
                        setAction("address")
                        send()
                    }
                    ProfileLocationTracker.trackPermissionResult(true)
                }, {
                    ProfileLocationTracker.trackPermissionResult(false)
                })
                CommunityScreenEvent(item.profile.profile.uid).apply {
                    setBlock(CommunityScreenTracker.getBlock(35))
                    setAction("permission")
                    send()
                }
            } else {
                CommunityAddressesFragment.Builder(item.locationController.getAddressesInfo(), item.profile.photo, getAddress()).apply {
                    setListMode()
                }.open(item.locationController.getActivity() ?: throw NullPointerException())
                CommunityScreenEvent(item.profile.profile.uid).apply {
                    setBlock(CommunityScreenTracker.getBlock(35))
                    setAction("address")
                    send()
                }
            }

        }

        /**
         * Rebinds with the current item, so the saved permission state and the map/stub choice are
         * recomputed.
         */
        fun refresh() {
            bind(item)
        }

        override fun isEnabled() = true

    }
}
