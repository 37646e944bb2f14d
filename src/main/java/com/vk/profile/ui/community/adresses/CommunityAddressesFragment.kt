package com.vk.profile.ui.community.adresses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.clustering.ClusterManager
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.group.Group
import com.vk.dto.profile.Address
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.data.AddressClusterAdapter
import com.vk.profile.utils.RouteToUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * A community's addresses: a map with a mark at each (AddressesRenderer joins those near one
 * another) under a sheet that lists them, with their distance once the user's place is known and
 * their hours. A tap on a row or a mark moves the map there and leaves that address alone in the
 * sheet, with its route.
 */
class CommunityAddressesFragment : FragmentImpl() {
    class Builder(groupId: Int, title: String, address: Address?) : Navigator(CommunityAddressesFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.GROUP_ID, groupId)
            args.putString(NavigatorKeys.TITLE, title)
            address?.let { args.putInt(ADDRESS, it.id) }
        }

        /** From a community's map: its photo marks the places. */
        constructor(community: ExtendedCommunityProfile, photo: String?, address: Address) : this(-community.profile.uid, community.profile.fullName, address) {
            args.putString(PHOTO, photo)
        }

        /** Only the given address, not the community's others. */
        fun setSingleAddress(single: Boolean) = apply { args.putBoolean(SINGLE, single) }

        /** All the addresses listed, not the given one alone. */
        fun setListMode() = apply { args.putBoolean(LIST, true) }
    }

    /** The addresses came: the sheet lists them unless one address is to show alone. */
    class ADDRESSES_SELECTED(val fragment: CommunityAddressesFragment) {
        fun needsUpdate() = fragment.addresses.isNotEmpty()

        fun pendingAddresses() = fragment.listMode || fragment.selectedAddress == null
    }

    /** Opened at an address: it shows alone until the addresses come, unless they are to be listed. */
    class OLD_ADDRESS(val fragment: CommunityAddressesFragment) {
        fun needsUpdate() = fragment.listMode
    }

    lateinit var rootView: View
    var addressesLayout: View? = null
    var hintView: TextView? = null
    var progressView: View? = null
    var googleMap: GoogleMap? = null
    val presenter = CommunityAddressesPresenter(this)
    private lateinit var behavior: BottomSheetBehavior<View>
    private val adapter = AddressesAdapter { selectAddress(it) }
    private var renderer: AddressesRenderer? = null
    private var clusterManager: ClusterManager<AddressClusterAdapter>? = null
    private val disposables = CompositeDisposable()
    var addresses = emptyList<Address>()
        private set
    var selectedAddress: Address? = null
        private set
    val listMode get() = requireArguments().getBoolean(LIST)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.community_addresses, container, false)
        addressesLayout = rootView.findViewById(R.id.addresses_layout)
        hintView = rootView.findViewById(R.id.addresses_hint)
        progressView = rootView.findViewById(R.id.addresses_progress)
        behavior = BottomSheetBehavior<View>().also { (addressesLayout!!.layoutParams as CoordinatorLayout.LayoutParams).behavior = it }
        rootView.findViewById<RecyclerView>(R.id.addresses_list).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        rootView.findViewById<View>(R.id.addresses_route).setOnClickListener { selectedAddress?.let { RouteToUtils.routeTo(requireContext(), it) } }
        rootView.findViewById<TextView>(R.id.addresses_title).text = requireArguments().getString(NavigatorKeys.TITLE)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.post(MapReadyRunner(this))
        presenter.loadAddresses(requireArguments().getInt(NavigatorKeys.GROUP_ID), requireArguments().getInt(ADDRESS), requireArguments().getBoolean(SINGLE))
    }

    override fun onDestroyView() {
        disposables.clear()
        presenter.onDestroy()
        super.onDestroyView()
    }

    /** The map's marks are joined and drawn by AddressesRenderer, with the community's photo in them. */
    fun initMap(map: GoogleMap?) {
        map ?: return
        val manager = ClusterManager<AddressClusterAdapter>(requireContext(), map)
        val renderer = AddressesRenderer(requireContext(), map, manager)
        manager.setRenderer(renderer)
        manager.setOnClusterItemClickListener { selectAddress(it.address); true }
        map.setOnCameraIdleListener(manager)
        map.setOnMarkerClickListener(manager)
        clusterManager = manager
        this.renderer = renderer
        requireArguments().getString(PHOTO)?.let { photo ->
            disposables.add(Observable.just(Group().apply { this.photo = photo }).flatMap(GroupPhotoLoader.instance).map(BitmapTransformer.instance)
                .subscribe({ renderer.setBitmapIcon(it) }, ThrowableIgnorer.instance))
        }
        showOnMap()
    }

    /** The addresses came (the given one first picked). */
    fun setAddresses(list: List<Address>, selected: Address?) {
        addresses = list
        selectedAddress = selected
        showOnMap()
        rootView.post { AddressViewAction(ADDRESSES_SELECTED(this)).invoke(rootView) }
    }

    /** Opened at an address, before the rest come. */
    fun showOldAddress(address: Address) {
        selectedAddress = address
        rootView.post { OldAddressInitializer(OLD_ADDRESS(this)).invoke(rootView) }
    }

    private fun showOnMap() {
        val manager = clusterManager ?: return
        manager.clearItems()
        manager.addItems(addresses.map { AddressClusterAdapter(it) })
        renderer?.selectAddress(selectedAddress)
        (selectedAddress ?: addresses.firstOrNull())?.let { googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 15f)) } ?: manager.cluster()
    }

    fun selectAddress(address: Address) {
        selectedAddress = address
        renderer?.selectAddress(address)
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(address.latitude, address.longitude), 15f))
        updateAddressState(false)
    }

    /** The sheet lists every address (showList), or the picked one alone with its route. */
    fun updateAddressState(showList: Boolean) {
        adapter.setItems(if (showList) addresses else listOfNotNull(selectedAddress))
        rootView.findViewById<View>(R.id.addresses_route).visibility = if (showList || selectedAddress == null) View.GONE else View.VISIBLE
    }

    fun setPeekHeight(height: Int) {
        behavior.peekHeight = height
    }

    /** The map keeps its marks above the sheet. */
    fun mapPadding() = behavior.peekHeight

    /** The user's place: distances in the rows, and the map over it. */
    fun setLocation(location: android.location.Location) {
        adapter.setLocation(location)
        adapter.notifyDataSetChanged()
    }

    private companion object {
        const val ADDRESS = "address"
        const val PHOTO = "photo"
        const val SINGLE = "single"
        const val LIST = "list"
    }
}
