/*
 * Keeps items in one list that addItems appends to and clear empties. Each position maps straight
 * to that list, and no row is a header, so getHeader gives null everywhere.
 */
package com.dalsaza.lite.ui.util;

import java.util.ArrayList;
import java.util.List;

/** One section without a header: the items in the order given. */
public class ListSegmenter implements Segmenter {
    private final List<Object> items = new ArrayList<>();

    public void clear() {
        items.clear();
    }

    public void addItems(List<?> added) {
        items.addAll(added);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public CharSequence getHeader(int position) {
        return null;
    }
}
