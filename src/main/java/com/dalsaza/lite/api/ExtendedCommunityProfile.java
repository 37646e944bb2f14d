/*
 * Turns one community object from the API's answer into the fields the community screen reads. The
 * JSON constructor builds group first and derives from it the profile, photo and owner held by the
 * base class, with the uid negated. Each later step reads an optional key and keeps the field's
 * default when the key is absent. Contacts, links, artists, chats and events are filled element by
 * element and the counters are copied key by key. The shared content sections are read last by
 * readContent, which needs owner, and storing cachedResponse at the very end makes isLoaded true.
 */
package com.dalsaza.lite.api;

import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.dto.common.Image;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;
import com.vk.dto.groups.WarningNotification;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.profile.Address;
import com.vk.dto.profile.HeaderCatchUpLink;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A community's whole profile, as the community screen shows it; its profile's uid is minus the
 * community's id, as owners of communities are.
 */
public class ExtendedCommunityProfile extends ExtendedUserProfile {
    /** When an event ends, in seconds; 0 for communities that are no events. */
    public long eventEndTime;
    /**
     * The no-argument constructor keeps this empty Group; the JSON constructor replaces it.
     */
    public Group group = new Group();
    /** 0 not a member, 1 a member, 2 not sure (events), 3 declined, 4 request sent, 5 invited. */
    public int memberStatus;
    /** 0 open, 1 closed, 2 private. */
    public int closedType;
    /** 0 a group, 1 a page, 2 an event; communityType 35 has its addresses elsewhere. */
    public int type, communityType;
    /**
     * Read from the same "status" key as activity below, but here as a number.
     */
    public int status;
    /** Until when the user is banned here (seconds; 0 forever) and the admins' comment, when banned. */
    public int banEndDate;
    public String banComment;
    public boolean banned;
    public boolean isMessagesAllowed, isCoverEnabled, isExtraDetailsEnabled, widgetVisible;
    public String description, placeAddress, leaveInfo;
    /** The community's local time offset or an event's start, in seconds; 0 when not shown. */
    public int time;
    public CharSequence descriptionText, activityText;
    /**
     * These stay at -9000 when there is no place, or when the place lacks that coordinate.
     */
    public double latitude = -9000, longitude = -9000;
    public MusicTrack audioStatus;
    public UserProfile invitedBy;
    public List<UserProfile> membersPreview = new ArrayList<>();
    public List<AppButton> appButtons = new ArrayList<>();
    public List<StoriesContainer> covers = new ArrayList<>();
    /**
     * Gets a container only when the stories array is present and non-empty, unlike covers.
     */
    public ArrayList<StoriesContainer> storiesContainers = new ArrayList<>();
    public Image coverPhoto;
    public String photo;
    public WarningNotification warningNotification;
    public HeaderCatchUpLink catchUpLink;
    public UnavailableInfo unavailableInfo;
    /** Set once the details were asked for (the about row's "show all"): the screen shows them. */
    public JSONArray detailsList;
    public JSONObject extraDetails;
    public int addressesCount, chatsCount;
    /** The chats' access and restriction (43: the chats are hidden from the user). */
    public int accessStatus, restrictionStatus;
    public String wikiPage;
    public List<Contact> contacts = new ArrayList<>();
    public List<com.vk.dto.group.GroupChat> chats = new ArrayList<>();
    public List<Link> links = new ArrayList<>();
    public VKList<Group> communityEvents = new VKList<>();
    /**
     * Filled from artist_events and exposed through events().
     */
    private final List<Group> events = new ArrayList<>();
    private final List<Artist> artists = new ArrayList<>();
    private UserProfile author;
    private int creationDate;
    private Address mainAddress;
    private OnlineStatus onlineStatus;
    private EasyPromote easyPromote;
    /**
     * Only compared with zero, by hasAdminMessages.
     */
    private int unreadAdminMessages;

    public ExtendedCommunityProfile() {
    }

