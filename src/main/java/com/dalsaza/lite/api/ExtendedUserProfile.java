package com.dalsaza.lite.api;

import com.vk.dto.user.OnlineInfo;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A user's whole profile, as the profile screen shows it: the user and what the full profile request adds. */
public class ExtendedUserProfile {
    public UserProfile profile = new UserProfile();
    /** The short name of the user's page, where the user chose one. */
    public String screenName;
    public OnlineInfo onlineInfo;
    /** 0: none, 1: request sent, 2: request received, 3: friends, -1: no friendship offered. */
    public int friendStatus;
    public boolean hasPhones;
    public String mobilePhone, homePhone, phone;
    public String city, country, university, previousUniversity, homeTown, career, birthday;
    public int birthDay, birthMonth, birthYear;
    public CharSequence personalInfo;
    public int relation, relationPartnerId;
    public String relationPartnerName;
    public UserProfile[] relativesGrandparent, relativesParents, relativesSibling, relativesChild, relativesGrandchild;
    public String skype, instagram, twitter, facebookId, facebookName, livejournal, site;
    public List<Career> careers;
    public List<Military> militaryServices;
    public List<Organization> organizations;
    public int political, lifeMain, peopleMain, smoking, alcohol;
    public String religion, inspiredBy;
    public String activities, interests, music, movies, tv, books, games, quotations, quotes, places, about;
    /** What is known beyond the user's own profile, where the request gave it. */
    public Object extraInfo;
    /** The values that this profile may show; null allows all. */
    public List<String> allowedValues;
    public boolean hidden, deactivated, blocked, isClosed;
    public int accessType;
    /** The status text, the track the status plays, where there is one. */
    public String activity = "";
    public com.vk.dto.music.MusicTrack statusTrack;
    public ArrayList<com.vk.dto.stories.model.StoriesContainer> stories = new ArrayList<>();
    public boolean hasPhoto, isRestricted, isFollower, canWrite, canAddToFriends, notificationsEnabled, canSendMoney, blacklisted, recommendationsHidden;
    /** The profile photo in its sizes and the part of it that the header shows (fractions), when set. */
    public com.vk.dto.common.Image photo;
    public android.graphics.RectF photoCrop;
    /** An avatar shown where there is no photo. */
    public Avatar avatar;
    public JSONObject moneyTransferInfo;
    /** A community's app widget, when it shows one. */
    public com.vk.dto.newsfeed.entries.widget.Widget widget;
    /** Bound from the cache before the full profile came; the full profile's answer as it came. */
    public boolean isFromCache;
    public JSONObject cachedResponse;
    /** The counters of the profile's content (photos, videos ...), by the API's names. */
    public java.util.Map<String, Integer> counters = new java.util.HashMap<>();
    /** The owner of the profile's content, as posts and lists name it. */
    public com.vk.dto.newsfeed.Owner owner;
    /** 0 for a user; 1 moderator, 2 editor, 3 administrator of a community. */
    public int adminLevel;
    /** How much of the profile the user may see (2 and more: all of it), and the sections it opens on (null, -1: none). */
    public int accessLevel;
    public Integer primarySection;
    public int secondarySection = -1;
    public boolean photosHidden;
    /** The first items of the profile's content sections, as the full profile's answer gives them. */
    public List<BoardTopic> boardTopics = new ArrayList<>();
    public List<com.vk.dto.music.Playlist> playlists = new ArrayList<>();
    public List<com.vk.dto.music.MusicTrack> audios = new ArrayList<>();
    public List<com.vk.dto.common.VideoFile> videos = new ArrayList<>();
    public List<com.vk.dto.market.Good> goods = new ArrayList<>();
    /** The market's settings (its currency_text). */
    public JSONObject marketInfo;
    public List<com.vk.dto.articles.Article> articles = new ArrayList<>();
    public List<com.vk.dto.narratives.Narrative> narratives = new ArrayList<>();

    public ExtendedUserProfile() {
    }

