package com.vk.dto.common.data;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;

/** One privacy setting: its key, title and the rules that say who may see or do it. */
public class PrivacySetting extends Serializer.StreamParcelableAdapter {
    public String key;
    public String title;
    public List<PrivacyRule> rules = new ArrayList<>();

    public static final Serializer.Creator<PrivacySetting> CREATOR = new Serializer.Creator<PrivacySetting>() {
        @Override
        public PrivacySetting createFromSerializer(Serializer s) {
            PrivacySetting setting = new PrivacySetting();
            setting.key = s.readString();
            setting.title = s.readString();
            int count = s.readInt();
            for (int i = 0; i < count; i++) {
                setting.rules.add(s.readStreamParcelable(PrivacyRule.class.getClassLoader()));
            }
            return setting;
        }

        @Override
        public PrivacySetting[] newArray(int size) {
            return new PrivacySetting[size];
        }
    };

    public PrivacySetting() {
    }

    /** A copy whose rule list can change apart from the original's. */
    public PrivacySetting(PrivacySetting other) {
        key = other.key;
        title = other.title;
        rules = new ArrayList<>(other.rules);
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(key);
        s.writeString(title);
        s.writeInt(rules.size());
        for (PrivacyRule rule : rules) {
            s.writeStreamParcelable(rule);
        }
    }

    /** One rule of a setting: a predefined set of people, or listed users and friend lists. */
    public abstract static class PrivacyRule extends Serializer.StreamParcelableAdapter {
        /** The values that the API takes for this rule. */
        public abstract List<String> getApiValues();

        public abstract String getTitle();
    }
}
