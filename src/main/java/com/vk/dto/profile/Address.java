package com.vk.dto.profile;

import org.json.JSONObject;

/** One of a community's addresses: its title, address, place and hours. */
public class Address {
    public int id;
    public final String title;
    public final String addressText;
    public final double latitude;
    public final double longitude;
    /** How its hours are told (work_info_status): 0 by its timetable, 1 always open, 2 closed for a while, 3 closed for good, 5 not told. */
    public int status = 5;
    /** The metro station near it, where it has one. */
    public MetroStation metroStation;
    /** Its hours by weekday (Calendar's, 1 Sunday): opening and closing minute of the day; null on a day it is closed. */
    public final int[][] timetable = new int[8][];

    public Address(String title, String addressText, double latitude, double longitude) {
        this.title = title;
        this.addressText = addressText;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Address(JSONObject json) {
        this(json.optString("title"), json.optString("address"), json.optDouble("latitude", -9000), json.optDouble("longitude", -9000));
        id = json.optInt("id");
        String[] statuses = {"timetable", "always_opened", "temporarily_closed", "forever_closed"};
        status = java.util.Arrays.asList(statuses).indexOf(json.optString("work_info_status"));
        if (status < 0) status = 5;
        JSONObject metro = json.optJSONObject("metro_station");
        if (metro != null) metroStation = new MetroStation(metro.optString("name"), android.graphics.Color.parseColor("#" + metro.optString("color", "000000")));
        JSONObject days = json.optJSONObject("timetable");
        String[] names = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        for (int day = 0; days != null && day < names.length; day++) {
            JSONObject hours = days.optJSONObject(names[day]);
            if (hours != null) timetable[day + 1] = new int[]{hours.optInt("open_time"), hours.optInt("close_time")};
        }
    }

    /** A metro station: its name and its line's colour. */
    public static class MetroStation {
        public final String name;
        public final int color;

        public MetroStation(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }
}
