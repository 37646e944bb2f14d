/*
 * Keeps the birthdays widget's link and its two lists of entries, all fixed at construction; the
 * getters return them exactly as they were passed in.
 */
package com.vk.dto.menu.widgets;

import com.vk.dto.user.BirthdayEntry;
import java.util.List;

/** The birthdays widget: today's and tomorrow's birthdays of friends; its link opens the list of them. */
public final class SuperAppWidgetBday extends SuperAppWidget {
    private final String link;
    private final List<BirthdayEntry> todayBirthdays;
    private final List<BirthdayEntry> tomorrowBirthdays;

    public SuperAppWidgetBday(String title, String trackCode, String link, List<BirthdayEntry> todayBirthdays, List<BirthdayEntry> tomorrowBirthdays) {
        // The type is always "birthdays" and the update options are null, so getUpdateOptions
        // returns null for this widget, unlike the sports and weather widgets, which pass theirs
        // on.
        super("birthdays", title, trackCode, null);
        this.link = link;
        this.todayBirthdays = todayBirthdays;
        this.tomorrowBirthdays = tomorrowBirthdays;
    }

    public List<BirthdayEntry> getTodayBirthdays() {
        return todayBirthdays;
    }

    public List<BirthdayEntry> getTomorrowBirthdays() {
        return tomorrowBirthdays;
    }

    public String getLink() {
        return link;
    }
}
