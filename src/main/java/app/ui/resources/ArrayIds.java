package app.ui.resources;

import com.dalsaza.lite.R;

/** Ids of the array resources that the poll screens use by name. */
public final class ArrayIds {
    public static final int poll_months_short = R.array.poll_months_short;
}
