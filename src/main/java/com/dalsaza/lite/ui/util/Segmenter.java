package com.dalsaza.lite.ui.util;

/** A list's rows cut into sections: each row is an item, or a section's header (a title). */
public interface Segmenter {
    int getCount();

    /** The item of a row; null for a header. */
    Object getItem(int position);

    /** The title of a header row; null for an item. */
    CharSequence getHeader(int position);
}
