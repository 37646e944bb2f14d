package app.ui.resources;

import com.dalsaza.lite.R;

/** Ids of the drawable resources that the poll screens use by name. */
public final class DrawableIds {
    public static final int poll_option_with_background_selector = R.drawable.poll_option_with_background_selector;
    public static final int poll_option_no_background_selector = R.drawable.poll_option_no_background_selector;
    public static final int ic_done_16 = R.drawable.ic_done_16;
}
