package com.vk.dto.common.data;

import java.util.ArrayList;
import java.util.List;

/** A group of privacy settings (the stories', the lives' ...). */
public class PrivacySection {
    public String id;
    public String title;
    public List<PrivacySetting> settings = new ArrayList<>();
}
