package com.vk.dto.menu.widgets;

/** A widget of the super app home: its type, title and the track code its stats are counted under. */
public abstract class SuperAppWidget {
    private final String type;
    private final String title;
    private final String trackCode;
    private final UpdateOptions updateOptions;

    protected SuperAppWidget(String type, String title, String trackCode, UpdateOptions updateOptions) {
        this.type = type;
        this.title = title;
        this.trackCode = trackCode;
        this.updateOptions = updateOptions;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackCode() {
        return trackCode;
    }

    public UpdateOptions getUpdateOptions() {
        return updateOptions;
    }

    /** How often a widget with live data (sports, weather) is to be refreshed, in seconds. */
    public static final class UpdateOptions {
        private final long interval;

        public UpdateOptions(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }
    }
}
