package com.dalsaza.lite.ui.util;

import java.util.ArrayList;
import java.util.List;

/** Sections, each its title's header followed by its items, in the order added. */
public class SectionSegmenter implements Segmenter {
    /** The rows: a header's title (CharSequence) or an item. */
    private final List<Object> rows = new ArrayList<>();
    private final List<Boolean> headers = new ArrayList<>();

    public void clear() {
        rows.clear();
        headers.clear();
    }

    public void addSection(List<?> items, CharSequence title) {
        rows.add(title);
        headers.add(true);
        for (Object item : items) {
            rows.add(item);
            headers.add(false);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return headers.get(position) ? null : rows.get(position);
    }

    @Override
    public CharSequence getHeader(int position) {
        return headers.get(position) ? (CharSequence) rows.get(position) : null;
    }
}
