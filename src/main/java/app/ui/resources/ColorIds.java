package app.ui.resources;

import com.dalsaza.lite.R;

/** Ids of the color resources that the poll screens use by name. */
public final class ColorIds {
    public static final int white = R.color.white;
}
