package com.vk.dto.common.data;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;

/** One privacy setting: its key, title and the rules that say who may see or do it. */
public class PrivacySetting {
    public String key;
    public String title;
    public List<PrivacyRule> rules = new ArrayList<>();

    /** One rule of a setting: a predefined set of people, or listed users and friend lists. */
    public abstract static class PrivacyRule extends Serializer.StreamParcelableAdapter {
        /** The values that the API takes for this rule. */
        public abstract List<String> getApiValues();

        public abstract String getTitle();
    }
}
