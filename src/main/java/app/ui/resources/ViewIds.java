package app.ui.resources;

import com.dalsaza.lite.R;

/** Ids of the id resources that the poll screens use by name. */
public final class ViewIds {
    public static final int option_name = R.id.option_name;
    public static final int results = R.id.results;
    public static final int multiple_choice_checkbox = R.id.multiple_choice_checkbox;
    public static final int progress = R.id.progress;
}