    /** Reads a user object of the full profile request. */
    public ExtendedUserProfile(JSONObject json) {
        profile = new UserProfile(json);
        screenName = json.optString("screen_name", null);
        onlineInfo = profile.online;
        friendStatus = json.optInt("friend_status");
        mobilePhone = profile.mobilePhone;
        homePhone = profile.phone;
        phone = profile.phone;
        hasPhones = mobilePhone != null || homePhone != null;
        city = profile.city;
        country = profile.country;
        university = profile.university;
        birthday = profile.birthday;
        if (birthday != null) {
            String[] date = birthday.split("\\.");
            birthDay = Integer.parseInt(date[0]);
            birthMonth = Integer.parseInt(date[1]);
            birthYear = date.length > 2 ? Integer.parseInt(date[2]) : 0;
        }
        homeTown = json.optString("home_town", null);
        JSONObject partner = json.optJSONObject("relation_partner");
        relation = json.optInt("relation");
        if (partner != null) {
            relationPartnerId = partner.optInt("id");
            relationPartnerName = partner.optString("first_name") + " " + partner.optString("last_name");
        }
        relativesGrandparent = relatives(json, "grandparent");
        relativesParents = relatives(json, "parent");
        relativesSibling = relatives(json, "sibling");
        relativesChild = relatives(json, "child");
        relativesGrandchild = relatives(json, "grandchild");
        skype = json.optString("skype", null);
        instagram = json.optString("instagram", null);
        twitter = json.optString("twitter", null);
        facebookId = json.optString("facebook", null);
        facebookName = json.optString("facebook_name", null);
        livejournal = json.optString("livejournal", null);
        site = json.optString("site", null);
        careers = new ArrayList<>();
        JSONArray list = json.optJSONArray("career");
        for (int i = 0; list != null && i < list.length(); i++) careers.add(new Career(list.optJSONObject(i)));
        militaryServices = new ArrayList<>();
        list = json.optJSONArray("military");
        for (int i = 0; list != null && i < list.length(); i++) militaryServices.add(new Military(list.optJSONObject(i)));
        if (!careers.isEmpty()) career = careers.get(careers.size() - 1).company;
        JSONObject personal = json.optJSONObject("personal");
        if (personal != null) {
            political = personal.optInt("political");
            lifeMain = personal.optInt("life_main");
            peopleMain = personal.optInt("people_main");
            smoking = personal.optInt("smoking");
            alcohol = personal.optInt("alcohol");
            religion = personal.optString("religion", null);
            inspiredBy = personal.optString("inspired_by", null);
        }
        activities = json.optString("activities", null);
        interests = json.optString("interests", null);
        music = json.optString("music", null);
        movies = json.optString("movies", null);
        tv = json.optString("tv", null);
        books = json.optString("books", null);
        games = json.optString("games", null);
        quotations = json.optString("quotes", null);
        quotes = quotations;
        about = json.optString("about", null);
        hidden = json.optInt("hidden") == 1;
        deactivated = json.has("deactivated");
        blocked = json.optInt("blacklisted") == 1;
        isClosed = json.optBoolean("is_closed") && !json.optBoolean("can_access_closed");
        cachedResponse = json;
        activity = json.optString("status");
        JSONObject audio = json.optJSONObject("status_audio");
        if (audio != null) statusTrack = new com.vk.dto.music.MusicTrack(audio);
        JSONObject storiesJson = json.optJSONObject("stories");
        if (storiesJson != null) stories.addAll(new com.vk.dto.stories.model.GetStoriesResponse(storiesJson).getContainers());
        hasPhoto = json.optInt("has_photo") == 1;
        JSONObject crop = json.optJSONObject("crop_photo");
        if (crop != null) {
            JSONObject photoJson = crop.optJSONObject("photo");
            if (photoJson != null) photo = com.vk.dto.common.Image.Companion.parse(photoJson.optJSONArray("sizes"));
            JSONObject rect = crop.optJSONObject("rect");
            if (rect != null) photoCrop = new android.graphics.RectF((float) rect.optDouble("x") / 100, (float) rect.optDouble("y") / 100, (float) rect.optDouble("x2", 100) / 100, (float) rect.optDouble("y2", 100) / 100);
        }
        isRestricted = blocked;
        isFollower = json.optInt("is_subscriber") == 1;
        canWrite = json.optInt("can_write_private_message") == 1;
        canAddToFriends = json.optInt("can_send_friend_request") == 1;
        notificationsEnabled = json.optInt("is_subscribed") == 1;
        canSendMoney = json.optInt("can_send_money") == 1;
        blacklisted = json.optInt("blacklisted_by_me") == 1;
        moneyTransferInfo = json.optJSONObject("money_transfer");
        JSONObject counts = json.optJSONObject("counters");
        for (java.util.Iterator<String> it = counts != null ? counts.keys() : null; it != null && it.hasNext(); ) {
            String name = it.next();
            counters.put(name, counts.optInt(name));
        }
        owner = new com.vk.dto.newsfeed.Owner(profile.uid, profile.fullName, profile.photo);
        readContent(json);
    }

