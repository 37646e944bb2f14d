package com.dalsaza.lite;

import java.util.ArrayList;
import java.util.List;

/** The items that a search runs over. */
public final class SearchIndexer<T> {
    private final List<T> items = new ArrayList<>();

    public synchronized void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
    }
}
