package com.vk.dto.masks;

/** A section of the masks' catalogue: its title, icon and how many masks it has. */
public class MaskSection {
    private final String title;
    private final String imageUrl;
    private final int count;

    public MaskSection(String title, String imageUrl, int count) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCount() {
        return count;
    }
}