    /** Reads the profile's content sections (and which of them show) from the full profile's answer. */
    protected void readContent(JSONObject json) {
        accessLevel = json.optInt("access_level");
        primarySection = json.has("main_section") ? json.optInt("main_section") : null;
        secondarySection = json.optInt("secondary_section", -1);
        photosHidden = json.optInt("photos_hidden") == 1;
        JSONArray list = json.optJSONArray("topics");
        for (int i = 0; list != null && i < list.length(); i++) boardTopics.add(new BoardTopic(list.optJSONObject(i)));
        list = json.optJSONArray("playlists");
        for (int i = 0; list != null && i < list.length(); i++) playlists.add(new com.vk.dto.music.Playlist(list.optJSONObject(i)));
        list = json.optJSONArray("audios");
        for (int i = 0; list != null && i < list.length(); i++) audios.add(new com.vk.dto.music.MusicTrack(list.optJSONObject(i)));
        list = json.optJSONArray("videos");
        for (int i = 0; list != null && i < list.length(); i++) videos.add(com.vk.dto.common.VideoFileFactory.INSTANCE.parse(list.optJSONObject(i)));
        list = json.optJSONArray("market");
        for (int i = 0; list != null && i < list.length(); i++) goods.add(new com.vk.dto.market.Good(list.optJSONObject(i)));
        marketInfo = json.optJSONObject("market_info");
        list = json.optJSONArray("articles");
        for (int i = 0; list != null && i < list.length(); i++) articles.add(new com.vk.dto.articles.Article(list.optJSONObject(i), owner));
        list = json.optJSONArray("narratives");
        for (int i = 0; list != null && i < list.length(); i++) narratives.add(com.vk.dto.narratives.Narrative.Companion.fromJson(list.optJSONObject(i), owner));
    }

    /** Whether the answer counts the section of the key at all. */
    public boolean isVisible(String key) {
        return counters.containsKey(key);
    }

    public int getCounter(String name) {
        Integer count = counters.get(name);
        return count == null ? 0 : count;
    }

    private static UserProfile[] relatives(JSONObject json, String type) {
        JSONArray list = json.optJSONArray("relatives");
        ArrayList<UserProfile> found = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject relative = list.optJSONObject(i);
            if (!type.equals(relative.optString("type"))) continue;
            UserProfile profile = new UserProfile(relative);
            profile.fullName = relative.optString("name", profile.fullName);
            found.add(profile);
        }
        return found.isEmpty() ? null : found.toArray(new UserProfile[0]);
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public boolean hasStories() {
        return !stories.isEmpty();
    }

    public boolean hasAvatar() {
        return avatar != null;
    }

    /** Whether the full profile has come (and not only the cached user). */
    public boolean isLoaded() {
        return cachedResponse != null;
    }

    /** An avatar picture: its address. */
    public static class Avatar {
        private final String url;

        public Avatar(String url) {
            this.url = url;
        }

        public String imageUrl() {
            return url;
        }
    }

    /** A job: company, city, years and position. */
    public static class Career {
        public String company, city, position, description, label;
        public int year, yearFrom, yearTo;

        Career(JSONObject json) {
            company = json.optString("company", null);
            city = json.optString("city_name", null);
            position = json.optString("position", null);
            yearFrom = json.optInt("from");
            yearTo = json.optInt("until");
        }
    }

    /** A military service: the unit and its years. */
    public static class Military {
        public String unit, info, description;
        public int year;

        Military(JSONObject json) {
            unit = json.optString("unit");
            year = json.optInt("from");
        }
    }

    /** An organization the user belongs to, with its community where it has one. */
    public static class Organization {
        public String name, info, description;
        public int yearFrom, yearTo;
        public com.vk.dto.group.Group group;
    }
}
