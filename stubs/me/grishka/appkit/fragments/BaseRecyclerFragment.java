package me.grishka.appkit.fragments;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for appkit's BaseRecyclerFragment (the library is not served here): a loader fragment
 * that keeps the items of the pages it has loaded.
 */
public class BaseRecyclerFragment<T> extends LoaderFragment {
    protected final ArrayList<T> data = new ArrayList<>();

    /** A page of items loaded. */
    public void a(List<T> items) {
        data.addAll(items);
    }
}
