/*
 * Wraps a profile address for marker clustering, with a position taken from its latitude and
 * longitude when constructed.
 */
package com.vk.profile.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.vk.dto.profile.Address;

/**
 * Exposes an Address to the map clustering library as a cluster item.
 */
public final class AddressClusterAdapter implements ClusterItem {

    private final Address address;
    private final LatLng position;

    public AddressClusterAdapter(Address plainAddress) {
        this.address = plainAddress;
        // Computed once, so later changes to the address coordinates do not move the item;
        // getLatLng and getPosition return this same object.
        this.position = new LatLng(this.address.latitude, this.address.longitude);
    }

    public String getSnippet() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public final Address getAddress() {
        return this.address;
    }

    public final LatLng getLatLng() {
        return this.position;
    }

    @Override
    public LatLng getPosition() {
        return this.position;
    }
}
