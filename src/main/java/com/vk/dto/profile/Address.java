package com.vk.dto.profile;

import org.json.JSONObject;

/** One of a community's addresses: its title, address, place and hours. */
public class Address {
    public int id;
    public final String title;
    public final String addressText;
    public final double latitude;
    public final double longitude;
    public String workInfo;

    public Address(String title, String addressText, double latitude, double longitude) {
        this.title = title;
        this.addressText = addressText;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Address(JSONObject json) {
        this(json.optString("title"), json.optString("address"), json.optDouble("latitude", -9000), json.optDouble("longitude", -9000));
        id = json.optInt("id");
        workInfo = json.optString("work_info_status", null);
    }
}
