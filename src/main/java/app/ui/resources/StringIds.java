/*
 * Names fixed int ids for plural strings as public static final constants. Like the layout ids,
 * they are compile-time constants built into every reader, and they are listed in alphabetical
 * order with strictly ascending, distinct values.
 */
package app.ui.resources;

/** Plural string resource ids. */
public final class StringIds {
    public static final int date_ago_mins = 2131755031;
    public static final int date_ago_secs = 2131755032;
    public static final int duration_accessibility_hours = 2131755034;
    public static final int duration_accessibility_minutes = 2131755035;
    public static final int duration_accessibility_seconds = 2131755036;
    public static final int followers_count = 2131755039;
    public static final int hours_end_date = 2131755068;
    public static final int hours_end_date_short = 2131755069;
    public static final int last_seen_female_minutes_ago = 2131755073;
    public static final int last_seen_male_minutes_ago = 2131755074;
    public static final int members_count = 2131755090;
    public static final int minutes_end_date = 2131755093;
    public static final int minutes_end_date_short = 2131755094;
    public static final int num_poll_votes = 2131755152;
    public static final int poll_friends = 2131755161;
    public static final int poll_voters = 2131755162;
    public static final int poll_votes = 2131755163;
    /**
     * time_ago_day through time_seconds run one apart from 2131755204 to 2131755210, seven names,
     * ordered alphabetically by unit name rather than by unit size.
     */
    public static final int time_ago_day = 2131755204;
    public static final int time_ago_hour = 2131755205;
    public static final int time_ago_minute = 2131755206;
    public static final int time_ago_month = 2131755207;
    public static final int time_ago_week = 2131755208;
    public static final int time_ago_year = 2131755209;
    public static final int time_seconds = 2131755210;
}
