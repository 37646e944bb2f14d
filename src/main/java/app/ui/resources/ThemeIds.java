package app.ui.resources;

import com.dalsaza.lite.R;

/** Ids of the attr resources that the poll screens use by name. */
public final class ThemeIds {
    public static final int header_tint_alternate = R.attr.header_tint_alternate;
    public static final int accent = R.attr.accent;
    public static final int poll_option_background = R.attr.poll_option_background;
    public static final int text_primary = R.attr.text_primary;
    public static final int text_muted = R.attr.text_muted;
}
