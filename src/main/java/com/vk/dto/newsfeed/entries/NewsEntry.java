package com.vk.dto.newsfeed.entries;

/** An item of the news feed. */
public abstract class NewsEntry {
}