    public ExtendedCommunityProfile(JSONObject json) throws JSONException {
        // Must come first: the profile, photo and owner below are all copied from group.
        group = new Group(json);
        profile = new UserProfile();
        // For example, a community with id 42 gets uid -42.
        profile.uid = -group.id;
        profile.fullName = group.name;
        profile.photo = group.photo;
        photo = group.photo;
        hasPhoto = photo != null;
        owner = new Owner(profile.uid, group.name, group.photo);
        screenName = json.optString("screen_name", null);
        // For example, "page" gives 1, "event" gives 2, and "group" or a missing key gives 0.
        type = "page".equals(json.optString("type")) ? 1 : "event".equals(json.optString("type")) ? 2 : 0;
        memberStatus = json.optInt("member_status");
        closedType = json.optInt("is_closed");
        // For example, closedType 1 with memberStatus 0 gives isClosed true, while a member (1) of
        // the same closed community sees it open.
        isClosed = closedType != 0 && memberStatus != 1;
        adminLevel = json.optInt("admin_level");
        status = json.optInt("status");
        isMessagesAllowed = json.optInt("is_messages_allowed") == 1;
        canWrite = json.optInt("can_message") == 1;
        description = json.optString("description", null);
        descriptionText = description;
        activity = json.optString("status", "");
        activityText = activity;
        site = json.optString("site", null);
        time = json.optInt("start_date");
        eventEndTime = json.optLong("finish_date");
        leaveInfo = json.optString("leave_info", null);
        // Only the key's presence counts, whatever its value.
        deactivated = json.has("deactivated");
        JSONObject audio = json.optJSONObject("status_audio");
        if (audio != null) audioStatus = new MusicTrack(audio);
        JSONObject place = json.optJSONObject("place");
        if (place != null) {
            placeAddress = place.optString("address", null);
            latitude = place.optDouble("latitude", -9000);
            longitude = place.optDouble("longitude", -9000);
        }
        JSONObject address = json.optJSONObject("main_address");
        if (address != null) mainAddress = new Address(address);
        JSONObject online = json.optJSONObject("online_status");
        if (online != null) onlineStatus = new OnlineStatus(online);
        JSONObject promote = json.optJSONObject("easy_promote");
        if (promote != null) easyPromote = new EasyPromote(promote.optString("link"));
        JSONObject invited = json.optJSONObject("invited_by");
        if (invited != null) invitedBy = new UserProfile(invited);
        JSONArray list = json.optJSONArray("members_preview");
        // The null check in the loop condition makes a missing array give an empty list.
        // getJSONObject throws JSONException when an element is not an object.
        for (int i = 0; list != null && i < list.length(); i++) membersPreview.add(new UserProfile(list.getJSONObject(i)));
        list = json.optJSONArray("app_buttons");
        for (int i = 0; list != null && i < list.length(); i++) appButtons.add(new AppButton(list.getJSONObject(i)));
        JSONObject cover = json.optJSONObject("cover");
        // coverPhoto stays null unless the cover is enabled (enabled == 1), so hasCover is then
        // false.
        if (cover != null && cover.optInt("enabled") == 1) coverPhoto = Image.Companion.parse(cover.optJSONArray("images"));
        JSONObject liveCovers = json.optJSONObject("live_covers");
        if (liveCovers != null) {
            isCoverEnabled = liveCovers.optInt("is_enabled") == 1;
            // Any live_covers object adds one container, even one with no stories array: stories()
            // then returns an empty container.
            covers.add(stories(liveCovers.optJSONArray("stories")));
        }
        JSONArray stories = json.optJSONArray("stories");
        if (stories != null && stories.length() > 0) storiesContainers.add(stories(stories));
        JSONObject warning = json.optJSONObject("warning_notification");
        if (warning != null) warningNotification = new WarningNotification(warning);
        JSONObject link = json.optJSONObject("catch_up_link");
        if (link != null) catchUpLink = new HeaderCatchUpLink(link);
        // Set for a deactivated or blacklisted community, so isUnavailable is true in both cases.
        if (deactivated || json.optInt("blacklisted") == 1) unavailableInfo = new UnavailableInfo(json.optString("unavailable_text", ""));
        unreadAdminMessages = json.optInt("unread_messages");
        JSONObject ban = json.optJSONObject("ban_info");
        if (ban != null) {
            // The presence of ban_info alone marks the ban. A missing end_date leaves 0, which the
            // field's comment reads as forever.
            banned = true;
            banEndDate = ban.optInt("end_date");
            banComment = ban.optString("comment", null);
        }
        JSONObject widgetJson = json.optJSONObject("widget");
        if (widgetJson != null) widget = com.vk.dto.newsfeed.entries.widget.Widget.parse(widgetJson);
        // Must come after the widget is parsed, since it only records whether parsing gave one.
        widgetVisible = widget != null;
        // Must come after mainAddress is parsed. Without addresses_count, a main address counts as
        // 1 and no address as 0.
        addressesCount = json.optInt("addresses_count", mainAddress != null ? 1 : 0);
        wikiPage = json.optString("wiki_page", null);
        phone = json.optString("phone", null);
        creationDate = json.optInt("created");
        accessStatus = json.optInt("access_status");
        restrictionStatus = json.optInt("restriction_status");
        JSONObject user = json.optJSONObject("author");
        if (user != null) author = new UserProfile(user);
        list = json.optJSONArray("contacts");
        for (int i = 0; list != null && i < list.length(); i++) contacts.add(new Contact(list.getJSONObject(i)));
        list = json.optJSONArray("links");
        for (int i = 0; list != null && i < list.length(); i++) links.add(new Link(list.getJSONObject(i)));
        list = json.optJSONArray("artists");
        for (int i = 0; list != null && i < list.length(); i++) artists.add(new Artist(list.getJSONObject(i)));
        list = json.optJSONArray("artist_events");
        for (int i = 0; list != null && i < list.length(); i++) events.add(new Group(list.getJSONObject(i)));
        JSONObject page = json.optJSONObject("chats");
        list = page != null ? page.optJSONArray("items") : null;
        for (int i = 0; list != null && i < list.length(); i++) chats.add(new com.vk.dto.group.GroupChat(list.getJSONObject(i)));
        // The total comes from the page's count, not from the items read. For example, count 12
        // with 3 items gives chatsCount 12 and 3 chats.
        chatsCount = page != null ? page.optInt("count") : 0;
        page = json.optJSONObject("community_events");
        list = page != null ? page.optJSONArray("items") : null;
        for (int i = 0; list != null && i < list.length(); i++) communityEvents.add(new Group(list.getJSONObject(i)));
        communityEvents.setTotal(page != null ? page.optInt("count") : 0);
        JSONObject counts = json.optJSONObject("counters");
        for (java.util.Iterator<String> it = counts != null ? counts.keys() : null; it != null && it.hasNext(); ) {
            String name = it.next();
            // Each counter is copied under its API name, so isVisible and getCounter in the base
            // class can look it up.
            counters.put(name, counts.optInt(name));
        }
        // Overwrites any "members" counter copied above with members_count.
        if (json.has("members_count")) counters.put("members", json.optInt("members_count"));
        if (json.has("friends_members")) counters.put("friends_members", json.optInt("friends_members"));
        // Must come after owner is set, because readContent passes owner to articles and
        // narratives.
        readContent(json);
        // Stored last, so isLoaded stays false if parsing throws earlier.
        cachedResponse = json;
    }

