package com.dalsaza.lite.ui.b0.n;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

/** A row that shows nothing but the list's background. */
public class BackgroundHolder extends RecyclerHolder<Object> {
    public BackgroundHolder(ViewGroup parent) {
        super(new View(parent.getContext()), parent);
    }

    @Override
    public void bind(Object item) {
    }
}
