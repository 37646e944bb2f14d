/*
 * Models who may see something under a privacy setting, and converts those rules between server
 * JSON, API strings and a readable summary. parseRules turns a JSON object with a category and
 * optional owners and lists sections into an ordered list of rules: at most one predefined set,
 * then an include rule, then an exclude rule. Each rule gives its API strings through getApiValues
 * and its label through getTitle, and describe joins the labels with names looked up in the
 * Friends cache. Each rule type writes its fields to a Serializer in the order its private
 * constructor reads them back.
 */
package com.dalsaza.lite.data;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dalsaza.lite.R;
import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.FriendFolder;
import com.vk.dto.common.data.PrivacySetting;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyRules
{
    /**
     * These shared instances are reused by parseRules. Each passes the same string resource as
     * both title and description, so getTitle and getDescription return the same text. The key is
     * the category string used by the API.
     */
    public static final PredefinedSet allSet = new PredefinedSet(R.string.privacy_all, R.string.privacy_all, "all");
    public static final PredefinedSet onlyMeSet = new PredefinedSet(R.string.privacy_only_me, R.string.privacy_only_me, "only_me");
    public static final PredefinedSet nobodySet = new PredefinedSet(R.string.privacy_nobody, R.string.privacy_nobody, "nobody");
    public static final PredefinedSet friendsSet = new PredefinedSet(R.string.privacy_friends, R.string.privacy_friends, "friends");
    public static final PredefinedSet friendsOfFriendsSet = new PredefinedSet(R.string.privacy_friends_of_friends, R.string.privacy_friends_of_friends, "friends_of_friends");
    public static final PredefinedSet friendsOfFriendsOnlySet = new PredefinedSet(R.string.privacy_friends_of_friends_only, R.string.privacy_friends_of_friends_only, "friends_of_friends_only");

    /**
     * Rule listing the users and friend lists that are denied; its API values carry a leading
     * minus sign.
     */
    public static class Exclude extends PrivacyRules.UserListPrivacyRule {

        public static final Serializer.Creator<PrivacyRules.Exclude> CREATOR = new Serializer.Creator<PrivacyRules.Exclude>() {
            @Override
            public PrivacyRules.Exclude createFromSerializer(@NonNull Serializer serializer) {
                return new PrivacyRules.Exclude(serializer);
            }

            @Override
            public PrivacyRules.Exclude[] newArray(int i) {
                return new PrivacyRules.Exclude[i];
            }
        };
        /**
         * Ids are kept in insertion order and duplicates are kept; list ids are stored with
         * 2000000000 already added.
         */
        private ArrayList<Integer> ids;

        public Exclude() {
            this.ids = new ArrayList<>();
        }

        /**
         * Reads a count followed by that many ints, the layout serializeTo produces.
         */
        private Exclude(Serializer serializer) {
            this.ids = new ArrayList<>();
            int n = serializer.readInt();
            for (int i = 0; i < n; ++i) {
                this.ids.add(serializer.readInt());
            }
        }

        /**
         * The index must run from 0 to getIdCount() - 1, or the list throws
         * IndexOutOfBoundsException.
         */
        @Override
        public int getId(int n) {
            return this.ids.get(n);
        }

        public void addId(final int n) {
            this.ids.add(n);
        }

        /**
         * Example: ids 5 and 2000000003 give "-5" and "-list3", in the order of the ids. A rule
         * with no ids gives an empty list.
         */
        @Override
        public List<String> getApiValues() {
            final ArrayList<String> list = new ArrayList<>();
            for (final int intValue : this.ids) {
                if (intValue < 2000000000) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("-");
                    sb.append(intValue);
                    sb.append("");
                    list.add(sb.toString());
                }
                else {
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append("-list");
                    sb2.append(intValue - 2000000000);
                    list.add(sb2.toString());
                }
            }
            return list;
        }

        @Override
        public String getTitle() {
            return AppContextHolder.context.getString(R.string.privacy_exclude);
        }

        /**
         * Exclude has no description text, so it returns an empty string rather than null.
         */
        public String getDescription() {
            return "";
        }

        /**
         * Writes the count first and then each id, the layout the private constructor reads;
         * changing only one side breaks restoring saved rules.
         */
        public void serializeTo(Serializer serializer) {
            serializer.writeInt(this.ids.size());
            for (final int intValue : this.ids) {
                serializer.writeInt(intValue);
            }
        }

        @Override
        public int getIdCount() {
            return this.ids.size();
        }
    }

    /**
     * Rule listing the users and friend lists that are allowed. Its ids are stored like Exclude's,
     * but its API values have no sign and its title depends on which kinds of ids it holds.
     */
    public static class Include extends PrivacyRules.UserListPrivacyRule {

        public static final Serializer.Creator<PrivacyRules.Include> CREATOR = new Serializer.Creator<PrivacyRules.Include>() {
            @Override
            public PrivacyRules.Include createFromSerializer(@NonNull Serializer serializer) {
                return new PrivacyRules.Include(serializer);
            }

            @Override
            public PrivacyRules.Include[] newArray(int i) {
                return new PrivacyRules.Include[i];
            }
        };
        private ArrayList<Integer> ids;

        public Include() {
            this.ids = new ArrayList<>();
        }

        /**
         * Reads the count-then-ids layout that serializeTo writes.
         */
        private Include(Serializer serializer) {
            this.ids = new ArrayList<>();
            final int n = serializer.readInt();
            for (int i = 0; i < n; ++i) {
                this.ids.add(serializer.readInt());
            }
        }

        @Override
        public int getId(int n) {
            return this.ids.get(n);
        }

        public void addId(int n) {
            this.ids.add(n);
        }

        /**
         * Example: ids 5 and 2000000003 give "5" and "list3".
         */
        @Override
        public java.util.List<String> getApiValues() {
            final java.util.ArrayList list = new java.util.ArrayList();
            for (final int intValue : this.ids) {
                if (intValue < 2000000000) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(intValue);
                    sb.append("");
                    list.add(sb.toString());
                }
                else {
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append("list");
                    sb2.append(intValue - 2000000000);
                    list.add(sb2.toString());
                }
            }
            return list;
        }

        /**
         * The lists title is chosen only when no id is a user. A rule with no ids also gets it,
         * because the flag starts true. For ids 2000000001 and 7, the 7 clears the flag and the
         * users title is returned.
         */
        @Override
        public String getTitle() {
            // true while every id refers to a friend list rather than a user
            boolean b = true;
            Iterator<Integer> iterator = this.ids.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() < 2000000000) {
                    b = false;
                }
            }
            return AppContextHolder.context.getString(b ? R.string.privacy_include_lists : R.string.privacy_include_users);
        }

        public String getDescription() {
            return AppContextHolder.context.getString(R.string.privacy_include_description);
        }

        /**
         * Uses the same count-then-ids layout as Exclude.serializeTo.
         */
        public void serializeTo(final Serializer serializer) {
            serializer.writeInt(this.ids.size());
            final Iterator<Integer> iterator = this.ids.iterator();
            while (iterator.hasNext()) {
                serializer.writeInt(iterator.next());
            }
        }

        @Override
        public int getIdCount() {
            return this.ids.size();
        }
    }

    /**
     * Rule for one of the fixed audiences, named by a key such as "friends". The title and
     * description are string resource ids, resolved again on each call.
     */
    public static class PredefinedSet extends PrivacySetting.PrivacyRule
    {
        public static final Serializer.Creator<PredefinedSet> CREATOR = new Serializer.Creator<PredefinedSet>() {
            @Override
            public PredefinedSet createFromSerializer(@NonNull Serializer serializer) {
                return new PredefinedSet(serializer);
            }

            @Override
            public PredefinedSet[] newArray(int i) {
                return new PredefinedSet[i];
            }
        };
        int titleRes;
        String key;
        int descriptionRes;

        public PredefinedSet(@StringRes int titleRes, @StringRes int descriptionRes, String key)
        {
            this.titleRes = titleRes;
            this.key = key;
            this.descriptionRes = descriptionRes;
        }

        /**
         * Reads fields in the order serializeTo writes them: title, key, description.
         */
        private PredefinedSet(Serializer serializer) {
            this.titleRes = serializer.readInt();
            this.key = serializer.readString();
            this.descriptionRes = serializer.readInt();
        }

        @Override
        public boolean equals(final Object o) {
            // Equality looks only at the key, so two sets with different resource ids but the same
            // key "all" compare equal. parseRules compares sets by reference instead.
            return o instanceof PredefinedSet && this.key.equals(((PredefinedSet)o).key);
        }

        @Override
        public List<String> getApiValues() {
            // A predefined set maps to exactly one API value, its key.
            return Collections.singletonList(this.key);
        }

        @Override
        public String getTitle() {
            return AppContextHolder.context.getString(this.titleRes);
        }

        public String getDescription() {
            return AppContextHolder.context.getString(this.descriptionRes);
        }

        /**
         * Changing this order breaks reading the set back with the private constructor.
         */
        public void serializeTo(Serializer serializer) {
            serializer.writeInt(this.titleRes);
            serializer.writeString(this.key);
            serializer.writeInt(this.descriptionRes);
        }
    }

    // Ids below 2000000000 are users; ids from 2000000000 up are friend lists offset by that value.
    public abstract static class UserListPrivacyRule extends PrivacySetting.PrivacyRule
    {
        /**
         * The index runs from 0 to getIdCount() - 1, which is how describe walks it.
         */
        public abstract int getId(final int index);

        public abstract int getIdCount();
    }

    /**
     * Returns the lone rule's title when the setting has exactly one rule and that rule is not a
     * user-list rule. Otherwise it joins every rule's title, and each list rule is followed by a
     * space and its names. Example: an Include with ids 5 and 2000000003, where user 5 is not
     * cached and folder 3 is named Family, gives the include title followed by " id5, Family". An
     * empty rules list gives an empty string.
     */
    public static String describe(final PrivacySetting privacySetting) {
        if (privacySetting.rules.size() == 1 && !(privacySetting.rules.get(0) instanceof UserListPrivacyRule)) {
            return privacySetting.rules.get(0).getTitle();
        }
        final StringBuilder sb = new StringBuilder();
        for (final PrivacySetting.PrivacyRule privacyRule : (List<PrivacySetting.PrivacyRule>) (List) privacySetting.rules) {
            // Adds the separator before every rule except the first.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(privacyRule.getTitle());
            if (privacyRule instanceof UserListPrivacyRule) {
                sb.append(' ');
                final UserListPrivacyRule userListPrivacyRule = (UserListPrivacyRule)privacyRule;
                for (int i = 0; i < userListPrivacyRule.getIdCount(); ++i) {
                    final int h = userListPrivacyRule.getId(i);
                    if (h < 2000000000) {
                        // Users missing from the cache are shown as "id" followed by the number.
                        final UserProfile profile = Friends.getCachedUser(h);
                        if (profile != null) {
                            sb.append(profile.fullName);
                        }
                        else {
                            sb.append("id");
                            sb.append(h);
                        }
                    }
                    else {
                        // List ids are turned back into folder numbers before the lookup, so
                        // 2000000003 looks up folder 3.
                        final FriendFolder folder = Friends.getFriendFolder(h - 2000000000);
                        if (folder != null) {
                            sb.append(folder.getName());
                        }
                        else {
                            sb.append("list");
                            sb.append(h - 2000000000);
                        }
                    }
                    // Adds no separator after the last name of this rule.
                    if (i != userListPrivacyRule.getIdCount() - 1) {
                        sb.append(", ");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Example: {"category":"friends","lists":{"allowed":[3]}} gives friendsSet followed by an
     * Include that holds 2000000003. A missing or unknown category adds no predefined set, and if
     * no rule results at all, allSet is returned alone, so the list is never empty. getJSONObject
     * and getInt throw JSONException when owners or lists is not an object or an entry is not a
     * number.
     */
    public static List<PrivacySetting.PrivacyRule> parseRules(final JSONObject jsonObject) throws JSONException {
        // A missing category becomes the empty string, which matches none of the cases below.
        final String optString = jsonObject.optString("category", "");
        int index = 0;
        int n = -1;
        Label_0145: {
            // First maps the category string to a code from 0 to 5, or -1 for any other string;
            // the second switch then maps that code to a set.
            switch (optString) {
                case "all": {
                    n = 3;
                    break Label_0145;
                }
                case "only_me": {
                    n = 4;
                    break Label_0145;
                }
                case "friends_of_friends_only": {
                    n = 2;
                    break Label_0145;
                }
                case "friends_of_friends": {
                    n = 1;
                    break Label_0145;
                }
                case "friends": {
                    n = 0;
                    break Label_0145;
                }
                case "nobody": {
                    n = 5;
                    break Label_0145;
                }
            }
            n = -1;
        }
        final PredefinedSet category = PrivacyRules.nobodySet;
        PredefinedSet predefinedSet;
        switch (n) {
            // Covers both -1 and "nobody" (code 5), so both end at nobodySet.
            default: {
                predefinedSet = category;
                break;
            }
            case 0: {
                predefinedSet = PrivacyRules.friendsSet;
                break;
            }
            case 1: {
                predefinedSet = PrivacyRules.friendsOfFriendsSet;
                break;
            }
            case 2: {
                predefinedSet = PrivacyRules.friendsOfFriendsOnlySet;
                break;
            }
            case 3: {
                predefinedSet = PrivacyRules.allSet;
                break;
            }
            case 4: {
                predefinedSet = PrivacyRules.onlyMeSet;
                break;
            }
        }
        List<PrivacySetting.PrivacyRule> list = new ArrayList<>();
        // nobodySet also stands for an unknown category, so it is added only when the category
        // really was "nobody".
        if (predefinedSet != PrivacyRules.nobodySet || "nobody".equals(optString)) {
            list.add(predefinedSet);
        }
        final Include include = new Include();
        final Exclude exclude = new Exclude();
        // Owner ids are stored as given, so positive values land in the user range.
        if (jsonObject.has("owners")) {
            final JSONObject jsonObject2 = jsonObject.getJSONObject("owners");
            if (jsonObject2.has("excluded")) {
                final JSONArray jsonArray = jsonObject2.getJSONArray("excluded");
                for (int n2 = 0; n2 < jsonArray.length(); ++n2) {
                    exclude.addId(jsonArray.getInt(n2));
                }
            }
            if (jsonObject2.has("allowed")) {
                final JSONArray jsonArray2 = jsonObject2.getJSONArray("allowed");
                for (int n3 = 0; n3 < jsonArray2.length(); ++n3) {
                    include.addId(jsonArray2.getInt(n3));
                }
            }
        }
        // List ids get 2000000000 added so they land in the list range. The sum fits in an int
        // only for list ids up to 147483647.
        if (jsonObject.has("lists")) {
            final JSONObject jsonObject3 = jsonObject.getJSONObject("lists");
            if (jsonObject3.has("excluded")) {
                final JSONArray jsonArray3 = jsonObject3.getJSONArray("excluded");
                for (int n4 = 0; n4 < jsonArray3.length(); ++n4) {
                    exclude.addId(jsonArray3.getInt(n4) + 2000000000);
                }
            }
            if (jsonObject3.has("allowed")) {
                final JSONArray jsonArray4 = jsonObject3.getJSONArray("allowed");
                // Uses the index declared at the top of the method; it is still 0 here because no
                // other loop changes it.
                while (index < jsonArray4.length()) {
                    include.addId(jsonArray4.getInt(index) + 2000000000);
                    ++index;
                }
            }
        }
        // Include is added before Exclude, and each one only when it holds ids, so empty sections
        // add no rule.
        if (include.ids.size() > 0) {
            list.add(include);
        }
        if (exclude.ids.size() > 0) {
            list.add(exclude);
        }
        // With no usable category and no ids, the setting falls back to allSet.
        if (list.size() == 0) {
            list.add(PrivacyRules.allSet);
        }
        return list;
    }
}