    private StoriesContainer stories(JSONArray list) throws JSONException {
        // The container's owner is this profile, so this must only be called after profile is
        // built.
        StoriesContainer container = new StoriesContainer(new StoryOwner(profile));
        for (int i = 0; list != null && i < list.length(); i++) container.storyEntries.add(new StoryEntry(list.getJSONObject(i)));
        return container;
    }

    public Address mainAddress() {
        return mainAddress;
    }

    /** 1: a single address, which the map shows without the user's place. */
    public int getAddressesType() {
        // For example, 0 or 1 addresses give 1, and 3 addresses give 0.
        return addressesCount <= 1 ? 1 : 0;
    }

    public List<com.vk.dto.group.GroupChat> getChats() {
        return chats;
    }

    public int getChatsCount() {
        return chatsCount;
    }

    /** The chats are not hidden from the user (43). */
    public boolean isChatsEnabled() {
        // Both statuses are checked, so either one alone at 43 turns the chats off.
        return accessStatus != 43 && restrictionStatus != 43;
    }

    public List<Group> events() {
        return events;
    }

    public List<Artist> artists() {
        return artists;
    }

    public UserProfile author() {
        return author;
    }

    /** When the community was made (seconds), 0 when not told. */
    public int creationDate() {
        return creationDate;
    }

