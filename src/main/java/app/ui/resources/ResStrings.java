/*
 * Copies each needed string resource id into a static field of the same name, so the poll code can
 * refer to them through this class. The copies keep the app's generated R class out of that code.
 */
package app.ui.resources;

import com.dalsaza.lite.R;

/** Ids of the string resources that the poll screens use by name. */
public final class ResStrings {
    /**
     * Each field holds exactly the R.string id it names, with no mapping or renaming.
     */
    public static final int poll_anonym = R.string.poll_anonym;
    public static final int poll_public = R.string.poll_public;
    public static final int poll_expired = R.string.poll_expired;
    public static final int poll_closed = R.string.poll_closed;
    public static final int poll_info_subtitle = R.string.poll_info_subtitle;
    public static final int poll_less_then_a_minute = R.string.poll_less_then_a_minute;
    public static final int poll_less_then_a_minute_short = R.string.poll_less_then_a_minute_short;
    public static final int current_year_end_date = R.string.current_year_end_date;
    public static final int year_end_date = R.string.year_end_date;
    public static final int today_end_date = R.string.today_end_date;
    public static final int today_end_date_short = R.string.today_end_date_short;
}