    public OnlineStatus onlineStatus() {
        return onlineStatus;
    }

    public EasyPromote easyPromote() {
        // Only an admin (adminLevel above 0) sees the promotion; everyone else gets null even when
        // the answer had one.
        return adminLevel > 0 ? easyPromote : null;
    }

    public boolean isWidgetVisible() {
        return widgetVisible;
    }

    public boolean hasAdminMessages() {
        return unreadAdminMessages > 0;
    }

    public boolean hasCover() {
        // Also false for a parsed but empty image.
        return coverPhoto != null && !coverPhoto.isEmpty();
    }

    public boolean hasCoverImage() {
        return hasCover();
    }

    public boolean isUnavailable() {
        return unavailableInfo != null;
    }



    /** Online status of a community's admins: 0 none, 1 online, 2 answers within the given minutes. */
    public static class OnlineStatus {
        private final int type;
        public final int minutes;

        OnlineStatus(JSONObject json) {
            String status = json.optString("status");
            // "online" maps to 1, "answer_mark" to 2, and any other or missing status to 0;
            // minutes is read either way.
            type = "online".equals(status) ? 1 : "answer_mark".equals(status) ? 2 : 0;
            minutes = json.optInt("minutes");
        }

        public int type() {
            return type;
        }
    }

    /** The link of a community's easy promotion, for its admins. */
    public static class EasyPromote {
        private final String link;

        EasyPromote(String link) {
            this.link = link;
        }

        public String link() {
            return link;
        }
    }

    /** A button of a community's app: the app's id, the button's title and icons. */
    public static class AppButton {
        public final int id;
        public final String title;
        public final List<AppImage> images = new ArrayList<>();

        AppButton(JSONObject json) {
            id = json.optInt("app_id");
            title = json.optString("title");
            JSONArray list = json.optJSONArray("images");
            // Each element of "images" becomes one AppImage, in the answer's order.
            for (int i = 0; list != null && i < list.length(); i++) images.add(new AppImage(list.optJSONObject(i)));
        }
    }

    public static class AppImage {
        public final String url;
        public final int width;

        AppImage(JSONObject json) {
            url = json.optString("url");
            width = json.optInt("width");
        }
    }

    /** A contact of the community: a user, or a description, with an e-mail and a phone. */
    public static class Contact {
        public final UserProfile user;
        public final String description, email, phone;

        Contact(JSONObject json) {
            JSONObject profile = json.optJSONObject("user");
            // user is null for a contact given only by description, e-mail or phone.
            user = profile != null ? new UserProfile(profile) : null;
            description = json.optString("desc", null);
            email = json.optString("email", null);
            phone = json.optString("phone", null);
        }
    }

    /** A link the community shows: its title, description, picture and address. */
    public static class Link {
        public final String title, description, photo, url;

        Link(JSONObject json) {
            title = json.optString("name");
            description = json.optString("desc", null);
            // photo and description are null when their keys are absent; title and url fall back
            // to optString's default instead.
            photo = json.optString("photo_100", null);
            url = json.optString("url");
        }
    }

    /** An artist whom the community (an event) presents. */
    public static class Artist {
        public final String id;
        private final String name;
        private final Image image;

        public Artist(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            // The artist's picture is parsed from the "photo" array of sizes.
            image = Image.Companion.parse(json.optJSONArray("photo"));
        }

        public String name() {
            return name;
        }

        public Image image() {
            return image;
        }
    }

    /** Why a community can't be seen: the text shown in its place. */
    public static class UnavailableInfo {
        public final String text;

        /**
         * Holds unavailable_text as the constructor read it.
         */
        UnavailableInfo(String text) {
            this.text = text;
        }
    }
}
